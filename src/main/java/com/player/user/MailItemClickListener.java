/*
 * Opening a mail marks it read in storage and on screen, then starts MailContentActivity with the
 * mail's file path.
 */
package com.player.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class MailItemClickListener implements AdapterView.OnItemClickListener
{
    final MailBox mailBox;

    MailItemClickListener(MailBox box)
    {
        mailBox = box;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // renameMailStatus with status 1 returns the path that is passed to the content activity
        // under key_mail_filepath.
        String mailFilePath = MailBox.renameMailStatus(mailBox.getMailFileName(i), 1);
        mailBox.currentItem = (HashMap)mailBox.mailItems.get(i);
        ((HashMap)mailBox.mailItems.get(i)).put("key_mail_status", mailBox.getString(R.string.mail_read));
        mailBox.adapter.notifyDataSetChanged();
        Intent newIntent = new Intent(mailBox,MailContentActivity.class);
        newIntent.putExtra("key_mail_filepath",mailFilePath);
        mailBox.startActivity(newIntent);
    };
}
