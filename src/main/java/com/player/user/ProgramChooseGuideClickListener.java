/*
 * Opens GuideTvOn on click; ProgramChoose is not finished, so back returns to it.
 */
package com.player.user;

import android.content.Intent;
import android.view.View;

class ProgramChooseGuideClickListener implements View.OnClickListener {

	final ProgramChoose programChoose;

	ProgramChooseGuideClickListener(ProgramChoose programchoose) {

		programChoose = programchoose;

	}

	@Override
	public void onClick(View v) {

		Intent guideIntent = new Intent(programChoose, GuideTvOn.class);

		programChoose.startActivity(guideIntent);

	}

}
