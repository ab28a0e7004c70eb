package com.player.user;

import android.widget.RadioGroup;

import com.syteria.util.Logger;

/**
 * Logs which overdue radio button became checked and changes no state; OverdueConfirmClickListener
 * reads the checked id itself.
 */
class OverdueRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    final OverdueActivity activity;

    OverdueRadioListener(OverdueActivity overdueactivity) {
        super();
        activity = overdueactivity;
    }

    /**
     * Other ids, such as -1 when the group is cleared, log nothing.
     */
    public void onCheckedChanged(RadioGroup radiogroup, int i) {
        if (i == R.id.radio_overdue_start) {
            Logger.debug("TAG", " start checkedId");
        } else if (i == R.id.radio_overdue_stop) {
            Logger.debug("TAG", " stop checkedId");
        }
    }
}
