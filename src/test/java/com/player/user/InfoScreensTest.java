/*
 * Robolectric tests for the information menu and the screens it opens. These cover app and device
 * details read over HTTP from the box's version page, CA user details, entitlements and operators
 * answered through BoxPort, and the two system maintenance buttons. Every test starts from
 * TestSupport.freshInstall. A test that needs the box's command channel starts a
 * ServerSocketService through BoxPort.start and keeps it in server, so the @After hook can stop
 * it. A box screen is checked in a fixed order: the request logged by BoxPort.netav, the visible
 * progress bar, a replayed answer, idle time, then the rows compared as "name|value;" strings
 * built by BoxPort.rows.
 */
package com.player.user;

import static com.player.user.BoxPort.dialog;
import static com.player.user.BoxPort.field;
import static com.player.user.BoxPort.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	private ServerSocketService server;

	@Before
	public void freshInstall() throws Exception {
		TestSupport.freshInstall();
	}

	@After
	public void stopServer() throws Exception {
		BoxPort.stop(server);
	}

	/**
	 * Sets the "keyIntentInfoType" extra, then runs the whole setup lifecycle, so any request the
	 * screen makes in its lifecycle is already logged when this returns.
	 */
	private static <T extends Activity> T open(Class<T> screen, int infoType) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("keyIntentInfoType", infoType))
				.setup().get();
	}

	private static String rowsOf(UserPrivacyActivity screen) {
		return rows(screen.infoList, R.id.info_list_name, R.id.info_list_value);
	}

	/**
	 * The menu has nine rows and each value column shows ">"; each row is clicked in turn and the
	 * started screen is checked.
	 */
	@Test
	public void infoMenu() {
		ItvtopInfoActivity info = Robolectric.setupActivity(ItvtopInfoActivity.class);
		assertEquals("应用信息|>;用户信息|>;授权信息|>;运营商信息|>;修改PIN码|>;PIN码开关|>;欠费提醒|>;"
				+ "工作时段|>;系统维护|>;", rows(info.infoList, R.id.info_list_name, R.id.info_list_value));
		// Indexed by menu row. The first two rows both open UserPrivacyActivity and differ only by
		// info type, 0 for row 0 and 1 for row 1, which the check at the end of the loop asserts.
		Class<?>[] screens = { UserPrivacyActivity.class, UserPrivacyActivity.class,
				EntitlementActivity.class, OperatorActivity.class, PinModifyActivity.class,
				PinStartActivity.class, OverdueActivity.class, WorkingTimeActivity.class,
				ClearActivity.class };
		ListView list = info.infoList;
		for (int row = 0; row < screens.length; row++) {
			// Builds a fresh row view for the click, with both the position and the id set to the
			// row index.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			// getNextStartedActivity consumes the intent, so each round sees only the activity
			// started by its own click.
			Intent next = shadowOf(info).getNextStartedActivity();
			assertEquals(screens[row].getName(), next.getComponent().getClassName());
			if (row < 2) {
				assertEquals(row, next.getIntExtra("keyIntentInfoType", -1));
			}
		}
	}

	@Test
	public void appAndDeviceInformation() throws Exception {
		// the box's version page (box.host is this machine in the tests); no HID line here
		final byte[] page = ("<html><body>\nFirmware: ITVTOP-X3 V2.1.0;\nUSER ID: 1001\n"
				+ "STB ID:0A1B2C\nS/N: SN-42\nTFCALIBVERSION: 3.2\n</body></html>\n").getBytes("UTF-8");
		// The version page is served on port 88 of the loopback address. It is stopped in the
		// finally block so that a failed assertion does not leave the port bound.
		HttpServer box = HttpServer.create(new InetSocketAddress("127.0.0.1", 88), 0);
		box.createContext("/version.php", exchange -> {
			exchange.sendResponseHeaders(200, page.length);
			OutputStream out = exchange.getResponseBody();
			out.write(page);
			out.close();
		});
		box.start();
		try {
			UserPrivacyActivity screen = open(UserPrivacyActivity.class, 0);
			// The page is fetched off the main thread, so this polls for up to 200 × 50 ms = 10 s.
			// It lets queued work run between sleeps and stops once infoItems holds at least two
			// rows.
			for (int i = 0; i < 200 && screen.infoItems.size() < 2; i++) {
				Thread.sleep(50);
				TestSupport.idle(0);
			}
			// Values keep whatever follows the colon: "USER ID: 1001" yields " 1001" with its
			// space, "STB ID:0A1B2C" yields none, the Firmware line loses its trailing ";", and
			// TFCALIBVERSION is shown as CA VERSION.
			assertEquals("APP版本号|1.0;固件版本号|ITVTOP-X3 V2.1.0;USER ID| 1001;STB ID|0A1B2C;"
					+ "S/N| SN-42;CA VERSION| 3.2;", rowsOf(screen));
		} finally {
			box.stop(0);
		}
	}

	@Test
	public void caUserInformation() throws Exception {
		server = BoxPort.start();
		UserPrivacyActivity screen = open(UserPrivacyActivity.class, 1);
		assertEquals("getCAUserPrivacy;", BoxPort.netav());
		assertEquals(View.VISIBLE, screen.progressBar.getVisibility());

		// Fields are length-prefixed. The four bytes 0x00 0x00 0x30 0x39 read big-endian give
		// 0x3039 = 12345, shown as the main system number.
		BoxPort.answer(0xB1, 16, field("8000123456789012", 16), 4, 0x00, 0x00, 0x30, 0x39, 1, 1,
				0xC5, 0, 4, field("北京", 20), 8, "数码视讯");
		TestSupport.idle(0);
		assertEquals(View.GONE, screen.progressBar.getVisibility());
		assertEquals("用户号:|8000123456789012;主系统号:|12345;成人级别:|18岁及以下禁止观看;区域信息:|北京;"
				+ "当前PIN码:|默认值;用户状态:|启用;CA提供商:|数码视讯;", rowsOf(screen));
		// the other rating, PIN and state values
		BoxPort.answer(0xB1, 16, field("1", 16), 4, 0, 0, 0, 1, 1, 0, 0xC1, 1, 0, field("", 20), 0);
		// Ten seconds is as long as the timeout in the failure test below, so the assertNull at
		// the end proves that the answer cancelled the request's timeout.
		TestSupport.idle(10000);
		assertEquals("用户号:|1;主系统号:|1;成人级别:|普通级;区域信息:|;当前PIN码:|自定义;用户状态:|禁用;"
				+ "CA提供商:|;", rowsOf(screen).replace("\0", ""));
		assertNull(dialog());
	}

	@Test
	public void entitlements() throws Exception {
		server = BoxPort.start();
		EntitlementActivity screen = Robolectric.setupActivity(EntitlementActivity.class);
		assertEquals("getCAReqListService;", BoxPort.netav());
		assertEquals(View.VISIBLE, screen.progressBar.getVisibility());

		// Two entitlements follow the count byte 2. Their numbers 0,7 and 1,2 read big-endian as 7
		// and 0x0102 = 258. The last three date bytes appear unchanged as the time digits, e.g.
		// 0x23 0x59 0x30 becomes 23:59:30.
		BoxPort.answer(0xA1, 0, 2, 0, 7, 1, 4, field("新闻", 20), 0xEE, 0x70, 0x23, 0x59, 0x30,
				1, 2, 1, 6, field("体育台", 20), 0xEB, 0xD1, 0x08, 0x00, 0x00);
		TestSupport.idle(10000);
		assertEquals(View.GONE, screen.progressBar.getVisibility());
		assertEquals("7|新闻|2025-12-31 23:59:30;258|体育台|2024-02-29 08:00:00;", rows(
				screen.listView, R.id.entitlement_number, R.id.entitlement_name,
				R.id.entitlement_end_date));
		assertNull(dialog());
	}

	@Test
	public void operators() throws Exception {
		server = BoxPort.start();
		OperatorActivity screen = Robolectric.setupActivity(OperatorActivity.class);
		assertEquals("getCAReqOps;", BoxPort.netav());
		assertEquals(View.VISIBLE, screen.progressBar.getVisibility());

		// System numbers are four bytes big-endian: 0x00003039 = 12345 and 0x01000000 = 16777216.
		BoxPort.answer(0xA2, 2, field("1", 16), 0x00, 0x00, 0x30, 0x39, 4, field("电信", 20), 2,
				0, 1, 0, 2, field("2", 16), 0x01, 0x00, 0x00, 0x00, 6, field("广电网", 20), 1, 0, 3,
				0, 0);
		TestSupport.idle(10000);
		assertEquals(View.GONE, screen.progressBar.getVisibility());
		assertEquals("电信|12345;广电网|16777216;", rows(screen.listView, R.id.operator_name,
				R.id.operator_system_number));
		assertNull(dialog());
	}

	@Test
	public void requestsTimeOutOrFailWithTheirDialogs() throws Exception {
		server = BoxPort.start();
		Class<?>[] screens = { UserPrivacyActivity.class, EntitlementActivity.class,
				OperatorActivity.class };
		int[] commands = { 0xB1, 0xA1, 0xA2 };
		String[] timeouts = { "获取用户基本信息超时，请检查与CA设备的连接是否正确！",
				"获取用户授权信息超时，请检查与CA设备的连接是否正确！", "获取运营商信息超时，请检查与CA设备的连接是否正确！" };
		String[] errors = { "获取用户基本信息出错，请退出页面检查是否连接上机顶盒网络。",
				"获取用户授权信息出错，请检查是否连接上电视盒网络。", "获取运营商信息出错，请检查是否连接上电视盒网络。" };
		for (int i = 0; i < screens.length; i++) {
			// Info type 1 makes UserPrivacyActivity ask for the CA user details rather than the
			// version page.
			Activity screen = open(screens[i].asSubclass(Activity.class), 1);
			TestSupport.idle(9900);
			// dialog() reports the latest dialog, so before the timeout it still shows the
			// previous round's error; in the first round no dialog exists yet.
			assertEquals(i == 0 ? null : errors[i - 1], dialog());
			TestSupport.idle(100);
			assertEquals(timeouts[i], dialog());
			assertEquals(View.GONE, screen.findViewById(progressIds[i]).getVisibility());

			open(screens[i].asSubclass(Activity.class), 1);
			BoxPort.answer(commands[i]);
			TestSupport.idle(0);
			assertEquals(errors[i], dialog());
			// The same dialog object is still the latest after another 10 s, so no timeout dialog
			// followed the failed answer.
			Object shown = ShadowAlertDialog.getLatestAlertDialog();
			TestSupport.idle(10000);
			assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	/**
	 * Indexed like screens and commands in the timeout test.
	 */
	private static final int[] progressIds = { R.id.user_privacy_progressbar,
			R.id.entitlement_progressbar, R.id.operator_progressbar };

	@Test
	public void systemMaintenance() {
		ClearActivity screen = Robolectric.setupActivity(ClearActivity.class);
		// netav() accumulates calls across the test, so the second check expects both commands in
		// order.
		screen.flashButton.performClick();
		assertEquals("清除flash！CA盒子会重启，请稍候重连CA盒子！", ShadowToast.getTextOfLatestToast());
		assertEquals("deleteCAFlash;", BoxPort.netav());
		screen.caButton.performClick();
		assertEquals("清除CA文件！CA盒子会重启，请稍候重连CA盒子！", ShadowToast.getTextOfLatestToast());
		assertEquals("deleteCAFlash;deleteCAAllFiles;", BoxPort.netav());
	}
}
