/*
 * Robolectric tests of the CA settings screens: PIN change, PIN on/off, overdue reminder and
 * working time. Each test starts from a fresh install with the command server listening. A
 * screen's confirm makes a netav call, which is recorded in the netav log. The test then plays the
 * box's answer on port 9999 through BoxPort and checks the toast and the controls. It also checks
 * whether the PIN field was cleared, whether the screen finished and what was stored in the
 * settings row. Codes 3 to 5 clear the PIN field in every screen, and other failure codes keep it.
 */
package com.player.user;

import static com.player.user.BoxPort.dialog;
import static com.player.user.BoxPort.netav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syteria.data.DtvDbHelper;
import com.syteria.data.TunerSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaSettingsTest {

	/**
	 * Started before each test and stopped after it, so port 9999 is free for the next test.
	 */
	private ServerSocketService server;

	@Before
	public void freshInstallAndServer() throws Exception {
		TestSupport.freshInstall();
		server = BoxPort.start();
	}

	@After
	public void stopServer() throws Exception {
		BoxPort.stop(server);
	}

	// the box answers a result command with a code: 1 alone, any other after a 0
	private static String result(int command, int code) throws Exception {
		if (code == 1) {
			BoxPort.answer(command, 1);
		} else {
			BoxPort.answer(command, 0, code);
		}
		// Idles so the answer is handled, then returns the text of the latest toast.
		TestSupport.idle(0);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(EditText field, String text) {
		field.setText(text);
	}

	/**
	 * Reads the settings row from the database again on each call, so it shows what the screen
	 * stored.
	 */
	private static TunerSettings settings() {
		return DtvDbHelper.getInstance().getSetting();
	}

	private static final int[] FAILURES = { 2, 3, 4, 5, 8, 9 };
	/**
	 * FAILURE_TOASTS[i] is the toast for code FAILURES[i]. For example, code 4 is index 2. The PIN
	 * on/off test shows a different text for code 9.
	 */
	private static final String[] FAILURE_TOASTS = { "PIN码已锁定", "PIN码错误，还剩1次机会",
			"PIN码错误，还剩2次机会", "PIN码错误，还剩3次机会", "当前不支持此操作", "设置失败" };

	@Test
	public void pinChange() throws Exception {
		PinModifyActivity screen = Robolectric.setupActivity(PinModifyActivity.class);
		type(screen.oldCodeEdit, "1234");
		type(screen.newCodeEdit, "567890");
		screen.confirmButton.performClick();
		// PINs are sent as six digits padded with zeros: "1234" becomes [1, 2, 3, 4, 0, 0], and
		// "567890" fills all six.
		assertEquals("caUpdatePin [1, 2, 3, 4, 0, 0] [5, 6, 7, 8, 9, 0];", netav());
		// While the answer is pending, every input and both buttons are disabled and the progress
		// bar shows.
		assertFalse(screen.oldCodeEdit.isEnabled() || screen.newCodeEdit.isEnabled()
				|| screen.confirmButton.isClickable() || screen.cancelButton.isClickable());
		assertEquals(View.VISIBLE, screen.progressBar.getVisibility());

		assertEquals("设置成功", result(0xA4, 1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pinChangeChecksAndResults() throws Exception {
		PinModifyActivity screen = Robolectric.setupActivity(PinModifyActivity.class);
		type(screen.newCodeEdit, "5678");
		screen.confirmButton.performClick();
		// The old PIN is checked before the new one.
		assertEquals("请输入旧PIN码", dialog());
		type(screen.oldCodeEdit, "1234");
		type(screen.newCodeEdit, "");
		screen.confirmButton.performClick();
		assertEquals("请输入新PIN码", dialog());
		// Rejected input never reaches netav.
		assertEquals("", netav());

		int[] codes = { 2, 3, 4, 5, 8, 9, 7 };
		for (int i = 0; i < codes.length; i++) {
			type(screen.oldCodeEdit, "1234");
			type(screen.newCodeEdit, "5678");
			screen.confirmButton.performClick();
			// The first six codes map to FAILURE_TOASTS. The seventh, code 7, falls through to the
			// unknown-error text that carries the code.
			assertEquals(i < 6 ? FAILURE_TOASTS[i] : "未知错误！7", result(0xA4, codes[i]));
			// After any failure the screen is re-enabled for another try.
			assertTrue(screen.oldCodeEdit.isEnabled() && screen.confirmButton.isClickable());
			assertEquals(View.GONE, screen.progressBar.getVisibility());
			// a wrong old PIN is cleared for retyping
			assertEquals(codes[i] >= 3 && codes[i] <= 5 ? "" : "1234",
					screen.oldCodeEdit.getText().toString());
			assertEquals("5678", screen.newCodeEdit.getText().toString());
		}
		assertFalse(screen.isFinishing());
	}

	@Test
	public void pinOnOff() throws Exception {
		PinStartActivity screen = Robolectric.setupActivity(PinStartActivity.class);
		// Opening the screen asks the box for the PIN state, and the controls stay locked until
		// the 0xE4 answer arrives.
		assertEquals("capinstate;", netav());
		assertFalse(screen.confirmButton.isClickable() || screen.startRadio.isClickable());
		assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
		BoxPort.answer(0xE4, 1);
		TestSupport.idle(0);
		// An answer of 1 checks the start radio, and the confirm then sends caStartPin.
		assertTrue(screen.startRadio.isChecked());
		assertTrue(screen.confirmButton.isClickable());

		type(screen.codeEdit, "1234");
		screen.confirmButton.performClick();
		assertEquals("capinstate;caStartPin [1, 2, 3, 4, 0, 0];", netav());
		assertFalse(screen.confirmButton.isClickable() || screen.codeEdit.isClickable());
		assertEquals("设置成功", result(0xA5, 1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pinOnOffChecksAndResults() throws Exception {
		PinStartActivity unanswered = Robolectric.setupActivity(PinStartActivity.class);
		// With no 0xE4 answer, idling ten seconds reaches the timeout dialog and hides the
		// progress bar.
		TestSupport.idle(10000);
		assertEquals("获取PIN码状态超时，请检查与CA设备的连接是否正确！", dialog());
		assertEquals(View.GONE, unanswered.progressBar.getVisibility());

		PinStartActivity screen = Robolectric.setupActivity(PinStartActivity.class);
		Object shown = ShadowAlertDialog.getLatestAlertDialog();
		BoxPort.answer(0xE4, 0);
		TestSupport.idle(10000);
		assertTrue(screen.stopRadio.isChecked());
		// An answer of 0 before the timeout checks the stop radio, and no new dialog appears,
		// because the latest dialog is the same object as before.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

		screen.confirmButton.performClick();
		assertEquals("请输入PIN码", dialog());
		assertEquals("capinstate;capinstate;", netav());
		type(screen.codeEdit, "4321");
		screen.confirmButton.performClick();
		// With the stop radio checked, the confirm sends caCannelPin instead of caStartPin.
		assertEquals("capinstate;capinstate;caCannelPin [4, 3, 2, 1, 0, 0];", netav());

		// Code 0 is unknown here, so its toast is the unknown-error text.
		int[] codes = { 2, 3, 4, 5, 8, 0 };
		String[] toasts = { FAILURE_TOASTS[0], FAILURE_TOASTS[1], FAILURE_TOASTS[2],
				FAILURE_TOASTS[3], FAILURE_TOASTS[4], "未知错误！0" };
		for (int i = 0; i < codes.length; i++) {
			type(screen.codeEdit, "4321");
			screen.confirmButton.performClick();
			assertEquals(toasts[i], result(0xA5, codes[i]));
			assertTrue(screen.confirmButton.isClickable());
			assertEquals(codes[i] >= 3 && codes[i] <= 5 ? "" : "4321",
					screen.codeEdit.getText().toString());
		}
		// Code 9 gives a different toast here than in the PIN change screen.
		assertEquals("操作失败", result(0xA5, 9));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void overdueReminder() throws Exception {
		OverdueActivity screen = Robolectric.setupActivity(OverdueActivity.class);
		screen.startRadio.performClick();
		type(screen.daysEdit, "10");
		type(screen.pincodeEdit, "1234");
		screen.confirmButton.performClick();
		// The caRenewal arguments are the PIN, the days and a flag that is 1 for on.
		assertEquals("caRenewal [1, 2, 3, 4, 0, 0] 10 1;", netav());
		assertFalse(screen.confirmButton.isClickable() || screen.daysEdit.isClickable());
		assertEquals(View.VISIBLE, screen.progressBar.getVisibility());

		assertEquals("设置成功", result(0xAB, 1));
		assertTrue(screen.isFinishing());
		// The settings row changes only after the success answer.
		assertEquals(1, settings().overdueStart);
		assertEquals(10, settings().overdueDays);
		OverdueActivity again = Robolectric.setupActivity(OverdueActivity.class);
		assertTrue(again.startRadio.isChecked());
		assertEquals("10", again.daysEdit.getText().toString());
	}

	@Test
	public void overdueChecksAndResults() throws Exception {
		// Stored values before opening: on, 12 days.
		DtvDbHelper.getInstance().setOverdueStart(1);
		DtvDbHelper.getInstance().setOverdueDays(12);
		OverdueActivity screen = Robolectric.setupActivity(OverdueActivity.class);
		// Days must be given and lie within 5 to 15, so 4 and 16 are rejected. The PIN is checked
		// after the days.
		String[][] inputs = { { "", "1234", "请输入提醒天数" }, { "4", "1234", "提醒天数须在5到15天之间" },
				{ "16", "1234", "提醒天数须在5到15天之间" }, { "5", "", "请输入PIN码" } };
		for (String[] input : inputs) {
			type(screen.daysEdit, input[0]);
			type(screen.pincodeEdit, input[1]);
			screen.confirmButton.performClick();
			assertEquals(input[2], dialog());
		}
		// With the stop radio checked, days are not checked but the PIN still is.
		screen.stopRadio.performClick();
		type(screen.daysEdit, "");
		type(screen.pincodeEdit, "");
		screen.confirmButton.performClick();
		assertEquals("请输入PIN码", dialog());
		assertEquals("", netav());

		type(screen.pincodeEdit, "99");
		screen.confirmButton.performClick();
		// Off sends 0 days and flag 0, and "99" is padded to six digits.
		assertEquals("caRenewal [9, 9, 0, 0, 0, 0] 0 0;", netav());
		BoxPort.answer(0xAB, 0);
		TestSupport.idle(0);
		assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.confirmButton.isClickable());
		// A second answer with no request pending shows no toast and stores nothing, so the toast
		// count stays 1.
		BoxPort.answer(0xAB, 2);
		TestSupport.idle(0);
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(screen.isFinishing());
		assertEquals(1, settings().overdueStart);

		// A later success answer still finishes the screen. It stores off and keeps the stored 12
		// days.
		BoxPort.answer(0xAB, 1);
		TestSupport.idle(0);
		assertTrue(screen.isFinishing());
		assertEquals(0, settings().overdueStart);
		assertEquals(12, settings().overdueDays);
	}

	@Test
	public void workingTime() throws Exception {
		WorkingTimeActivity screen = Robolectric.setupActivity(WorkingTimeActivity.class);
		screen.startRadio.performClick();
		type(screen.beginHour, "8");
		type(screen.beginMinute, "5");
		type(screen.endHour, "22");
		type(screen.endMinute, "30");
		type(screen.workCode, "1234");
		screen.confirmButton.performClick();
		// the times in BCD: 08:05:00 and 22:30:00
		assertEquals("caUpdateWorkTime [1, 2, 3, 4, 0, 0] 1 [8, 5, 0] [34, 48, 0];", netav());
		assertFalse(screen.confirmButton.isClickable() || screen.beginHour.isClickable());
		assertEquals(View.VISIBLE, screen.progressBar.getVisibility());

		assertEquals("设置成功", result(0xA9, 1));
		assertTrue(screen.isFinishing());
		assertEquals(1, settings().workTimeStart);
		// Times are stored as minutes since midnight: 8*60+5 is 485.
		assertEquals(8 * 60 + 5, settings().workTimeBegain);
		assertEquals(22 * 60 + 30, settings().workTimeEnd);
	}

	@Test
	public void workingTimeChecksAndResults() throws Exception {
		DtvDbHelper.getInstance().setWorkTimeStart(1);
		// 485 is 08:05 and 1350 is 22:30, stored with the schedule on.
		DtvDbHelper.getInstance().setWorkTimeRange(485, 1350);
		WorkingTimeActivity screen = Robolectric.setupActivity(WorkingTimeActivity.class);
		assertTrue(screen.startRadio.isChecked());
		EditText[] fields = { screen.beginHour, screen.beginMinute, screen.endHour,
				screen.endMinute, screen.workCode };
		// Stored times load back as hour and minute fields, and the PIN field starts empty.
		String[] stored = { "8", "5", "22", "30", "" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(stored[i], fields[i].getText().toString());
		}
		// each field wrong in turn, the others right
		String[][] wrong = { { "", "24", "-1", "x" }, { "", "60" }, { "", "24" }, { "", "60" },
				{ "" } };
		// For example, an hour of "24", "-1" or "x", or a minute of "60", is rejected with the
		// same dialog.
		for (int i = 0; i < fields.length; i++) {
			for (String value : wrong[i]) {
				String[] right = { "8", "5", "22", "30", "1234" };
				for (int j = 0; j < fields.length; j++) {
					type(fields[j], j == i ? value : right[j]);
				}
				// The reset makes dialog() return this click's dialog or null, not one left over
				// from an earlier case.
				ShadowAlertDialog.reset();
				screen.confirmButton.performClick();
				// The message names the field index and the value, so a failing case can be
				// identified.
				assertEquals(i + " " + value, "输入有误，请检查PIN码和时间", dialog());
			}
		}
		assertEquals("", netav());

		// Off sends no times, shown as null null, so an empty hour is accepted.
		screen.stopRadio.performClick();
		type(screen.workCode, "4321");
		type(screen.beginHour, "");
		Button confirm = screen.confirmButton;
		// Codes 6 and 7 have texts specific to this screen. The other codes reuse the shared
		// failure texts, and 10 is unknown.
		int[] codes = { 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		String[] toasts = { FAILURE_TOASTS[0], FAILURE_TOASTS[1], FAILURE_TOASTS[2],
				FAILURE_TOASTS[3], "时间设置错误", "开始时间不能晚于结束时间", FAILURE_TOASTS[4],
				FAILURE_TOASTS[5], "未知错误！10" };
		for (int i = 0; i < codes.length; i++) {
			type(screen.workCode, "4321");
			confirm.performClick();
			assertEquals(toasts[i], result(0xA9, codes[i]));
			assertTrue(confirm.isClickable());
			assertEquals(codes[i] >= 3 && codes[i] <= 5 ? "" : "4321",
					screen.workCode.getText().toString());
		}
		// The log holds one call per attempt, so only its start is compared.
		assertTrue(netav().startsWith("caUpdateWorkTime [4, 3, 2, 1, 0, 0] 0 null null;"));
		assertFalse(screen.isFinishing());
		result(0xA9, 1);
		assertTrue(screen.isFinishing());
		// Off is stored while the begin time of 485 is kept.
		assertEquals(0, settings().workTimeStart);
		assertEquals(485, settings().workTimeBegain);
	}
}
