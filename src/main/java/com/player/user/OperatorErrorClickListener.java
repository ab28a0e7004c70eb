package com.player.user;

import android.content.DialogInterface;

/**
 * Confirm-button handler for the operator error dialog that OperatorReceiver shows; its empty
 * onClick means a press only dismisses the dialog.
 */
class OperatorErrorClickListener implements android.content.DialogInterface.OnClickListener {

    final OperatorReceiver receiver;

    OperatorErrorClickListener(OperatorReceiver operatorreceiver) {
        super();
        receiver = operatorreceiver;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
