package com.player.user;

import android.view.KeyEvent;
import android.view.View;

class AudioKeyListener implements View.OnKeyListener {

	final PlayView playView;

	AudioKeyListener(PlayView playview) {
		playView = playview;
	}

	// DPAD center shows the controls and program list when nothing else is on screen
	@Override
	public boolean onKey(View v, int keycode, KeyEvent event)
	{
		// Visibility 0 means VISIBLE and 4 means INVISIBLE. Controls hidden with GONE do not pass
		// this check.
		if(keycode == 23
				&& playView.progressBarLayout.getVisibility() != 0
				&& playView.playUpLayout.getVisibility() != 0
				&& playView.playUpLayout.getVisibility() == 4
				&& playView.volumeLayout.getVisibility() == 4)
		{
			playView.showControls();
			playView.playList.setVisibility(0);
		}
		return false;
	}
}
