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
		// Controls hidden with GONE do not pass this check.
		if(keycode == KeyEvent.KEYCODE_DPAD_CENTER
				&& playView.progressBarLayout.getVisibility() != View.VISIBLE
				&& playView.playUpLayout.getVisibility() != View.VISIBLE
				&& playView.playUpLayout.getVisibility() == View.INVISIBLE
				&& playView.volumeLayout.getVisibility() == View.INVISIBLE)
		{
			playView.showControls();
			playView.playList.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
