/*
 * Handles the overdue result broadcast for OverdueActivity. It re-enables the inputs that
 * OverdueConfirmClickListener disabled. On success it saves the pending start flag and days to
 * settings, shows a toast and closes the screen. On failure it shows a toast and leaves the form
 * open.
 */
package com.player.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class OverdueReceiver extends BroadcastReceiver {

    final OverdueActivity activity;

    OverdueReceiver(OverdueActivity overdueactivity) {
        super();
        activity = overdueactivity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("actOverdueInform")) {
            // A missing result extra defaults to 0, so it is handled as a failure.
            byte result = intent.getByteExtra("keyActOverdueInformResult", (byte) 0);
            // Inputs are restored for every result, so the user can retry after any outcome.
            activity.enableInputs();
            switch (result) {
                case 0:
                    Toast.makeText(activity, activity.getString(R.string.set_fail), Toast.LENGTH_LONG).show();
                    break;

                case 1:
                    // pendingStart holds the confirmed choice: 1 for start, 0 for stop. Days are
                    // saved only for start. Codes other than 0 and 1 leave the screen open with no
                    // toast.
                    activity.settings.setOverdueStart(activity.pendingStart);
                    if (activity.pendingStart == 1) {
                        activity.settings.setOverdueDays(activity.pendingDays);
                    }
                    Toast.makeText(activity, activity.getString(R.string.set_suc), Toast.LENGTH_LONG).show();
                    activity.finish();
                    break;

                default:
                    break;
            }
        }
    }
}
