/*
 * Handles a tap in the player's program list, using the static PlayView.checkedProgramIndex shared
 * across instances.
 */
package com.player.user;

import android.view.View;
import android.widget.AdapterView;

import com.syteria.util.Logger;

class PlayViewListItemClickListener implements AdapterView.OnItemClickListener {

	final PlayView playView;

	PlayViewListItemClickListener(PlayView playview) {

		playView = playview;

	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int pos, long id) {
		// Tapping the program already checked only closes the list and moves focus to the audio
		// button. A new position is stored first, and notifyResetProgram is called after it.
		if (PlayView.checkedProgramIndex == pos) {
			playView.playList.setVisibility(View.GONE);
			playView.audioButton.requestFocus();
			return;
		} else {
			PlayView.checkedProgramIndex = pos;
			Logger.debug("PlayView", "list item id:" + PlayView.checkedProgramIndex);

			playView.notifyResetProgram();
		}
	}

}
