/*
 * Saves the working time entered in WorkingTimeActivity through netav.caUpdateWorkTime. With the
 * start radio checked, it validates the PIN and the four time fields, then either shows an
 * input-error alert or packs both times and sends them with mode 1. Otherwise it sends mode 0 with
 * no times. After each send, the controls are locked and switchMode records the mode.
 */
package com.player.user;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.data.netav;
import com.syteria.util.Logger;

class WorkingTimeSaveListener implements OnClickListener{

	final WorkingTimeActivity activity;
	
	WorkingTimeSaveListener(WorkingTimeActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		String pin = activity.workCode.getText().toString();
		if (activity.modeGroup.getCheckedRadioButtonId() == R.id.radio_working_time_start) {
			 {
				// Each later check overwrites err, so only the last failing check's code remains;
				// an empty PIN with a start hour of 25 gives 2. Only err > 0 matters below.
				int err = 0;
				if(activity.beginHour.getText().toString().equals("")
						|| activity.beginMinute.getText().toString().equals("")
						|| activity.endHour.getText().toString().equals("")
						|| activity.endMinute.getText().toString().equals(""))
				{
					err = 6;//input empty
				}
				else {
					// A non-numeric field throws and stops the remaining parses, which leaves
					// those activity fields at their earlier values for the range checks.
					try {
						activity.startHourValue = Integer.parseInt(activity.beginHour.getText().toString());
						activity.startMinuteValue = Integer.parseInt(activity.beginMinute.getText().toString());
						activity.endHourValue = Integer.parseInt(activity.endHour.getText().toString());
						activity.endMinuteValue = Integer.parseInt(activity.endMinute.getText().toString());	
					} catch (Exception e) {
						err = 7;//input error
						e.printStackTrace();
					}
				}
				if (activity.workCode.getText().toString().equals("")) {
					err = 1;//pin input error
				}
				if (activity.startHourValue < 0 || activity.startHourValue > 23) {
					err = 2;//begin hour input error
				}
				if (activity.startMinuteValue < 0 || activity.startMinuteValue > 59) {
					err = 3;//begin minute input error
				}
				if (activity.endHourValue < 0 || activity.endHourValue > 23) {
					err = 4;//end hour input error
				}
				if (activity.endMinuteValue < 0 || activity.endMinuteValue > 59) {
					err = 5;//end minute input error
				}
				if (err > 0) {
					Logger.debug("WorkingTimeActivity", "err:" + err);
					new AlertDialog.Builder(activity)
							.setMessage(activity.getString(R.string.input_error))
							.setPositiveButton(activity.getString(R.string.confirm), new WorkingTimeErrorDialogListener(this))
							.show();
				}
				else {
					byte []beginTime = new byte[3];
					byte []endTime = new byte[3];
					// Each value is stored as two decimal digits, tens in the high nibble and
					// units in the low one, so 23 becomes 0x23 and 9 becomes 0x09.
					beginTime[0] = (byte) (((activity.startHourValue/10)&0xf)<<4 | (activity.startHourValue%10)&0xf);
					beginTime[1] = (byte) (((activity.startMinuteValue/10)&0xf)<<4 | (activity.startMinuteValue%10)&0xf);
					beginTime[2] = 0;
					endTime[0] = (byte) (((activity.endHourValue/10)&0xf)<<4 | (activity.endHourValue%10)&0xf);
					endTime[1] = (byte) (((activity.endMinuteValue/10)&0xf)<<4 | (activity.endMinuteValue%10)&0xf);
					endTime[2] = 0;
					netav.caUpdateWorkTime(PinModifyActivity.toByteArray(pin), (byte)1, beginTime, endTime);
					activity.lockControls();
					activity.switchMode = 1;
				}
			}
		}
		else {
			// This branch runs no checks, including the empty-PIN check, and sends null times with
			// mode 0.
			netav.caUpdateWorkTime(PinModifyActivity.toByteArray(pin), (byte)0, null, null);
			activity.lockControls();
			activity.switchMode = 0;
		}

		
	}

}
