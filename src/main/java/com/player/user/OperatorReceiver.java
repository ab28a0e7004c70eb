/*
 * Receives the two possible outcomes of the operator query for OperatorActivity. On "showOperator"
 * it rebuilds the activity's operator list from serialized OperatorData and refreshes the adapter.
 * On "showOperatorError" it shows an error dialog. Both paths first remove pending message 257 and
 * hide the progress bar.
 */
package com.player.user;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syteria.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

class OperatorReceiver extends BroadcastReceiver {

    final OperatorActivity activity;

    OperatorReceiver(OperatorActivity operatoractivity) {
        super();
        activity = operatoractivity;
    }

    /**
     * Either reply cancels timeout 257 and hides the progress bar, so the timeout
     * dialog cannot follow a reply.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("showOperator")) {
            activity.handler.removeMessages(257);
            Logger.debug("OperatorActivity", "get broadcast BROADCAST_SHOW_OPERATOR");
            activity.progressBar.setVisibility(View.GONE);
            // The extra is expected to be an ArrayList whose elements are OperatorData; each
            // element is cast in the loop below.
            ArrayList arraylist = (ArrayList) intent.getSerializableExtra("keyOperatorData");
            // Clearing first makes each broadcast replace the list rather than append to it, so an
            // empty reply leaves no rows after the refresh.
            activity.operators.clear();
            for (int i = 0; i < arraylist.size(); i++) {
                OperatorData operatordata = (OperatorData) arraylist.get(i);
                // A new map is needed for each operator because the list keeps each map by
                // reference; after the loop, operatorMap points at the last row's map.
                activity.operatorMap = new HashMap();
                activity.operatorMap.put("key_operator_name", operatordata.name);
                activity.operatorMap.put("key_operator_system_number", operatordata.systemNumber);
                activity.operators.add(activity.operatorMap);
            }

            // Tells the adapter to redraw its rows from the updated list.
            activity.adapter.notifyDataSetChanged();
        } else if (action.equals("showOperatorError")) {
            activity.handler.removeMessages(257);
            activity.progressBar.setVisibility(View.GONE);
            (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.operator_error)).setPositiveButton(activity.getString(R.string.confirm), new OperatorErrorClickListener(this)).show();
        }
    }
}
