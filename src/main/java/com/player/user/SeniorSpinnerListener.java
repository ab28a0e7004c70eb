/*
 * Saves the selected spinner position straight into the shared DtvDbHelper instance as the
 * bandwidth, with no mapping.
 */
package com.player.user;

import android.view.View;
import android.widget.AdapterView;

import com.syteria.data.DtvDbHelper;

class SeniorSpinnerListener implements AdapterView.OnItemSelectedListener {

	final SeniorSearchWindow host;

	SeniorSpinnerListener(SeniorSearchWindow host) {
		this.host = host;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		DtvDbHelper.getInstance().setBandWidth(position);
	}

	/**
	 * Clearing the selection changes nothing.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
