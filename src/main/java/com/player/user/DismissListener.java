package com.player.user;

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
		// channelInfo is released before its reference is cleared. After this click, all four
		// fields are null.
		dialog.channelInfo.onReset();
		dialog.popupWindow.dismiss();
		// -1 is 0xFFFFFFFF, which is opaque white.
		dialog.searchLayout.setBackgroundColor(-1);
		dialog.dialogView = null;
		dialog.activity = null;
		dialog.anchorView = null;
		dialog.channelInfo = null;
		}

	/**
	 * A touch outside the popup or the back key dismisses it too, so channelInfo is reset here as
	 * well.
	 */
	@Override
	public void onDismiss()
	{
		dialog.channelInfo.onReset();
	}
}
