/*
 * Opens GuideSearch and then finishes ProgramChoose, so leaving the search screen does not land
 * back here.
 */
package com.player.user;

import android.content.Intent;
import android.view.View;

class ProgramChooseSearchClickListener implements View.OnClickListener {

	final ProgramChoose programChoose;

	ProgramChooseSearchClickListener(ProgramChoose programchoose) {

		programChoose = programchoose;

	}

	@Override
	public void onClick(View v) {

		Intent jumpToSearch = new Intent(programChoose, GuideSearch.class);

		programChoose.startActivity(jumpToSearch);

		programChoose.finish();

	}

}
