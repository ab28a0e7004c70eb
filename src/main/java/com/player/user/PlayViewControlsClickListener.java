/*
 * Toggles the player overlays on a tap, and does nothing while the progress bar is visible.
 */
package com.player.user;

import android.view.View;

class PlayViewControlsClickListener implements View.OnClickListener {

	final PlayView playView;

	PlayViewControlsClickListener(PlayView playview) {

		playView = playview;

	}

	@Override
	public void onClick(View v) {
		if (playView.progressBarLayout.getVisibility() != View.VISIBLE) {
			// An open volume bar takes priority: it is hidden, and its pending auto-hide message
			// is dropped so that message cannot fire later.
			if (playView.volumeLayout.getVisibility() == View.VISIBLE) {
				playView.handler.removeMessages(PlayView.HIDE_VOLUMEBAR);
				playView.volumeLayout.setVisibility(View.INVISIBLE);
			} else if (playView.playUpLayout.getVisibility() == View.VISIBLE) {
				playView.hideControls();
				playView.playList.setVisibility(View.GONE);
			} else if (playView.playUpLayout.getVisibility() == View.INVISIBLE
					&& playView.volumeLayout.getVisibility() == View.INVISIBLE) {
				playView.showControls();
				playView.playList.setVisibility(View.VISIBLE);
			}
		}
	}

}
