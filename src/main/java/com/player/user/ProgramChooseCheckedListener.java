/*
 * Maps the toggle to the manager's setShowCa flag, 1 when checked and 0 otherwise, then calls
 * refreshProgramList.
 */
package com.player.user;

import android.widget.CompoundButton;

class ProgramChooseCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final ProgramChoose programChoose;

	ProgramChooseCheckedListener(ProgramChoose programchoose) {

		programChoose = programchoose;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {

			programChoose.manager.setShowCa(1);

		} else {

			programChoose.manager.setShowCa(0);

		}

		programChoose.refreshProgramList();

	}

}
