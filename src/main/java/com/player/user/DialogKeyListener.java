/*
 * Implements a double-press exit on the back key, keeping the last press time and the shown toast
 * in PlayDialog's fields between calls.
 */
package com.player.user;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.syteria.util.Logger;

/**
 * <p>
 * 对话框的按键监听
 * </p>
 */

class DialogKeyListener implements DialogInterface.OnKeyListener {

	final PlayDialog playDialog; // 嵌入对话框本身

	 DialogKeyListener(PlayDialog playDialog) {
		this.playDialog = playDialog;

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// True consumes the key, so back events, down and up alike, skip the dialog's default
		// handling; home and all other keys return false.
		boolean res = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Logger.log("PlayDialog", "get key code back");
				long now = System.currentTimeMillis();
				// Since lastBackTime starts at 0, the first press always shows the hint; a press
				// more than 3000 ms after the stored time only restarts the window, while presses
				// at 10000 and 11500 ms would cancel the toast and pass back to the current page.
				if ((now - playDialog.lastBackTime) > 3000L) {
					playDialog.toast = Toast
							.makeText(
									playDialog.context,
									playDialog.context
											.getString(R.string.twice_out_play),
									Toast.LENGTH_SHORT);
					playDialog.toast.show();
					playDialog.lastBackTime = now;
				} else {
					if (playDialog.toast != null) {
						playDialog.toast.cancel();
					}
					playDialog.getCurrentPage().onBackKey();

				}
			}
			break;
		case KeyEvent.KEYCODE_HOME:
			res = false;
			break;
		default:
			Logger.log("PlayDialog", "get other key:" + keyCode);
			res = false;
			break;
		}
		return res;
	}

}
