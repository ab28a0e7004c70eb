package com.player.user;

import android.content.DialogInterface;

// Referenced classes of package com.syteria.user:
//            OverdueConfirmClickListener

class OverdueCodeNullDialogListener implements android.content.DialogInterface.OnClickListener {

    final OverdueConfirmClickListener owner;

    OverdueCodeNullDialogListener(OverdueConfirmClickListener overdueconfirmclicklistener) {
        super();
        owner = overdueconfirmclicklistener;
    }

    /**
     * Body is empty. Pressing OK only closes the empty-code dialog on the stop path.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
