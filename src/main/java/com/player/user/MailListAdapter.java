/*
 * SimpleAdapter for the mail list that binds each row's data through the from/to mapping, then
 * resizes the row's views for the screen and wires a delete button to that row's position.
 */
package com.player.user;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syteria.data.ScreenInfo;

import java.util.List;

public class MailListAdapter extends SimpleAdapter
{
    final MailBox mailBox;

    public MailListAdapter(MailBox box, Context context, List data, int resource, String from[], int to[])
    {
        super(context, data, resource, from, to);
        mailBox = box;
    }

    public int getCount()
    {
        return super.getCount();
    }

    public View getView(int position, View view, ViewGroup viewgroup)
    {
        // Sizing runs on every bind because rows may be recycled views.
        View rowView = super.getView(position, view, viewgroup);
        LinearLayout mailItemLayout = (LinearLayout)rowView.findViewById(R.id.mail_item_layout);
        ScreenInfo.setViewSize(mailItemLayout, 0, 50);
        TextView mailClassText = (TextView)rowView.findViewById(R.id.mail_class);
        // Text sizes are absolute, ratioText times 25 px (e.g. 1.2 * 25 = 30 px), so repeating
        // them on a recycled row never compounds.
        mailClassText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25F);
        ((TextView)rowView.findViewById(R.id.mail_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25F);
        ((TextView)rowView.findViewById(R.id.mail_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25F);
        ((TextView)rowView.findViewById(R.id.mail_date)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25F);
        Button deleteBtn = (Button)rowView.findViewById(R.id.mail_delete);
        deleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20F * ScreenInfo.ratioText);
        // A new listener is made per bind, so a recycled button always targets the position it now
        // shows.
        deleteBtn.setOnClickListener(new MailDeleteClickListener(this, position));
        return rowView;
    }
}
