/*
 * Hides the mail content panel when its close button is clicked and leaves the mail button as it
 * is.
 */
package com.player.user;

import android.view.View;

import com.syteria.util.Logger;

class MailCloseListener implements View.OnClickListener {

	final PlayView playView;

	 MailCloseListener(PlayView playview) {
		playView = playview;
	}

	@Override
	public void onClick(View view)
	{
		Logger.debug("PlayView", "mail button pressed!!!");
		playView.mailContentLayout.setVisibility(View.GONE);
		}
}
