/*
 * Runs a channel search off the UI thread for the GuideSearch screen. prepare turns the saved
 * bandwidth and the screen's search kind into a list of frequencies in kHz, so it must be called
 * before start; otherwise run finds no frequencies. run then tunes each frequency through
 * netav.searchFreq, parses the answer and adds the programs it finds to the screen's channelList.
 * Each status either saves a result and posts progress, or sends one handler message and ends the
 * thread. A full pass ends with a message chosen by whether channelList is empty.
 */
package com.player.user;

import com.data.netav;
import com.syteria.data.ByteUtils;
import com.syteria.data.ProgramInfo;
import com.syteria.data.SdtParser;
import com.syteria.util.Logger;

import java.util.ArrayList;

/**
 * Searches the frequencies chosen on the search screen one by one through the box, saves the
 * programs of each frequency and reports progress and the end of the search to the handler.
 * searchKind gives the kind of search: 0 auto, 1 frequency range, 2 single frequency.
 */
class SearchThread extends Thread {

	/**
	 * The search screen, whose settings, channelList, pendingResults and handler this thread reads
	 * and fills directly.
	 */
	final GuideSearch activity;
	// 解调器类型，2为DTMB
	final int searchType;
	// 带宽(MHz)
	int bandWidth;
	/**
	 * Frequencies in kHz, filled by prepare and read by run in order.
	 */
	ArrayList<Integer> frequencies = new ArrayList<Integer>();
	/**
	 * Set from the UI thread and read by run, so it is volatile. run checks it only between
	 * frequencies, so a tune in progress still finishes, and the thread then returns without a
	 * final message.
	 */
	private volatile boolean stopped = false;

	SearchThread(GuideSearch activity, int searchType) {
		this.activity = activity;
		this.searchType = searchType;
	}

	// 生成要搜索的频点列表(kHz)，步长为带宽
	final void prepare() {
		// the stored value is the position in bandwidth_type: 5, 6, 7, 8 MHz
		bandWidth = activity.dataManager.getSetting().bandWidth + 5;
		int start = 474000;
		int end = 858000;
		switch (activity.searchKind) {
		case 1:
			start = activity.startFreq;
			end = activity.endFreq;
			break;
		case 2:
			start = activity.singleFreq;
			end = activity.singleFreq;
			break;
		}
		// The step is the bandwidth in kHz. A stored 3 gives 8 MHz and so 8000 kHz, and 474000 to
		// 858000 then yields 49 frequencies. A single frequency yields one entry, and a start
		// above the end yields none.
		for (int freq = start; freq <= end; freq += bandWidth * 1000) {
			frequencies.add(freq);
		}
	}

	final void stopSearch() {
		stopped = true;
	}

	@Override
	public void run() {
		Logger.debug("GuideSearch", "search type " + searchType + ", bandwidth " + bandWidth
				+ "MHz, " + frequencies.size() + " frequencies");
		SdtParser.requestStop();
		activity.sendExitRequest();
		int programCount = 0;
		for (int i = 0; i < frequencies.size(); i++) {
			if (stopped) {
				return;
			}
			int freq = frequencies.get(i);
			ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();
			int status = ByteUtils.parseProgramList(netav.searchFreq(freq, bandWidth), programs);
			SearchStatus result = new SearchStatus(activity, freq, i);
			switch (status) {
			case 1:
			case 7:
				for (ProgramInfo program : programs) {
					// Numbers run from 1 across every frequency of this search, not per frequency.
					program.programNumber = (short) ++programCount;
					activity.channelList.add(program);
				}
				result.found = true;
				activity.saveFrequencySearchResult(result);
				// Status 7 is saved like status 1, and its frequency is also queued in
				// pendingResults.
				if (status == 7) {
					activity.pendingResults.add(freq);
				}
				break;
			case 6:
				// 该频点没有锁定信号
				activity.saveFrequencySearchResult(result);
				break;
			case 5:
				activity.handler.sendEmptyMessage(264);
				return;
			case 9:
				activity.handler.sendEmptyMessage(267);
				return;
			case 2:
			case 10:
			case 11:
				activity.handler.sendEmptyMessage(266);
				return;
			default:
				activity.handler.sendEmptyMessage(263);
				return;
			}
			// Percent done after this frequency. With 49 frequencies the first reports 2 and the
			// last reports 100.
			activity.sendResultMessage(freq, (i + 1) * 100 / frequencies.size());
		}
		activity.handler.sendEmptyMessage(activity.channelList.isEmpty() ? 265 : 262);
	}
}
