/*
 * Handles the single-frequency search button. It scales the typed value by 1000 and starts a
 * search only if the result lies between 47500 and 858000. Empty, unparsable or out-of-range input
 * shows a toast and leaves the window open.
 */
package com.player.user;

import android.view.View;
import android.widget.Toast;

import com.syteria.util.Logger;

class SeniorFrequencyClickListener implements View.OnClickListener {

	final SeniorSearchWindow host;

	SeniorFrequencyClickListener(SeniorSearchWindow host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		String str = host.singleEdit.getText().toString();
		if (str.equals("")) {
			Toast.makeText(
					host.activity,
					host.activity.getString(R.string.senior_input),
					Toast.LENGTH_LONG).show();
		} else {
			int frequency;
			try {
				// Scaled by 1000 and truncated: "474" gives 474000 and "47.5" gives 47500. Digits
				// beyond the third decimal place are dropped.
				frequency = (int) (Float.parseFloat(str) * 1000);
			} catch (NumberFormatException e) {
				// No number, such as a lone decimal point: asked for again as if empty.
				Toast.makeText(
						host.activity,
						host.activity.getString(R.string.senior_input),
						Toast.LENGTH_LONG).show();
				return;
			}
			Logger.debug("SeniorSearchWindow", "single frequency: " + frequency);
			// Both ends are inclusive, matching the 47.5 and 858 shown in the error text. For
			// example, 858.1 gives 858100 and is refused.
			if (frequency >= 47500 && frequency <= 858000) {
				// The popup closes before the search starts, and only on valid input.
				host.popupWindow.dismiss();
				host.searchController.onSearchRequested(2, 0, 0, frequency,
						host.tunerState.type);
			} else {
				Toast.makeText(
						host.activity,
						host.activity.getString(R.string.senior_freq)
								+ "47.5"
								+ host.activity
										.getString(R.string.senior_between)
								+ "858" + host.activity.getString(R.string.senior_and),
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
