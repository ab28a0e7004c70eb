/*
 * Item clicks on PlayView's audio list are accepted and ignored; the stored PlayView is never
 * read.
 */
package com.player.user;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemClickListener implements AdapterView.OnItemClickListener {

	final PlayView playView;

	NoOpItemClickListener(PlayView playview) {
		playView = playview;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		}
}
