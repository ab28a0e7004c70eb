/*
 * Finishes its GuideTvOn activity when a broadcast with action QuitGuideTvOn arrives, and ignores
 * every other action it is given.
 */
package com.player.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syteria.util.Logger;

/**
 * Closes GuideTvOn when GuideSearchHandler broadcasts QuitGuideTvOn after a first-start search
 * completes.
 */
class TvOnReceiver extends BroadcastReceiver {

	final GuideTvOn activity;

	TvOnReceiver(GuideTvOn activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("QuitGuideTvOn")) {
			Logger.debug("GuideTvOn", "get broacast receive! ready to quit GuideTvOn");
			activity.finish();
		}
	}

}
