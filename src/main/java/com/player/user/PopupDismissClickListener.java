package com.player.user;

import android.view.View;

class PopupDismissClickListener implements android.view.View.OnClickListener {

    final AutoSearchDialog holder;

    PopupDismissClickListener(AutoSearchDialog autosearchdialog) {
        super();
        holder = autosearchdialog;
    }

    /**
     * The popup is closed first. An auto search (kind 0) then starts with the current
     * demodulator type (demodStatus.type).
     */
    public void onClick(View view) {
        holder.popupWindow.dismiss();
        holder.searchListener.onSearchRequested(0, 0, 0, 0, holder.demodStatus.type);
    }
}
