/*
 * Keeps the pages in step with the static program index as the user swipes: each scroll-state
 * change prefills the next page, scrolling shows hidden controls, and selecting a page steps the
 * index by one in the swipe direction.
 */
package com.player.user;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final PlayDialog playDialog;

	PageChangeListener(PlayDialog playdialog) {
		this.playDialog = playdialog;

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		playDialog.syncPage();

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		PlayView playView = playDialog.getCurrentPage();
		if (playView.getProgressVisibility() == View.INVISIBLE)
			playView.showControls();
	}

	@Override
	public void onPageSelected(int position) {

		PlayView playView = playDialog.getCurrentPage();
		// getCurrentPage still uses the old currentPosition here, so the reset applies to the page
		// being left; the position is updated only below.
		playView.resetView();
		int programSize = playView.getProgramCount();

		// Direction comes from comparing with the old position, and the index wraps: with 5
		// programs, 4 forward becomes 0 and 0 backward becomes 4; a jump of several pages still
		// moves it by one.
		if (position > playDialog.currentPosition) {
			PlayView.checkedProgramIndex++;
			if (PlayView.checkedProgramIndex >= programSize) {
				PlayView.checkedProgramIndex = 0;
			}
		} else {
			PlayView.checkedProgramIndex--;
			if (PlayView.checkedProgramIndex < 0) {
				PlayView.checkedProgramIndex = programSize - 1;
			}
		}
		playDialog.currentPosition = position;
		playDialog.getPage(position).notifySwitchProgram();
	}

}
