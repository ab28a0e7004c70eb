/*
 * Runs on the main thread and handles only message 257: it hides the progress bar and shows a
 * fixed alert whose button does nothing. EntitlementReceiver removes any pending 257 when a reply
 * arrives.
 */
package com.player.user;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class EntitlementHandler extends Handler {
	
	/**
	 * Weak, so a queued message does not keep the activity alive.
	 */
	WeakReference activityRef;
	
	EntitlementHandler(EntitlementActivity activity) {
		activityRef = new WeakReference(activity);
	}

	public void handleMessage(Message msg) {
		EntitlementActivity activity = (EntitlementActivity)activityRef.get();
		switch (msg.what) {
		case 257:// entitlement request timed out
			activity.progressBar.setVisibility(View.GONE);
			new AlertDialog.Builder(activity)
			.setMessage("获取用户授权信息超时，请检查与CA设备的连接是否正确！")
			.setPositiveButton("确定", new EntitlementTimeoutDialogListener(this))
			.show();
			break;
		}
		super.handleMessage(msg);
	}
}
