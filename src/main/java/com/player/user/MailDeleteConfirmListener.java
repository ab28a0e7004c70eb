/*
 * Confirmation handler for deleting a mail: it removes the mail's file from MAIL_DIR, drops the
 * row from the list data and redraws the list.
 */
package com.player.user;

import android.content.DialogInterface;

import java.io.File;

class MailDeleteConfirmListener implements android.content.DialogInterface.OnClickListener
{
    final MailBox mailBox;
    private final int position;

    MailDeleteConfirmListener(MailBox box, int pos)
    {
        mailBox = box;
        position = pos;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        // The file name is looked up by position before the row at that position is removed.
        String fileName = mailBox.getMailFileName(position);
        (new File(MailBox.MAIL_DIR + File.separator + fileName)).delete();
        mailBox.mailItems.remove(position);
        mailBox.adapter.notifyDataSetChanged();
    }
}
