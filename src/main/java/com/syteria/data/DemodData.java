/*
 * Reads the demodulator status from netav.getdemodtype() into a new DemodData. The block holds a
 * two-byte order marker, then a status byte, then a type byte that is read only when the status is
 * 1.
 */
package com.syteria.data;

import com.data.netav;
import com.syteria.util.Logger;

public class DemodData {
	public short endian;// 0 big endian, 1 little endian
	public byte states;// type is only read when this is 1
	public byte type;// demodulator type

	public static DemodData read() {
		DemodData dmData = new DemodData();
		byte[] demodData = netav.getdemodtype();
		if (demodData[0] == 0x00 && demodData[1] == -1) {
			dmData.endian = 0;
			Logger.debug("DemodData", "big endian");
		} else if (demodData[0] == -1 && demodData[1] == 0) {
			dmData.endian = 1;
			Logger.debug("DemodData", "little endian");
		} else {
			// An unknown marker is only logged: endian keeps its default 0 and the status byte is
			// still read.
			Logger.debug("DemodData", "error******");
		}
		dmData.states = demodData[2];
		Logger.debug("DemodData", "dmData.states******" + dmData.states);
		if(dmData.states == 1){
			dmData.type = demodData[3];
		}
		Logger.debug("DemodData", "dmData.type******" + dmData.type);
		return dmData;
	}

}
