/*
 * TextView that draws its own text scrolling from right to left in place of normal text rendering,
 * since onDraw never calls super. setup must run before the view is drawn, because it creates the
 * paint and the positions. startScroll then keeps redrawing, and after loopLimit passes the view
 * stops and hides itself.
 */
package com.syteria.extendclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syteria.data.ScreenInfo;

public class ScrollText extends TextView
{
	//坐标控制变量
	private int spacing;
	private float startX;
	private float offsetX = 0.0f;
	private float baseY;
	
	//滚动完成次数
	private int loopCount = 0;
	//设置默认滚动完成次数限制，默认为滚动一次
	public static int loopLimit = 1;
	//控制滚动的字符串内容
	private String text = "hello haha";
	//字体画笔，用于设置字体的一些属性与画字等操作
	private Paint paint;
	//默认的字符串宽度
	private float textWidth = 0.0f;
	//滚动的左右限制
	private float scrollLimit = 0.0f;
	//控制滚动开始暂停
	private boolean running = false;
	
	public ScrollText( Context context )
	{
		super(context);
	}

	public ScrollText( Context context, AttributeSet attrs )
	{
		super(context, attrs);
	}

	private void initPaint()
	{
		paint = new Paint();
		//设置字体大小，默认字体大小为30，不同分辨率时会进行放大或者缩小
		paint.setTextSize(30*ScreenInfo.ratioHeight);
		paint.setColor(0xffffffff);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		//获取需要滚动的字符串内容
		text = getText().toString();
		//确定字符串宽度
		textWidth = paint.measureText(text);
		Log.i("ScrollText", "textWidth= "+textWidth);
		//记录原点
		offsetX = textWidth;
		//设置滚动完成的字符串次数控制
		loopCount = 0;
		//设置滚动坐标限制
		scrollLimit = 2*textWidth+spacing;
	}
	
	//初始化，设置起点与左右坐标限制
	public void setup()
	{
		// spacing is set before initPaint because scrollLimit is computed from it.
		spacing = ScreenInfo.screenWidth;
		//调用设置字体的函数
		initPaint();
		startX = spacing+textWidth;
		// The ascent is negative, so the baseline sits the ascent's height plus 5 px below the top
		// and the glyphs are not clipped.
		baseY = -paint.getFontMetrics().ascent + 5;
	}
	
	//开始滚动
	public void startScroll()
	{
		running = true;
		//界面重绘
		invalidate();
	}
	
	//终止滚动
	public void stopScroll()
	{
		running = false;
		//界面重绘
		invalidate();
	}
	
	@Override
	protected void onDraw( Canvas canvas )
	{
		// Example: screen width 1280 and text width 200 give startX 1480 and scrollLimit 1680. x
		// starts at 1280, the right edge, and moves 5 px per frame to -200, fully off the left
		// edge, after 296 steps. offsetX then passes 1680 and resets, and one pass is counted.
		canvas.drawText(text, startX-offsetX, baseY, paint);
		if( running )
		{
			offsetX += 5;
			if( offsetX > scrollLimit )
			{
				offsetX = textWidth;
				loopCount++;
			}
			// loopLimit is static, so changing it affects every ScrollText.
			if( loopCount == loopLimit )
			{
				loopCount = 0;
				stopScroll();
				setVisibility(View.INVISIBLE); 
			}
			else
			{
				//界面重绘
				invalidate();
			}
		}
	}	
}
