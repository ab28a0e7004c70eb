/*
 * List adapter that shows one name per row from a list of maps and highlights the row at
 * selectedIndex. New row views are inflated from layoutResId, sized once and given a
 * ProgramViewHolder in their tag. Recycled rows therefore skip the lookups and only rebind the
 * name and colour.
 */
package com.syteria.extendclass;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteria.data.ScreenInfo;
import com.player.user.R;

import java.util.HashMap;
import java.util.List;

public class ProgramAdapter extends BaseAdapter
{
	// 上下文
	private Context context = null;
	// 数据列表
	private List items;
	// 自定义列表元素布局
	private int layoutResId;
	// 记录当前选中元素的号码
	private int selectedIndex;
	
	public ProgramAdapter( Context context, List items, int layoutResId )
	{
		this.context = context;
		this.items = items;
		this.layoutResId = layoutResId;
	}
	
	//设置当前选择元素的号码
	public void setSelectedIndex( int index )
	{
		// selectedIndex starts at 0, so the first row is highlighted until this is called. Nothing
		// here calls notifyDataSetChanged, so callers must refresh the list themselves.
		selectedIndex = index;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem( int position )
	{
		return items.get(position);
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	//适配页面显示
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// 获取列表的当前元素数据
		HashMap item = (HashMap)getItem(position);
		
		ProgramViewHolder holder;
		
		// Sizing and padding are applied only to newly inflated rows. Inflating with attachToRoot
		// false leaves adding the row to the list view.
		if( convertView == null )
		{
			//通过列表布局适配获取列表图像
			convertView = LayoutInflater.from(context).inflate(
					layoutResId, parent, false);
			
			//创建ViewHolder
			holder = new ProgramViewHolder(this);
			
			//获取列表每个元素的布局
			holder.itemLayout = (LinearLayout)convertView.findViewById(
					R.id.program_item_layout);
			//设置项目元素的尺寸
			ScreenInfo.setViewSize(holder.itemLayout, 0, 50);
			//设置项目元素的填充
			ScreenInfo.setViewPadding(holder.itemLayout, 1, 1, 1, 1);
			
			//获取View对象元素，用于显示数据
			holder.nameView = (TextView)convertView.findViewById(
					R.id.program_list_name);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					25*ScreenInfo.ratioText);
			
			//将views保存到convertView中
			convertView.setTag(holder);
		}
		else
			holder = (ProgramViewHolder)convertView.getTag();
		
		//将数据显示于View对象中
		if( (items != null) && (items.size() > 0) )
		{
			// Each map must hold its label as a String under the key name.
			holder.nameView.setText((String)item.get("name"));
		}
		
		//根据当前选择的节目号，设置元素的颜色
		if( position == selectedIndex )
			holder.nameView.setTextColor(0xfffebb23);	//高亮色
		else
			holder.nameView.setTextColor(0xffffffff);
		
		return convertView;
	}

}
