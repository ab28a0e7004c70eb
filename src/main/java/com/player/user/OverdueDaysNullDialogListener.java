package com.player.user;

import android.content.DialogInterface;

/**
 * Button handler for the dialog shown when start is chosen with an empty days field; its empty
 * onClick lets the dialog just close.
 */
class OverdueDaysNullDialogListener implements android.content.DialogInterface.OnClickListener {

    final OverdueConfirmClickListener owner;

    OverdueDaysNullDialogListener(OverdueConfirmClickListener overdueconfirmclicklistener) {
        super();
        owner = overdueconfirmclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
