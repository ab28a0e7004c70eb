/*
 * Opens MailBox on click; unlike the search button, this leaves ProgramChoose running underneath.
 */
package com.player.user;

import android.content.Intent;
import android.view.View;

class ProgramChooseMailClickListener implements View.OnClickListener {

	final ProgramChoose programChoose;

	ProgramChooseMailClickListener(ProgramChoose programchoose) {

		programChoose = programchoose;

	}

	@Override
	public void onClick(View v) {

		Intent jumpToMailBox = new Intent(programChoose, MailBox.class);

		programChoose.startActivity(jumpToMailBox);

	}

}
