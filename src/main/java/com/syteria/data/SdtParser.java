/*
 * Parses a service-description buffer fetched per frequency and writes each service's type,
 * provider name and service name onto the matching stored program. Static fields hand work to
 * background tasks: refreshProgramName and parseUnknownFreqs store the context and target before
 * starting SdtByFreqTask or UnknownFreqTask, which call parseSdt repeatedly and poll
 * stopRequested. The context must be set before parseSdt sees status 1, because that status sends
 * a broadcast through it.
 */
package com.syteria.data;

import android.content.Context;
import android.content.Intent;

import com.data.netav;
import com.syteria.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class SdtParser {
	private static Context context = null;
	static int targetFreq;
	static ArrayList unknownFreqs = null;
	static boolean stopRequested = false;

	/**
	 * Buffer layout: bytes 0-1 an order marker (0x00 0xFF big endian, 0xFF 0x00 little, anything
	 * else treated as big), 2-3 total length, 4 status, 5-8 a four-byte field, then service
	 * entries from offset 9. A null buffer or one shorter than 9 bytes returns 5 without touching
	 * the database.
	 */
	public static int parseSdt(int freq) {
		int offSet = 0;
		int sdtLenLimit = 0;
		short serviceId;
		// 0: big endian, 1: little endian
		int endian = 0;

		Logger.log("SdtData", " freq " + freq);
		byte[] sdtDataBuff = netav.getSdt(freq);

		if (sdtDataBuff == null || sdtDataBuff.length < 9) {
			Logger.log("SdtData", "sdt header incomplete******");
			return 5;
		}
		
		if(sdtDataBuff[0] == 0 && sdtDataBuff[1] == -1){
			Logger.log("SdtData", "big endian");
			endian = 0;
		}else if(sdtDataBuff[0] == -1 && sdtDataBuff[1] == 0){
			Logger.log("SdtData", "little endian");
			endian = 1;
		}else{
			Logger.log("SdtData", "error******");
			endian = 0;
		}

		int sdtLen = ByteUtils.bytesToShort(sdtDataBuff[2],
				sdtDataBuff[3], endian);

		byte stat = sdtDataBuff[4];
		Logger.log("SdtData", "stat:******"+stat);

		ByteUtils.bytesToInt(sdtDataBuff[5],
				sdtDataBuff[6], sdtDataBuff[7],
				sdtDataBuff[8], endian);

		// The length counts from the buffer start, so entries end at the smaller of length and
		// buffer size minus the 9 header bytes; a length of 30 in a 40-byte buffer leaves 21 bytes
		// of entries.
		sdtLenLimit = Math.min(sdtLen, sdtDataBuff.length) - 9;

		while (offSet < sdtLenLimit) {
			// The smallest entry is 5 bytes: 2-byte service id, service tag, service type and
			// provider-name length.
			if (offSet + 5 > sdtLenLimit) {
				Logger.log("SdtData", "sdt entry incomplete******");
				break;
			}

			// offSet is relative to the entry area, hence the +9 on every index.
			serviceId = ByteUtils.bytesToShort(sdtDataBuff[0+9+offSet],
					sdtDataBuff[1+9+offSet], endian);
			offSet += 2;

			@SuppressWarnings("unused")
			byte serviceTag = sdtDataBuff[offSet + 9];
			offSet += 1;

			byte serviceType = sdtDataBuff[offSet + 9];
			offSet += 1;

			// Masked with 0xFF so lengths from 128 to 255 do not turn negative.
			int providerNameLen = sdtDataBuff[offSet + 9] & 0xFF;
			offSet += 1;
			// The extra 1 reserves the service-name length byte that follows the provider name, so
			// reading it stays inside the limit.
			if (offSet + providerNameLen + 1 > sdtLenLimit) {
				Logger.log("SdtData", "sdt provider name incomplete******");
				break;
			}
			byte[] providerName = Arrays.copyOfRange(sdtDataBuff, offSet + 9, offSet + 9 + providerNameLen);
			offSet += providerNameLen;

			int serviceNameLen = sdtDataBuff[offSet + 9] & 0xFF;
			offSet += 1;
			if (offSet + serviceNameLen > sdtLenLimit) {
				Logger.log("SdtData", "sdt service name incomplete******");
				break;
			}
			byte[] serviceName = Arrays.copyOfRange(sdtDataBuff, offSet + 9, offSet + 9 + serviceNameLen);
			offSet += serviceNameLen;

			Logger.log("SdtData", "id " + serviceId + "; freq " + freq + "; serviceType " + serviceType + "; providerName：" + ByteUtils.decodeText(providerName, "error providerName")
					+ "; programName：" + ByteUtils.decodeText(serviceName, "error programName"));

			// Each complete entry is written at once, so when a later entry is truncated and the
			// loop breaks, earlier updates remain.
			DtvDbHelper.getInstance().updateProgramInfo(serviceId, freq,
							serviceType, providerName, serviceName);
		}

		if (stat == 1) {
			// Status 1 broadcasts the frequency so listeners can reload names for it.
			Intent intent = new Intent("freshProgramNameByFreq");
			intent.putExtra("frequency", freq);
			context.getApplicationContext().sendBroadcast(intent);
		} 

		return stat;
	}

	/**
	 * Tasks read this flag only after each sleep, and each task resets it to false when it starts,
	 * so a request made before a task begins has no effect on it.
	 */
	public static void requestStop() {
		stopRequested = true;
	}

	/**
	 * Starts a background retry for one frequency only when the stored program's decoded name
	 * contains "Program"; otherwise it returns at once. The text passed as decodeText's second
	 * argument is the frequency and id joined by a colon.
	 */
	public static void refreshProgramName(Context context, int freq, short id) {
		ProgramInfo pInfo = DtvDbHelper.getInstance().getProgram(id, freq);
		String name = ByteUtils
				.decodeText(pInfo.programName, pInfo.frequency + ":" + pInfo.programId);

		if (name.indexOf("Program") == -1) {
			return;
		}

		targetFreq = freq;
		SdtParser.context = context;

		new Thread(new SdtByFreqTask()).start();
	}

	/**
	 * The list's elements must be Integer, because UnknownFreqTask casts each one.
	 */
	public static void parseUnknownFreqs(Context context, ArrayList freqs) {
		SdtParser.context = context;
		unknownFreqs = freqs;

		new Thread(new UnknownFreqTask()).start();
	}
}
