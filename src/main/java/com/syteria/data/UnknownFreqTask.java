/*
 * Background job that walks SdtParser.unknownFreqs in order, giving each frequency up to six
 * parseSdt attempts 10 seconds apart while the result is 5, then clears the list and
 * GuideSearch.searchRunning. It returns at once if another search is running, and leaves mid-list
 * when stopRequested is seen after a wait.
 */
package com.syteria.data;

import com.player.user.GuideSearch;
import com.syteria.util.Logger;

class UnknownFreqTask implements Runnable {
	@Override
	public void run() {
		if (GuideSearch.searchRunning) {
			return;
		}

		GuideSearch.searchRunning = true;
		SdtParser.stopRequested = false;

		if (SdtParser.unknownFreqs != null) {
			int freq = 0;
			for (int i = 0; i < SdtParser.unknownFreqs.size(); i++) {
				int stat = 5;
				int count = 0;
				// Elements must be Integer; any other type throws ClassCastException outside the
				// try and ends the thread.
				freq = (Integer) SdtParser.unknownFreqs.get(i);
				while (stat == 5 && count < 6) {
					Logger.log("SdtData",
							"getSdtData parse unknown freq:*******" + freq
									+ "  stat:" + stat);
					try {	
						Thread.sleep(10000);
						if (SdtParser.stopRequested) // exit if request stop
						{
							Logger.log("SdtData", "sdt thread exit!!!!!");
							GuideSearch.searchRunning = false;
							return;
						}

						stat = SdtParser.parseSdt(freq);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					count++;
				}
			}

			SdtParser.unknownFreqs = null;
			GuideSearch.searchRunning = false;
		} else {
			Logger.log("SdtData", " unknownFreq null******");
		}
	}
}
