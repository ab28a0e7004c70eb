package com.player.user;

import android.view.View;

// Referenced classes of package com.syteria.user:
//            AutoSearchDialog

class PopupDismissClickListener implements android.view.View.OnClickListener {

    final AutoSearchDialog holder;

    PopupDismissClickListener(AutoSearchDialog autosearchdialog) {
        super();
        holder = autosearchdialog;
    }

    /**
     * The popup is closed first. A search then starts with four zero arguments and the current
     * demodStatus frequency.
     */
    public void onClick(View view) {
        holder.popupWindow.dismiss();
        holder.channelInfo.onRectChanged(0, 0, 0, 0, holder.demodStatus.type);
    }
}
