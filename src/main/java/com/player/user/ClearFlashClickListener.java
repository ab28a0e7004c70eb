/*
 * On click, this logs, queues a fixed long toast, and then calls netav.deleteCAFlash; it logs the
 * same tag and message as the clear-all-files listener.
 */
package com.player.user;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.data.netav;
import com.syteria.util.Logger;

class ClearFlashClickListener implements OnClickListener{
	
	final ClearActivity activity;
	
	ClearFlashClickListener(ClearActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Logger.debug("ClearActivity", "clear flash pressed\n");
		Toast.makeText(activity, "清除flash！CA盒子会重启，请稍候重连CA盒子！", Toast.LENGTH_LONG).show();
		netav.deleteCAFlash();
	}
}
