/*
 * Cancelling the PIN prompt hides it, then leaves playback through PlayView's back-key path.
 */
package com.player.user;

import android.view.View;

class PinCancelListener implements View.OnClickListener {

	final PlayView playView;

	 PinCancelListener(PlayView playview) {
		playView = playview;
	}

	@Override
	public void onClick(View view)
	{
		playView.unqualifiedLayout.setVisibility(View.GONE);
		playView.onBackKey();
	}
}
