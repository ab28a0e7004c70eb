/*
 * Records the selected gallery position and updates the page indicator dot.
 */
package com.player.user;

import android.view.View;
import android.widget.AdapterView;

class ProgramChooseItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final ProgramChoose programChoose;

	ProgramChooseItemSelectedListener(ProgramChoose programchoose) {

		programChoose = programchoose;

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {

		programChoose.selectedIndex = position;

		// With more than three items, the first three positions show the left dot, the last three
		// the right dot and the rest the middle one. With ten items that is 0–2, 3–6 and 7–9;
		// three or fewer items leave the dot unchanged.
		if (programChoose.items.size() > 3) {

			if (position < 3) {

				programChoose.pageDot
						.setImageResource(R.drawable.left_dot);

			} else if (position >= 3
					&& position < programChoose.items.size() - 3) {

				programChoose.pageDot
						.setImageResource(R.drawable.middle_dot);

			} else {

				programChoose.pageDot
						.setImageResource(R.drawable.right_dot);

			}

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
