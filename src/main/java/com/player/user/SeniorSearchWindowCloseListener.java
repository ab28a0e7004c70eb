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

		// The controller is reset before the popup is dismissed. The activity, anchor and
		// controller are then cleared, so show() needs a new instance.
		seniorWindow.searchController.onReset();

		seniorWindow.popupWindow.dismiss();
		
		seniorWindow.searchLayout.setBackgroundColor(Color.WHITE);

		seniorWindow.dialogView = null;
		
		seniorWindow.activity = null;
		
		seniorWindow.anchorView = null;
		
		seniorWindow.searchController = null;

	}

	/**
	 * A touch outside the popup or the back key dismisses it too, so the controller is reset here
	 * as well.
	 */
	@Override
	public void onDismiss() {

		seniorWindow.searchController.onReset();

	}
	
}
