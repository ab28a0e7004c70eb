/*
 * Robolectric tests of the first-run guide. GuideTvOn checks for the player app and the box,
 * GuideNetwork checks that the phone is on the box's WLAN, and GuideSearch runs the first search,
 * each step starting the next screen by intent. The firstAccess setting picks the mode. While it
 * is 1 the guide checks the box, and back closes the database and WLAN receiver. Once a search
 * clears it to 0, the same screens lead straight to the channel list.
 */
package com.player.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.syteria.data.DtvDbHelper;
import com.syteria.util.AppBootstrap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunGuideTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		// Demodulator type 2 lets the auto search start without a bandwidth dialog, and the one
		// program gives the first search something to store.
		TestSupport.box("474000 101 256 257 258 0 1 本地台 新闻频道", "demod 2");
		// the guide's checks run as AsyncTasks: run them at once
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Building the next screen from the started intent passes its extras on to it.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void firstRunGuide() throws Exception {
		// This SSID counts as the box's WLAN, so the network step shows it as connected.
		TestSupport.wlan("iTvTOP_5A01");
		GuideTvOn tvOn = Robolectric.setupActivity(GuideTvOn.class);
		assertEquals("第一步：打开电视盒", text(tvOn, R.id.tvon_tip));
		tvOn.findViewById(R.id.tvon_next).performClick();
		GuideNetwork network = next(tvOn, GuideNetwork.class);
		assertTrue(text(network, R.id.no_network).matches("已连接：.*iTvTOP_5A01.*"));
		network.findViewById(R.id.network_next).performClick();
		GuideSearch search = next(network, GuideSearch.class);
		search.findViewById(R.id.search_auto).performClick();
		// The search runs on its own thread, so the test sleeps and idles until the screen
		// finishes, giving up after 200 rounds.
		for (int i = 0; i < 200 && !search.isFinishing(); i++) {
			Thread.sleep(20);
			TestSupport.idle(100);
		}
		TestSupport.idle(100);
		// the first search clears the guide flag, closes both guide screens, opens the list
		assertEquals(0, DtvDbHelper.getInstance().getSetting().firstAccess);
		assertTrue(tvOn.isFinishing());
		assertTrue(network.isFinishing());
		assertEquals(ProgramChoose.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tvOnChecksPlayerAndBoxAndLinksToWlan() throws Exception {
		// player missing: the prompt's confirm opens the market
		GuideTvOn tvOn = Robolectric.setupActivity(GuideTvOn.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(0);
		// Without the player package, the prompt's positive button opens the player's market page.
		assertEquals("market://details?id=com.quariro.android.cellplayer",
				shadowOf(tvOn).getNextStartedActivity().getDataString());
		// the box answers: no toast
		assertNull(ShadowToast.getLatestToast());
		tvOn.findViewById(R.id.tvon_link).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS,
				shadowOf(tvOn).getNextStartedActivity().getAction());

		// player installed, box silent, guide done
		ShadowAlertDialog.reset();
		PackageInfo player = new PackageInfo();
		player.packageName = "com.quariro.android.cellplayer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
		TestSupport.box("474000 101 256 257 258 0 1 本地台 新闻频道");
		DtvDbHelper.getInstance().setFirstAccess(0);
		tvOn = Robolectric.setupActivity(GuideTvOn.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Outside guide mode the tip asks the user to check the box and no box check runs, so
		// there is no toast.
		assertEquals("请确认电视盒已开机", text(tvOn, R.id.tvon_tip));
		assertNull(ShadowToast.getLatestToast());
		// in guide mode the box check runs and tells that the box does not answer
		DtvDbHelper.getInstance().setFirstAccess(1);
		Robolectric.setupActivity(GuideTvOn.class);
		assertEquals("未检测到电视盒", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkStepFollowsTheBoxWlan() throws Exception {
		// No WLAN and a foreign SSID both count as not connected and leave next unclickable.
		for (String ssid : new String[] { null, "HomeNet" }) {
			TestSupport.wlan(ssid);
			GuideNetwork network = Robolectric.setupActivity(GuideNetwork.class);
			assertEquals("第二步：连接电视盒WLAN", text(network, R.id.network_tip));
			assertEquals("未连接到电视盒WLAN", text(network, R.id.no_network));
			assertEquals("去连接", text(network, R.id.network_wlan));
			Button next = (Button) network.findViewById(R.id.network_next);
			assertFalse(next.isClickable());
			network.findViewById(R.id.network_wlan).performClick();
			assertEquals(Settings.ACTION_WIFI_SETTINGS,
					shadowOf(network).getNextStartedActivity().getAction());
		}
		// joining the box's WLAN in the settings brings the guide back
		AppBootstrap.getInstance(RuntimeEnvironment.getApplication()).start();
		ChannelListTest.topTask("com.android.settings/.wifi.WifiSettings",
				"com.syteria.user/com.player.user.StartActivity");
		ChannelListTest.wlanChanged("iTvTOP_5A01");
		assertEquals(GuideNetwork.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		// outside the guide, next leads to the channel list in a new task
		DtvDbHelper.getInstance().setFirstAccess(0);
		TestSupport.wlan("iTvTOP_5A01");
		GuideNetwork network = Robolectric.setupActivity(GuideNetwork.class);
		assertEquals("连接电视盒WLAN", text(network, R.id.network_tip));
		assertEquals("重新连接", text(network, R.id.network_wlan));
		network.findViewById(R.id.network_next).performClick();
		Intent list = shadowOf(network).getNextStartedActivity();
		assertEquals(ProgramChoose.class.getName(), list.getComponent().getClassName());
		// CLEAR_TASK together with NEW_TASK leaves the list as the only screen in its task.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
				list.getFlags());
	}

	@Test
	public void backFromTheGuideClosesDatabaseAndWlanReceiver() throws Exception {
		AppBootstrap.getInstance(RuntimeEnvironment.getApplication()).start();
		// outside the guide mode back only leaves the screen
		DtvDbHelper.getInstance().setFirstAccess(0);
		GuideTvOn tvOn = Robolectric.setupActivity(GuideTvOn.class);
		back(tvOn);
		// Outside the guide, leaving the screen must not close the shared database or drop the
		// WLAN receiver.
		assertTrue(DtvDbHelper.getInstance().dtvDb.isOpen());
		assertTrue(wlanReceiverRegistered());

		DtvDbHelper.getInstance().setFirstAccess(1);
		tvOn = Robolectric.setupActivity(GuideTvOn.class);
		back(tvOn);
		assertTrue(tvOn.isFinishing());
		// In guide mode back also closes the database and unregisters the WLAN receiver.
		assertFalse(DtvDbHelper.getInstance().dtvDb.isOpen());
		assertFalse(wlanReceiverRegistered());
	}

	static void back(Activity activity) {
		// A down event and then an up event, the pair a key press sends, so handlers on either
		// action run.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static boolean wlanReceiverRegistered() {
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(
				RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Any registered WifiReceiver counts, whoever registered it.
			if (w.getBroadcastReceiver() instanceof WifiReceiver) {
				return true;
			}
		}
		return false;
	}
}
