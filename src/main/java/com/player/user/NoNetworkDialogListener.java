/*
 * Button handler for the no-network dialog: it dismisses the service's dialog, then sends a
 * back-key press to the player session's current page.
 */
package com.player.user;

import android.view.View;

class NoNetworkDialogListener implements android.view.View.OnClickListener
{
    final MessengerBroadcastReceiver receiver;

    NoNetworkDialogListener(MessengerBroadcastReceiver msgBroadcastReceiver)
    {
        receiver = msgBroadcastReceiver;
    }

    public void onClick(View view)
    {
        receiver.service.dialog.dismiss();
        receiver.service.playerSession.getCurrentPage().onBackKey();
    }
}
