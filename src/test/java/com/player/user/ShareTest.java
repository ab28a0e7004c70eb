/*
 * Checks sharing from the program list and the share callback. The share button opens the system
 * chooser around an ACTION_SEND whose subject and text come from the share title and text. The
 * callback activity either reopens the app through StartActivity or shows the message of one kind
 * of error as a toast, and shows nothing for other errors.
 */
package com.player.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syteria.itvshare.WXEntryActivity;

import cn.sharesdk.b.a.a_2;
import cn.sharesdk.b.a.b;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	@Test
	public void share() throws Exception {
		ProgramChoose list = Robolectric.setupActivity(ProgramChoose.class);
		list.findViewById(R.id.share_button).performClick();
		// The chooser is read from the application's record of started activities.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("demo_user's share title", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("demo_user's share text", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void wechatCallbackReopensTheAppOrShowsTheError() throws Exception {
		WXEntryActivity callback = Robolectric.setupActivity(WXEntryActivity.class);
		// A result whose e is null is expected to start StartActivity.
		callback.a(new b());
		assertEquals(StartActivity.class.getName(),
				shadowOf(callback).getNextStartedActivity().getComponent().getClassName());

		b result = new b();
		result.e = new RuntimeException("other");
		// An error that is not an a_2 must leave no toast, even after idle(0) has run the posted
		// work.
		callback.b(result);
		TestSupport.idle(0);
		assertNull(ShadowToast.getLatestToast());
		// For an a_2 error, its field a becomes the toast text.
		a_2 error = new a_2();
		error.a = "未安装微信";
		result.e = error;
		callback.b(result);
		TestSupport.idle(0);
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
	}
}
