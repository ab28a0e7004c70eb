/*
 * Opens SeniorSearchWindow over the search layout after disabling the senior button and clearing
 * the background's callback; GuideSearchCallback.onReset makes the button clickable again.
 */
package com.player.user;

import android.view.View;
import android.view.View.OnClickListener;

class SeniorClickListener implements OnClickListener {

	final GuideSearch activity;
	
	SeniorClickListener(GuideSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.seniorButton.setClickable(false);
		System.out.println("GuideSearch,seniorClick***********");
		activity.background.setCallback(null);
		new SeniorSearchWindow(activity, 
				activity.searchLayout, activity.searchListener).show();
	}

}
