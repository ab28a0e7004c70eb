package com.player.user;

import android.content.DialogInterface;

/**
 * Button handler for the dialog shown when start is chosen with valid days but an empty PIN; a
 * press only dismisses the dialog.
 */
class OverdueDaysCodeNullDialogListener implements android.content.DialogInterface.OnClickListener {

    final OverdueConfirmClickListener owner;

    OverdueDaysCodeNullDialogListener(OverdueConfirmClickListener overdueconfirmclicklistener) {
        super();
        owner = overdueconfirmclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
