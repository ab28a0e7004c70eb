/*
 * Delete-button handler for one mail row; it keeps the row position given at bind time and asks
 * the adapter's MailBox to confirm deleting that entry.
 */
package com.player.user;

import android.view.View;

class MailDeleteClickListener implements View.OnClickListener
{
    final MailListAdapter adapter;
    private final int position;

    MailDeleteClickListener(MailListAdapter adapter, int pos)
    {
        this.adapter = adapter;
        position = pos;
    }

    public void onClick(View v)
    {
        adapter.mailBox.confirmDelete(position);
    }
}
