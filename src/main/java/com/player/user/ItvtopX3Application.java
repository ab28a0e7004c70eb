/*
 * Application subclass whose onCreate only calls the superclass and adds nothing.
 */
package com.player.user;

import android.app.Application;

public class ItvtopX3Application  extends Application {

	public void onCreate() {
		super.onCreate();
	}
}
