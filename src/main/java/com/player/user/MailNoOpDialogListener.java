/*
 * Dialog click handler for MailBox whose onClick does nothing, for a button that needs no action
 * of its own.
 */
package com.player.user;

import android.content.DialogInterface;

class MailNoOpDialogListener implements android.content.DialogInterface.OnClickListener
{
    final MailBox mailBox;

    MailNoOpDialogListener(MailBox box)
    {
        mailBox = box;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
    }
}
