/*
 * Adapter for gallery items that picks each item's background from its CA status and from whether
 * its frequency is the one in use. SimpleAdapter binds the text from the data passed to the
 * constructor. The status and frequency come from a separate items list filled by setItems, which
 * getView reads at the same position. setOccupiedFrequency records the frequency in use.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends SimpleAdapter
{
	//记录已选择的节目号，用于Item的显示
	private int occupiedFrequency = -1;
	/**
	 * Rows built by setItems, each holding key_ca_prog as a Short and key_frequency as an Integer.
	 * getView reads it by position, so it needs an entry for every row the base adapter shows.
	 */
	ArrayList items = new ArrayList();
	
	public GalleryAdapter( Context context, List data,
			int resource, String[] from, int[] to )
	{
		super(context, data, resource, from, to);
	}

	//设置已选择的节目号
	public void setOccupiedFrequency( int frequency )
	{
		// -1, the initial value, means no frequency is occupied, and every item then gets its
		// plain background.
		occupiedFrequency = frequency;
	}
	
	//重新设定显示列表的值
	public void setItems( ArrayList newItems )
	{
		// Clearing first replaces the previous contents instead of appending. The source maps must
		// carry CaProg as a Short and frequency as an Integer, or the casts fail.
		items.clear();
		for( int i = 0; i < newItems.size(); i++ )
		{
			HashMap item = new HashMap();
			item.put("key_ca_prog", (Short)((HashMap)newItems.get(i)).get("CaProg")); 
			item.put("key_frequency", (Integer)((HashMap)newItems.get(i)).get("frequency"));
			items.add(item);
		}
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return super.getCount();
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View view = super.getView(position, convertView, parent);
		
		//设置列表Item的尺寸
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.gallery_item_layout);
		ScreenInfo.setViewSize(layout, 140, 140);
		
		TextView customView = (TextView)view.findViewById(R.id.gallery_item_text);
		ScreenInfo.setViewSize(customView, 0, 70);
		ScreenInfo.setViewPadding(customView, 0, 0, 10, 20);
		customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20*ScreenInfo.ratioText);
		
		//获取本Item的数据
		HashMap item = (HashMap)items.get(position);
		//获取当前Item的ca状态
		short caProg = (Short)item.get("key_ca_prog");
		//获取当前Item的频点
		int frequency = (Integer)item.get("key_frequency");
		
		//根据occupiedFrequency值即以选择的节目号及当前Item的ca状态与频点值分别设置Item的不同背景图
		switch( caProg )
		{
			// Example: with occupiedFrequency 474, a CaProg 1 item on frequency 474 gets
			// gallery_item_locked_enable and one on 482 gets gallery_item_locked_unable. Case 3
			// shares the locked images with case 1, and values outside 0 to 3 leave the background
			// as it was.
			case 0:
				//free
				if( occupiedFrequency == -1 )
					layout.setBackgroundResource(R.drawable.gallery_item_unlocked);
				else
				{
					if( occupiedFrequency == frequency )
						layout.setBackgroundResource(R.drawable.gallery_item_unlocked_enable);
					else
						layout.setBackgroundResource(R.drawable.gallery_item_unlocked_unable); 
				}
				break;
			case 1:
				//ca
				if( occupiedFrequency == -1 )
					layout.setBackgroundResource(R.drawable.gallery_item_locked);
				else
				{
					if( occupiedFrequency == frequency )
						layout.setBackgroundResource(R.drawable.gallery_item_locked_enable);
					else
						layout.setBackgroundResource(R.drawable.gallery_item_locked_unable);
				}
				break;
			case 2:
				//cctv
				if( occupiedFrequency == -1 )
					layout.setBackgroundResource(R.drawable.gallery_item_cctv);
				else
				{
					if( occupiedFrequency == frequency )
						layout.setBackgroundResource(R.drawable.gallery_item_cctv_enable);
					else
						layout.setBackgroundResource(R.drawable.gallery_item_cctv_unable);
				}
				break;
			case 3:
				//ci
				if( occupiedFrequency == -1 )
					layout.setBackgroundResource(R.drawable.gallery_item_locked);
				else
				{
					if( occupiedFrequency == frequency )
						layout.setBackgroundResource(R.drawable.gallery_item_locked_enable);
					else
						layout.setBackgroundResource(R.drawable.gallery_item_locked_unable);
				}
				break;
		}
		
		return view;
	}
}
