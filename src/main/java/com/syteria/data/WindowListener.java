/*
 * Callbacks for a window's dismissal, for changes to its layout parameters and for the visibility
 * of its controls.
 */
package com.syteria.data;

import android.view.WindowManager;

public abstract interface WindowListener {
	public abstract void onDismiss();
	
	public abstract void onLayoutChanged(WindowManager.LayoutParams layoutparams);
	
	public abstract void onVisibilityChanged(boolean controlsVisible);
}
