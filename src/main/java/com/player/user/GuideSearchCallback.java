/*
 * Links the search dialogs back to GuideSearch: onReset re-enables the auto and senior buttons,
 * and onSearchRequested copies the chosen kind and frequencies into the activity before calling
 * startSearch with the demod type.
 */
package com.player.user;

import com.syteria.data.SurfaceListener;

class GuideSearchCallback implements SurfaceListener {

	final GuideSearch activity;
	
	GuideSearchCallback(GuideSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onReset() {
		activity.seniorButton.setClickable(true);
		activity.autoButton.setClickable(true);
	}

	@Override
	public void onSearchRequested(int searchKind, int startFreq,
			int endFreq, int singleFreq, int demodType) {
		activity.searchKind = searchKind;
		activity.startFreq = startFreq;
		activity.endFreq = endFreq;
		activity.singleFreq = singleFreq;
		activity.startSearch(demodType);
	}

}
