package com.syteria.data;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.syteria.util.Logger;

/**
 * AV Single Service Engine Proxy.
 */
public class MPlayerClient {
	/**
	 * Stream Player Messenger.
	 */
	private static Messenger playerMessenger = null;
	
	/**
	 * Engine Proxy Entry Point.
	 */
	public static final MPlayerClient INSTANCE = new MPlayerClient();
	
	/**
	 * Player Process Status.
	 */
	private static int status;
	
	/**
	 * Stream Locator.
	 */
	private static String source;
	
	/**
	 * Current Application.
	 */
	private static Context appContext = null;
	
	/**
	 * Launch Player Flag.
	 */
	private static boolean pendingLaunch = false;
	
	/**
	 * Quit Player Flag.
	 */
	private static boolean closing = false;
	
	/**
	 * Stream pids for the player, comma separated (DVBPIDs).
	 */
	public static String dvbPids;
	
	/**
	 * Proxy Service Status.
	 */
	private boolean idle = true;
	
	/**
	 * Engine Proxy Constructor. 
	 */
	private MPlayerClient() {
	}
	
	/**
	 * Launch Single Service Player.
	 * @param context Application Context.
	 * @return Execution Status, 0 For Success.
	 */
	private static int launchPlayer(Context context) {
		Intent intent = new Intent();
		// NEW_TASK is required because the context passed in may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("source", source);
		// Playback is not started here; it starts when status 1 arrives and sendPlay sends message
		// 3.
		intent.putExtra("autoplay", "false");
		intent.putExtra("playbar", "disable");
		if (dvbPids != null) {
			intent.putExtra("DVBPIDs", dvbPids);
			Logger.debug("MPlayerClient", "curPid:" + dvbPids);
		}
		intent.putExtra("BindServiceName", "com.player.user.MessengerService");
		
		intent.setClassName("com.quariro.android.cellplayer", "com.quariro.android.cellplayer.MainActivity");
		context.startActivity(intent);
		// Clearing the flag here means a queued launch runs at most once.
		pendingLaunch = false;
		return 0x00;
	}
	
	/**
	 * Process Engine Events.
	 * @param msg Message Data.
	 */
	public static void handleMessage(Message msg) {
		// Every event replaces the reply messenger, so later commands go to whichever sender
		// produced the latest event.
		playerMessenger = msg.replyTo;
		status = msg.what;
		Logger.info("MPlayerClient", "PlayerStatus: " + status);
		// Status 1 starts playback unless a close is under way. Status 2 clears the closing flag
		// and, like 4, runs a queued launch.
		switch (msg.what) {
			case 1:
				if (!closing) {
					INSTANCE.sendPlay();
				}
				break;
			case 2:
				closing = false;
				// falls through to launch a pending player
			case 4:
				if (pendingLaunch) {
					launchPlayer(appContext);
				}
				// The context held for a queued launch is dropped after status 2 or 4, whether or
				// not a launch ran.
				appContext = null;
				break;
			default:
				break;
		}
	}
	
	/**
	 * AV Process Status Getter.
	 * @return AV Process Status.
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * Launch Player Proxy.
	 * @param context Calling Application.
	 * @return Player Status. 0 - Launch Successfully, 1 - Awaiting Close.
	 */
	public int play(Context context, String uri, String pids) {
		int state = 0;
		
		idle = false;
		closing = false;
		
		dvbPids = pids;
		source = uri;
		
		// While status is 3 or 5 the launch is queued and the call returns 1. handleMessage runs
		// the launch on status 2 or 4.
		if (status != 3 && status != 5) {
			launchPlayer(context);
		} else {
			pendingLaunch = true;
			appContext = context;
			state = 1;
		}
		
		return state;
	}
	
	/**
	 * Check Whether Proxy Service is Idle.
	 * @return true For Idle.
	 */
	public boolean isIdle() {
		return idle;
	}
	
	/**
	 * Instruct Player to Start Playback.
	 * @return Status Code, 0 For Success, -1 While Closing.
	 */
	public int sendPlay() {
		int state = 0;
		
		if (closing) {
			state = -1;
		} else if (playerMessenger == null) {
			Logger.debug("MPlayerClient", "play playerMessenger null");
		} else {
			Message msg = Message.obtain(null, 3);
			try {
				playerMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return state;
	}
	
	/**
	 * Shutdown ServicePlayer.
	 */
	public void sendClose() {
		// The flag is set before sending, so a status 1 arriving in the meantime does not restart
		// playback.
		closing = true;
		if (playerMessenger == null) {
			Logger.debug("MPlayerClient", "close playerMessenger null");
		} else {
			Message msg = Message.obtain(null, 2);
			try {
				playerMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shutdown Player Proxy.
	 */
	public void shutdown() {
		if (playerMessenger == null) {
			Logger.debug("MPlayerClient", "shutdown playerMessenger null");
		} else {
			// idle only becomes true again when a messenger exists to receive message 0.
			idle = true;
			Message msg = Message.obtain(null, 0);
			try {
				playerMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
