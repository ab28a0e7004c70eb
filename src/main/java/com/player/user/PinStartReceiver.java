/*
 * Handles two broadcasts for PinStartActivity. "actPinAvailability" carries the result of an
 * enable or cancel request: it re-enables the inputs and shows a toast for each code, closing the
 * screen only on 1 and clearing the PIN field on 3 to 5. "actGetPinState" carries the current PIN
 * state: it removes pending timeout message 257 and checks the matching radio button.
 */
package com.player.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class PinStartReceiver extends BroadcastReceiver {

    final PinStartActivity activity;

    PinStartReceiver(PinStartActivity pinstartactivity) {
        super();
        activity = pinstartactivity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("actPinAvailability")) {
            // A missing extra defaults to 0. Code 0 shares the default branch, which shows a fixed
            // unknown error text with the code appended.
            byte result = intent.getByteExtra("keyActPinAvailability", (byte) 0);
            activity.enableInputs();
            switch (result) {
                case 0:
                default:
                    Toast.makeText(activity, "未知错误！" + result, Toast.LENGTH_LONG).show();
                    break;

                case 1:
                    Toast.makeText(activity, activity.getString(R.string.set_suc), Toast.LENGTH_LONG).show();
                    activity.finish();
                    break;

                case 2:
                    Toast.makeText(activity, activity.getString(R.string.pin_lock), Toast.LENGTH_LONG).show();
                    break;

                case 3:
                    Toast.makeText(activity, activity.getString(R.string.pin_one_less), Toast.LENGTH_LONG).show();
                    // Clearing the field means the PIN must be typed again before the next
                    // attempt.
                    activity.codeEdit.setText("");
                    break;

                case 4:
                    Toast.makeText(activity, activity.getString(R.string.pin_two_less), Toast.LENGTH_LONG).show();
                    activity.codeEdit.setText("");
                    break;
                case 5: // pin -3less
                    Toast.makeText(activity, activity.getString(R.string.pin_three_less), Toast.LENGTH_LONG).show();
                    activity.codeEdit.setText("");
                    break;
                case 8:
                    Toast.makeText(activity, activity.getString(R.string.no_operation), Toast.LENGTH_LONG).show();
                    break;
                case 9: // set_fail
                    Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                    break;
            }

        } else if (action.equals("actGetPinState")) {
            // Removing 257 stops PinStateTimeoutHandler from showing its timeout dialog after the
            // state has already arrived.
            activity.handler.removeMessages(257);
            activity.enableInputs();
            byte pinState = intent.getByteExtra("keyActGetPinStateResult", (byte) 0);
            // State 1 checks the start button and state 0 checks the stop button; any other value
            // leaves the selection unchanged.
            if (pinState == 1) {
                activity.startRadio.setChecked(true);
            } else if (pinState == 0) {
                activity.stopRadio.setChecked(true);
            }
        }
    }
}
