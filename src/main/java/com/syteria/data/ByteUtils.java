package com.syteria.data;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;

import com.syteria.util.Logger;

/**
 * Binary Operation Utility Class.
 */
public class ByteUtils {
	/**
	 * Base Path for Local File Cache.
	 */
	public static final String PLAYER_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dtv_player";
	
	/**
	 * Parse Raw Data to Program List.
	 * @param data Raw byte array.
	 * @param result Program Information List.
	 * @return Search Status.
	 */
	public static int parseProgramList(byte[] data, ArrayList<ProgramInfo> result) {
		if(data == null) {
			Logger.debug("ByteTransform", "**data stream is null!**");
			// 0x08 is returned for null data and also for an unknown byte-order marker.
			return 0x08;
		}
		
		int len = data.length;
		int endian;
		// The first two bytes mark byte order. 00 FF means big endian (endian 0) and FF 00 means
		// little endian (endian 1). Bytes are signed, so 0xFF compares as -1, which is what
		// 0xFFFFFFFF equals.
		if(data[0] == 0x00 && data[1] == 0xFFFFFFFF) {
			Logger.debug("ByteTransform", "big endian");
			endian = 0;
		} else if(data[0] == 0xFFFFFFFF && data[1] == 0x00) {
			Logger.debug("ByteTransform", "little endian");
			endian = 1;
		} else {
			Logger.debug("ByteTransform", "error******");
			return 0x08;
		}
		
		int states = data[2];
		Logger.debug("ByteTransform", "search status: " + states);
		// Any status other than 1 is returned as is, and no records are parsed.
		if (states != 1) {
			return states;
		}
		
		// Records start at offset 3 and are read back to back until the end of the array. Each
		// fixed header is 20 bytes: frequency 4, service id 2, two counts 1 each, and six 2-byte
		// fields.
		int i = 3;
		while(i < len){
			ProgramInfo program = new ProgramInfo();
			
			program.frequency = bytesToInt(data[i + 0], data[i + 1], data[i + 2], data[i + 3], endian);
			i = i + 4;
			
			program.programId = bytesToShort(data[i + 0], data[i + 1], endian);
			i = i + 2;
			
			// The counts are signed bytes, so a value of 0x80 or above is negative and its loop
			// runs zero times.
			program.entryCount = data[i];
			i = i + 1;
			
			program.subtitleCount = data[i];
			i = i + 1;
			
			program.pmtPid = bytesToShort(data[i + 0], data[i + 1], endian);
			i = i + 2;
			
			program.pcrPid = bytesToShort(data[i + 0], data[i + 1], endian);
			i = i + 2;
			
			program.videoPid = bytesToShort(data[i + 0], data[i + 1], endian);
			i = i + 2;
			
			program.videoType = bytesToShort(data[i + 0], data[i + 1], endian);
			i = i + 2;
			
			program.iscaprog = bytesToShort(data[i + 0], data[i + 1], endian);
			i = i + 2;
			Logger.debug("ByteTransform", "iscaprog:" + program.iscaprog);
			
			program.reserved = bytesToShort(data[i + 0], data[i + 1], endian);
			i = i + 2;
			
			// Each entry takes 4 bytes: id (2), level (1) and type (1).
			for(int offset = 0; offset < program.entryCount; offset++) {
				EntryData entry = new EntryData();
				entry.id = bytesToShort(data[i + 0], data[i + 1], endian);
				i = i + 2;
				
				entry.level = data[i];
				i = i + 1;
				
				entry.type = data[i];
				i = i + 1;
				
				program.entries.add(entry);
			}
			
			// Each subtitle takes 6 bytes: pid (2), three language bytes and type (1).
			for(int offset = 0; offset < program.subtitleCount; offset++) {
				SubtitleEntry subs = new SubtitleEntry();
				subs.pid = bytesToShort(data[i + 0], data[i + 1], endian);
				i = i + 2;
				
				for(int offset2 = 0; offset2 < 3; offset2++) {
					subs.isoLanguageCode[offset2] = data[i];
					i = i + 1;
				}
				
				subs.subtitlingType = data[i];
				i = i + 1;
				
				program.subtitleList.add(subs);
			}
			
			// A zero tag means no service description follows and the record ends here. The whole
			// call then returns 7, even if later records carry a description.
			byte tag = data[i];
			i = i + 1;
			if(tag != 0) {
				program.serviceType = data[i];
				i = i + 1;
				
				tag = data[i];
				i = i + 1;
				
				if (tag != 0) {
					// The name length is the byte just before the name. The name bytes are copied
					// undecoded.
					program.providerName = Arrays.copyOfRange(data, i, i + tag);
					i = i + tag;
				} else {
					program.providerName = "unknown provider".getBytes();
				}
				
				tag = data[i];
				i = i + 1;
				
				if(tag != 0) {
					program.programName = Arrays.copyOfRange(data, i, i + tag);
					i = i + tag;
				} else {
					// The default name is built from frequency and service id. For example,
					// frequency 474000 and id 12 give "Program474 12".
					program.programName = ("Program" + (program.frequency / 1000) + " " + program.programId).getBytes();
				}
			} else {
				states = 7;
				program.providerName = "unknown provider".getBytes();
				program.programName = ("Program" + (program.frequency / 1000) + " " + program.programId).getBytes();
			}
			
			result.add(program);
		}
		
		return states;
	}
	
	/**
	 * Convert 2 Bytes into a Short Integer.
	 * @param hi Higher Byte.
	 * @param lo Lower Byte.
	 * @param endian Byte order: 0 big endian, 1 little endian.
	 * @return Transformed Value.
	 */
	public static short bytesToShort(byte hi, byte lo, int endian) {
		short value = 0;
		
		if(endian == 0) {
			// Masking with 0xFF stops sign extension. Endian 1 swaps the two bytes, and any other
			// value yields 0.
			value = (short) (((hi & 0xFF) << 8) + (lo & 0xFF));
		} else if(endian == 1) {
			value = (short) (((lo & 0xFF) << 8) + (hi & 0xFF));
		}
		
		return value;
	}
	
	/**
	 * Convert Raw Byte to CJK Characters.
	 * @param data Raw Bytes.
	 * @param fallback Target String Used When Conversion Fails.
	 * @return Target String.
	 */
	public static String decodeText(byte[] data, String fallback) {
		String text = fallback;
		
		// Empty input returns the fallback unchanged.
		if(data.length == 0) {
			return text;
		}
		
		try {
			// The first byte selects the charset and is dropped before decoding. 0xBA is no
			// selector but a GB2312 lead byte, so it is decoded along with the text.
			switch(data[0]) {
				case 0x01:
					text = new String(data, 1, data.length - 1, "ISO-8859-5");
					break;
					
				case 0x11:
					text = new String(Arrays.copyOfRange(data, 1, data.length), "UTF-16BE");
					break;
					
				case 0x14:
					text = new String(data, 1, data.length - 1, "Big5");
					break;
					
				case 0x13:
					text = new String(data, 1, data.length - 1, "GB2312");
					break;
					
				case (byte) 0xBA:
					text = new String(data, "GB2312");
					break;
					
				case 0x15:
					text = new String(data, 1, data.length - 1, "UTF-8");
					break;
					
				default:
					// With no known selector byte, digits, ASCII letters and 0xA1-0xFE go to
					// GB2312. Other bytes above 0x20 go to UTF-8, and control bytes keep the
					// fallback.
					int ch = data[0] & 0xFF;
					if(ch >= 0xA1 && ch <= 0xFE) {
						text = new String(data, "GB2312");
					} else if(ch >= 0x30 && ch <= 0x39) {
						text = new String(data, "GB2312");
					} else if(ch >= 0x41 && ch <= 0x5A) {
						text = new String(data, "GB2312");
					} else if(ch >= 0x61 && ch <= 0x7A) {
						text = new String(data, "GB2312");
					} else if(ch > 0x20) {
						text = new String(data, "UTF-8");
					}
					break;
			}
		} catch(Exception ex) {
			// A failed decode, such as an unsupported charset, leaves the fallback in place.
			ex.printStackTrace();
		}
		
		return text;
	}
	
	/**
	 * Convert 4 Bytes into an integer.
	 * @param b0 Byte 1.
	 * @param b1 Byte 2.
	 * @param b2 Byte 3.
	 * @param b3 Byte 4.
	 * @param endian Byte order: 0 big endian, 1 little endian.
	 * @return Transformed Value.
	 */
	public static int bytesToInt(byte b0, byte b1, byte b2, byte b3, int endian) {
		int value = 0;
		
		if(endian == 0) {
			// Example: bytes 00 07 3B 90 give 474000 with endian 0. Endian 1 needs 90 3B 07 00
			// for the same value.
			value = ((b0 & 0xFF) << 24) + ((b1 & 0xFF) << 16) + ((b2 & 0xFF) << 8) + (b3 & 0xFF);
		} else if(endian == 1) {
			value = ((b3 & 0xFF) << 24) + ((b2 & 0xFF) << 16) + ((b1 & 0xFF) << 8) + (b0 & 0xFF);
		}
		
		return value;
	}
}
