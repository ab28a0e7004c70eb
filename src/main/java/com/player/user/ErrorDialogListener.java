/*
 * Handles the confirm button of PlayView's error dialog: it broadcasts exitByTipError with the
 * checked program index, error code and occupied frequency, returns the overlay to its loading
 * state, stores the window brightness, then asks the player callback to dismiss.
 */
package com.player.user;

import android.content.DialogInterface;
import android.content.Intent;

import com.syteria.data.DtvDbHelper;

class ErrorDialogListener implements DialogInterface.OnClickListener {

	final PlayView playView;

	 ErrorDialogListener(PlayView playview) {
		playView = playview;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton)
	{
		Intent intent = new Intent("exitByTipError");
		intent.putExtra("checkedId", PlayView.checkedProgramIndex);
		intent.putExtra("errorCode", playView.errorCode);
		intent.putExtra("occupiedFreq", playView.occupiedFreq);
		playView.rootView.getContext().sendBroadcast(intent);
		playView.resetView();
		DtvDbHelper.getInstance().setBrightness(playView.windowParams.screenBrightness);
		playView.playerCallback.onDismiss();
		}
}
