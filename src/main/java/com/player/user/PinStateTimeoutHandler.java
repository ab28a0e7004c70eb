/*
 * Handles the PIN state query timeout for PinStartActivity. On message 257 it hides the progress
 * bar and shows a timeout dialog. The activity is held through a weak reference. PinStartReceiver
 * removes 257 once the state arrives, so the dialog appears only when no state came first.
 */
package com.player.user;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class PinStateTimeoutHandler extends Handler {

    WeakReference activityRef;

    PinStateTimeoutHandler(PinStartActivity pinstartactivity) {
        activityRef = new WeakReference(pinstartactivity);
    }

    public void handleMessage(Message message) {
        PinStartActivity pinstartactivity = (PinStartActivity) activityRef.get();
        switch (message.what) {
            default:
                break;

            case 257:
                pinstartactivity.progressBar.setVisibility(View.GONE);
                (new AlertDialog.Builder(pinstartactivity)).setMessage(pinstartactivity.getString(R.string.pin_state_timeout)).setPositiveButton("确定", new PinStateTimeoutDialogListener(this)).show();
                break;
        }
        super.handleMessage(message);
    }
}
