/*
 * A list adapter for entitlement rows: SimpleAdapter binds the mapped values, and each row is then
 * rescaled to the screen, with its height set through ScreenInfo.setViewSize and its text sizes
 * taken from ScreenInfo.ratioText.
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
import java.util.Map;

public class EntitlementAdapter extends SimpleAdapter {
	
	final EntitlementActivity activity;

	public EntitlementAdapter(EntitlementActivity activity, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and fills in its text first; only after that
		// can the child views be looked up and resized.
		View view = super.getView(position, convertView, parent);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.entitlement_item_layout);
		// Sizing runs on every call, so a recycled row gets the same size as a newly inflated one.
		ScreenInfo.setViewSize(layout, 0, 50);
		TextView textView = (TextView)view.findViewById(R.id.entitlement_number);
		// Sizes are in raw pixels, so a ratioText of 1.5 gives 37.5 px text; all three fields use
		// the same base of 25.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		textView = (TextView)view.findViewById(R.id.entitlement_name);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		textView = (TextView)view.findViewById(R.id.entitlement_end_date);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		return view;
	}

}
