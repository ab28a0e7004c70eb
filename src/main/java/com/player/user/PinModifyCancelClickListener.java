package com.player.user;

import android.view.View;

/**
 * Cancel button of PinModifyActivity; it finishes the screen without sending any PIN change
 * request.
 */
class PinModifyCancelClickListener implements android.view.View.OnClickListener {

    final PinModifyActivity activity;

    PinModifyCancelClickListener(PinModifyActivity pinmodifyactivity) {
        super();
        activity = pinmodifyactivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
