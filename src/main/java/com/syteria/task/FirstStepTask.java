/*
 * Runs one check off the UI thread and reports in onPostExecute. Only a false result shows the
 * no-server toast, and type 1 always returns true, so type 1 never shows it.
 */
package com.syteria.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.player.user.R;
import com.syteria.data.ByteUtils;
import com.syteria.data.DemodData;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.ProgramInfo;
import com.syteria.data.SdtParser;
import com.syteria.util.Logger;

import java.util.ArrayList;

/**
 * Background checks when a screen comes up. Type 0 checks that the box answers and says so when
 * it does not; type 1 collects the frequencies whose programs still have the default "Program..."
 * name and hands them to SdtParser to fetch the names.
 */
public class FirstStepTask extends AsyncTask<Void, Void, Boolean> {

	private final Activity activity;
	private final int type;

	public FirstStepTask(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (type == 0) {
			// Type 0 returns whether the demodulator state read back equals 1. Any other value
			// produces the toast.
			return DemodData.read().states == 1;
		}
		ArrayList<Integer> freqs = new ArrayList<Integer>();
		ArrayList<ProgramInfo> programs = DtvDbHelper.getInstance().getAllPrograms();
		// If the database gives no program list, no frequencies are collected and nothing is
		// parsed.
		if (programs != null) {
			for (ProgramInfo program : programs) {
				String name = ByteUtils.decodeText(program.programName, "");
				// The contains check passes each frequency once. For example, two unnamed programs
				// at 474000 give [474000].
				if (name.startsWith("Program") && !freqs.contains(program.frequency)) {
					freqs.add(program.frequency);
				}
			}
		}
		if (!freqs.isEmpty()) {
			Logger.debug("FirstStepTask", "frequencies without names: " + freqs);
			SdtParser.parseUnknownFreqs(activity, freqs);
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result) {
			Toast.makeText(activity, activity.getString(R.string.demode_server_noserver),
					Toast.LENGTH_LONG).show();
		}
	}
}
