/*
 * Watches Wi-Fi broadcasts and turns network changes into app navigation. On disconnect it sends
 * "disconnectInProgramChoose" if the app's own task is in front with ProgramChoose on top, or
 * otherwise "disconnectInPlaying" if MessengerService is running. On connect to a network whose
 * SSID contains a fixed marker, getAppState ranks the app's place in the running-task list, and
 * the result opens StartActivity, brings back the saved component, or sends
 * "connectInProgramChoose". getAppState also writes topActivity, which onReceive reads afterwards,
 * so the state must be computed before that field is used.
 */
package com.player.user;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import java.util.List;

import com.syteria.util.Logger;

public class WifiReceiver extends BroadcastReceiver {
	/**
	 * 1-start page 2-resume page 3-ProgramChoose
	 */

	private final int statusStart = 1;
	/**
	 * Codes returned by getAppState alongside statusStart (1); 0 means no case applies.
	 */
	private final int statusResume = 2;
	private final int statusProgramChoose = 3;
	/**
	 * Written as a side effect of getAppState; stays null until a matching task is found.
	 */
	ComponentName topActivity = null;

	/**
	 * Static; holds the last SSID that matched in isItvtopWifi and is not cleared on a later
	 * mismatch.
	 */
	public static String connectedSsid = null;

	/**
	 * 判断当前网络是否为可用的wifi
	 * 获取当前网络类型
	 * TYPE_MOBILE（值为0）-手机网络
	 * TYPE_WIFI（值为1）-WIFI网络
	 */
	public static boolean isWifiConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// True only for an active network that is available and of Wi-Fi type; no active network
		// gives false.
		return networkInfo != null && networkInfo.isAvailable()
				&& (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 判断wifi名称是否是我们要连接的
	 */
	public static boolean isItvtopWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String wifiName = wifiInfo.getSSID();
		if (wifiName == null) {
			return false;
		} else {
			Logger.debug("WifiReceiver", "wifi name: " + wifiName);
			// Matches the marker anywhere in the name, not just at the start.
			if (wifiName.indexOf("iTvTOP") != -1) {
				connectedSsid = wifiName;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Scans up to 100 running tasks; index 0 is the front task. Settings in front gives 1 if the
	 * app has no task of its own and no settings page over it, or 2 otherwise. Otherwise the app's
	 * own task in front gives 3, settings over an app-based task in front gives 2, and anything
	 * else gives 0. Example: settings is in front and the app is not running, so the result is 1.
	 */
	public int getAppState(String packname, Context context) {
		int resultState = 0;
		boolean hasDefault = false;
		boolean hasAppTask = false;
		boolean isTopContain = false;
		boolean isSettingDefault = false;

		boolean isTopSetting = false;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> appList = am.getRunningTasks(100);
		int i = 0;
		for (RunningTaskInfo taskInfo : appList) {
			// 最上层任务是否为设置画面

			if ((taskInfo.topActivity.getPackageName()
					.equals("com.android.settings"))
					&& (taskInfo.baseActivity.getPackageName()
							.equals("com.android.settings")) && i == 0) {
				isTopSetting = true;
			}

			if ((taskInfo.topActivity.getPackageName().equals(packname))
					&& (taskInfo.baseActivity.getPackageName().equals(packname))) {
				Logger.debug("WifiReceiver", "1Activity:"
						+ taskInfo.topActivity.getClassName()
						+ "  2Activity:"
						+ taskInfo.baseActivity.getClassName());
				// Overwritten on each match, so the last matching task in the list wins.
				topActivity = taskInfo.topActivity;
				if (i == 0) {
					hasDefault = true;
					hasAppTask = true;
				} else {
					hasAppTask = true;
				}
			}
			if ((taskInfo.topActivity.getPackageName()
					.equals("com.android.settings"))
					&& (taskInfo.baseActivity.getPackageName().equals(packname))) {
				// A settings page on top of the app's task resumes GuideNetwork rather than the
				// settings page itself.
				topActivity = new ComponentName("com.syteria.user",
						"com.player.user.GuideNetwork");
				if (i == 0) {
					isSettingDefault = true;
					isTopContain = true;
				} else {
					isTopContain = true;
				}
			}
			i++;
		}
		// 启动画面
		if (isTopSetting) {
			if (!hasAppTask && !isTopContain) {
				resultState = statusStart;
			} else {// 设置画面
				resultState = statusResume;
			}
		} else {
			if (hasDefault) {// 默认过
				resultState = statusProgramChoose;
			} else if (isSettingDefault) {
				resultState = statusResume;
			} else {
				resultState = 0;
			}
		}
		return resultState;
	}

	// 判断服务是否停止
	public boolean isServiceRunning(String serviceName, Context context) {
		// Compares class names against up to 100 running services and stops at the first match.
		boolean isRunning = false;
		ActivityManager actManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = actManager
				.getRunningServices(100);
		for (RunningServiceInfo serviceInfo : serviceList) {
			if (serviceInfo.service.getClassName().equals(serviceName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
			// do nothing
		} else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			// wifi连接状态
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Only DISCONNECTED and CONNECTED are handled; other network states do nothing.
			if (((NetworkInfo) parcelableExtra).getState().equals(
					NetworkInfo.State.DISCONNECTED)) {
				Logger.debug("WifiReceiver", "wifi网络连接断开");
				// getAppState runs first, and state 3 implies a matching task set topActivity, so
				// the class-name check never sees null.
				if (getAppState("com.syteria.user", context) == statusProgramChoose
						&& topActivity.getClassName().endsWith(
								".ProgramChoose")) {
					Logger.debug("WifiReceiver", "in ProgramChoose");
					context.sendBroadcast(new Intent("disconnectInProgramChoose"));
				} else if (isServiceRunning(
						"com.player.user.MessengerService", context)) {
					Logger.debug("WifiReceiver", "in playing");
					context.sendBroadcast(new Intent("disconnectInPlaying"));
				}
			} else if (((NetworkInfo) parcelableExtra).getState().equals(
					NetworkInfo.State.CONNECTED)) {
				Logger.debug("WifiReceiver", "连接上网络！");
				if (isItvtopWifi(context)) {
					Intent launchIntent = new Intent();
					int status = 0;
					// Needed because the activity is started from a receiver context rather than
					// an Activity.
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 该标志程序必须设置
					status = getAppState("com.syteria.user", context);
					Logger.debug("WifiReceiver", "!!!!!!!!!status " + status
							+ "!!!!!!!!!");
					switch (status) {
					case statusStart:
						launchIntent.setClass(context, StartActivity.class);
						launchIntent
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 避免同时启动2个Activity
						context.startActivity(launchIntent);
						break;
					case statusResume:// 恢复原来的页面
						// Uses the component stored by getAppState; CLEAR_TOP brings the existing
						// instance forward and removes activities above it.
						launchIntent.setComponent(topActivity);
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 避免同时启动2个Activity
						context.startActivity(launchIntent);
						break;
					case statusProgramChoose:// 频道选择界面
						// With the app in front but another page on top, a reconnect sends
						// nothing.
						if (topActivity.getClassName().endsWith(
								".ProgramChoose")) {
							Logger.debug("WifiReceiver",
									"link success in ProgramChoose");
							context.sendBroadcast(new Intent("connectInProgramChoose"));
						}
						break;
					}
				}
			}
		} else if (intent.getAction()
				.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// wifi可用状态
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_DISABLED);
			// A missing extra defaults to disabled; both states are only logged.
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				Logger.debug("WifiReceiver", "系统关闭wifi");
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				Logger.debug("WifiReceiver", "系统开启wifi");
				break;
			}

		}
	}
}
