package com.player.user;

import android.view.View;
import android.widget.Toast;

import com.syteria.util.Logger;

class SeniorSearchWindowSearchListener implements View.OnClickListener {

	final SeniorSearchWindow seniorWindow;
	
	SeniorSearchWindowSearchListener(SeniorSearchWindow seniorsearchwindow) {
		
		this.seniorWindow = seniorsearchwindow;
		
	}

	@Override
	public void onClick(View v) {
		
		// Checks run in order: empty start, empty end, end below start, end below 47500 kHz, start
		// above 858000 kHz; a field that is no number counts as empty. Only a range passing all
		// of them dismisses the popup and starts the search.
		int startFreq;
		
		int endFreq;
		
		String startFreqStr = seniorWindow.startEdit.getText().toString();
		
		if (startFreqStr.equals("")) {
			
			Toast.makeText(seniorWindow.activity,
					seniorWindow.activity.getString(R.string.senior_input_startfreq), Toast.LENGTH_LONG)
					.show();
			
		} else { 
			
			// 输入以MHz为单位,换算为kHz
			try {
				startFreq = (int) (Float.parseFloat(startFreqStr) * 1000);
			} catch (NumberFormatException e) {
				// No number, such as a lone decimal point: asked for again as if empty.
				Toast.makeText(seniorWindow.activity,
						seniorWindow.activity.getString(R.string.senior_input_startfreq), Toast.LENGTH_LONG)
						.show();
				return;
			}
			
			Logger.debug("SeniorSearchWindow", "start frequency: " + startFreq);
			
			String endFreqStr = seniorWindow.endEdit.getText().toString();
			
			if (endFreqStr.equals("")) {
				
				Toast.makeText(seniorWindow.activity,
						seniorWindow.activity.getString(R.string.senior_input_stopfreq), Toast.LENGTH_LONG)
						.show();
				
			} else {
				
				// Same MHz-to-kHz scaling, e.g. 474.5 becomes 474500; the int cast drops any
				// fraction of a kHz.
				try {
					endFreq = (int) (Float.parseFloat(endFreqStr) * 1000);
				} catch (NumberFormatException e) {
					Toast.makeText(seniorWindow.activity,
							seniorWindow.activity.getString(R.string.senior_input_stopfreq), Toast.LENGTH_LONG)
							.show();
					return;
				}
				
				Logger.debug("SeniorSearchWindow", "end frequency: " + endFreq);
				
				if (endFreq < startFreq) {
					
					Toast.makeText(seniorWindow.activity,
							seniorWindow.activity.getString(R.string.senior_inverse), Toast.LENGTH_LONG)
							.show();
					
				} else if (endFreq < 47500) {
					
					Toast.makeText(seniorWindow.activity,
							seniorWindow.activity.getString(R.string.senior_bigger_than) + 47 + "MHz!", Toast.LENGTH_LONG)
							.show();
				
				} else if (startFreq > 858000) {
					
					Toast.makeText(seniorWindow.activity,
							seniorWindow.activity.getString(R.string.senior_smaller_than) + 858 + "MHz!", Toast.LENGTH_LONG)
							.show();
					
				} else {
					
					seniorWindow.popupWindow.dismiss();
					
					// Bounds are in kHz. The tuner type is the one read when the dialog was built.
					seniorWindow.searchController.onSearchRequested(1,
							startFreq, endFreq, 0, seniorWindow.tunerState.type);
					
				}
			}
		}
	}
	
}
