/*
 * On click, passes the application context to h.a and then calls shareProgram, in that order.
 */
package com.player.user;

import android.view.View;

import cn.sharesdk.framework.h;

class ProgramChooseShareClickListener implements View.OnClickListener {

	final ProgramChoose programChoose;

	ProgramChooseShareClickListener(ProgramChoose programchoose) {

		programChoose = programchoose;

	}

	@Override
	public void onClick(View v) {

		h.a(programChoose.getApplicationContext());

		programChoose.shareProgram();

	}

}
