/*
 * Posted by PlayView so the program list selects the checked index on a later UI turn.
 */
package com.player.user;

class ScrollToSelectRunnable implements Runnable {

	final PlayView playView;

	ScrollToSelectRunnable(PlayView playview) {
		playView = playview;
	}

	@Override
	public void run()
	{
		playView.playList.setSelection(PlayView.checkedProgramIndex);
	}
}
