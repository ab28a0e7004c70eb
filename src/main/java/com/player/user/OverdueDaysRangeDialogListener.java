package com.player.user;

import android.content.DialogInterface;

/**
 * Button handler for the dialog shown when the days value is below 5 or above 15; a press only
 * dismisses the dialog.
 */
class OverdueDaysRangeDialogListener implements android.content.DialogInterface.OnClickListener {

    final OverdueConfirmClickListener owner;

    OverdueDaysRangeDialogListener(OverdueConfirmClickListener overdueconfirmclicklistener) {
        super();
        owner = overdueconfirmclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
