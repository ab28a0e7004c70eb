package com.player.user;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * No device found: the box is reached by joining its WLAN, so the link opens the system Wi-Fi
 * settings.
 */
class TvOnLinkClickListener implements OnClickListener {

	final GuideTvOn activity;

	TvOnLinkClickListener(GuideTvOn activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

}
