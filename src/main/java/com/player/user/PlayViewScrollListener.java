/*
 * Keeps the program list on screen while it is being scrolled, by restarting the hide timer.
 */
package com.player.user;

import android.view.View;
import android.widget.AbsListView;

class PlayViewScrollListener implements AbsListView.OnScrollListener {

	final PlayView playView;

	PlayViewScrollListener(PlayView playview) {

		playView = playview;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Scroll callbacks that arrive while the list is not VISIBLE schedule nothing.
		if (playView.playList.getVisibility() == View.VISIBLE) {
			//其他操作之后重新计时
			playView.scheduleHide();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
