/*
 * On click, this logs, queues a long toast with the entitlement_timeout_tip string, and then calls
 * netav.deleteCAAllFiles; ClearActivity serves only as the toast's context.
 */
package com.player.user;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.data.netav;
import com.syteria.util.Logger;

class ClearAllFilesClickListener implements OnClickListener {

	final ClearActivity activity;
	
	ClearAllFilesClickListener(ClearActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Logger.debug("ClearActivity", "clear flash pressed\n");
		Toast.makeText(activity, activity.getString(R.string.entitlement_timeout_tip), Toast.LENGTH_LONG).show();
		netav.deleteCAAllFiles();
	}
}
