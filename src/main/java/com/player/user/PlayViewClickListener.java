/*
 * Routes any click on the attached view to PlayView.onBackKey, so the view acts as the back key.
 */
package com.player.user;

import android.view.View;

class PlayViewClickListener implements View.OnClickListener {

	final PlayView playView;

	PlayViewClickListener(PlayView playview) {

		playView = playview;

	}

	@Override
	public void onClick(View v) {

		playView.onBackKey();

	}

}
