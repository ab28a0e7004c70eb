package com.quariro.android.cellplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the external player app. It binds to the service named in the extra
 * "BindServiceName", reports status 1 (ready) with its own reply messenger, and answers the
 * service's commands: 3 (play) with one status 3 per pid in "DVBPIDs", 2 (close) with status 2,
 * 0 (shutdown) with status 4, after which it finishes.
 */
public class MainActivity extends Activity {

	private Messenger service;

	private final Messenger reply = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				String pids = getIntent().getStringExtra("DVBPIDs");
				int count = pids == null ? 1 : pids.split(",").length;
				for (int i = 0; i < count; i++) {
					report(3);
				}
				break;
			case 2:
				report(2);
				break;
			case 0:
				report(4);
				finish();
				break;
			}
		}
	});

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = new Messenger(binder);
			report(1);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	private void report(int status) {
		if (service != null) {
			Message msg = Message.obtain(null, status);
			msg.replyTo = reply;
			try {
				service.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String serviceName = getIntent().getStringExtra("BindServiceName");
		Intent intent = new Intent();
		// the calling app: the one application this stand-in serves
		intent.setClassName("com.syteria.user", serviceName);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		super.onDestroy();
	}
}
