/*
 * Robolectric tests of the program list ProgramChoose. They cover the count shown, the CA checkbox
 * filter, gallery backgrounds driven by player broadcasts, the page dot, reactions to WLAN
 * changes, the buttons and the double-back exit. setUp gives a fresh install and a scripted box
 * with six programs on five frequencies, where the second program at 474000 is the CA one. It also
 * sets a connected WLAN and firstAccess 0, so the list is not in guide mode. store saves programs
 * as a search would, so each test decides what the list finds.
 */
package com.player.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.TextView;

import com.data.netav;
import com.syteria.data.ByteUtils;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.ProgramInfo;
import com.syteria.util.AppBootstrap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.box("474000 101 256 257 258 0 1 本地台 新闻频道",
				"474000 102 260 261 262 1 1 本地台 体育频道",
				"482000 201 300 301 302 0 1 城市台 电影频道",
				"490000 301 320 321 322 0 1 城市台 少儿频道",
				"498000 401 330 331 332 0 1 城市台 戏曲频道",
				"506000 501 340 341 342 0 1 城市台 科教频道", "demod 2");
		TestSupport.wlan("iTvTOP_5A01");
		DtvDbHelper.getInstance().setFirstAccess(0);
	}

	// stores what the box finds on the frequencies, as a search does
	static void store(int... freqs) {
		for (int freq : freqs) {
			ArrayList<ProgramInfo> found = new ArrayList<ProgramInfo>();
			ByteUtils.parseProgramList(netav.searchFreq(freq, 3), found);
			for (ProgramInfo program : found) {
				// Programs are saved in the order the box returns them, without the renumbering a
				// search does.
				DtvDbHelper.getInstance().saveProgram(program);
			}
		}
	}

	static String status(ProgramChoose list) {
		return ((TextView) list.findViewById(R.id.search_status)).getText().toString();
	}

	static void back(Activity activity) {
		FirstRunGuideTest.back(activity);
		TestSupport.idle(0);
	}

	// the command server the list started: runs it, and waits until it listens
	static ServerSocketService runCommandServer() throws Exception {
		// Robolectric only records the service the list started, so the test creates it from that
		// intent and waits for the port.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ServerSocketService.class.getName(), started.getComponent().getClassName());
		return BoxPort.start(started);
	}

	// destroys the list, which quits the command server, and waits until port 9999 is free
	static void leave(ActivityController<ProgramChoose> controller, ServerSocketService server)
			throws Exception {
		// Destroying the list quits the command server, and awaitQuit confirms that the port is
		// free.
		controller.pause().stop().destroy();
		BoxPort.awaitQuit(server);
	}

	@Test
	public void channelList() throws Exception {
		store(474000, 482000);
		ActivityController<ProgramChoose> controller = Robolectric.buildActivity(
				ProgramChoose.class, StartActivityTest.runSplash()).setup();
		ProgramChoose list = controller.get();
		ServerSocketService server = runCommandServer();
		try {
			// the CA program stays hidden until the box is checked
			assertEquals("共2个节目", status(list));
			assertEquals(2, ((Gallery) list.findViewById(R.id.search_gallery)).getCount());
			back(list);
			// The first back only shows the toast and keeps the list.
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(list.isFinishing());
			back(list);
			assertTrue(list.isFinishing());
			// The second back closes the database and unregisters the WLAN receiver.
			assertFalse(DtvDbHelper.getInstance().dtvDb.isOpen());
			assertFalse(FirstRunGuideTest.wlanReceiverRegistered());
		} finally {
			// Runs even when an assertion fails, so port 9999 is freed for later tests.
			leave(controller, server);
		}
	}

	static ProgramChoose open() {
		return Robolectric.buildActivity(ProgramChoose.class).setup().get();
	}

	static int background(ProgramChoose list, int position) {
		// The row is built fresh, and the resource id its background was created from identifies
		// its state.
		View item = list.adapter.getView(position, null, list.searchGallery);
		return shadowOf(item.findViewById(R.id.gallery_item_layout).getBackground())
				.getCreatedFromResId();
	}

	static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		TestSupport.idle(0);
	}

	@Test
	public void caCheckBoxFiltersAndIsKept() throws Exception {
		assertEquals("暂无节目，请先搜索节目", status(open()));
		store(474000, 482000);
		ProgramChoose list = open();
		CheckBox ca = (CheckBox) list.findViewById(R.id.checkbox_ca);
		assertFalse(ca.isChecked());
		ca.performClick();
		// Ticking the box stores showCa 1 and adds the CA program, so 3 are shown. Reopening the
		// list keeps the box ticked.
		assertEquals(1, DtvDbHelper.getInstance().getSetting().showCa);
		assertEquals("共3个节目", status(list));
		list = open();
		ca = (CheckBox) list.findViewById(R.id.checkbox_ca);
		assertTrue(ca.isChecked());
		assertEquals("共3个节目", status(list));
		ca.performClick();
		assertEquals(0, DtvDbHelper.getInstance().getSetting().showCa);
		assertEquals("共2个节目", status(list));
	}

	@Test
	public void galleryFollowsCaStateOccupiedFrequencyAndBroadcasts() throws Exception {
		store(474000, 482000);
		DtvDbHelper.getInstance().setShowCa(1);
		ActivityController<ProgramChoose> controller = Robolectric
				.buildActivity(ProgramChoose.class).setup();
		ProgramChoose list = controller.get();
		// Position 1 is the CA program and the only locked one.
		assertEquals(R.drawable.gallery_item_unlocked, background(list, 0));
		assertEquals(R.drawable.gallery_item_locked, background(list, 1));
		assertEquals(R.drawable.gallery_item_unlocked, background(list, 2));
		// the player met a frequency the box holds for another viewer
		broadcast(new Intent("exitByTipError").putExtra("errorCode", 10)
				.putExtra("occupiedFreq", 482000));
		// The selection moves to the program on the occupied frequency, position 2. The others
		// switch to their unable backgrounds.
		assertEquals(2, list.searchGallery.getSelectedItemPosition());
		assertEquals(R.drawable.gallery_item_unlocked_unable, background(list, 0));
		assertEquals(R.drawable.gallery_item_locked_unable, background(list, 1));
		assertEquals(R.drawable.gallery_item_unlocked_enable, background(list, 2));
		broadcast(new Intent("recoveryNoOccupiedFrequency"));
		// The recovery broadcast restores the normal backgrounds.
		assertEquals(R.drawable.gallery_item_locked, background(list, 1));
		assertEquals(R.drawable.gallery_item_unlocked, background(list, 2));
		// other errors go back to the program that was played
		broadcast(new Intent("exitByTipError").putExtra("errorCode", 3).putExtra("checkedId", 1));
		assertEquals(1, list.searchGallery.getSelectedItemPosition());
		// leaving the player: the list comes back on its program
		broadcast(new Intent("exitBackKey").putExtra("checkedId", 2));
		// The selection from exitBackKey shows only after the list is paused and resumed.
		controller.pause().resume();
		assertEquals(2, list.searchGallery.getSelectedItemPosition());
		// names fetched later from the SDT
		DtvDbHelper.getInstance().updateProgramInfo((short) 101, 474000, (byte) 1,
				"本地台".getBytes("GB2312"), "早间新闻".getBytes("GB2312"));
		// The broadcast makes the list reload names from the database, and item 0 shows the new
		// name.
		broadcast(new Intent("freshProgramNameByFreq"));
		assertEquals("早间新闻", ((java.util.Map) list.adapter.getItem(0)).get("name"));
	}

	@Test
	public void pageDotFollowsTheSelection() throws Exception {
		TestSupport.box("474000 101 256 257 258 0 1 a b", "474000 102 260 261 262 1 1 a c",
				"482000 201 300 301 302 0 1 a d", "482000 202 300 301 302 1 1 a e",
				"490000 301 320 321 322 0 1 a f", "490000 302 320 321 322 0 1 a g",
				"498000 401 330 331 332 1 1 a h");
		// Seven programs on four frequencies, three of them CA, so with showCa 1 the list holds 7
		// items.
		store(474000, 482000, 490000, 498000);
		DtvDbHelper.getInstance().setShowCa(1);
		ProgramChoose list = open();
		int[] dots = { R.drawable.left_dot, R.drawable.middle_dot, R.drawable.right_dot,
				R.drawable.left_dot };
		int[] positions = { 0, 3, 4, 2 };
		for (int i = 0; i < dots.length; i++) {
			list.searchGallery.setSelection(positions[i]);
			// Idles after each selection so the list can update the dot.
			TestSupport.idle(0);
			assertEquals(dots[i], shadowOf(list.pageDot.getDrawable()).getCreatedFromResId());
		}
	}

	// the running tasks as the system reports them: the top task's top and base activity
	static void topTask(String top, String base) {
		// Only one task is reported, so its top activity is what the list checks.
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = ComponentName.unflattenFromString(top);
		task.baseActivity = ComponentName.unflattenFromString(base);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	// the system's broadcast of a WLAN state change, after the WLAN changed
	static void wlanChanged(String ssid) {
		TestSupport.wlan(ssid);
		// A null SSID reports a disconnected WLAN, and any other SSID a connected one.
		NetworkInfo.State state = ssid == null ? NetworkInfo.State.DISCONNECTED
				: NetworkInfo.State.CONNECTED;
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
				ssid != null, state);
		broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
	}

	@Test
	public void listFollowsTheWlan() throws Exception {
		store(474000);
		// Registers the WifiReceiver that turns these broadcasts into list updates.
		AppBootstrap.getInstance(RuntimeEnvironment.getApplication()).start();
		TestSupport.wlan(null);
		ProgramChoose list = open();
		// The list is opened with no WLAN, so it starts in the disconnected state with its senior
		// button disabled.
		assertEquals("未连接电视盒WLAN，无法搜索节目", status(list));
		assertFalse(list.seniorButton.isClickable());
		// The list is top of its task, so WLAN changes reach it.
		topTask("com.syteria.user/com.player.user.ProgramChoose",
				"com.syteria.user/com.player.user.StartActivity");
		wlanChanged("iTvTOP_5A01");
		assertEquals("共1个节目", status(list));
		assertTrue(list.seniorButton.isClickable());
		wlanChanged(null);
		assertEquals("未连接电视盒WLAN，无法搜索节目", status(list));
		assertFalse(list.seniorButton.isClickable());
		// another WLAN does not bring the list back
		wlanChanged("HomeNet");
		assertFalse(list.seniorButton.isClickable());
		// nor does the box's WLAN while another screen of the app is on top
		topTask("com.syteria.user/com.player.user.MailBox",
				"com.syteria.user/com.player.user.StartActivity");
		wlanChanged("iTvTOP_5A01");
		assertFalse(list.seniorButton.isClickable());
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		ProgramChoose list = open();
		// Each button is paired by index with the screen it starts.
		int[] buttons = { R.id.search_senior, R.id.info_button, R.id.mail_button, R.id.search_auto };
		Class<?>[] screens = { GuideTvOn.class, ItvtopInfoActivity.class, MailBox.class,
				GuideSearch.class };
		for (int i = 0; i < buttons.length; i++) {
			list.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(list).getNextStartedActivity().getComponent().getClassName());
			// only the search replaces the list
			assertEquals(i == 3, list.isFinishing());
		}
	}

	@Test
	public void secondBackLeavesOnlyWithinThreeSeconds() throws Exception {
		ProgramChoose list = open();
		back(list);
		// the list reads the wall clock
		Thread.sleep(3100);
		back(list);
		assertFalse(list.isFinishing());
		back(list);
		assertTrue(list.isFinishing());
		// in the guide mode the list leaves without closing the database
		DtvDbHelper.getInstance().openDatabase();
		DtvDbHelper.getInstance().setFirstAccess(1);
		list = open();
		back(list);
		back(list);
		assertTrue(list.isFinishing());
		assertTrue(DtvDbHelper.getInstance().dtvDb.isOpen());
	}
}
