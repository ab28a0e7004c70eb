package com.player.user;

import android.app.AlertDialog;
import android.view.View;

import com.data.netav;

// Referenced classes of package com.syteria.user:
//            OverdueActivity

class OverdueConfirmClickListener implements android.view.View.OnClickListener {

    final OverdueActivity activity;

    OverdueConfirmClickListener(OverdueActivity overdueactivity) {
        super();
        activity = overdueactivity;
    }

    public void onClick(View view) {
        // Only the start radio takes this branch. Any other selection, including none, sends the
        // stop request.
        if (activity.checkGroup.getCheckedRadioButtonId() == R.id.radio_overdue_start) //prompt
        {
            String s = activity.daysEdit.getText().toString();
            if (s.equalsIgnoreCase("")) {
                (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.inform_days_null)).setPositiveButton(activity.getString(R.string.confirm), new OverdueDaysNullDialogListener(this)).show();
            } else if (Integer.parseInt(s) < 5 || Integer.parseInt(s) > 15) {
                (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.inform_days_section)).setPositiveButton(activity.getString(R.string.confirm), new OverdueDaysRangeDialogListener(this)).show();
            } else {
                String s1 = activity.pincodeEdit.getText().toString();
                if (s1.equals("")) {
                    (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.code_null)).setPositiveButton(activity.getString(R.string.confirm), new OverdueDaysCodeNullDialogListener(this)).show();
                } else {
                    // After the range check, days fit in a byte. The third argument is 1 for start
                    // here and 0 for stop below.
                    netav.caRenewal(PinModifyActivity.toByteArray(s1), (byte) Integer.parseInt(s), (byte) 1);
                    // Inputs stay disabled until OverdueReceiver reports a result.
                    activity.disableInputs();
                    // Recorded so OverdueReceiver can save this state, and days, only on success.
                    activity.retryCount = 1;
                    activity.pendingState = Integer.parseInt(s);
                }
            }
        } else {
            String s2 = activity.pincodeEdit.getText().toString();
            if (s2.equals("")) {
                (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.code_null)).setPositiveButton(activity.getString(R.string.confirm), new OverdueCodeNullDialogListener(this)).show();
                return;
            } else {
                // The stop request sends 0 days. The days field is neither read nor checked.
                netav.caRenewal(PinModifyActivity.toByteArray(s2), (byte) 0, (byte) 0);
                activity.disableInputs();
                activity.retryCount = 0;
            }
        }
    }
}
