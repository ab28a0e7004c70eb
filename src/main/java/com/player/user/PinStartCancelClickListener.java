package com.player.user;

import android.view.View;

/**
 * Cancel button of PinStartActivity; it finishes the screen without sending a PIN enable or
 * disable request.
 */
class PinStartCancelClickListener implements android.view.View.OnClickListener {

    final PinStartActivity activity;

    PinStartCancelClickListener(PinStartActivity pinstartactivity) {
        super();
        activity = pinstartactivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
