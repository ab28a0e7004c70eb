/*
 * ViewPager whose swiping can be switched off with setScrollLocked. While locked, both touch
 * handlers return false, so gestures are not consumed, but setCurrentItem still changes pages from
 * code.
 */
package com.syteria.extendclass;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//为viewpager类添加扩展功能，可以通过函数使viewpager进行锁定，不可滑动
public class MyViewPager extends ViewPager
{
	private boolean scrollLocked = false;
	
	public MyViewPager( Context context )
	{
		super(context);
	}

	public MyViewPager( Context context, AttributeSet attrs )
	{
		super(context, attrs);
	}
	
	@Override
	public void setCurrentItem( int i, boolean flag )
	{
		super.setCurrentItem(i, flag);
	}
	
	//参数为true时锁定滑动
	public void setScrollLocked( boolean locked )
	{
		scrollLocked = locked;
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent event )
	{
		// Returning false without calling super means the pager neither takes the gesture from its
		// children nor starts a drag.
		if( scrollLocked )
			return false;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if( scrollLocked )
			return false;
		return super.onTouchEvent(event);
	}

	@Override
	public void scrollTo( int i, int j )
	{
		super.scrollTo(i, j);
	}

	@Override
	public void setCurrentItem( int i )
	{
		super.setCurrentItem(i);
	}
}
