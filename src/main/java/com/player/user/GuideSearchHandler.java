/*
 * Applies search messages to GuideSearch on the main thread. Progress (261) updates the bar and
 * status and appends new channels to the gallery. Completion (262) parses the pending results and
 * returns to the start screen, and 263 to 267 show an error text. Every other message, known or
 * not, ends by resetting the activity to the ready state.
 */
package com.player.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.syteria.data.ByteUtils;
import com.syteria.data.ProgramInfo;
import com.syteria.data.SdtParser;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class GuideSearchHandler extends Handler {

	WeakReference activityRef;
	
	GuideSearchHandler(GuideSearch activity) {
		activityRef = new WeakReference(activity);
	}

	public void handleMessage(Message msg) {
		GuideSearch activity = (GuideSearch)activityRef.get();
		switch (msg.what) {
		case 261:// search progress
			int searchRate = msg.arg1;
			// Updates happen only while the bar is visible; channels skipped here are still
			// appended by a later visible progress message, because the count is recomputed each
			// time.
			if (activity.progressBar.getVisibility() == View.VISIBLE) {
				activity.progressBar.setProgress(searchRate);
				// arg2 is divided by 1000 and labelled MHz, so 474000 shows as 474.0MHz.
				activity.statusView
				.setText(new StringBuilder()
				.append(activity.getString(R.string.search_now_frequency))
				.append((float) msg.arg2 / 1000.0)
				.append("MHz   ")
				.append(activity.getString(R.string.search_al))
				.append(activity.channelList.size())
				.append(activity.getString(R.string.search_num))
				.toString());
				String name = null;
				int listSize = activity.channelList.size();
				// results mirrors the first entries of channelList, so the size difference is the
				// number of new channels; for example, 7 channels and 5 results add indexes 5 and
				// 6.
				int count = listSize - activity.results.size();
				if (count > 0) {
					int addIndex = activity.results.size();
					for (int i = 0; i < count; ++i) {
						HashMap<String, Object> singleResult = new HashMap<String, Object>();
						ProgramInfo programInfo = (ProgramInfo) activity.channelList.get(i + addIndex);
						name = ByteUtils.decodeText(programInfo.programName, 
								new StringBuilder().append(programInfo.frequency).append(":")
								.append(programInfo.programId).toString());
						singleResult.put("CaProg", programInfo.iscaprog);
						singleResult.put("name", name);
						singleResult.put("frequency", programInfo.frequency);
						activity.results.add(singleResult);

					}
					activity.resultAdapter.setItems(activity.results);
					// Selecting the last item keeps the newest channel in view.
					activity.resultGallery.setSelection(activity.results.size() - 1);
				}

			}
			return;
		case 262:// search complete
			Toast.makeText(activity, 
					activity.getString(R.string.search_complete),
					Toast.LENGTH_LONG).show();
			// Only on first access is the flag cleared and both guide screens told to close; later
			// searches just return to the start.
			SdtParser.parseUnknownFreqs(activity, activity.pendingResults);
			if (activity.dataManager.getSetting().firstAccess == 1) {
				activity.dataManager.setFirstAccess(0);
				activity.sendBroadcast(new Intent("QuitGuideNetwork"));
				activity.sendBroadcast(new Intent("QuitGuideTvOn"));
			}
			activity.returnToStart();
			// Returning here, as 261 does, skips the ready-state reset and the super call below.
			return;
		case 263:
			activity.statusView.setText(activity.getString(R.string.search_failed));
			break;
		case 264:
			activity.statusView.setText(activity.getString(R.string.search_timeout));
			break;
		case 265:
			activity.statusView.setText(activity.getString(R.string.search_no_pro));
			break;
		case 266:
			activity.statusView.setText(activity.getString(R.string.search_conflict_playing));
			break;
		case 267:
			activity.statusView.setText(activity.getString(R.string.serach_no_server));
			break;
		}
		// Reached by 263 to 267 and by any unknown code; updateStateView then redraws the view for
		// the ready state.
		activity.searchState = SearchActivityState.ACTIVITY_SEARCH_READY;
		activity.updateStateView();
		super.handleMessage(msg);
	}
}
