/*
 * Button handler for the input-error alert from WorkingTimeSaveListener; it does nothing, so a
 * click just closes the alert.
 */
package com.player.user;

import android.content.DialogInterface;

class WorkingTimeErrorDialogListener implements
		DialogInterface.OnClickListener {
	
	final WorkingTimeSaveListener owner;
	
	WorkingTimeErrorDialogListener(WorkingTimeSaveListener owner) {
		this.owner = owner;
	}


	public void onClick(DialogInterface dialog, int which) {
		//do nothing
	}
}
