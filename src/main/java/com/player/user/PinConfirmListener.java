/*
 * Sends the typed PIN, converted by PinModifyActivity.toByteArray, to netav.caUpdatePlayLevel and
 * hides the prompt; an empty entry does nothing, so the prompt stays open.
 */
package com.player.user;

import android.view.View;

import com.data.netav;

class PinConfirmListener implements View.OnClickListener {

	final PlayView playView;

	PinConfirmListener(PlayView playview) {
		playView = playview;
	}

	@Override
	public void onClick(View view)
	{
		String s = playView.unqualifiedCodeEdit.getText()
				.toString();
		if (!s.equals("")) {
			netav.caUpdatePlayLevel(PinModifyActivity.toByteArray(s));
			playView.unqualifiedLayout.setVisibility(View.GONE);
		}
	}
}
