/*
 * On confirm, checks that a PIN was entered. Then, depending on the checked radio button, it sends
 * either an enable request (caStartPin) or a cancel request (caCannelPin) with the PIN bytes. It
 * disables the inputs until PinStartReceiver gets the result.
 */
package com.player.user;

import android.app.AlertDialog;
import android.view.View;

import com.data.netav;

class PinStartConfirmClickListener implements android.view.View.OnClickListener {

    final PinStartActivity activity;

    PinStartConfirmClickListener(PinStartActivity pinstartactivity) {
        super();
        activity = pinstartactivity;
    }

    public void onClick(View view) {
        String pinCode = activity.codeEdit.getText().toString();
        if (pinCode.equals("")) {
            (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.code_null)).setPositiveButton(activity.getString(R.string.confirm), new PinStartCodeNullDialogListener(this)).show();
        } else {
            byte pinBytes[] = PinModifyActivity.toByteArray(pinCode);
            // Any id other than radio_pin_start, including no selection, sends the cancel request.
            if (activity.checkGroup.getCheckedRadioButtonId() == R.id.radio_pin_start) {
                netav.caStartPin(pinBytes);
            } else {
                netav.caCannelPin(pinBytes);
            }
            activity.disableInputs();
        }
    }
}
