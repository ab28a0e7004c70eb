/*
 * Handler for the privacy screen that shows a timeout dialog when message 257 is delivered.
 * UserPrivacyReceiver removes 257 when the details or an error arrive, so it fires only if neither
 * came in time. The activity is held weakly, so a queued message does not keep it alive.
 */
package com.player.user;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class PrivacyTimeoutHandler extends Handler {
	
	WeakReference activityRef;
	
	PrivacyTimeoutHandler(UserPrivacyActivity activity)
	{
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {

		UserPrivacyActivity activity = (UserPrivacyActivity) activityRef.get();

		switch (msg.what) 
		{
			case 257:
			{
				// The progress bar is hidden before the dialog, so loading no longer shows.
				activity.progressBar.setVisibility(View.GONE);
				new AlertDialog.Builder(activity)
						.setMessage(
								"获取用户基本信息超时，请检查与CA设备的连接是否正确！")
						.setPositiveButton("确定",
								new PrivacyTimeoutDialogListener(this))
						.show();
				break;
			}
			default:
			{
				break;
			}
		}
		super.handleMessage(msg);
	}

}
