package com.player.user;

import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

class SeniorSearchWindowCloseListener implements View.OnClickListener, PopupWindow.OnDismissListener {

	final SeniorSearchWindow seniorWindow;

	SeniorSearchWindowCloseListener(SeniorSearchWindow seniorsearchwindow) {
		
		seniorWindow = seniorsearchwindow;
		
	}

	@Override
	public void onClick(View v) {

		// Dismissing resets the controller (onDismiss). The activity, anchor and controller are
		// then cleared, so show() needs a new instance.
		seniorWindow.popupWindow.dismiss();
		
		seniorWindow.searchLayout.setBackgroundColor(Color.WHITE);

		seniorWindow.dialogView = null;
		
		seniorWindow.activity = null;
		
		seniorWindow.anchorView = null;
		
		seniorWindow.searchController = null;

	}

	/**
	 * Runs for every dismissal: the close button, a touch outside the popup, the back key and the
	 * search buttons.
	 */
	@Override
	public void onDismiss() {

		seniorWindow.searchController.onReset();

	}
	
}
