package com.player.user;

import android.content.DialogInterface;

/**
 * Button handler for the dialog shown when confirm is pressed with an empty PIN; a press only
 * dismisses the dialog.
 */
class PinStartCodeNullDialogListener implements android.content.DialogInterface.OnClickListener {

    final PinStartConfirmClickListener owner;

    PinStartCodeNullDialogListener(PinStartConfirmClickListener pinstartconfirmclicklistener) {
        super();
        owner = pinstartconfirmclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
