package com.player.user;

import android.view.View;

class DismissListener implements View.OnClickListener {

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
}
