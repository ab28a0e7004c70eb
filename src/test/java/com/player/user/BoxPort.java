package com.player.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/** The phone's command server (port 9999) in the tests: start, raw answers, stop. */
final class BoxPort {

	/** Starts the command server as the app does, and waits until the port listens. */
	static ServerSocketService start() throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), ServerSocketService.class));
	}

	/** Creates the service as the system does for the intent, and waits until the port listens. */
	static ServerSocketService start(Intent intent) throws Exception {
		ServerSocketService service = Robolectric.buildService(ServerSocketService.class, intent)
				.create().get();
		// Polls up to 100 times with 50 ms pauses, about 5 s in all. A refused connect throws
		// IOException and the loop retries.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", 9999).close();
				// If a connect succeeds while this service's thread is dead, some other server
				// holds the port.
				assertTrue("port 9999 held by another server", service.socketThread.isAlive());
				return service;
			} catch (IOException e) {
				Thread.sleep(50);
			}
		}
		throw new AssertionError("port 9999 does not listen");
	}

	/** Quits the server as the app does and waits until its thread has closed the port. */
	static void stop(ServerSocketService service) throws Exception {
		if (service == null) {
			return;
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("quitSocketService"));
		awaitQuit(service);
	}

	/** Waits until the server, told to quit, has closed the port. */
	static void awaitQuit(ServerSocketService service) throws Exception {
		// idle(0) runs before the join, so pending main-thread work such as the quit broadcast can
		// run first. The join waits at most 10 s.
		TestSupport.idle(0);
		service.socketThread.join(10000);
		assertFalse("server still running", service.socketThread.isAlive());
	}

	/** The box answers on the port: TestSupport.sendToPhone with the data built by bytes(). */
	static void answer(int command, Object... data) throws Exception {
		TestSupport.sendToPhone(command, bytes(data));
	}

	/** Writes raw bytes to the port and returns the first byte answered, or -1. */
	static int send(byte... raw) throws Exception {
		Socket socket = new Socket("127.0.0.1", 9999);
		socket.getOutputStream().write(raw);
		// Closing the output marks the end of the request. The rest of the reply is drained until
		// the server closes, and only its first byte is returned, or -1 if nothing came back.
		socket.shutdownOutput();
		InputStream in = socket.getInputStream();
		int answer = in.read();
		while (in.read() != -1) {
		}
		socket.close();
		return answer;
	}

	/** Bytes from parts: an Integer is one byte, a byte[] is taken as is, a String as GB2312. */
	static byte[] bytes(Object... parts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object part : parts) {
			if (part instanceof Integer) {
				// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so 0xA4 writes one
				// byte and 256 writes 0.
				out.write((Integer) part);
			} else if (part instanceof String) {
				out.write(((String) part).getBytes("GB2312"));
			} else {
				// Any part that is not an Integer or a String is cast to byte[], so another type
				// throws ClassCastException.
				out.write((byte[]) part);
			}
		}
		return out.toByteArray();
	}

	/** A text in a fixed-size field: its GB2312 bytes, zero-padded to size. */
	static byte[] field(String text, int size) throws Exception {
		// copyOf pads with zeros, and it cuts off text longer than size.
		return Arrays.copyOf(text.getBytes("GB2312"), size);
	}

	/** The last broadcast of that action, or null. */
	static Intent broadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Scans from newest to oldest, so an action sent several times returns its latest intent.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	/** What the netav stand-in logged, one entry per call. */
	static String netav() {
		StringBuilder calls = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("netav")) {
			// Each message is followed by ';', so two calls read "a;b;" and no calls read "".
			calls.append(item.msg).append(';');
		}
		return calls.toString();
	}

	/** The rows a list shows: the texts of the given views, "|" between, ";" after each row. */
	static String rows(ListView list, int... ids) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view.
			View row = list.getAdapter().getView(i, null, list);
			for (int j = 0; j < ids.length; j++) {
				// Views are joined by "|" and each row ends with ";". For example, two ids over
				// rows x/y and z/w read "x|y;z|w;".
				rows.append(((TextView) row.findViewById(ids[j])).getText())
						.append(j < ids.length - 1 ? "|" : ";");
			}
		}
		return rows.toString();
	}

	/** The message of the latest dialog, or null. */
	static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private BoxPort() {
	}
}
