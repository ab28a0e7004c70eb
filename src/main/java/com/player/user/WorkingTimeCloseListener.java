/*
 * Closes WorkingTimeActivity on click, saving nothing.
 */
package com.player.user;

import android.view.View;
import android.view.View.OnClickListener;

class WorkingTimeCloseListener implements OnClickListener {
	
	final WorkingTimeActivity activity;
	
	WorkingTimeCloseListener(WorkingTimeActivity activity) {
		this.activity = activity;
	}


	public void onClick(View v) {
		activity.finish();
	}
}
