/*
 * Forwards the window events that PlayView pages raise through WindowListener to the enclosing
 * PlayDialog's window: closing it, resizing it when controls appear or disappear, or applying
 * layout params handed in.
 */
package com.player.user;

import android.view.WindowManager;

import com.syteria.data.ScreenInfo;
import com.syteria.data.WindowListener;
import com.syteria.util.Logger;

/**
 * <p>
 * 对话框的回调函数
 * </p>
 */

class DialogCallback implements WindowListener {

	final PlayDialog playDialog; // 嵌入对话框本身

	 DialogCallback(PlayDialog playDialog) {
		this.playDialog = playDialog;
	}

	@Override
	public void onDismiss() {
		Logger.log("PlayDialog", "call back close dialog");
		playDialog.dialog.dismiss();
	}

	@Override
	public void onVisibilityChanged(boolean controlsVisible) {
		// Reloads the dialog's shared layoutParams from the live window before editing, so the
		// change builds on the current attributes.
		playDialog.layoutParams=playDialog.dialog.getWindow().getAttributes();
		if (controlsVisible) {
			playDialog.layoutParams.y = 0;
			playDialog.layoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			// Hidden controls shrink the window to a band scaled by ratioHeight; with a ratio of
			// 1.5, y becomes 90 and height 630, truncated to int.
			playDialog.layoutParams.y = (int) (60 * ScreenInfo.ratioHeight);
			playDialog.layoutParams.height= (int) (420 * ScreenInfo.ratioHeight);
		}
		playDialog.dialog.getWindow().setAttributes(playDialog.layoutParams);
	}

	@Override
	public void onLayoutChanged(WindowManager.LayoutParams params) {
		playDialog.dialog.getWindow().setAttributes(params);
	}

}
