/*
 * Runs the app from a fresh database on a native-graphics 800×480 landscape screen, and dumps each
 * screen instead of asserting anything. The splash is dumped at once, before its timers run. It
 * then runs until it finishes, and the activity it started is built from that very intent and
 * dumped as well.
 */
package com.player.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.GraphicsMode.Mode;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the freshly installed app as the launcher would: StartActivity, its splash, then the screen it opens.
 * Prints each screen's class and visible texts and saves its screenshot under target/screens/.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {

	@Test
	public void start() throws Exception {
		// a fresh install: no database yet
		new File("data/data/com.syteria.user/databases/DtvDb.db").delete();
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		show(start);
		// The same polling as StartActivityTest: at most 5 s of real time and 50 s of looper time.
		for (int i = 0; i < 100 && !start.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		Intent next = shadowOf(start).getNextStartedActivity();
		// The next screen's class is loaded by name from the intent, and asSubclass throws if it
		// is not an Activity.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		// The screen is built with the splash's intent, so it sees the same extras.
		show(Robolectric.buildActivity(screen, next).setup().get());
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, and createBitmap throws when the width
		// or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; each activity class gets one PNG, which
		// every run overwrites.
		File dir = new File("../screens");
		dir.mkdirs();
		File file = new File(dir, activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getCanonicalPath());
	}

	private static void printTexts(View view) {
		// isShown is false when the view or any ancestor is hidden, so hidden subtrees are skipped
		// whole.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped. Buttons are TextViews, so their labels print too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
