package com.player.user;

import android.view.View;

/**
 * Cancel button of OverdueActivity; it closes the screen without sending any request or saving
 * settings.
 */
class OverdueCancelClickListener implements android.view.View.OnClickListener {

    final OverdueActivity activity;

    OverdueCancelClickListener(OverdueActivity overdueactivity) {
        super();
        activity = overdueactivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
