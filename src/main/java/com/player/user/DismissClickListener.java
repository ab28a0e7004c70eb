/*
 * Closes GuideSearch's quitDialog on click without stopping the search, unlike
 * SearchConfirmClickListener.
 */
package com.player.user;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener {

	final GuideSearch activity;
	
	DismissClickListener(GuideSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.quitDialog.dismiss();
	}

}
