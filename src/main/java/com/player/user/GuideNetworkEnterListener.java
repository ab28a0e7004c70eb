/*
 * Moves on from GuideNetwork according to its step: ENTER_FIRST opens GuideSearch, ENTER_COMMON
 * opens ProgramChoose, and any other step ignores the click.
 */
package com.player.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.syteria.util.Logger;

class GuideNetworkEnterListener implements OnClickListener {

	
	final GuideNetwork activity;
	
	GuideNetworkEnterListener(GuideNetwork activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Logger.debug("GuideNetwork", "enterStatus: " + String.valueOf(activity.step));
		switch (activity.step) {
		case ENTER_FIRST:// enter search activity
			Intent searchIntent = new Intent(activity, GuideSearch.class);
			activity.startActivity(searchIntent);
			break;
		case ENTER_COMMON:// enter ProgramChoose Activity
			Intent program = new Intent(activity, ProgramChoose.class);
			// CLEAR_TASK works only together with NEW_TASK; the pair clears the current task, so
			// ProgramChoose becomes its root and back does not return here.
			program.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			program.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(program);
			break;
        default:
            break;
		}
	}

}
