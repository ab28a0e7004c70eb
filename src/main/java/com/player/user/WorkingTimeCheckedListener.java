/*
 * Reacts to the working-time start and stop radio buttons by logging only. It never changes
 * activity.switchMode, the value WorkingPeriodReceiver saves on success.
 */
package com.player.user;

import android.widget.RadioGroup;

import com.syteria.util.Logger;

class WorkingTimeCheckedListener implements
		RadioGroup.OnCheckedChangeListener {

	final WorkingTimeActivity activity;
	
	WorkingTimeCheckedListener(WorkingTimeActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radio_working_time_start) {
			Logger.debug("TAG", " start checkedId");
			
			
		} else if (checkedId == R.id.radio_working_time_stop) {
			Logger.debug("TAG", " stop checkedId");
		}		
	}

}
