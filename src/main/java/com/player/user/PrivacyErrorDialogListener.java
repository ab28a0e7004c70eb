/*
 * Click handler for the privacy error dialog's button. It does nothing, so the click only closes
 * the dialog.
 */
package com.player.user;

import android.content.DialogInterface;

class PrivacyErrorDialogListener implements
		DialogInterface.OnClickListener {

	final UserPrivacyReceiver receiver;
	
	PrivacyErrorDialogListener(UserPrivacyReceiver receiver)
	{
		this.receiver = receiver;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
