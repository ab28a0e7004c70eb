package com.player.user;

import android.app.AlertDialog;
import android.view.View;

import com.data.netav;

// Referenced classes of package com.syteria.user:
//            PinStartActivity

class PinStartConfirmClickListener implements android.view.View.OnClickListener {

    final PinStartActivity activity;

    PinStartConfirmClickListener(PinStartActivity pinstartactivity) {
        super();
        activity = pinstartactivity;
    }

    public void onClick(View view) {
        String newcode = activity.codeEdit.getText().toString();
        if (newcode.equals("")) {
            (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.code_null)).setPositiveButton(activity.getString(R.string.confirm), new PinStartCodeNullDialogListener(this)).show();
        } else {
            // One conversion serves both requests.
            byte bNewCode[] = PinModifyActivity.toByteArray(newcode);
            // Only the start radio sends caStartPin. Any other selection, including none, sends
            // caCannelPin.
            if (activity.checkGroup.getCheckedRadioButtonId() == R.id.radio_pin_start) {
                netav.caStartPin(bNewCode);
            } else {
                netav.caCannelPin(bNewCode);
            }
            // Inputs stay disabled until PinStartReceiver reports a result.
            activity.disableInputs();
        }
    }
}
