/*
 * Blocks touches on the player while the progress bar shows. Otherwise it feeds the gesture
 * detector, picks the overlay icon on press and records the current levels on release.
 */
package com.player.user;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.data.ScreenInfo;

class PlayViewTouchListener implements View.OnTouchListener {

	final PlayView playView;

	PlayViewTouchListener(PlayView playview) {

		playView = playview;

	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {

		boolean retVal = false;

		// While the progress bar is VISIBLE, every event is consumed and the gesture detector
		// never sees it.
		if (playView.progressBarLayout.getVisibility() == View.VISIBLE) {

			retVal = true;

		} else {

			retVal = playView.gestureDetector.onTouchEvent(event);

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				// Uses the same left/right split as the gesture listener, so the icon matches what
				// a drag will adjust.
				if (event.getX() < 400 * ScreenInfo.ratioWidth) {

					if (playView.muted) {

						playView.volumeImage.setImageResource(R.drawable.silent);

					} else {

						playView.volumeImage.setImageResource(R.drawable.volume);

					}

				} else {

					playView.volumeImage.setImageResource(R.drawable.brightness);

				}

				break;

			case MotionEvent.ACTION_UP:

				// On lift, the current music stream volume and window brightness are recorded into
				// PlayView.
				playView.savedVolume = playView.audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				// 当前亮度表示
				playView.savedBrightness = playView.windowParams.screenBrightness;

				break;

			default:

				break;
			}
		}

		return retVal;
	}

}
