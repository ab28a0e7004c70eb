package com.player.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syteria.util.Logger;

import java.lang.ref.WeakReference;

class PlayViewHandler extends Handler {

	/**
	 * Held weakly so queued messages do not keep the view from being collected.
	 */
	WeakReference ownerRef;

	PlayViewHandler(PlayView playview) {

		ownerRef = new WeakReference(playview);

	}

	@Override
	public void handleMessage(Message msg) {

		PlayView playView = (PlayView) ownerRef.get();
		// A hide that arrives after the view was released and collected has nothing to hide.
		if (playView == null) {
			return;
		}

		// HIDE_CONTROLS hides controls and list, HIDE_VOLUMEBAR the volume bar, 267 stops the
		// mail blink and hides it, SHOW_CONTROLS shows controls and list.
		switch (msg.what) {

		case PlayView.HIDE_CONTROLS:

			Logger.debug("PlayView", "receive MSG_EPG_TIMER message");

			playView.hideControls();

			playView.playList.setVisibility(View.GONE);
			
			break;

		case PlayView.HIDE_VOLUMEBAR:

			playView.volumeLayout.setVisibility(View.INVISIBLE);

			break;

		case 267:

			playView.stopBlink(playView.mailButton);

			playView.mailButton.setVisibility(View.GONE);

			break;

		case PlayView.SHOW_CONTROLS:
			playView.showControls();
			playView.playList.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		super.handleMessage(msg);
	}

}
