/*
 * A lazily created process-wide singleton that keeps the application context. start registers one
 * WifiReceiver for network state, Wi-Fi state and signal strength changes, and stop unregisters
 * it. Repeated calls to either method do nothing.
 */
package com.syteria.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.player.user.WifiReceiver;

/**
 * 进程内唯一的启动器：注册和注销WLAN状态广播接收器。
 */
public class AppBootstrap {

	private static AppBootstrap instance = null;

	private final Context context;

	private WifiReceiver wifiReceiver = null;

	private AppBootstrap(Context context) {
		// The application context outlives any Activity that was passed in, so the singleton never
		// holds a screen.
		this.context = context.getApplicationContext();
	}

	public static synchronized AppBootstrap getInstance(Context context) {
		if (instance == null) {
			instance = new AppBootstrap(context);
		}
		return instance;
	}

	public void start() {
		// Returns early on a second start, so the receiver is never registered twice.
		if (wifiReceiver != null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		wifiReceiver = new WifiReceiver();
		context.registerReceiver(wifiReceiver, filter);
	}

	public void stop() {
		if (wifiReceiver != null) {
			context.unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
	}
}
