/*
 * Opens ItvtopInfoActivity from GuideSearch with no extras or flags, so it stacks on top and back
 * returns to the search screen.
 */
package com.player.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ItvtopInfoClickListener implements OnClickListener {


	final GuideSearch activity;
	
	ItvtopInfoClickListener(GuideSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, ItvtopInfoActivity.class);
		activity.startActivity(intent);
	}

}
