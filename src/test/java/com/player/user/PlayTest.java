/*
 * Robolectric tests of playing a program. Tapping the channel list starts MessengerService, which
 * shows the player dialog, launches the player package with a source and PIDs, and runs a play
 * loop against the box configured by TestSupport.box(TABLE). MainActivity plays the player's part:
 * it binds to the binder that openPlayer registers, and report() sends status messages to the
 * service in its place. setUp resets static state by reflection, saves the channel list the box
 * search returns and installs the player package. The helpers must run in order: tap, openPlayer,
 * waitPlaying, then pressBack twice or exit; until() polls real time because the play loop runs on
 * other threads.
 */
package com.player.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.data.netav;
import com.quariro.android.cellplayer.MainActivity;
import com.syteria.data.ByteUtils;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.MPlayerClient;
import com.syteria.data.ProgramInfo;
import com.syteria.data.ScreenInfo;
import com.syteria.util.AppBootstrap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Jobs 7 to 11: play, switch, controls, CA events and connection loss while playing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlayTest {

	/**
	 * One line per program, giving frequency, program id and PIDs. The launch shows the later
	 * PIDs: "261,262" for 102, "0,302" for 201 (no video), and audio 258 and 259 for 101. The
	 * fourth entry is replaced per error code in the failure test.
	 */
	static final String[] TABLE = {
			"474000 101 256 257 258,259 0 1 本地台 新闻频道",
			"474000 102 260 261 262 0 1 本地台 体育频道",
			"482000 201 300 0 302 0 1 城市台 音乐广播",
			"demod 2" };

	Application app;
	/**
	 * Built once per test by openList and reused by later taps, so selections made during one play
	 * can be checked after the next.
	 */
	ActivityController<ProgramChoose> listController;
	ProgramChoose list;
	Intent serverIntent;
	ServerSocketService server;
	ServiceController<MessengerService> controller;
	MessengerService service;
	MainActivity player;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		app = RuntimeEnvironment.getApplication();
		// Matches the 800×480 landscape qualifiers in @Config.
		new ScreenInfo(800, 480);
		// state of the player client and the play loop left by an earlier test in this JVM
		set(MPlayerClient.class, null, "playerMessenger", null);
		set(MPlayerClient.class, null, "status", 0);
		set(MPlayerClient.class, null, "pendingLaunch", false);
		set(MPlayerClient.class, null, "closing", false);
		set(MPlayerClient.class, MPlayerClient.INSTANCE, "idle", true);
		set(MessengerService.class, null, "occupiedFreq", 0);
		MessengerService.running = false;
		PlayView.checkedProgramIndex = 0;
		TestSupport.box(TABLE);
		TestSupport.wlan("iTvTOP-test");
		DtvDbHelper db = DtvDbHelper.getInstance();
		db.setFirstAccess(0);
		// the channel list as a search through the box saves it
		short number = 0;
		// Program numbers run from 1 across both frequencies in table order, as they would after a
		// search.
		for (int freq : new int[] { 474000, 482000 }) {
			ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();
			ByteUtils.parseProgramList(netav.searchFreq(freq, 8), programs);
			for (ProgramInfo program : programs) {
				program.programNumber = ++number;
				db.saveProgram(program);
			}
		}
		// With this package present, a tap starts the service; playWithoutPlayerAsksToInstall
		// removes it to get the install prompt instead.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.quariro.android.cellplayer";
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@After
	public void tearDown() throws Exception {
		if (listController != null) {
			// the list's onDestroy tells the command server to quit
			listController.pause().stop().destroy();
			if (server != null) {
				BoxPort.awaitQuit(server);
			}
		}
	}

	/**
	 * owner is null for static fields.
	 */
	static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	static void until(String what, Callable<Boolean> done) throws Exception {
		// Gives up after 60 s of real time. Each round first lets 100 ms of looper time pass, then
		// checks, then sleeps 20 ms so background threads can run; a timeout throws an
		// AssertionError naming what.
		for (long end = System.nanoTime() + 60000000000L; System.nanoTime() < end;) {
			TestSupport.idle(100);
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	void openList() {
		if (list == null) {
			listController = Robolectric.buildActivity(ProgramChoose.class).setup();
			list = listController.get();
		}
	}

	/** Opens the channel list (once) and taps a program. Returns the service it starts, or null. */
	Intent tapOnly(int position) {
		openList();
		Intent started;
		// Drains services started before the tap, such as the command server the list starts. The
		// server intent is kept for startServer.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(ServerSocketService.class.getName())) {
				serverIntent = started;
			}
		}
		list.searchGallery.performItemClick(null, position, position);
		// The first non-server service after the click is the one the tap started; null means
		// none, e.g. when the player is not installed.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(ServerSocketService.class.getName())) {
				serverIntent = started;
			} else {
				return started;
			}
		}
		return null;
	}

	/** Taps a program and runs the service it starts: the player dialog opens. */
	void tap(int position) {
		Intent started = tapOnly(position);
		assertNotNull("MessengerService started", started);
		controller = Robolectric.buildService(MessengerService.class, started);
		// Flags 0, start id 1.
		service = controller.create().startCommand(0, 1).get();
	}

	/** Waits for the service to launch the external player. */
	Intent launched() throws Exception {
		// A one-element array carries the intent out of the anonymous Callable.
		final Intent[] launched = new Intent[1];
		until("player launch", new Callable<Boolean>() {
			public Boolean call() {
				launched[0] = shadowOf(app).getNextStartedActivity();
				return launched[0] != null;
			}
		});
		return launched[0];
	}

	/** Waits for the player launch and starts the player stand-in, which binds to the service. */
	Intent openPlayer() throws Exception {
		Intent launched = launched();
		// the player binds to the service named in the launch; only the real one answers
		Intent bind = new Intent().setClassName("com.syteria.user",
				MessengerService.class.getName());
		// Only the binder of the service created by tap is registered, so the player reaches that
		// instance.
		IBinder binder = service.onBind(bind);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, MessengerService.class), binder);
		// Built with create() only; binding to the service is enough for the tests.
		player = Robolectric.buildActivity(MainActivity.class, launched).create().get();
		return launched;
	}

	/** A status report sent to the service in the player's place. */
	void report(int status) throws Exception {
		// onBind(null) still yields the service's messenger; the message's what field is the
		// status.
		new Messenger(service.onBind(null)).send(Message.obtain(null, status));
	}

	/** What the box stand-in was asked. */
	static String boxLog() {
		return ShadowLog.getLogsForTag("netav").toString();
	}

	PlayView page() {
		return service.playerSession.getCurrentPage();
	}

	TextView text(int id) {
		return (TextView) page().rootView.findViewById(id);
	}

	void waitPlaying() throws Exception {
		until("progress hidden", new Callable<Boolean>() {
			public Boolean call() {
				// Playing means the progress layout is hidden, exactly one entry is in rtpList and
				// playStatus is 16.
				return page().progressBarLayout.getVisibility() != View.VISIBLE
						&& service.rtpList.size() == 1 && service.playState.playStatus == 16;
			}
		});
		TestSupport.idle(100);
	}

	void pressBack() {
		// Sent as an ACTION_UP key through DialogKeyListener. One press only warns; a second press
		// closes the dialog, as play() shows.
		new DialogKeyListener(service.playerSession).onKey(service.playerSession.dialog,
				KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	void waitStopped() throws Exception {
		until("service stopped", new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: the service stopped itself and the play loop flag is
				// cleared; only then is the controller destroyed.
				return shadowOf(service).isStoppedBySelf() && !MessengerService.running;
			}
		});
		controller.destroy();
	}

	void exit() throws Exception {
		pressBack();
		// The 500 ms between the two presses matches the pause used in play().
		TestSupport.idle(500);
		pressBack();
		TestSupport.idle(100);
		waitStopped();
	}

	/** A finger on the view: down at (x, y), moving by dy in steps, up. */
	static void drag(View view, float x, float y, float dy) {
		// With dy == 0 the finger moves left by a tenth of the width per step and lifts at 0.8 of
		// the width. Otherwise it moves vertically by dy / 8 per step, e.g. dy = -160 gives 20 px
		// up per move, and lifts at y + dy.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x + (dy == 0 ? -i * view.getWidth() / 10f : 0), y + i * dy / 8, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP,
				x + (dy == 0 ? -0.8f * view.getWidth() : 0), y + dy, 0));
	}

	/** Swipes the player from right to left, to the next program. */
	void swipe() {
		ViewPager pager = service.playerSession.pager;
		// Starts at 90% of the width and ends at 10%, which moves one page forward.
		drag(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f, 0);
	}

	void tapScreen() {
		View mid = page().rootView.findViewById(R.id.play_mid_layout);
		long t = SystemClock.uptimeMillis();
		mid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		// Down and up at the same point 50 ms apart count as a tap.
		mid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 100, 0));
		TestSupport.idle(100);
	}

	@Test
	public void play() throws Exception {
		// Row 1 is 体育频道, program 102 on 474000, with PIDs 261 and 262.
		tap(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("体育频道", text(R.id.program_name_text).getText().toString());
		assertTrue(text(R.id.play_epg_info).getText().toString().contains("474.0MHz"));
		Intent launched = openPlayer();
		assertEquals("com.quariro.android.cellplayer", launched.getComponent().getPackageName());
		assertEquals("tcp://127.0.0.1:6666", launched.getStringExtra("source"));
		assertEquals("261,262", launched.getStringExtra("DVBPIDs"));
		waitPlaying();
		assertTrue(dialog.isShowing());
		assertTrue(boxLog().contains("requestAVPlay 474000 102"));

		// The first press only warns, so the dialog stays open until the second.
		pressBack();
		TestSupport.idle(500);
		assertTrue("one press only warns", dialog.isShowing());
		pressBack();
		assertFalse(dialog.isShowing());
		TestSupport.idle(100);
		waitStopped();
		assertTrue(boxLog().contains("exitAvRequest 474000 102"));
		assertTrue("player shut down", player.isFinishing());
		// Pausing and resuming the list refreshes it; the tapped row must still be selected.
		listController.pause().resume();
		assertEquals(1, list.searchGallery.getSelectedItemPosition());

		// restarted by the system after its process was killed: no intent, nothing to play
		ServiceController<MessengerService> restarted = Robolectric.buildService(
				MessengerService.class).create();
		restarted.get().onStartCommand(null, 0, 1);
		assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
		restarted.destroy();
	}

	@Test
	public void playWithoutPlayerAsksToInstall() throws Exception {
		shadowOf(app.getPackageManager()).deletePackage("com.quariro.android.cellplayer");
		// Without the player package no service starts; a prompt naming the package appears, and
		// its positive button opens the market link.
		assertNull(tapOnly(0));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertTrue(shadowOf(prompt).getMessage().toString()
				.contains("com.quariro.android.cellplayer"));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(100);
		assertEquals("market://details?id=com.quariro.android.cellplayer",
				shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void playFailureShowsItsErrorAndReturnsToTheList() throws Exception {
		// Each code is paired with the name of its R.string resource, read by reflection after the
		// dialog shows.
		String[][] codes = { { "2", "play_freq_taken" }, { "3", "play_request_fail" },
				{ "4", "play_server_fail" }, { "5", "play_server_timeout" },
				{ "6", "play_unlock" }, { "7", "play_user_limit" },
				{ "8", "error_tip_socket_error" }, { "9", "error_tip_no_server_detected" },
				{ "10", "error_tip_using_other_freq" }, { "11", "error_tip_other_searching" },
				{ "12", "play_out" }, { "13", "wait_for_last_program_exit" },
				{ "14", "error_ca_program" }, { "17", "open_cell_timeout" },
				{ "18", "open_cell_error" } };
		for (String[] row : codes) {
			final int code = Integer.parseInt(row[0]);
			String[] table = TABLE.clone();
			// 17 and 18: the box answers, the player does not open
			table[3] = code < 17 ? "fail 474000 " + code + (code == 10 ? " 482000" : "") : "demod 2";
			TestSupport.box(table);
			set(MPlayerClient.class, null, "playerMessenger", null);
			// Empties the launch queue so code 18's check sees only this round's launch.
			while (shadowOf(app).getNextStartedActivity() != null) {
				// launches of the run before
			}
			// Alternates between rows 0 and 1, both on 474000, so the selection check below is not
			// passed just by row 0 staying selected.
			int position = code % 2;
			tap(position);
			until("error " + code, new Callable<Boolean>() {
				public Boolean call() throws Exception {
					if (code == 17 && service.waitCounter < 290) {
						service.waitCounter = 290; // the 30 s of waiting, shortened
					}
					// For 18, reporting status 100 once the player launch appears produces the
					// error.
					if (code == 18 && shadowOf(app).getNextStartedActivity() != null) {
						report(100);
					}
					AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
					// The dialog is matched by its title "Code" plus the number, so a dialog from
					// an earlier round cannot satisfy the wait.
					return dialog != null && dialog.isShowing()
							&& ("Code" + code).equals(shadowOf(dialog).getTitle().toString());
				}
			});
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// the play loop has emptied the queue: CA events find no request and are dropped
			until("loop ended", () -> !MessengerService.running);
			// Sent after the loop ended, these broadcasts must leave the error dialog and its
			// message unchanged.
			for (String event : new String[] { "getCertificate", "getCertificateError",
					"caForbidden", "popClearScreen", "popNoSuchEntitlement", "actActiveError" }) {
				app.sendBroadcast(new Intent(event).putExtra("PLAY_ID", (short) 101));
			}
			TestSupport.idle(100);
			int text = R.string.class.getField(row[1]).getInt(null);
			assertEquals(app.getString(text), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.idle(100);
			waitStopped();
			assertFalse(service.playerSession.dialog.isShowing());
			// For code 10 the program on 482000 (row 2) becomes selected and marked, and row 0
			// gets the other background.
			if (code == 10) {
				// the program on the occupied frequency is selected and marked
				assertEquals(2, list.searchGallery.getSelectedItemPosition());
				assertEquals(R.drawable.gallery_item_unlocked_enable, background(2));
				assertEquals(R.drawable.gallery_item_unlocked_unable, background(0));
			} else {
				assertEquals(position, list.searchGallery.getSelectedItemPosition());
				assertEquals(code + ": mark cleared", R.drawable.gallery_item_unlocked,
						background(2));
			}
		}
	}

	/**
	 * Builds a fresh item view and reports which drawable resource its background was created
	 * from.
	 */
	int background(int position) {
		View item = list.adapter.getView(position, null, list.searchGallery);
		return shadowOf(item.findViewById(R.id.gallery_item_layout).getBackground())
				.getCreatedFromResId();
	}

	@Test
	public void switchWhilePlaying() throws Exception {
		tap(0);
		openPlayer();
		waitPlaying();
		// The swipe moves from row 0 to row 1. Clicking row 2 in the page's list then plays 音乐广播
		// with "0,302", and the list ends selected there.
		swipe();
		TestSupport.idle(100);
		assertEquals(1, PlayView.checkedProgramIndex);
		assertEquals("体育频道", text(R.id.program_name_text).getText().toString());
		assertEquals("261,262", openPlayer().getStringExtra("DVBPIDs"));
		waitPlaying();
		page().playList.performItemClick(null, 2, 2);
		assertEquals("0,302", openPlayer().getStringExtra("DVBPIDs"));
		waitPlaying();
		assertEquals("音乐广播", text(R.id.program_name_text).getText().toString());
		exit();
		assertEquals(2, list.selectedIndex);
	}

	@Test
	public void switchAndExitWhileLoadingKeepOnlyTheLatestRequest() throws Exception {
		tap(0);
		// The player has been launched but not yet opened when the switches happen.
		launched();
		// two switches before the player opens: only the latest one plays
		swipe();
		page().playList.performItemClick(null, 2, 2);
		assertEquals("0,302", openPlayer().getStringExtra("DVBPIDs"));
		waitPlaying();
		// The earlier switch made no further launch.
		assertNull(shadowOf(app).getNextStartedActivity());
		exit();

		// a switch and then the exit before the player opens: the exit wins
		tap(0);
		launched();
		// First press warns, the swipe switches, and the second press exits before the player
		// opens; no launch follows, and the list keeps the swiped row 1.
		pressBack();
		swipe();
		pressBack();
		waitStopped();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, list.selectedIndex);
	}

	@Test
	public void statusReportsFinishOpeningOnSecondReportOrAfterOneSecond() throws Exception {
		tap(0);
		launched();
		// With reports 1 then 3 the progress is still shown at 900 ms and hidden by 1100 ms.
		report(1);
		report(3);
		TestSupport.idle(900);
		assertEquals(View.VISIBLE, page().progressBarLayout.getVisibility());
		TestSupport.idle(200);
		assertEquals(View.INVISIBLE, page().progressBarLayout.getVisibility());
		pressBack();
		TestSupport.idle(500);
		pressBack();
		report(4); // the player stops
		waitStopped();

		// a program without video: the first report is enough
		tap(2);
		launched();
		report(3);
		TestSupport.idle(10);
		assertEquals(View.INVISIBLE, page().progressBarLayout.getVisibility());
		exit();
	}

	@Test
	public void playingControls() throws Exception {
		tap(0);
		openPlayer();
		waitPlaying();
		PlayView page = page();
		// the bars and the list show once playing, and hide after 5 s
		assertEquals(View.VISIBLE, page.playUpLayout.getVisibility());
		assertEquals(View.VISIBLE, page.playList.getVisibility());
		TestSupport.idle(5000);
		assertEquals(View.INVISIBLE, page.playUpLayout.getVisibility());
		assertEquals(View.GONE, page.playList.getVisibility());
		// A tap shows the bars again and restarts the 5 s timer: they are still visible at 4.8 s
		// and hidden at 5 s.
		tapScreen();
		assertEquals(View.VISIBLE, page.playUpLayout.getVisibility());
		assertEquals(View.VISIBLE, page.playList.getVisibility());
		TestSupport.idle(4800);
		assertEquals(View.VISIBLE, page.playUpLayout.getVisibility());
		TestSupport.idle(200);
		assertEquals(View.INVISIBLE, page.playUpLayout.getVisibility());
		// The first tap shows the bars and the second hides them.
		tapScreen();
		tapScreen();
		assertEquals(View.INVISIBLE, page.playUpLayout.getVisibility());
		assertEquals(View.GONE, page.playList.getVisibility());
		// A DPAD_CENTER key on the audio button also shows the bars.
		page.audioButton.dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(View.VISIBLE, page.playUpLayout.getVisibility());
		assertEquals(View.VISIBLE, page.playList.getVisibility());
		tapScreen();

		// left half: volume, right half: brightness; half the height is half the range
		View mid = page.rootView.findViewById(R.id.play_mid_layout);
		AudioManager audio = (AudioManager) app
				.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// x = 100 is on the left half, so dragging up 160 px raises the volume by half the
		// maximum, capped at the maximum.
		drag(mid, 100, 300, -160);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(Math.min(max, volume + max / 2),
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, page.volumeLayout.getVisibility());
		// x = 600 is on the right half, so the same drag changes the dialog window's brightness.
		drag(mid, 600, 300, -160);
		assertEquals(0.51f, service.playerSession.dialog.getWindow().getAttributes()
				.screenBrightness, 0.001f);
		// The volume panel is hidden again after about 2 s.
		TestSupport.idle(2100);
		assertEquals(View.INVISIBLE, page.volumeLayout.getVisibility());

		// two audio streams for the audio button, no subtitles
		page.audioButton.performClick();
		// The two entries come from the audio PIDs 258 and 259 of program 101.
		assertEquals("[{name=Audio 258}, {name=Audio 259}]", page.audioItems.toString());
		text(R.id.subtitle_btn).performClick();

		exit();
		// The brightness is saved in the settings and applied to the dialog of the next play.
		assertEquals(0.51f, DtvDbHelper.getInstance().getSetting().brightness, 0.001f);
		tap(1);
		assertEquals(0.51f, service.playerSession.dialog.getWindow().getAttributes()
				.screenBrightness, 0.001f);
		openPlayer();
		exit();
	}

	/** Runs the command server that the channel list started. */
	void startServer() throws Exception {
		// serverIntent is set only by tapOnly, so this must run after tap.
		assertNotNull(serverIntent);
		server = BoxPort.start(serverIntent);
	}

	/** The box sends a command with a two-byte program id to the phone's port 9999. */
	void fromBox(int command, int... data) throws Exception {
		// Values are narrowed to bytes, so callers can pass 0xB2 or other values above 127.
		byte[] bytes = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			bytes[i] = (byte) data[i];
		}
		TestSupport.sendToPhone(command, bytes);
		TestSupport.idle(100);
	}

	@Test
	public void caEventsWhilePlaying() throws Exception {
		tap(0);
		startServer();
		openPlayer();
		waitPlaying();
		// certificate: the PIN panel; confirm sends the play level
		fromBox(0xB2, 0, 101);
		assertEquals(View.VISIBLE, page().unqualifiedLayout.getVisibility());
		page().unqualifiedCodeEdit.setText("1234");
		page().confirmButton.performClick();
		assertEquals(View.GONE, page().unqualifiedLayout.getVisibility());
		// The PIN "1234" is sent as its digits, padded with zeros to six bytes.
		assertTrue(boxLog().contains("caUpdatePlayLevel [1, 2, 3, 4, 0, 0]"));
		// clear screen: the program plays again
		fromBox(0xD0, 0, 101);
		// After clear screen the service launches the player again for 101, with PIDs 257 and 258.
		assertEquals("257,258", openPlayer().getStringExtra("DVBPIDs"));
		waitPlaying();
		// certificate again, cancel leaves
		fromBox(0xB2, 0, 101);
		assertEquals(View.VISIBLE, page().unqualifiedLayout.getVisibility());
		page().cancelButton.performClick();
		assertFalse(service.playerSession.dialog.isShowing());
		waitStopped();
	}

	void assertTip(String tip) {
		assertEquals(View.VISIBLE, page().caErrorText.getVisibility());
		assertEquals(tip, page().caErrorText.getText().toString());
	}

	@Test
	public void caTipsShowOnceForTheRequestedProgram() throws Exception {
		tap(0);
		startServer();
		openPlayer();
		waitPlaying();
		// The tip is shown only for the requested program 101, so the event for 102 is ignored.
		fromBox(0xE6, 0, 102); // another program: not shown
		assertEquals(View.GONE, page().caErrorText.getVisibility());
		fromBox(0xE6, 0, 101);
		assertTip(app.getString(R.string.error_ca_inactive));
		fromBox(0xD8, 0, 101);
		assertTip(app.getString(R.string.no_entitlement));
		// Each tip shows once: the repeated 0xE6 does not replace the current tip, and the
		// repeated 0xE7 below does not either.
		fromBox(0xE6, 0, 101); // once only
		fromBox(0xD8, 0, 101);
		assertTip(app.getString(R.string.no_entitlement));
		fromBox(0xE7, 0, 101);
		assertTip(app.getString(R.string.active_error));
		fromBox(0xE7, 0, 101);
		fromBox(0xD5, 0, 101);
		assertTip(app.getString(R.string.error_ca_forbidden));
		// This event carries three bytes, with the program id in the last two.
		fromBox(0xA7, 0, 0, 101);
		assertTip(app.getString(R.string.pin_error));
		// clear screen hides the tip and plays the program again; the tips show again
		fromBox(0xD0, 0, 101);
		assertEquals(View.GONE, page().caErrorText.getVisibility());
		openPlayer();
		waitPlaying();
		fromBox(0xE6, 0, 101);
		assertTip(app.getString(R.string.error_ca_inactive));
		exit();
	}

	@Test
	public void screenMessageAndMailWhilePlaying() throws Exception {
		tap(0);
		startServer();
		openPlayer();
		waitPlaying();
		// the scrolling message names the services it is for
		int[] message = new int[1208];
		byte[] text = "请续费".getBytes("GB2312");
		message[102] = text.length;
		for (int i = 0; i < text.length; i++) {
			message[103 + i] = text[i];
		}
		message[1105] = 1;
		message[1107] = 102;
		message[1207] = 1;
		fromBox(0xB0, message);
		View scroll = page().rootView.findViewById(R.id.scrolltext);
		assertEquals(View.GONE, scroll.getVisibility());
		message[1107] = 101;
		fromBox(0xB0, message);
		assertEquals(View.VISIBLE, scroll.getVisibility());
		assertEquals("请续费", ((TextView) scroll).getText().toString());

		// a mail: the icon shows, a tap opens it and marks it read
		int[] mail = new int[1109];
		// Byte 5 is the title length 4 for "news". The body length goes only in the low byte 107,
		// and byte 1108 = 1 gives the i in the file name; the file shows y once the mail is
		// opened.
		mail[0] = 0xDF; // date 2015-10-05 (MJD 57300) 12:00:00
		mail[1] = 0xD4;
		mail[2] = 0x12;
		mail[5] = 4;
		mail[6] = 'n';
		mail[7] = 'e';
		mail[8] = 'w';
		mail[9] = 's';
		byte[] body = "欢迎收看".getBytes("GB2312");
		mail[107] = body.length;
		for (int i = 0; i < body.length; i++) {
			mail[108 + i] = body[i];
		}
		mail[1108] = 1;
		fromBox(0xA0, mail);
		assertEquals(View.VISIBLE, page().mailButton.getVisibility());
		page().mailButton.performClick();
		assertEquals(View.VISIBLE, page().mailContentLayout.getVisibility());
		assertEquals("欢迎收看", page().mailContentText.getText().toString());
		assertTrue(new File(MailBox.MAIL_DIR, "mail_2015-10-05 12:00:00_y_i_news.txt")
				.exists());
		text(R.id.play_mail_content_btn).performClick();
		assertEquals(View.GONE, page().mailContentLayout.getVisibility());
		exit();
	}

	@Test
	public void connectionLossWhilePlaying() throws Exception {
		// The service is listed as running in ActivityManager before the WLAN change is sent.
		AppBootstrap.getInstance(app).start();
		tap(0);
		openPlayer();
		waitPlaying();
		ActivityManager.RunningServiceInfo running =
				new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MessengerService.class);
		shadowOf((ActivityManager) app.getSystemService(
				Context.ACTIVITY_SERVICE)).setServices(
						Collections.singletonList(running));
		ChannelListTest.wlanChanged(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView tip = (TextView) dialog.findViewById(R.id.nonetwork_text);
		assertEquals(app.getString(R.string.wlan_no_connect), tip.getText().toString());
		// A second loss notice reuses the open dialog instead of showing another.
		ChannelListTest.wlanChanged(null); // shown once
		assertTrue(dialog == ShadowDialog.getLatestDialog());
		dialog.findViewById(R.id.nonetwork_button).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(service.playerSession.dialog.isShowing());
		waitStopped();
	}

	@Test
	public void screenOffSmsAndSystemDialogsClosePlayer() throws Exception {
		// Each broadcast, sent in turn while playing, must close the player dialog and stop the
		// service, leaving the list on row 1.
		for (String action : new String[] { Intent.ACTION_SCREEN_OFF,
				"android.provider.Telephony.SMS_RECEIVED", Intent.ACTION_CLOSE_SYSTEM_DIALOGS }) {
			tap(1);
			openPlayer();
			waitPlaying();
			app.sendBroadcast(new Intent(action));
			TestSupport.idle(100);
			assertFalse(action, service.playerSession.dialog.isShowing());
			waitStopped();
			assertEquals(1, list.selectedIndex);
		}
	}
}
