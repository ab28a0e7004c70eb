/*
 * Checks where the splash leads: on a fresh install to GuideTvOn, and once the first-access flag
 * is 0, to the program list. runSplash polls in real time and moves the main looper half a second
 * per round until the splash finishes.
 */
package com.player.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syteria.data.DtvDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void freshInstall() throws Exception {
		TestSupport.freshInstall();
	}

	// runs the splash until it starts the next screen
	static Intent runSplash() throws Exception {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		// At most 100 rounds: 5 s of real time and 50 s of looper time.
		for (int i = 0; i < 100 && !start.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void startEntersGuideOnFirstRunAndChannelListAfterwards() throws Exception {
		assertEquals(GuideTvOn.class.getName(), runSplash().getComponent().getClassName());

		DtvDbHelper.getInstance().setFirstAccess(0);
		assertEquals(ProgramChoose.class.getName(), runSplash().getComponent().getClassName());
	}
}
