/*
 * Button handler for the timeout alert from EntitlementHandler; it does nothing, so a click just
 * closes the alert.
 */
package com.player.user;

import android.content.DialogInterface;

class EntitlementTimeoutDialogListener implements DialogInterface.OnClickListener {

	final EntitlementHandler owner;
	
	EntitlementTimeoutDialogListener(EntitlementHandler handler) {
		this.owner = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		//do nothing

	}
}
