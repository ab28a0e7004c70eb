/*
 * Checks that programs found without names get their names from the box's SDT. A search stores a
 * placeholder name for them, and the program list shows that name until the SDT answer replaces
 * it. A second test feeds the SDT parser tables whose last entry runs past the end. A third checks
 * how the first byte of a service name picks its charset. Each test starts from a fresh install
 * with the first-access flag cleared, and the box is described by the channel table that
 * TestSupport.box writes for netav.
 */
package com.player.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syteria.data.ByteUtils;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.ProgramInfo;
import com.syteria.data.SdtParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgramNamesFromSdtTest {

	@Before
	public void freshInstall() throws Exception {
		TestSupport.freshInstall();
		// With the flag at 0 the app takes this as a later run: StartActivityTest shows the splash
		// then opens the program list instead of the guide.
		DtvDbHelper.getInstance().setFirstAccess(0);
	}

	static String name(ProgramChoose list, int index) {
		// Each item of the list is a map whose "name" key holds the shown text.
		return (String) ((HashMap) list.items.get(index)).get("name");
	}

	@Test
	public void programNamesFromSdt() throws Exception {
		// the search answer carries no names for 474 MHz
		TestSupport.box("demod 2", "474000 101 256 257 258 0 0 本地台 新闻频道",
				ChannelSearchTest.MOVIE);
		GuideSearch search = ChannelSearchTest.openSearch();
		search.autoButton.performClick();
		ChannelSearchTest.awaitSearch(search);
		// A nameless program gets the placeholder Program474 101, made from the frequency in MHz
		// (474000 kHz gives 474) and the service id 101.
		assertEquals("[474000 1 Program474 101, 482000 2 电影频道]",
				ChannelSearchTest.stored().toString());
		// Only 474000 is left pending, because the other frequency's search answer already carried
		// its names.
		assertEquals("[474000]", search.pendingResults.toString());

		Intent next = shadowOf(search).getNextStartedActivity();
		ProgramChoose list = Robolectric.buildActivity(ProgramChoose.class, next).setup().get();
		assertEquals("Program474 101", name(list, 0));
		// the SDT is asked 10 s after the search
		for (int i = 0; i < 150 && !"新闻频道".equals(name(list, 0)); i++) {
			// The sleep is in real time because the SDT request runs on its own timer, and idle(0)
			// then runs what it posted to the main looper. The loop gives up after 150 rounds,
			// about 30 s.
			Thread.sleep(200);
			TestSupport.idle(0);
		}
		assertEquals("新闻频道", name(list, 0));
		assertEquals("电影频道", name(list, 1));
		// The provider name is stored as raw GB2312 bytes, not as a String.
		ProgramInfo program = DtvDbHelper.getInstance().getProgram((short) 101, 474000);
		assertEquals("本地台", new String(program.providerName, "GB2312"));
		// searchRunning is a static flag, so the test waits up to 50 × 100 ms for it to fall and
		// fails if the search still counts as running.
		for (int i = 0; i < 50 && GuideSearch.searchRunning; i++) {
			Thread.sleep(100);
		}
		assertFalse(GuideSearch.searchRunning);
	}

	static String repeat(String s, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(s);
		}
		return b.toString();
	}

	@Test
	public void sdtParserStopsAtTheEndOfTheTable() throws Exception {
		// parseSdt runs here without any activity, so the parser's static context is set to the
		// application by reflection. Its broadcasts then land in the application's record, which
		// is read below.
		Field context = SdtParser.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(null, ChannelSearchTest.app());
		// a name of 257 bytes is sent with the length byte 1: the SDT then holds "N" and, as
		// entries, the rest, whose last entry runs past the end of the table
		// entries of 2 id, 1, 1, provider length ("~" 126), provider, name length, name bytes
		String entry = "AAAA~" + repeat("a", 126);
		// Each name is 257 bytes: 1 + 131 + 1 + 120 + 4 on 474000, and 1 + 131 + 1 + 112 + 12 on
		// 482000. netav writes only 257's low byte, 1, as the length. On 474000 one whole entry
		// follows "N", with name length "x" (120) and 120 bytes, and then "AAAA" starts an entry
		// that ends after its id and two bytes. On 482000 the name length is "p" (112), and the
		// last entry breaks off 7 bytes into a provider that claims 126.
		TestSupport.box("474000 101 256 257 258 0 0 P1 N" + entry + "x" + repeat("a", 120) + "AAAA",
				"482000 201 300 301 302 0 0 P2 N" + entry + "p" + repeat("a", 112) + entry.substring(0, 12));
		for (int freq : new int[] { 474000, 482000 }) {
			// A program with empty names is stored first, so the parser has a row to fill and
			// getProgram can read the result back.
			ProgramInfo program = new ProgramInfo();
			program.frequency = freq;
			program.programId = (short) (freq == 474000 ? 101 : 201);
			program.providerName = new byte[0];
			program.programName = new byte[0];
			DtvDbHelper.getInstance().saveProgram(program);

			// Result 1 is expected even though the last entry overruns the table.
			assertEquals(1, SdtParser.parseSdt(freq));
			program = DtvDbHelper.getInstance().getProgram(program.programId, freq);
			assertEquals("N", new String(program.programName, "GB2312"));
		}
		// Two broadcasts in all, and the later one carries action freshProgramNameByFreq and
		// frequency 482000.
		List<Intent> sent = shadowOf(ChannelSearchTest.app()).getBroadcastIntents();
		assertEquals(2, sent.size());
		assertEquals("freshProgramNameByFreq", sent.get(1).getAction());
		assertEquals(482000, sent.get(1).getIntExtra("frequency", 0));

		// no SDT on a frequency: the header is missing, and the tasks try again
		assertEquals(5, SdtParser.parseSdt(490000));
		assertEquals(2, sent.size());
	}

	@Test
	public void serviceNamesAreDecodedInTheCharsetTheirFirstByteSelects() throws Exception {
		// 0x11 two-byte Unicode, 0x13 GB2312, 0x15 UTF-8; the selector byte is no part of the name
		assertEquals("中文", ByteUtils.decodeText(new byte[] { 0x11, 0x4E, 0x2D, 0x65, (byte) 0x87 }, "?"));
		assertEquals("中文", ByteUtils.decodeText(BoxPort.bytes(0x13, "中文"), "?"));
		assertEquals("中文", ByteUtils.decodeText(BoxPort.bytes(0x15, "中文".getBytes("UTF-8")), "?"));
	}
}
