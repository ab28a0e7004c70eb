/*
 * Reads the current demodulation source from DemodData into GuideSearch and acts only when its
 * states is 1: types 1, 3 and 4 open an AutoSearchDialog, and type 2 starts a search at once.
 */
package com.player.user;

import android.view.View;
import android.view.View.OnClickListener;

import com.syteria.data.DemodData;

class AutoClickListener implements OnClickListener {

	final GuideSearch activity;
	
	AutoClickListener(GuideSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		System.out.println("auto click******");
		activity.searchSource = DemodData.read();
		switch (activity.searchSource.states) {
		case 1:
			switch (activity.searchSource.type) {
			case 1:
			case 3:
			case 4:
				// The button stays disabled until GuideSearchCallback.onReset makes it clickable
				// again.
				activity.autoButton.setClickable(false);
				activity.background.setCallback(null);
				new AutoSearchDialog(activity, 
						activity.searchLayout, activity.searchListener).show();
				break;
			case 2:
				activity.dataManager.setBandWidth(3);
				activity.searchKind = 0;
				activity.startSearch(activity.searchSource.type);
				break;
			default:
				break;
			}
			break;
		}
	}

}
