/*
 * Button handler for the dialog shown when the new PIN field is left empty.
 */
package com.player.user;

import android.content.DialogInterface;

class NewCodeNullDialogListener implements android.content.DialogInterface.OnClickListener {

    final PinModifyConfirmClickListener owner;

    NewCodeNullDialogListener(PinModifyConfirmClickListener pinmodifyconfirmclicklistener) {
        super();
        owner = pinmodifyconfirmclicklistener;
    }

    /**
     * Does nothing, so a press only dismisses the dialog and leaves the form as it was.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
