/*
 * Opens the pending mail when its button is clicked: the blink stops, the button hides, the panel
 * shows the text read from MailBox.MAIL_DIR under PlayView's stored file name, and that file gets
 * status 1 through MailBox.renameMailStatus.
 */
package com.player.user;

import android.view.View;

import com.syteria.util.Logger;

import java.io.File;

class MailButtonListener implements View.OnClickListener {

	final PlayView playView;

	MailButtonListener(PlayView playview) {
		playView = playview;
	}

	@Override
	public void onClick(View view)
	{
		Logger.debug("PlayView", "mail button pressed!!!");
		playView.stopBlink(playView.mailButton);
		playView.mailButton.setVisibility(View.GONE);
		playView.mailContentLayout.setVisibility(View.VISIBLE);
		playView.mailContentText.setText(MailContentActivity.readMailFile(MailBox.MAIL_DIR + File.separator + playView.mailFileName));
		MailBox.renameMailStatus(playView.mailFileName, 1);
	}
}
