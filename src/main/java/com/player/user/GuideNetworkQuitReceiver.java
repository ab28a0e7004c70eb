/*
 * Finishes GuideNetwork on the QuitGuideNetwork broadcast, which GuideSearchHandler sends after a
 * search completes on first access. Any other action is ignored.
 */
package com.player.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syteria.util.Logger;

class GuideNetworkQuitReceiver extends BroadcastReceiver {

	final GuideNetwork activity;
	
	GuideNetworkQuitReceiver(GuideNetwork activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("QuitGuideNetwork")) {
			Logger.debug("GuideNetwork", "get broacast receive! ready to quit GuideNetwork");
			activity.finish();
		}
	}

}
