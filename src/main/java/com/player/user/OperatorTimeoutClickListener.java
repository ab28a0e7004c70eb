package com.player.user;

import android.content.DialogInterface;

/**
 * Confirm-button handler for the timeout dialog that OperatorTimeoutHandler shows; its empty
 * onClick means a press only dismisses the dialog.
 */
class OperatorTimeoutClickListener implements android.content.DialogInterface.OnClickListener {

    final OperatorTimeoutHandler handler;

    OperatorTimeoutClickListener(OperatorTimeoutHandler operatortimeouthandler) {
        super();
        handler = operatortimeouthandler;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
