/*
 * Checks the overdue form on confirm and sends a renewal request through netav.caRenewal. With
 * start selected it needs a days value from 5 to 15 and a PIN; with stop it needs only a PIN.
 * After sending, it disables the inputs and records the choice in pendingStart and pendingDays,
 * which OverdueReceiver reads when the result broadcast arrives.
 */
package com.player.user;

import android.app.AlertDialog;
import android.view.View;

import com.data.netav;

class OverdueConfirmClickListener implements android.view.View.OnClickListener {

    final OverdueActivity activity;

    OverdueConfirmClickListener(OverdueActivity overdueactivity) {
        super();
        activity = overdueactivity;
    }

    public void onClick(View view) {
        if (activity.checkGroup.getCheckedRadioButtonId() == R.id.radio_overdue_start)
        {
            String daysText = activity.daysEdit.getText().toString();
            // The start branch checks in order: days empty, days out of range, PIN empty. The
            // first check that fails shows its dialog, and nothing is sent.
            if (daysText.equalsIgnoreCase("")) {
                (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.inform_days_null)).setPositiveButton(activity.getString(R.string.confirm), new OverdueDaysNullDialogListener(this)).show();
            } else if (Integer.parseInt(daysText) < 5 || Integer.parseInt(daysText) > 15) {
                (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.inform_days_section)).setPositiveButton(activity.getString(R.string.confirm), new OverdueDaysRangeDialogListener(this)).show();
            } else {
                String pinCode = activity.pincodeEdit.getText().toString();
                if (pinCode.equals("")) {
                    (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.code_null)).setPositiveButton(activity.getString(R.string.confirm), new OverdueDaysCodeNullDialogListener(this)).show();
                } else {
                    // The cast to byte is exact because days are limited to 5 to 15. For example,
                    // "7" sends days 7 with flag 1 for start.
                    netav.caRenewal(PinModifyActivity.toByteArray(pinCode), (byte) Integer.parseInt(daysText), (byte) 1);
                    activity.disableInputs();
                    // These values are kept so that OverdueReceiver can save them to settings only
                    // once the device reports success.
                    activity.pendingStart = 1;
                    activity.pendingDays = Integer.parseInt(daysText);
                }
            }
        } else {
            String pinCode = activity.pincodeEdit.getText().toString();
            if (pinCode.equals("")) {
                (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.code_null)).setPositiveButton(activity.getString(R.string.confirm), new OverdueCodeNullDialogListener(this)).show();
                return;
            } else {
                // Stop sends days 0 and flag 0. pendingDays is left as it was because the receiver
                // reads it only for start.
                netav.caRenewal(PinModifyActivity.toByteArray(pinCode), (byte) 0, (byte) 0);
                activity.disableInputs();
                activity.pendingStart = 0;
            }
        }
    }
}
