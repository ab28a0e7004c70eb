/*
 * ViewPager adapter whose pages are the View objects in the given list, each page serving as its
 * own key. In loop mode it reports Integer.MAX_VALUE pages and maps each position back onto the
 * list by remainder.
 */
package com.syteria.extendclass;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

//为ViewPager生成适配器
public class LoopPagerAdapter extends PagerAdapter
{
	private boolean loop = false;
	private List items;			//数据源
	
	public LoopPagerAdapter( List items, boolean loop )
	{
		this.items = items;
		this.loop = loop;
	}

	// ViewPager中页面的数目，循环模式下为Integer.MAX_VALUE
	@Override
	public int getCount()
	{
		return loop ? Integer.MAX_VALUE : items.size();
	}

	@Override
	public boolean isViewFromObject( View view, Object object )
	{
		//判断页面视图是否就是instantiateItem(ViewGroup,int)所返回的key
		return view == object;
	}
	
	/**
	 * Example: with 3 views, position 7 becomes 7 % 3 = 1, so the second view is added and
	 * returned.
	 */
	@Override
	public Object instantiateItem( ViewGroup view, int position )
	{
		//位置超出数据源大小时取模得到实际页面，将页面加入容器并作为key返回
		if (position >= items.size())
		position %= items.size();
		view.addView((View) items.get(position));
		return items.get(position);
	}
	
	/**
	 * Uses the same remainder as instantiateItem, so the view removed is the one added for that
	 * position.
	 */
	@Override
	public void destroyItem( View view, int position, Object object )
	{
		//从ViewPager中移除对应位置的页面
		if (position >= items.size())
			position %= items.size();
		((ViewPager) view).removeView((View) items.get(position));
	}
}
