/*
 * Robolectric tests for the mailbox. A mail from the box is received over the phone's command
 * port, saved as a file under MailBox.MAIL_DIR, listed, opened and deleted. setUp empties that
 * directory so DIR.list() shows only files made by the current test. mail() builds the box's mail
 * payload, row() reads one list row's four texts, and delete() goes through the confirmation
 * dialog. As the assertions show, a file name carries the date, a read flag (y after opening, n
 * before), the importance (i for high, c for common) and the title.
 */
package com.player.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MailboxTest {

	private static final File DIR = new File(MailBox.MAIL_DIR);

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.wlan("iTvTOP_5A01");
		// listFiles returns null when the directory does not exist yet, which the loop condition
		// allows for.
		File[] old = DIR.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	// the box's mail command data: date 2024-01-15 12:34:56, title, text, importance (1 high, 2 common)
	static byte[] mail(String title, String text, int importance) throws Exception {
		// Layout by offset: bytes 0–4 hold the date and time, byte 5 the title length, and the
		// title starts at 6, leaving room up to 106. Bytes 106–107 hold the text length
		// big-endian, the text starts at 108, and byte 1108 holds the importance. The time bytes
		// 0x12 0x34 0x56 show as 12:34:56.
		byte[] data = new byte[1109];
		byte[] head = { (byte) 0xEB, (byte) 0xA4, 0x12, 0x34, 0x56 };
		System.arraycopy(head, 0, data, 0, 5);
		byte[] t = title.getBytes("GB2312");
		data[5] = (byte) t.length;
		System.arraycopy(t, 0, data, 6, t.length);
		byte[] c = text.getBytes("GB2312");
		// Example: "请于月底前缴费。" is eight GB2312 characters of two bytes each, so data[106] = 0 and
		// data[107] = 16.
		data[106] = (byte) (c.length >> 8);
		data[107] = (byte) c.length;
		System.arraycopy(c, 0, data, 108, c.length);
		data[1108] = (byte) importance;
		return data;
	}

	/**
	 * getChildAt counts laid-out rows, so position must be a row currently on screen.
	 */
	static String[] row(MailBox box, int position) {
		View row = box.mailList.getChildAt(position);
		String[] texts = new String[4];
		int[] ids = { R.id.mail_class, R.id.mail_status, R.id.mail_title, R.id.mail_date };
		for (int i = 0; i < 4; i++) {
			texts[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
		}
		return texts;
	}

	/**
	 * button is BUTTON_POSITIVE or BUTTON_NEGATIVE of the confirmation dialog; the idle afterwards
	 * lets the list refresh before callers read it.
	 */
	static void delete(MailBox box, int position, int button) {
		box.mailList.getChildAt(position).findViewById(R.id.mail_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该邮件吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(button).performClick();
		TestSupport.idle(0);
	}

	@Test
	public void mailbox() throws Exception {
		ActivityController<ProgramChoose> list = Robolectric.buildActivity(ProgramChoose.class)
				.setup();
		// The command server must be running to receive the mail. leave() closes the list and the
		// server even when the send fails.
		ServerSocketService server = ChannelListTest.runCommandServer();
		try {
			TestSupport.sendToPhone(0xA0, mail("缴费通知", "请于月底前缴费。", 1));
		} finally {
			ChannelListTest.leave(list, server);
		}
		list.get().findViewById(R.id.mail_button).performClick();
		Intent open = shadowOf(list.get()).getNextStartedActivity();
		MailBox box = Robolectric.buildActivity(MailBox.class, open).setup().get();
		assertArrayEquals(new String[] { "重要", "未读", "缴费通知", "2024-01-15 12:34:56" },
				row(box, 0));

		// Opening a mail marks it read both in the row and in its file name, which changes to the
		// _y_ form.
		shadowOf(box.mailList).performItemClick(0);
		TestSupport.idle(0);
		assertEquals("已读", row(box, 0)[1]);
		assertArrayEquals(new String[] { "mail_2024-01-15 12:34:56_y_i_缴费通知.txt" }, DIR.list());
		MailContentActivity content = Robolectric.buildActivity(MailContentActivity.class,
				shadowOf(box).getNextStartedActivity()).setup().get();
		assertEquals("缴费通知", content.nameView.getText().toString());
		assertEquals("请于月底前缴费。", content.contentView.getText().toString());

		delete(box, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, box.mailList.getCount());
		assertArrayEquals(new String[0], DIR.list());
	}

	@Test
	public void deleteAsksAndRemovesOnlyTheChosenMail() throws Exception {
		// The arguments are title, the five-byte date and time, importance and text. The time
		// bytes 8,0,0 show as 08:00:00, and importance 0 shows as 一般 with c in the file name.
		MailBox.saveMail("通知一".getBytes("GB2312"), new byte[] { (byte) 0xEB, (byte) 0xA4, 8, 0, 0 },
				0, "甲".getBytes("GB2312"));
		MailBox.saveMail("通知二".getBytes("GB2312"), new byte[] { (byte) 0xEB, (byte) 0xA4, 9, 0, 0 },
				1, "乙".getBytes("GB2312"));
		MailBox box = Robolectric.setupActivity(MailBox.class);
		// The list order of the two mails is not pinned down here, so the row holding 通知二 is
		// looked up first.
		int second = row(box, 0)[2].equals("通知二") ? 0 : 1;
		// Cancelling keeps both the row and the file; only the positive button deletes.
		delete(box, second, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, box.mailList.getCount());
		assertEquals(2, DIR.list().length);
		delete(box, second, AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new String[] { "mail_2024-01-15 08:00:00_n_c_通知一.txt" }, DIR.list());
		assertArrayEquals(new String[] { "一般", "未读", "通知一", "2024-01-15 08:00:00" }, row(box, 0));
	}
}
