/*
 * Button handler for the entitlement error alert; it does nothing, so a click just closes the
 * alert.
 */
package com.player.user;

import android.content.DialogInterface;

class EntitlementErrorDialogListener implements DialogInterface.OnClickListener {

	final EntitlementReceiver owner;
	
	EntitlementErrorDialogListener(EntitlementReceiver owner) {
		this.owner = owner;
	}


	public void onClick(DialogInterface dialog, int which) {
		//do nothing

	}

}
