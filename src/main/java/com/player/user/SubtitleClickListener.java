/*
 * On click, reads the current program's subtitle count and logs it only when it is above one;
 * counts of zero or one produce no output.
 */
package com.player.user;

import android.view.View;

import com.syteria.util.Logger;
import com.syteria.data.DtvDbHelper;

class SubtitleClickListener implements View.OnClickListener {

	final PlayView playView;

	SubtitleClickListener(PlayView playview) {
		
		playView = playview; 
		
	}

	@Override
	public void onClick(View v) {
		
		DtvDbHelper.getInstance();

		int subtitleCount = playView.currentProgram.subtitleCount;

		if (subtitleCount > 1) {

			Logger.debug("PlayView", "subtitle num:" + subtitleCount);

		} 
	}

}
