package com.player.user;

import android.content.DialogInterface;

/**
 * Button handler for the dialog shown when stop is chosen with an empty PIN; a press only
 * dismisses the dialog.
 */
class OverdueCodeNullDialogListener implements android.content.DialogInterface.OnClickListener {

    final OverdueConfirmClickListener owner;

    OverdueCodeNullDialogListener(OverdueConfirmClickListener overdueconfirmclicklistener) {
        super();
        owner = overdueconfirmclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
