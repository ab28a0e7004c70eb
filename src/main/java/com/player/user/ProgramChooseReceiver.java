/*
 * Applies broadcasts to ProgramChoose by action name, updating the selection, the
 * occupied-frequency mark, the status text and the senior button; actions not listed are ignored.
 */
package com.player.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syteria.util.Logger;

class ProgramChooseReceiver extends BroadcastReceiver {

	final ProgramChoose programChoose;

	ProgramChooseReceiver(ProgramChoose programchoose) {

		programChoose = programchoose;

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		// Only records the returned position; the gallery selection is not moved here.
		if (action.equals("exitBackKey")) {

			programChoose.selectedIndex = intent.getIntExtra("checkedId", 0);

			Logger.debug(
					"ProgramChoose",
					"ProgramChoose receive BROADCAST_EXIT_BACK_KEY !checkId:"
							+ programChoose.selectedIndex);

			return;

		} else if (action
				.equals("recoveryNoOccupiedFrequency")) {

			Logger.debug(
					"ProgramChoose",
					"ProgramChoose receive BROADCAST_RECOVERY_NO_OCCUPIED_FREQUENCY !");

			// -1 clears the occupied-frequency mark, and the items are handed to the adapter again
			// after it, as in the error branch.
			programChoose.adapter.setOccupiedFrequency(-1);

			programChoose.adapter.setItems(programChoose.items);

			return;

		} else if (action.equals("exitByTipError")) {

			Logger.debug("ProgramChoose",
					"ProgramChoose receive BROADCAST_EXIT_BY_TIP_ERROR !checkId:"
							+ programChoose.selectedIndex);

			int errorCode = intent.getIntExtra("errorCode", 0);

			// Error code 10 carries the occupied frequency. Its index is selected when
			// findFrequencyIndex finds one (not -1), and the frequency is marked either way. Any
			// other code restores the selection from checkedId, which defaults to 0.
			if (errorCode == 10) {

				int occupiedFrequency = intent.getIntExtra("occupiedFreq", 0);

				int id = programChoose.findFrequencyIndex(occupiedFrequency);

				Logger.debug("ProgramChoose", "id:" + id);

				if (-1 != id) {

					programChoose.searchGallery.setSelection(id);

				}

				programChoose.adapter.setOccupiedFrequency(occupiedFrequency);

				programChoose.adapter.setItems(programChoose.items);

			} else {

				programChoose.selectedIndex = intent.getIntExtra("checkedId", 0);

				programChoose.searchGallery.setSelection(programChoose.selectedIndex);

			}

			return;

		} else if (action
				.equals("disconnectInProgramChoose")) {

			programChoose.searchStatus
					.setText(programChoose.getString(R.string.choose_no_connect));

			// Disconnection changes the senior button's text colour and disables it; the connect
			// action restores the other colour, re-enables it and refreshes the list.
			programChoose.seniorButton.setTextColor(0xffe0e0e0);

			programChoose.seniorButton.setClickable(false);

		} else if (action
				.equals("connectInProgramChoose")) {

			programChoose.refreshProgramList();

			programChoose.seniorButton.setTextColor(0xff019acd);

			programChoose.seniorButton.setClickable(true);

		} else if (action
				.equals("freshProgramNameByFreq")) {

			Logger.debug("ProgramChoose",
					"PorgarmChoose receive fresh sdt name broadcast");

			programChoose.refreshProgramList();
		}
	}

}
