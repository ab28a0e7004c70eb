package com.player.user;

import android.widget.RadioGroup;

import com.syteria.util.Logger;

/**
 * Logs which PIN radio button became checked and changes no state; PinStartConfirmClickListener
 * reads the checked id itself.
 */
class PinStartRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    final PinStartActivity activity;

    PinStartRadioListener(PinStartActivity pinstartactivity) {
        super();
        activity = pinstartactivity;
    }

    public void onCheckedChanged(RadioGroup radiogroup, int i) {
        // Other ids, such as -1 when the group is cleared, log nothing.
        if (i == R.id.radio_pin_start) {
            Logger.debug("TAG", " start checkedId");
        } else if (i == R.id.radio_pin_stop) {
            Logger.debug("TAG", " stop checkedId");
        }
    }
}
