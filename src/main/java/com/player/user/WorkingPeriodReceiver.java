/*
 * Handles the actWorkingPeriod result broadcast that CommandServerThread sends after the box
 * answers a working-period request. Any result unlocks the screen's controls. Result 1 saves the
 * chosen mode and time range through dtvHelper and closes the screen. Every other code shows a
 * matching message and keeps the screen open for another try.
 */
package com.player.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class WorkingPeriodReceiver extends BroadcastReceiver {

    final WorkingTimeActivity activity;

    WorkingPeriodReceiver(WorkingTimeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("actWorkingPeriod")) {
            // Unlocked before the result is checked, so the controls come back on success and
            // failure alike.
            activity.unlockControls();
            // A missing extra reads as 0. No case matches 0, so it ends in the unknown-error
            // message with 0 appended.
            byte result = intent.getByteExtra("keyActWorkingPeriodResult", (byte) 0);

            switch (result) {
                case 8: {
                    Toast.makeText(activity, activity.getString(R.string.no_operation),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                // 设置成功，保存设置
                case 1: {
                    // switchMode is stored first, and the range is saved only when the mode is 1.
                    // Any other mode keeps the range stored before.
                    activity.dtvHelper.setWorkTimeStart(activity.switchMode);
                    if (activity.switchMode == 1) {
                        // Times are stored as minutes after midnight: 08:30 gives 8*60+30 = 510,
                        // and 22:15 gives 1335.
                        int workStart = activity.startHourValue * 60 + activity.startMinuteValue;
                        int workEnd = activity.endHourValue * 60 + activity.endMinuteValue;
                        activity.dtvHelper.setWorkTimeRange(workStart, workEnd);
                    }
                    Toast.makeText(activity, activity.getString(R.string.set_suc),
                            Toast.LENGTH_LONG).show();
                    // Only a successful result closes the screen.
                    activity.finish();
                    break;
                }
                case 2: {
                    Toast.makeText(activity, activity.getString(R.string.pin_lock),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case 3: {
                    Toast.makeText(activity, activity.getString(R.string.pin_one_less),
                            Toast.LENGTH_LONG).show();
                    // Codes 3, 4 and 5 empty the PIN field, ready for a new entry.
                    activity.workCode.setText("");
                    break;
                }
                case 4: {
                    Toast.makeText(activity, activity.getString(R.string.pin_two_less),
                            Toast.LENGTH_LONG).show();
                    activity.workCode.setText("");
                    break;
                }
                case 5: {
                    Toast.makeText(activity, activity.getString(R.string.pin_three_less),
                            Toast.LENGTH_LONG).show();
                    activity.workCode.setText("");
                    break;
                }
                case 6: {
                    Toast.makeText(activity, activity.getString(R.string.time_error),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case 7: {
                    Toast.makeText(activity, activity.getString(R.string.start_end_time_error),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case 9: {
                    Toast.makeText(activity, activity.getString(R.string.set_fail),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                default: {
                    // Unlisted codes show their number; for example, code 12 appends 12 to the
                    // unknown-error text.
                    Toast.makeText(
                            activity,
                            activity.getString(R.string.unknown_error)
                                    + result,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
