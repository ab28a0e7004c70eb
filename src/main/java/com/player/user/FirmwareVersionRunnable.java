/*
 * Gathers device details on whichever thread runs it and sends them to the privacy screen as a
 * getFirmwareVersion broadcast.
 */
package com.player.user;

import android.content.Intent;

import com.syteria.data.DeviceInfo;

class FirmwareVersionRunnable implements Runnable {

	final UserPrivacyActivity activity;
	
	FirmwareVersionRunnable(UserPrivacyActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		DeviceInfo info = new DeviceInfo();
		info.fetchDeviceInfo();
		Intent action = new Intent("getFirmwareVersion");
		// The whole DeviceInfo is sent as a serializable extra, which UserPrivacyReceiver reads
		// back with getSerializableExtra.
		action.putExtra("keyFirmwareVersion", info);
		activity.sendBroadcast(action);
	}

}
