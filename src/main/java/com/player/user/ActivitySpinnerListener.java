/*
 * Saves the selected spinner position directly as the bandwidth setting in the dialog's
 * settingsManager. The position is not mapped to any other value.
 */
package com.player.user;

import android.view.View;
import android.widget.AdapterView;

class ActivitySpinnerListener implements AdapterView.OnItemSelectedListener  {

	final AutoSearchDialog host;
	
	ActivitySpinnerListener(AutoSearchDialog host)
	{
		this.host = host;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		host.settingsManager.setBandWidth(position);
	}

	/**
	 * Clearing the selection keeps the bandwidth that was saved before.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}

}
