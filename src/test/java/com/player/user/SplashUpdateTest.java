/*
 * Checks how the splash keeps its background picture current. A local HTTP server answers the
 * version file and the picture. The splash compares the served verCode with the number in the
 * stored file name start_bg_<n>.png, then downloads and replaces the file, or keeps it. Each test
 * starts from a fresh install with external storage mounted, and the files live under
 * ITVTOP_FILES/dtv_player there. The size of the bitmap the splash shows tells which picture it
 * used.
 */
package com.player.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The background server www.bgserver.example is this machine (src/test/resources/hosts). */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {

	private HttpServer server;
	/**
	 * Counts requests for the picture, a dropped download included.
	 */
	private int pngRequests;
	private File dir;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), "ITVTOP_FILES/dtv_player");
	}

	@After
	public void stopServer() {
		// server stays null in a test that never serves.
		if (server != null) {
			server.stop(0);
		}
	}

	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The pictures are all black, so only their width and height tell them apart.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private void serve(String version, byte[] png) throws Exception {
		// The server binds this machine's port 80 on the loopback interface.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/png_version.txt",
				ex -> reply(ex, ("[{\"verCode\":\"" + version + "\"}]").getBytes()));
		server.createContext("/start_bg.png", ex -> {
			pngRequests++;
			reply(ex, png);
		});
		server.start();
	}

	private static void reply(HttpExchange ex, byte[] body) throws java.io.IOException {
		// The reply announces the exact body length before writing the body.
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// runs the splash: waits for the update thread, then lets the splash time pass
	private static Bitmap splash() throws Exception {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		// The update runs on its own thread, so the wait is in real time: at most 400 × 25 ms, 10
		// s, for pendingState to leave 0. After that, up to 20 looper seconds in 1 s steps let the
		// splash time run out.
		for (int i = 0; i < 400 && start.pendingState == 0; i++) {
			Thread.sleep(25);
		}
		for (int i = 0; i < 20 && !start.isFinishing(); i++) {
			TestSupport.idle(1000);
		}
		assertTrue(start.isFinishing());
		// The background must be a BitmapDrawable, or the cast fails.
		return ((BitmapDrawable) start.startLayout.getBackground()).getBitmap();
	}

	private void store(String name, byte[] data) throws Exception {
		// mkdirs comes first because the folder does not exist after a fresh install.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(data);
		out.close();
	}

	@Test
	public void splashBackgroundUpdate() throws Exception {
		store("start_bg_1.png", png(6, 4));
		serve("2", png(7, 5));
		Bitmap shown = splash();
		// Only the new file is left, so the old start_bg_1.png was removed.
		assertArrayEquals(new String[] { "start_bg_2.png" }, dir.list());
		assertArrayEquals(png(7, 5), Files.readAllBytes(new File(dir, "start_bg_2.png").toPath()));
		assertEquals(7, shown.getWidth());
		assertEquals(5, shown.getHeight());
	}

	@Test
	public void droppedDownloadKeepsTheOldBackground() throws Exception {
		store("start_bg_1.png", png(6, 4));
		byte[] picture = png(7, 5);
		serve("2", picture);
		// the connection drops halfway through the picture
		server.removeContext("/start_bg.png");
		server.createContext("/start_bg.png", ex -> {
			pngRequests++;
			// Length 0 makes the reply chunked; 20 bytes go out, then the throw ends the exchange
			// without the rest.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(picture, 0, 20);
			ex.getResponseBody().flush();
			throw new java.io.IOException("connection lost");
		});
		// Width 6 means the old picture is still shown. The folder is unchanged, and a single
		// request shows the splash did not retry.
		assertEquals(6, splash().getWidth());
		assertArrayEquals(new String[] { "start_bg_1.png" }, dir.list());
		assertEquals(1, pngRequests);
	}

	@Test
	public void equalVersionOrNoServerKeepsWhatIsThere() throws Exception {
		// no server, no folder yet: the folder is made, nothing stored, the default shown
		Bitmap shown = splash();
		// dir.list() gives null for a missing folder, so an empty array also proves the folder was
		// made.
		assertArrayEquals(new String[0], dir.list());
		// A width of 16, matching neither served picture, marks the default background.
		assertEquals(16, shown.getWidth());

		// the same version: nothing downloaded, the stored background shown
		store("start_bg_3.png", png(6, 4));
		serve("3", png(7, 5));
		shown = splash();
		// The stored version 3 equals the served one, so no picture is requested.
		assertEquals(0, pngRequests);
		assertArrayEquals(new String[] { "start_bg_3.png" }, dir.list());
		assertEquals(6, shown.getWidth());
	}
}
