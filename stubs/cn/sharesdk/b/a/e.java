package cn.sharesdk.b.a;

import android.app.Activity;

/**
 * Stand-in for the share SDK's WeChat callback activity: a(b) is called on a share's result,
 * b(b) on its error.
 */
public class e extends Activity {

	public void a(b target) {
	}

	public void b(b error) {
	}
}
