/*
 * Handles the operator query timeout. On message 257 it hides OperatorActivity's progress bar and
 * shows a timeout dialog. The activity is held through a weak reference, so a queued message does
 * not keep it reachable. OperatorReceiver removes 257 when a reply arrives.
 */
package com.player.user;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class OperatorTimeoutHandler extends Handler {

    WeakReference activityRef;

    OperatorTimeoutHandler(OperatorActivity operatoractivity) {
        activityRef = new WeakReference(operatoractivity);
    }

    public void handleMessage(Message message) {
        OperatorActivity operatoractivity = (OperatorActivity) activityRef.get();
        switch (message.what) {
            default:
                break;

            case 257:
                operatoractivity.progressBar.setVisibility(View.GONE);
                (new AlertDialog.Builder(operatoractivity)).setMessage(operatoractivity.getString(R.string.operator_timeout)).setPositiveButton(operatoractivity.getString(R.string.confirm), new OperatorTimeoutClickListener(this)).show();
                break;
        }
        super.handleMessage(message);
    }
}
