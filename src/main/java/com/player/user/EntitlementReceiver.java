/*
 * Receives the replies to an entitlement request for EntitlementActivity. Both the data broadcast
 * and the error broadcast first cancel the pending timeout message 257 and hide the progress bar.
 * A data reply then replaces the activity's list and refreshes the adapter, while an error reply
 * shows an alert.
 */
package com.player.user;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syteria.util.Logger;

import java.util.ArrayList;

class EntitlementReceiver extends BroadcastReceiver {

	final EntitlementActivity activity;
	
	EntitlementReceiver(EntitlementActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("showEntitlement")) {
			// Removing 257 before anything else stops EntitlementHandler from showing its timeout
			// alert after this reply.
			activity.timeoutHandler.removeMessages(257);
			activity.progressBar.setVisibility(View.GONE);
			Logger.debug("EntitlementActivity", "get broadcast BROADCAST_SHOW_ENTITLEMENT");
			ArrayList<Entitlement> entitlementsData = (ArrayList<Entitlement>) intent.getSerializableExtra("key_entitlement_data");
			// Clearing first makes each broadcast replace the list rather than append to it; an
			// empty extra list leaves it empty.
			activity.entitlements.clear();
			for (int i = 0; i < entitlementsData.size(); i++) {
				Entitlement entitlement = entitlementsData.get(i);
				activity.addEntitlement(entitlement);
			}
			activity.adapter.notifyDataSetChanged();
		} else if (action.equals("showEntitlementError")) {
			activity.timeoutHandler.removeMessages(257);
			activity.progressBar.setVisibility(View.GONE);
			new AlertDialog.Builder(activity)
			.setMessage(activity.getString(R.string.entitlement_error_tip))
			.setPositiveButton(activity.getString(R.string.confirm), new EntitlementErrorDialogListener(this))
			.show();
		}
	}

}
