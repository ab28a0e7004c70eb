/*
 * SimpleAdapter for name and value rows; after the base class binds the data, it resizes each row
 * and scales both text views for the screen.
 */
package com.syteria.extendclass;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syteria.data.ScreenInfo;
import com.player.user.R;

import java.util.List;

public class InfoAdapter extends SimpleAdapter
{
	public InfoAdapter( Context context, List data,
			int resource, String[] from, int[] to )
	{
		super(context, data, resource, from, to);
	}

	/**
	 * Returns the base count, which is the size of the data list passed to the constructor.
	 */
	@Override
	public int getCount()
	{
		return super.getCount();
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// Sizing runs on every call, recycled rows included. Text is 30 × ratioText px, for
		// example 45 px at a ratio of 1.5.
		View view = super.getView(position, convertView, parent);
		
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.info_item_layout);
		ScreenInfo.setViewSize(layout, 0, 80);
		
		TextView customView = (TextView)view.findViewById(R.id.info_list_name);
		customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*ScreenInfo.ratioText);
		ScreenInfo.setViewPadding(customView, 0, 0, 20, 0);
		
		customView = (TextView)view.findViewById(R.id.info_list_value);
		customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*ScreenInfo.ratioText);
		ScreenInfo.setViewPadding(customView, 0, 0, 0, 20);
		
		return view;
	}
}
