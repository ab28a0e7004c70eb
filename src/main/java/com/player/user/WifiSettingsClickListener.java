/*
 * Opens the system Wi-Fi settings screen from any Activity with Settings.ACTION_WIFI_SETTINGS and
 * does not wait for a result.
 */
package com.player.user;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

class WifiSettingsClickListener implements OnClickListener {

	final Activity activity;
	
	WifiSettingsClickListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		activity.startActivity(intent);
	}

}
