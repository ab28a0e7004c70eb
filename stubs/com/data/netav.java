package com.data;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the TV box's native client library. The box is described by a channel table file
 * (system property "netav.channels", default stubs/channels.txt), one entry per line:
 *
 * <pre>
 * frequencyKHz serviceId pmtPid videoPid audioPid[,audioPid...] ca names provider name...
 * demod type [state]
 * fail frequencyKHz status [occupiedFrequencyKHz]
 * </pre>
 *
 * "names" 1 means the search answer carries the provider and program names, 0 leaves them to
 * the SDT. Names are sent as GB2312 bytes. A "fail" line makes the box answer that status to
 * search and play requests on that frequency. Answers are byte arrays in the box's format: the
 * byte order marker 00 FF, a status byte, then the data. The CA requests are only logged: the box
 * answers them later on the phone's port 9999.
 */
public class netav {

	private static final String TAG = "netav";

	/** One program line of the channel table. */
	private static class Channel {
		int frequency;
		short serviceId, pmtPid, videoPid;
		short[] audioPids;
		short ca;
		boolean names;
		String provider, name;
	}

	private static ArrayList<String[]> readTable() {
		ArrayList<String[]> lines = new ArrayList<String[]>();
		String path = System.getProperty("netav.channels", "stubs/channels.txt");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(path), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("#")) {
						lines.add(line.split("\\s+", 9));
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "channel table not readable: " + path + " " + e);
		}
		return lines;
	}

	private static ArrayList<Channel> channels(int frequency) {
		ArrayList<Channel> result = new ArrayList<Channel>();
		for (String[] f : readTable()) {
			if (f.length == 9 && Integer.parseInt(f[0]) == frequency) {
				Channel c = new Channel();
				c.frequency = frequency;
				c.serviceId = Short.parseShort(f[1]);
				c.pmtPid = Short.parseShort(f[2]);
				c.videoPid = Short.parseShort(f[3]);
				String[] pids = f[4].split(",");
				c.audioPids = new short[pids.length];
				for (int i = 0; i < pids.length; i++) {
					c.audioPids[i] = Short.parseShort(pids[i]);
				}
				c.ca = Short.parseShort(f[5]);
				c.names = "1".equals(f[6]);
				c.provider = f[7];
				c.name = f[8];
				result.add(c);
			}
		}
		return result;
	}

	// the "fail" line of a frequency, or null
	private static String[] failure(int frequency) {
		for (String[] f : readTable()) {
			if (f[0].equals("fail") && Integer.parseInt(f[1]) == frequency) {
				return f;
			}
		}
		return null;
	}

	private static ByteArrayOutputStream answer(int status) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(0xFF);
		out.write(status);
		return out;
	}

	private static void putShort(ByteArrayOutputStream out, int value) {
		out.write((value >> 8) & 0xFF);
		out.write(value & 0xFF);
	}

	private static void putInt(ByteArrayOutputStream out, int value) {
		putShort(out, value >> 16);
		putShort(out, value);
	}

	private static void putName(ByteArrayOutputStream out, String name) {
		byte[] bytes;
		try {
			bytes = name.getBytes("GB2312");
		} catch (Exception e) {
			bytes = name.getBytes();
		}
		out.write(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	/** Demodulator state and type: 00 FF state type. No table means no server (state 4). */
	public static byte[] getdemodtype() {
		ArrayList<String[]> table = readTable();
		int state = 4;
		int type = 0;
		for (String[] f : table) {
			if (f[0].equals("demod")) {
				type = Integer.parseInt(f[1]);
				state = f.length > 2 ? Integer.parseInt(f[2]) : 1;
			}
		}
		ByteArrayOutputStream out = answer(state);
		out.write(type);
		return out.toByteArray();
	}

	/**
	 * Searches one frequency: status 1 and the programs found, or 6 when nothing locks there.
	 */
	public static byte[] searchFreq(int frequency, int bandWidth) {
		Log.d(TAG, "searchFreq " + frequency + " bandwidth " + bandWidth);
		String[] fail = failure(frequency);
		if (fail != null) {
			return answer(Integer.parseInt(fail[2])).toByteArray();
		}
		ArrayList<Channel> list = channels(frequency);
		if (list.isEmpty()) {
			return answer(6).toByteArray();
		}
		ByteArrayOutputStream out = answer(1);
		for (Channel c : list) {
			putInt(out, c.frequency);
			putShort(out, c.serviceId);
			out.write(c.audioPids.length);
			out.write(0);
			putShort(out, c.pmtPid);
			putShort(out, c.videoPid);
			putShort(out, c.videoPid);
			putShort(out, c.videoPid != 0 ? 1 : 0);
			putShort(out, c.ca);
			putShort(out, 0);
			for (short pid : c.audioPids) {
				putShort(out, pid);
				out.write(0);
				out.write(2);
			}
			if (c.names) {
				out.write(1);
				out.write(1);
				putName(out, c.provider);
				putName(out, c.name);
			} else {
				out.write(0);
			}
		}
		return out.toByteArray();
	}

	/** The SDT of a frequency: 00 FF length status(1) 4 bytes, then one entry per service. */
	public static byte[] getSdt(int frequency) {
		ArrayList<Channel> list = channels(frequency);
		if (list.isEmpty()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Channel c : list) {
			putShort(out, c.serviceId);
			out.write(0);
			out.write(1);
			putName(out, c.provider);
			putName(out, c.name);
		}
		byte[] entries = out.toByteArray();
		ByteArrayOutputStream sdt = new ByteArrayOutputStream();
		sdt.write(0x00);
		sdt.write(0xFF);
		putShort(sdt, entries.length + 9);
		sdt.write(1);
		putInt(sdt, 0);
		sdt.write(entries, 0, entries.length);
		return sdt.toByteArray();
	}

	/**
	 * Asks the box to stream a program: 1 when it is in the table, else 3; a "fail" line's status
	 * instead, for 10 followed by the frequency that holds the tuner.
	 */
	public static byte[] requestAVPlay(int frequency, short programId, short pmtPid,
			short pcrPid, short videoPid, short audioPid) {
		Log.d(TAG, "requestAVPlay " + frequency + " " + programId);
		String[] fail = failure(frequency);
		if (fail != null) {
			ByteArrayOutputStream out = answer(Integer.parseInt(fail[2]));
			if (fail.length > 3) {
				putInt(out, Integer.parseInt(fail[3]));
			}
			return out.toByteArray();
		}
		for (Channel c : channels(frequency)) {
			if (c.serviceId == programId) {
				return answer(1).toByteArray();
			}
		}
		return answer(3).toByteArray();
	}

	public static byte[] exitAvRequest(int frequency, short programId, short pmtPid,
			short pcrPid, short videoPid, short audioPid) {
		Log.d(TAG, "exitAvRequest " + frequency + " " + programId);
		return answer(1).toByteArray();
	}

	public static byte[] exitPlayerRequest(int frequency, short programId, short pmtPid,
			short pcrPid, short videoPid, short audioPid) {
		Log.d(TAG, "exitPlayerRequest " + frequency + " " + programId);
		return answer(1).toByteArray();
	}

	public static void getCAReqListService() {
		Log.d(TAG, "getCAReqListService");
	}

	public static void getCAUserPrivacy() {
		Log.d(TAG, "getCAUserPrivacy");
	}

	public static void getCAReqOps() {
		Log.d(TAG, "getCAReqOps");
	}

	public static void capinstate() {
		Log.d(TAG, "capinstate");
	}

	public static void caUpdatePin(byte[] oldPin, byte[] newPin) {
		Log.d(TAG, "caUpdatePin " + Arrays.toString(oldPin) + " " + Arrays.toString(newPin));
	}

	public static void caStartPin(byte[] pin) {
		Log.d(TAG, "caStartPin " + Arrays.toString(pin));
	}

	public static void caCannelPin(byte[] pin) {
		Log.d(TAG, "caCannelPin " + Arrays.toString(pin));
	}

	public static void caUpdatePlayLevel(byte[] pin) {
		Log.d(TAG, "caUpdatePlayLevel " + Arrays.toString(pin));
	}

	public static void caRenewal(byte[] pin, byte days, byte start) {
		Log.d(TAG, "caRenewal " + Arrays.toString(pin) + " " + days + " " + start);
	}

	public static void caUpdateWorkTime(byte[] pin, byte start, byte[] begin, byte[] end) {
		Log.d(TAG, "caUpdateWorkTime " + Arrays.toString(pin) + " " + start + " "
				+ Arrays.toString(begin) + " " + Arrays.toString(end));
	}

	public static void deleteCAAllFiles() {
		Log.d(TAG, "deleteCAAllFiles");
	}

	public static void deleteCAFlash() {
		Log.d(TAG, "deleteCAFlash");
	}
}
