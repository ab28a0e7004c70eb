/*
 * Robolectric tests of the channel search screen. Each test scripts the box through
 * TestSupport.box, drives GuideSearch through its auto and senior buttons, its popups or its
 * search listener, then waits for the background searchThread. It then checks the programs stored
 * in DtvDbHelper, the status text and which activity opens next. Frequencies are in kHz and are
 * the first field of each box line, so two lines on 474000 give two programs on one frequency.
 * Every test starts from TestSupport.freshInstall, so settings such as firstAccess and bandWidth
 * keep their install values unless a test sets them.
 */
package com.player.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.syteria.data.DtvDbHelper;
import com.syteria.data.ProgramInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChannelSearchTest {

	/**
	 * NEWS and SPORT share 474000 while MOVIE is alone on 482000, so one tuned frequency can yield
	 * two programs.
	 */
	static final String NEWS = "474000 101 256 257 258,259 0 1 本地台 新闻频道";
	static final String SPORT = "474000 102 260 261 262 1 1 本地台 体育频道";
	static final String MOVIE = "482000 201 300 301 302 0 1 城市台 电影频道";

	@Before
	public void freshInstall() throws Exception {
		TestSupport.freshInstall();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static GuideSearch openSearch() {
		return Robolectric.buildActivity(GuideSearch.class).setup().get();
	}

	// the content of the popup on screen, or null
	static View popup() {
		PopupWindow window = shadowOf(app()).getLatestPopupWindow();
		// A dismissed window stays the latest one, so the isShowing check is what lets tests
		// assert null after a close.
		return window != null && window.isShowing() ? window.getContentView() : null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idling the main looper lets the work the click posts run before the test looks at the
		// screen.
		TestSupport.idle(0);
	}

	// waits for the search thread and hands its messages to the screen
	static void awaitSearch(GuideSearch search) throws Exception {
		// The timeout keeps a hung search from blocking the run, and the assertion turns that case
		// into a failure; the looper is idled only once the thread has ended, so every message it
		// posted gets handled.
		search.searchThread.join(30000);
		assertFalse(search.searchThread.isAlive());
		TestSupport.idle(0);
	}

	static ArrayList<String> stored() {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<ProgramInfo> programs = DtvDbHelper.getInstance().getAllPrograms();
		// The null check makes a missing program list give an empty result, which prints as [].
		for (int i = 0; programs != null && i < programs.size(); i++) {
			ProgramInfo p = programs.get(i);
			// Names are held as GB2312 bytes, so they are decoded with that charset to compare
			// with the Chinese names in the box lines.
			names.add(p.frequency + " " + p.programNumber + " " + new String(p.programName,
					java.nio.charset.Charset.forName("GB2312")));
		}
		return names;
	}

	@Test
	public void channelSearch() throws Exception {
		// Demodulator type 1 is DVB-T, as the dialog text below shows; firstAccess is left as the
		// fresh install has it, and the checks at the end show that this search ends the guide.
		TestSupport.box("demod 1", NEWS, SPORT, MOVIE);
		DtvDbHelper.getInstance().setShowCa(1);
		DtvDbHelper.getInstance().setBandWidth(2);
		// The two guide activities are built first so the test can check that a finished first
		// search closes them as well as itself.
		GuideTvOn tvOn = Robolectric.buildActivity(GuideTvOn.class).setup().get();
		GuideNetwork network = Robolectric.buildActivity(GuideNetwork.class).setup().get();
		GuideSearch search = openSearch();

		search.autoButton.performClick();
		TestSupport.idle(0);
		View dialog = popup();
		assertEquals("当前为DVB-T制式，请选择带宽：", text(dialog, R.id.auto_bandwidth_text));
		Spinner spinner = (Spinner) dialog.findViewById(R.id.auto_bandwidth_spinner);
		// Bandwidth index 2, set above, shows as 7MHz; choosing position 3 writes 3 to the
		// settings at once, before any search starts.
		assertEquals("7MHz", spinner.getSelectedItem());
		spinner.setSelection(3);
		TestSupport.idle(0);
		assertEquals(3, DtvDbHelper.getInstance().getSetting().bandWidth);

		click(dialog, R.id.auto_button_search);
		assertEquals(null, popup());
		// The auto search queues 49 frequencies, though the box answers on only two of them.
		assertEquals(49, search.searchThread.frequencies.size());
		awaitSearch(search);

		// Worked example: box numbers 101 and 102 on 474000 and 201 on 482000 are stored as 1, 2
		// and 3, in the order found.
		assertEquals("[474000 1 新闻频道, 474000 2 体育频道, 482000 3 电影频道]", stored().toString());
		assertEquals("搜索完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DtvDbHelper.getInstance().getSetting().firstAccess);
		assertTrue(tvOn.isFinishing());
		assertTrue(network.isFinishing());
		assertTrue(search.isFinishing());
		assertEquals(ProgramChoose.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoSearchFollowsTheDemodulatorTypeAndState() throws Exception {
		GuideSearch search = openSearch();
		// Indexed by demodulator type; only types 3 and 4 are used, so the other slots stay null.
		String[] systems = { null, null, null, "ISDBT", "DVB-T2" };
		for (int type = 3; type <= 4; type++) {
			TestSupport.box("demod " + type);
			// One GuideSearch is reused; box() changes the type between clicks and the dialog text
			// follows it, while the spinner shows 5MHz both times.
			search.autoButton.performClick();
			TestSupport.idle(0);
			View dialog = popup();
			assertEquals("当前为" + systems[type] + "制式，请选择带宽：",
					text(dialog, R.id.auto_bandwidth_text));
			assertEquals("5MHz", ((Spinner) dialog.findViewById(R.id.auto_bandwidth_spinner))
					.getSelectedItem());
			// The button stays unclickable while the dialog is open, and every way of closing it
			// must restore the button.
			assertFalse(search.autoButton.isClickable());
			click(dialog, R.id.auto_close_button);
			assertEquals(null, popup());
			assertTrue(search.autoButton.isClickable());
			// a touch outside or the back key closes it the same way
			search.autoButton.performClick();
			TestSupport.idle(0);
			// dismiss() covers both closing routes named above, and the check after it needs no
			// looper idle.
			shadowOf(app()).getLatestPopupWindow().dismiss();
			assertTrue(search.autoButton.isClickable());
		}

		// Indexed by demodulator state, the second number of the demod line; states 2 to 4 each
		// have their own message.
		String[] messages = { null, null, "获取解调信息出错", "获取解调信息超时", "未检测到电视盒" };
		for (int state = 2; state <= 4; state++) {
			TestSupport.box("demod 1 " + state);
			search.autoButton.performClick();
			TestSupport.idle(0);
			// With a bad state the click opens no dialog and starts no thread.
			assertEquals(null, popup());
			assertEquals(null, search.searchThread);
			// the dialog, should the state change after the click, and the senior window
			new AutoSearchDialog(search, search.searchLayout, search.searchListener).show();
			assertEquals(messages[state], text(popup(), R.id.auto_bandwidth_text));
			// Only the message and the close button are left usable; the bandwidth choice is
			// hidden.
			assertEquals(View.INVISIBLE,
					popup().findViewById(R.id.auto_content_layout).getVisibility());
			click(popup(), R.id.auto_close_button);
			search.seniorButton.performClick();
			TestSupport.idle(0);
			assertEquals(messages[state], text(popup(), R.id.senior_bandwidth_text));
			assertEquals(View.INVISIBLE,
					popup().findViewById(R.id.senior_content_layout).getVisibility());
			click(popup(), R.id.senior_close_button);
			// Closing the senior window must make its button clickable again, as with the auto
			// button.
			assertTrue(search.seniorButton.isClickable());
		}

		// DTMB: 8 MHz stored and the search starts without a dialog
		TestSupport.box("demod 2", MOVIE);
		search.autoButton.performClick();
		TestSupport.idle(0);
		assertEquals(null, popup());
		// DTMB stores index 3 by itself and the thread gets 8, so index 3 means 8 MHz, beside
		// index 2 showing as 7MHz in the first test.
		assertEquals(3, DtvDbHelper.getInstance().getSetting().bandWidth);
		// The state is already searching right after the click, before the thread finishes.
		assertEquals(SearchActivityState.ACTIVITY_SEARCH_ING, search.searchState);
		assertEquals(8, search.searchThread.bandWidth);
		awaitSearch(search);
		assertEquals("[482000 1 电影频道]", stored().toString());
	}

	// fills the senior window's fields, presses a button and gives the toast it showed
	static String press(View window, int button, String... fields) {
		// One field means the single-frequency edit; two mean the start and end edits, in that
		// order.
		int[] edits = fields.length == 1 ? new int[] { R.id.search_single_edit }
				: new int[] { R.id.search_start_edit, R.id.search_end_edit };
		for (int i = 0; i < fields.length; i++) {
			((TextView) window.findViewById(edits[i])).setText(fields[i]);
		}
		// Resetting the toasts first makes the result null when the press shows none, so a message
		// left from an earlier press cannot pass an assertion.
		ShadowToast.reset();
		click(window, button);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void seniorSearchChecksItsInputAndSearchesOnlyThoseFrequencies() throws Exception {
		TestSupport.box("demod 1", NEWS, MOVIE);
		// firstAccess 0 runs these searches outside the guide.
		DtvDbHelper.getInstance().setFirstAccess(0);
		GuideSearch search = openSearch();
		search.seniorButton.performClick();
		TestSupport.idle(0);
		View window = popup();
		assertEquals("当前为DVB-T制式，请选择带宽：", text(window, R.id.senior_bandwidth_text));
		((Spinner) window.findViewById(R.id.senior_bandwidth_spinner)).setSelection(3);
		TestSupport.idle(0);
		assertEquals(3, DtvDbHelper.getInstance().getSetting().bandWidth);

		// Input is in MHz: 47.4 and 858.1 fall just outside the 47.5 to 858 range and are refused,
		// and a lone dot counts as no input.
		String range = "频点必须在47.5MHz到858MHz之间！";
		assertEquals("请输入频点", press(window, R.id.btn_single, ""));
		assertEquals("请输入频点", press(window, R.id.btn_single, "."));
		assertEquals(range, press(window, R.id.btn_single, "47.4"));
		assertEquals(range, press(window, R.id.btn_single, "858.1"));
		assertEquals("请输入起始频点", press(window, R.id.btn_section, "", "500"));
		assertEquals("请输入终止频点", press(window, R.id.btn_section, "474", ""));
		assertEquals("请输入起始频点", press(window, R.id.btn_section, ".", "500"));
		assertEquals("请输入终止频点", press(window, R.id.btn_section, "474", "."));
		assertEquals("终止频点不能小于起始频点！", press(window, R.id.btn_section, "490", "474"));
		assertEquals("终止频点必须大于47MHz!", press(window, R.id.btn_section, "40", "47.4"));
		assertEquals("起始频点必须小于858MHz!", press(window, R.id.btn_section, "858.1", "900"));
		// Every refused press leaves the same window open and creates no search thread.
		assertTrue(popup() == window);
		assertEquals(null, search.searchThread);
		// a touch outside or the back key closes the window as its close button does
		shadowOf(app()).getLatestPopupWindow().dismiss();
		assertTrue(search.seniorButton.isClickable());
		search.seniorButton.performClick();
		TestSupport.idle(0);
		window = popup();

		// A valid single press closes the window and searches only 482 MHz, stored as 482000 kHz.
		press(window, R.id.btn_single, "482");
		assertEquals(null, popup());
		assertEquals("[482000]", search.searchThread.frequencies.toString());
		awaitSearch(search);
		assertEquals("[482000 1 电影频道]", stored().toString());

		search = openSearch();
		search.seniorButton.performClick();
		TestSupport.idle(0);
		// The range 466 to 482 becomes three frequencies 8 MHz apart, both ends included; 466000
		// finds nothing, so the news program is stored as 1 and the film is renumbered from 1 to
		// 2.
		press(popup(), R.id.btn_section, "466", "482");
		assertEquals("[466000, 474000, 482000]", search.searchThread.frequencies.toString());
		awaitSearch(search);
		assertEquals("[474000 1 新闻频道, 482000 2 电影频道]", stored().toString());
	}

	@Test
	public void searchSavesEachFrequencyAndShowsProgressAndFailures() throws Exception {
		// The fail line makes the box fail 490000 with status 5, which the screen reports as a
		// timeout below.
		TestSupport.box("demod 1", NEWS, SPORT, MOVIE, "fail 490000 5");
		DtvDbHelper.getInstance().setFirstAccess(0);
		DtvDbHelper.getInstance().setShowCa(1);
		DtvDbHelper.getInstance().setBandWidth(3);
		GuideSearch search = openSearch();
		// The listener is called directly, without the popups: request type 1 searches the section
		// from 474000 to 490000, which is three frequencies.
		search.searchListener.onSearchRequested(1, 474000, 490000, 0, 1);
		assertEquals("正在搜索，已搜到0个节目", search.statusView.getText().toString());
		assertFalse(search.autoButton.isClickable());
		search.searchThread.join(30000);
		// The thread has ended but its messages are still queued; running them one at a time, at
		// most 20, stops at the first progress update so the state after 474000 can be checked
		// before the rest.
		for (int i = 0; i < 20 && !search.statusView.getText().toString().startsWith("当前频点"); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("当前频点：474.0MHz   已搜到3个节目", search.statusView.getText().toString());
		// Progress is the share of frequencies done: 1 of 3 gives 33, 2 of 3 gives 66, and the
		// failed third adds nothing.
		assertEquals(33, search.progressBar.getProgress());
		assertEquals(3, search.resultAdapter.getCount());
		assertEquals("体育频道", text(search.resultAdapter.getView(1, null, search.resultGallery),
				R.id.gallery_item_text));
		TestSupport.idle(0);
		assertEquals(66, search.progressBar.getProgress());
		// A failure ends the search: the state is READY, the buttons are usable again, progress is
		// hidden, and what was found before it stays stored.
		assertEquals("搜索超时", search.statusView.getText().toString());
		assertEquals(SearchActivityState.ACTIVITY_SEARCH_READY, search.searchState);
		assertTrue(search.autoButton.isClickable());
		assertEquals(View.INVISIBLE, search.progressBar.getVisibility());
		String kept = "[474000 1 新闻频道, 474000 2 体育频道, 482000 3 电影频道]";
		assertEquals(kept, stored().toString());

		// Each status is a failure code for 474000 under request type 2, a single-frequency
		// search; codes 2, 10 and 11 share one message.
		int[] statuses = { 9, 2, 10, 11, 3 };
		String[] texts = { "未检测到电视盒，请检查WLAN连接", "有用户正在收看节目，暂时无法搜索",
				"有用户正在收看节目，暂时无法搜索", "有用户正在收看节目，暂时无法搜索", "搜索失败" };
		for (int i = 0; i < statuses.length; i++) {
			TestSupport.box("demod 1", NEWS, "fail 474000 " + statuses[i]);
			search.searchListener.onSearchRequested(2, 0, 0, 474000, 1);
			awaitSearch(search);
			assertEquals(texts[i], search.statusView.getText().toString());
			assertEquals(SearchActivityState.ACTIVITY_SEARCH_READY, search.searchState);
		}
		// None of those failures removed the programs already stored for 474000.
		assertEquals(kept, stored().toString());

		// nothing locks on 474 MHz any more: its programs go
		TestSupport.box("demod 1", MOVIE);
		search.searchListener.onSearchRequested(2, 0, 0, 474000, 1);
		awaitSearch(search);
		assertEquals("未搜到节目", search.statusView.getText().toString());
		// A search that gets an answer but finds nothing drops that frequency's programs, while
		// the film on 482000 keeps its number 3.
		assertEquals("[482000 3 电影频道]", stored().toString());
		// With no search running, back leaves for the channel list without asking.
		search.onBackPressed();
		assertTrue(search.isFinishing());
		assertEquals(ProgramChoose.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		// a repeat search of a frequency replaces its programs
		TestSupport.box("demod 1", "482000 203 320 321 322 0 1 城市台 少儿频道");
		search = openSearch();
		search.searchListener.onSearchRequested(2, 0, 0, 482000, 1);
		awaitSearch(search);
		assertEquals("[482000 1 少儿频道]", stored().toString());
		assertEquals("搜索完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backWhileSearchingAsksBeforeStoppingTheSearch() throws Exception {
		// Demodulator type 2 starts the search on the click, without a bandwidth dialog.
		TestSupport.box("demod 2", NEWS);
		GuideSearch search = openSearch();
		// the search thread waits for the database while this test holds it
		SQLiteDatabase db = DtvDbHelper.getInstance().dtvDb;
		// Holding a transaction keeps the search thread inside its run, so the back key arrives
		// while a search is still going.
		db.beginTransaction();
		try {
			search.autoButton.performClick();
			// Back during a search opens a quit dialog instead of leaving.
			search.onBackPressed();
			TestSupport.idle(0);
			Dialog quit = ShadowDialog.getLatestDialog();
			assertEquals("上一步", text(quit.getWindow().getDecorView(), R.id.quit_search_yes));
			// The wait button only closes the dialog; the screen and the search carry on.
			quit.findViewById(R.id.quit_search_wait).performClick();
			TestSupport.idle(0);
			assertFalse(quit.isShowing());
			assertFalse(search.isFinishing());
			assertTrue(search.searchThread.isAlive());

			search.onBackPressed();
			TestSupport.idle(0);
			quit = ShadowDialog.getLatestDialog();
			// Confirming finishes the screen while the thread is still blocked.
			quit.findViewById(R.id.quit_search_yes).performClick();
			TestSupport.idle(0);
			assertFalse(quit.isShowing());
			assertTrue(search.isFinishing());
			db.setTransactionSuccessful();
		} finally {
			// Ending the transaction in finally frees the database even when an assertion fails,
			// so the blocked thread and later tests are not left waiting on it.
			db.endTransaction();
		}
		awaitSearch(search);
		// The abandoned search stores nothing, shows no completion toast and opens no channel
		// list.
		assertEquals("[]", stored().toString());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}
}
