package com.player.user;

import android.content.DialogInterface;

/**
 * Confirm-button handler for the PIN state timeout dialog from PinStateTimeoutHandler; its empty
 * onClick means a press only dismisses the dialog.
 */
class PinStateTimeoutDialogListener implements android.content.DialogInterface.OnClickListener {

    final PinStateTimeoutHandler handler;

    PinStateTimeoutDialogListener(PinStateTimeoutHandler pinstatetimeouthandler) {
        super();
        handler = pinstatetimeouthandler;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
