/*
 * Builds a maintenance screen with a title and two buttons, sizing each view through ScreenInfo
 * and scaling text by ScreenInfo.ratioText. The work of each button lives in its click listener,
 * which is given this activity. onDestroy only detaches the background drawable.
 */
package com.player.user;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.data.ScreenInfo;

public class ClearActivity extends Activity
{
	TextView titleView;		//页面标题--系统维护
	Button flashButton;		//清除FLASH
	Button caButton;	//清除公共密钥
	RelativeLayout rootLayout;
	//背景图
	private Drawable background;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear);

		rootLayout = (RelativeLayout)findViewById(R.id.clear_layout);
		background = this.getResources().getDrawable(R.drawable.itvtopinfo_background);
		rootLayout.setBackgroundDrawable(background);
		
		titleView = (TextView)findViewById(R.id.clear_title);
		ScreenInfo.setViewSize(titleView, 0, 30);
		// Text sizes are in pixels: with ratioText 1.5 the title gets 37.5 px and each button 45
		// px.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		flashButton = (Button)findViewById(R.id.clear_flash);
		ScreenInfo.setViewSize(flashButton, 300, 80);
		flashButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		//清除FLASH
		flashButton.setOnClickListener(new ClearFlashClickListener(this));
		
		caButton = (Button)findViewById(R.id.clear_ca);
		ScreenInfo.setViewSize(caButton, 300, 80);
		caButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		caButton.setOnClickListener(new ClearAllFilesClickListener(this));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clearing the callback stops the drawable from referring back to the layout once the
		// screen is gone.
		background.setCallback(null);
	}
}
