/*
 * Turns the PIN change result code from the "actNewPinValue" broadcast into a toast for
 * PinModifyActivity. It re-enables the inputs first. Only code 1 closes the screen; codes 3 to 5
 * also clear the old code field, and other codes leave the form as it is.
 */
package com.player.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class PinModifyReceiver extends BroadcastReceiver {

    final PinModifyActivity activity;

    PinModifyReceiver(PinModifyActivity pinmodifyactivity) {
        super();
        activity = pinmodifyactivity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("actNewPinValue")) {
            // A missing extra defaults to -1. No case matches it, so it falls to default and shows
            // the unknown error text followed by -1.
            byte result = intent.getByteExtra("keyActNewPinValue", (byte) -1);
            activity.enableInputs();
            switch (result) {
                case 1:
                    Toast.makeText(activity, activity.getString(R.string.set_suc), Toast.LENGTH_LONG).show();
                    activity.finish();
                    break;
                case 2:
                    Toast.makeText(activity, activity.getString(R.string.pin_lock), Toast.LENGTH_LONG).show();
                    break;

                case 3: // pin -1 less
                    Toast.makeText(activity, activity.getString(R.string.pin_one_less), Toast.LENGTH_LONG).show();
                    // Only the old code is cleared, so the new code the user typed is kept and a
                    // retry needs just the old code again.
                    activity.oldCodeEdit.setText("");
                    break;

                case 4: // pin -2less
                    Toast.makeText(activity, activity.getString(R.string.pin_two_less), Toast.LENGTH_LONG).show();
                    activity.oldCodeEdit.setText("");
                    break;
                case 5: // pin -3less
                    Toast.makeText(activity, activity.getString(R.string.pin_three_less), Toast.LENGTH_LONG).show();
                    activity.oldCodeEdit.setText("");
                    break;
                case 9: // set_fail
                    Toast.makeText(activity, activity.getString(R.string.set_fail), Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    Toast.makeText(activity, activity.getString(R.string.no_operation), Toast.LENGTH_LONG).show();
                    break;
                // Any code not listed, for example 6, shows the unknown error string with the
                // number appended, so the text ends in 6.
                default:
                    Toast.makeText(activity, activity.getString(R.string.unknown_error) + result, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
