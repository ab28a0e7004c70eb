/*
 * Background job that re-reads service data for the one frequency in SdtParser.targetFreq,
 * retrying while parseSdt returns 5, at most six times with a 20-second wait before each try.
 * GuideSearch.searchRunning keeps it from starting during another search, and
 * SdtParser.stopRequested, checked after each wait, ends it early.
 */
package com.syteria.data;

import com.player.user.GuideSearch;
import com.syteria.util.Logger;

class SdtByFreqTask implements Runnable {
    @Override
    public void run() {
    	if (GuideSearch.searchRunning) {
    		return;
		}
    	
    	GuideSearch.searchRunning = true;
    	SdtParser.stopRequested = false;
    	
    	int stat = 5;
    	int count = 0;
    	
    	while (stat == 5 && count < 6) {
    		Logger.log("SdtData", "getSdtByFreq parse unknown freq:*******" + SdtParser.targetFreq + "  stat:" + stat);
        	try {	
        		Thread.sleep(20000);
        		if (SdtParser.stopRequested) // exit if request stop
        		{
        			Logger.log("SdtData", "sdt thread exit!!!!!");
    				GuideSearch.searchRunning = false;
        			return;
        		}
        		
				stat = SdtParser.parseSdt(SdtParser.targetFreq);
        	} catch(Exception ex) {
        		ex.printStackTrace();
        	}
        	
        	count++;
    	}
    	
    	GuideSearch.searchRunning = false;
    }
}
