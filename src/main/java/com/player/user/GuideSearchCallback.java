package com.player.user;

import com.syteria.data.SurfaceListener;

class GuideSearchCallback implements SurfaceListener {

	final GuideSearch activity;
	
	GuideSearchCallback(GuideSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onReset() {
		// Re-enables both buttons that were disabled when a search dialog opened.
		activity.seniorButton.setClickable(true);
		activity.autoButton.setClickable(true);
	}

	@Override
	public void onRectChanged(int paramResultCount, int paramSearchMode,
			int paramSearchCount, int paramSearchIndex, int startWhat) {
		// Copies the chosen search settings before startSearch reads them.
		activity.resultCount = paramResultCount;
		activity.searchMode = paramSearchMode;
		activity.searchCount = paramSearchCount;
		activity.searchIndex = paramSearchIndex;
		activity.startSearch(startWhat);
	}

}
