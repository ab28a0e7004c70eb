/*
 * Starts playback of the tapped program through MessengerService when a required player package is
 * installed; otherwise it asks the user to install that package.
 */
package com.player.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syteria.util.AppChecker;
import com.syteria.data.ProgramInfo;

import java.util.HashMap;

class ProgramChooseItemClickListener implements AdapterView.OnItemClickListener {

	final ProgramChoose programChoose;

	ProgramChooseItemClickListener(ProgramChoose programchoose) {

		programChoose = programchoose;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		AppChecker appChecker = new AppChecker(programChoose);

		if (appChecker
				.isInstalled(programChoose, "com.quariro.android.cellplayer")) {

			Intent playViewIntent = new Intent();

			playViewIntent.setClass(programChoose,
					MessengerService.class);

			playViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			playViewIntent.putExtra("checkedid", position);

			// The item at this position must hold a Short under pid and an Integer under
			// frequency; the casts and unboxing throw otherwise.
			HashMap<String, Object> map = (HashMap<String, Object>) programChoose.items
					.get(position);

			short pid = ((Short) map.get("pid"));

			int frequency = (Integer) map
					.get("frequency");

			// The program is looked up by pid and frequency and sent serialized under programinfo,
			// with the list position under checkedid.
			ProgramInfo program = programChoose.manager.getProgram(pid,
					frequency);
			
			Bundle data = new Bundle();

			data.putSerializable("programinfo", program);

			playViewIntent.putExtras(data);

			programChoose.startService(playViewIntent);

		} else {

			appChecker.promptInstall();

		}

	}

}
