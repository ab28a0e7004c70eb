/*
 * Confirms quitting a search: it stops the search thread, closes the quit dialog and sends
 * GuideSearch back to its start, in that order.
 */
package com.player.user;

import android.view.View;
import android.view.View.OnClickListener;

class SearchConfirmClickListener implements OnClickListener {

	final GuideSearch activity;
	
	SearchConfirmClickListener(GuideSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.searchThread.stopSearch();
		activity.quitDialog.dismiss();
		activity.returnToStart();

	}

}
