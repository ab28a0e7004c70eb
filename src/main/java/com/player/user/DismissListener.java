package com.player.user;

import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

class DismissListener implements View.OnClickListener, PopupWindow.OnDismissListener {

	final AutoSearchDialog dialog;

	 DismissListener(AutoSearchDialog autosearchdialog) {
		dialog = autosearchdialog;
	}

	@Override
	public void onClick(View v)
	{
		// Dismissing resets searchListener (onDismiss) before its reference is cleared. After this
		// click, all four fields are null.
		dialog.popupWindow.dismiss();
		dialog.searchLayout.setBackgroundColor(Color.WHITE);
		dialog.dialogView = null;
		dialog.activity = null;
		dialog.anchorView = null;
		dialog.searchListener = null;
		}

	/**
	 * Runs for every dismissal: the close button, a touch outside the popup, the back key and the
	 * search button.
	 */
	@Override
	public void onDismiss()
	{
		dialog.searchListener.onReset();
	}
}
