/*
 * On quitSocketService, stops the command server, sends the wake-up connection, then stops the
 * service.
 */
package com.player.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceQuitReceiver extends BroadcastReceiver {

	final ServerSocketService host;

	ServiceQuitReceiver(ServerSocketService host) {
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// Order matters: quit() sets the stop flag before the wake-up connection makes accept()
		// return, so the loop exits instead of waiting again.
		if (action.equals("quitSocketService")) {
			host.socketThread.quit();
			new ServerWakeupThread(host, host).start();
			host.stopSelf();
		}
	}

}
