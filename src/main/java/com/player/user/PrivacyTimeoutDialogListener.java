/*
 * Click handler for the timeout dialog's button. It does nothing, so the click only closes the
 * dialog.
 */
package com.player.user;

import android.content.DialogInterface;

class PrivacyTimeoutDialogListener implements
		DialogInterface.OnClickListener {

	final PrivacyTimeoutHandler handler;
	
	PrivacyTimeoutDialogListener(PrivacyTimeoutHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
