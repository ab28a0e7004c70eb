/*
 * Binds operator rows to an item layout and resizes each row for the screen with ScreenInfo as it
 * is built.
 */
package com.player.user;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syteria.data.ScreenInfo;

import java.util.List;

public class OperatorAdapter extends SimpleAdapter {

    final OperatorActivity activity;

    public OperatorAdapter(OperatorActivity operatoractivity, Context context,
						   List data, int resource, String from[], int to[]) {
        super(context, data, resource, from, to);
        activity = operatoractivity;
    }

    public int getCount() {
        return super.getCount();
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        // The base class inflates or recycles the row and fills its text views from the row map
        // before any resizing happens.
        view = super.getView(i, view, viewgroup);
        // Sizing is redone on every call because a recycled view may come from any position. Both
        // text sizes are 25 px times ScreenInfo.ratioText, so a ratio of 1.5 gives 37.5 px.
        ScreenInfo.setViewSize((LinearLayout) view.findViewById(R.id.operator_item_layout), 0, 50);
        ((TextView) view.findViewById(R.id.operator_name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 25F * ScreenInfo.ratioText);
        ((TextView) view.findViewById(R.id.operator_system_number)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 25F * ScreenInfo.ratioText);
        return view;
    }
}
