/*
 * Checks the PIN change form and sends the change through netav.caUpdatePin. The old code is
 * checked before the new one, and an empty field shows its dialog with nothing sent.
 * PinModifyReceiver re-enables the inputs when the result broadcast arrives.
 */
package com.player.user;

import android.app.AlertDialog;
import android.view.View;

import com.data.netav;

class PinModifyConfirmClickListener implements android.view.View.OnClickListener {

    final PinModifyActivity activity;

    PinModifyConfirmClickListener(PinModifyActivity pinmodifyactivity) {
        super();
        activity = pinmodifyactivity;
    }

    public void onClick(View view) {
        String oldcode = activity.oldCodeEdit.getText().toString();
        if (oldcode.equals("")) {
            (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.old_code_null)).setPositiveButton(activity.getString(R.string.confirm), new OldCodeNullDialogListener(this)).show();
        } else {
            String newcode = activity.newCodeEdit.getText().toString();
            if (newcode.equals("")) {
                (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.new_code_null)).setPositiveButton(activity.getString(R.string.confirm), new NewCodeNullDialogListener(this)).show();
                return;
            } else {
                // Both codes go through PinModifyActivity.toByteArray, the same conversion the
                // overdue and PIN start screens use.
                byte bOldCode[] = PinModifyActivity.toByteArray(oldcode);
                byte bNewCode[] = PinModifyActivity.toByteArray(newcode);
                // Inputs are disabled before the request goes out, so a second tap cannot send
                // another request while the first is pending.
                activity.disableInputs();
                netav.caUpdatePin(bOldCode, bNewCode);
            }
        }
    }
}
