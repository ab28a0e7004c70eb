/*
 * Robolectric tests of the command server that talks to the box over a socket. BoxPort starts
 * ServerSocketService, writes command frames to it and reads back the broadcast each command turns
 * into, and the tests check the extras parsed from each payload. The headers 00 FF and FF 00
 * decide how multi-byte numbers are read. The mail tests also check the files written under
 * MailBox.MAIL_DIR and the count of free mail slots that the server sends in reply.
 */
package com.player.user;

import static com.player.user.BoxPort.broadcast;
import static com.player.user.BoxPort.bytes;
import static com.player.user.BoxPort.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syteria.extendclass.ScrollText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommandServerTest {

	private ServerSocketService server;

	@Before
	public void freshInstall() throws Exception {
		TestSupport.freshInstall();
		// Leftover mail files would change the free-slot replies the tests depend on, so every
		// test starts with an empty mail folder.
		File[] mails = new File(MailBox.MAIL_DIR).listFiles();
		for (int i = 0; mails != null && i < mails.length; i++) {
			mails[i].delete();
		}
	}

	@After
	public void stopServer() throws Exception {
		// The server field is null when no server was started or when a test has already stopped
		// it.
		BoxPort.stop(server);
	}

	// a mail as the box sends it: BCD date, title, text, importance (1 important)
	static byte[] mail(String title, String text) throws Exception {
		byte[] body = text.getBytes("GB2312");
		// The text length goes out as a zero high byte followed by one byte, so this helper fits
		// only texts up to 255 GB2312 bytes; the title length is also a single byte.
		return bytes(0xEE, 0x70, 0x20, 0x15, 0x00, title.getBytes("GB2312").length,
				field(title, 100), 0, body.length, field(text, 1000), 1);
	}

	@Test
	public void boxCommandServer() throws Exception {
		TestSupport.box("demod 2");
		TestSupport.wlan("iTvTOP-X3");
		ActivityController<ProgramChoose> list = Robolectric.buildActivity(ProgramChoose.class)
				.setup();
		// Opening the channel list is what starts ServerSocketService, and the test then runs that
		// same intent itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ServerSocketService.class.getName(), started.getComponent().getClassName());
		server = BoxPort.start(started);

		BoxPort.answer(0xA0, mail("通知", "明天停机维护"));
		// The server stores the mail under this name and sends the same name in the showMailIcon
		// broadcast; the file holds only the GB2312 text.
		String name = "mail_2025-12-31 20:15:00_n_i_通知.txt";
		assertEquals(name, broadcast("showMailIcon").getStringExtra("keyMailFileName"));
		assertArrayEquals("明天停机维护".getBytes("GB2312"),
				Files.readAllBytes(new File(MailBox.MAIL_DIR, name).toPath()));
		// Command EF asks how many mail slots are free: with 1 of 20 used, the reply is 19.
		assertEquals(19, BoxPort.send(bytes(0x00, 0xFF, 0xEF)));

		// Destroying the list stops the server, whose socket thread must end within 10 seconds;
		// clearing the field keeps the teardown from stopping it a second time.
		list.pause().stop().destroy();
		TestSupport.idle(0);
		server.socketThread.join(10000);
		assertFalse(server.socketThread.isAlive());
		server = null;
	}

	@Test
	public void twentiethMailFlicksAndLeavesNoFreeSlot() throws Exception {
		new File(MailBox.MAIL_DIR).mkdirs();
		// Nineteen stored mails leave one free slot, so the next mail is the twentieth.
		for (int i = 0; i < 19; i++) {
			new File(MailBox.MAIL_DIR, "mail_2025-01-01 00:00:00_y_c_" + i + ".txt").createNewFile();
		}
		server = BoxPort.start();
		assertEquals(1, BoxPort.send(bytes(0x00, 0xFF, 0xEF)));
		BoxPort.answer(0xA0, mail("欠费", "请续费"));
		// Filling the last free slot sends showMailIconFlick instead of showMailIcon, and the
		// reply then counts 0 free slots.
		assertNull(broadcast("showMailIcon"));
		assertEquals("mail_2025-12-31 20:15:00_n_i_欠费.txt",
				broadcast("showMailIconFlick").getStringExtra("keyMailFileName"));
		assertEquals(0, BoxPort.send(bytes(0x00, 0xFF, 0xEF)));
	}

	@Test
	public void certificateFamilyAndListsReadInEitherByteOrder() throws Exception {
		server = BoxPort.start();
		String[] actions = { "getCertificate", "popClearScreen", "caInactive",
				"popNoSuchEntitlement", "actActiveError", "caForbidden" };
		int[] commands = { 0xB2, 0xD0, 0xE6, 0xD8, 0xE7, 0xD5 };
		for (int i = 0; i < commands.length; i++) {
			// Each of these commands carries PLAY_ID in two bytes read big-endian: 01 02 gives
			// 0x0102, which is 258.
			BoxPort.answer(commands[i], 0x01, 0x02);
			assertEquals(actions[i], 258, broadcast(actions[i]).getShortExtra("PLAY_ID", (short) 0));
		}
		// For 0xA7 the PLAY_ID comes from the last two bytes: 01 03 gives 259.
		BoxPort.answer(0xA7, 0x00, 0x01, 0x03);
		assertEquals(259, broadcast("getCertificateError").getShortExtra("PLAY_ID", (short) 0));

		// the box may send little endian: FF 00
		BoxPort.send(bytes(0xFF, 0x00, 0xB2, 0x01, 0x02));
		// The same bytes 01 02 read little-endian give 0x0201, which is 513.
		assertEquals(513, broadcast("getCertificate").getShortExtra("PLAY_ID", (short) 0));
		// In this entitlement list 01 00 and 07 01 are read little-endian, giving one entry
		// numbered 0x0107.
		BoxPort.send(bytes(0xFF, 0x00, 0xA1, 0x01, 0x00, 0x07, 0x01, 1, 2, field("新闻", 20),
				0xEE, 0x70, 0x23, 0x59, 0x30));
		ArrayList<?> entitlements = (ArrayList<?>) broadcast("showEntitlement")
				.getSerializableExtra("key_entitlement_data");
		Entitlement entitlement = (Entitlement) entitlements.get(0);
		assertEquals(1, entitlements.size());
		assertEquals(0x0107, entitlement.number);
		// the date (MJD and BCD time) is a byte string, the same in either order
		assertEquals("2025-12-31 23:59:30", entitlement.endDate);
		BoxPort.send(bytes(0xFF, 0x00, 0xA2, 1, field("1", 16), 0x39, 0x30, 0x00, 0x00, 4,
				field("电信", 20), 2, 0x01, 0x00, 0x02, 0x00));
		OperatorData operator = (OperatorData) ((ArrayList<?>) broadcast("showOperator")
				.getSerializableExtra("keyOperatorData")).get(0);
		// 39 30 00 00 read little-endian is 0x3039, which is 12345, and the two-byte values 01 00
		// and 02 00 become 1 and 2.
		assertEquals(12345, operator.systemNumber);
		assertArrayEquals(new short[] { 1, 2 }, operator.detail.values);
	}

	@Test
	public void screenMessageParsed() throws Exception {
		server = BoxPort.start();
		byte[] text = "节目调整通知".getBytes("GB2312");
		byte[] ids = new byte[100];
		// Service ids take two bytes each, so a count of 2 passes on only the first four bytes of
		// this 100-byte block.
		ids[1] = 0x65;
		ids[3] = 0x66;
		BoxPort.answer(0xB0, bytes(4, field("公告", 100), 0, text.length,
				field("节目调整通知", 1000), 2, 0, 2, ids, 0, 3));
		Intent message = broadcast("showMessage");
		assertEquals("节目调整通知", message.getStringExtra("ScreenMessage"));
		assertEquals(2, message.getByteExtra("MessageFlag", (byte) 0));
		assertEquals(2, message.getShortExtra("MessageCount", (short) 0));
		assertArrayEquals(new byte[] { 0, 0x65, 0, 0x66 },
				message.getByteArrayExtra("MessageServiceId"));
		assertEquals(0, message.getIntExtra("MessageEndian", -1));
		// The last payload byte, 3, ends up as the scroll loop limit.
		assertEquals(3, ScrollText.loopLimit);
	}

	@Test
	public void quitEndsTheServerWhileItWaitsForTheBox() throws Exception {
		server = BoxPort.start();
		// quit() must end the thread even while it is still waiting for the box.
		server.socketThread.quit();
		server.socketThread.join(10000);
		assertFalse(server.socketThread.isAlive());
		// Binding the port again throws if a socket still holds it, so this checks that quit
		// released it.
		new ServerSocket(9999).close();
	}

	@Test
	public void shortOrForeignDataIsIgnored() throws Exception {
		server = BoxPort.start();
		// A header with no command, and commands whose payloads are cut short, must each produce
		// no broadcast; the same holds for 0xA7 with a first byte of 01.
		BoxPort.send(bytes(0x00, 0xFF));
		BoxPort.answer(0xA4, 0x00);
		BoxPort.answer(0xA5, 0x00);
		BoxPort.answer(0xA9, 0x00);
		BoxPort.answer(0xAB, 0x00, 0x01);
		BoxPort.answer(0xE4);
		BoxPort.answer(0xA7, 0x01, 0x00, 0x05);
		int[] commands = { 0xB2, 0xA7, 0xD0, 0xE6, 0xD8, 0xE7, 0xD5 };
		for (int command : commands) {
			BoxPort.answer(command, 0x01);
		}
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		// a complete result still gets through after all that
		BoxPort.answer(0xAB, 0x01);
		assertEquals(1, broadcast("actOverdueInform").getByteExtra("keyActOverdueInformResult",
				(byte) 0));
	}
}
