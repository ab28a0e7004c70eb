package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the share SDK's entry point: initialisation, which has nothing to set up here.
 */
public class h {

	public static void a(Context context) {
	}
}
