/*
 * Shared set-up for the Robolectric tests. It wipes app state to a fresh install, writes the
 * channel table that netav reads, fakes the WLAN, sends box commands to the phone's port, and
 * advances the main looper. freshInstall comes first in each test. It also gives the WiFi manager
 * a loopback connection info, which wlan replaces later when a test joins or leaves a network.
 */
package com.player.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.syteria.data.DtvDbHelper;
import com.syteria.util.AppBootstrap;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;

/** What the host does around the app in the tests: fresh data, the box, the WLAN. */
final class TestSupport {

	/**
	 * The path is relative to the working directory.
	 */
	static final String DATABASE = "data/data/com.syteria.user/databases/DtvDb.db";

	/** A fresh install: no database, no per-process singletons left from an earlier test. */
	static void freshInstall() throws Exception {
		new File(DATABASE).delete();
		// The static AppBootstrap instance is cleared by reflection, so the next use builds a new
		// one.
		Field instance = AppBootstrap.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The database is opened again after its file was deleted.
		DtvDbHelper.getInstance().openDatabase();
		connectionInfo(ShadowWifiInfo.newInstance());
	}

	/** Writes the box's channel table for the netav stand-in and points it there. */
	static void box(String... lines) throws Exception {
		// Each call writes a new temp file, which is deleted when the JVM exits. It is written in
		// UTF-8 because the table is read in UTF-8.
		File table = File.createTempFile("channels", ".txt");
		table.deleteOnExit();
		Writer out = new OutputStreamWriter(new FileOutputStream(table), "UTF-8");
		for (String line : lines) {
			out.write(line + "\n");
		}
		out.close();
		// A system property outlives the test in the same JVM until a later box call overwrites
		// it.
		System.setProperty("netav.channels", table.getPath());
	}

	/** Joins a WLAN: the box's ("iTvTOP...") or another one, or none when ssid is null. */
	static void wlan(String ssid) {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ssid removes the active network; any other ssid gives a connected WiFi network.
		shadowOf(cm).setActiveNetworkInfo(ssid == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Android reports a known SSID in double quotes, and "<unknown ssid>" when there is none.
		shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : "\"" + ssid + "\"");
		connectionInfo(info);
	}

	// the phone's address on the WLAN is this machine, where the command server's quit wakes it
	private static void connectionInfo(WifiInfo info) {
		try {
			// A literal IP needs no lookup, but getByName declares a checked exception, which is
			// wrapped here.
			shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Sends one command to the phone's port 9999 as the box does: 00 FF, command id, data. */
	static void sendToPhone(int command, byte... data) throws Exception {
		// This fails with a connection error when nothing listens on port 9999.
		Socket socket = new Socket("127.0.0.1", 9999);
		OutputStream out = socket.getOutputStream();
		// The cast keeps only the low 8 bits of command.
		out.write(new byte[] { 0x00, (byte) 0xFF, (byte) command });
		out.write(data);
		out.flush();
		// Closing the output marks the end of the data. read() then blocks until the phone answers
		// or closes, so the call returns only after the phone has handled the command.
		socket.shutdownOutput();
		socket.getInputStream().read();
		socket.close();
	}

	/** Lets the main looper run for the given time. */
	static void idle(long millis) {
		// idleFor(0) runs only the tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private TestSupport() {
	}
}
