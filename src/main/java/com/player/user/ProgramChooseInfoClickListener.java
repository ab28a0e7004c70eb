/*
 * Opens ItvtopInfoActivity on click, leaving ProgramChoose on the back stack because it is not
 * finished.
 */
package com.player.user;

import android.content.Intent;
import android.view.View;

class ProgramChooseInfoClickListener implements View.OnClickListener {

	final ProgramChoose programChoose;

	ProgramChooseInfoClickListener(ProgramChoose programchoose) {

		programChoose = programchoose;

	}

	@Override
	public void onClick(View v) {

		Intent jumpToItvtopInfo = new Intent(programChoose,
				ItvtopInfoActivity.class);

		programChoose.startActivity(jumpToItvtopInfo);

	}
}
