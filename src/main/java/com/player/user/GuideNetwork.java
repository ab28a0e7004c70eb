/*
 * Runs the network step of a guided setup: the user can open Wi-Fi settings, and the next button
 * only becomes active while WifiReceiver reports a suitable connection. onCreate registers
 * GuideNetworkQuitReceiver for the QuitGuideNetwork action and builds the views in initViews.
 * onResume re-reads the first-access setting and the Wi-Fi state each time the screen returns.
 * onDestroy unregisters the receiver and frees the background bitmap.
 */
package com.player.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.data.DtvDbHelper;
import com.syteria.data.EnterMode;
import com.syteria.data.ScreenInfo;
import com.syteria.util.Logger;

public class GuideNetwork extends Activity
{
	//显示抬头
	private TextView titleView;		//标题
	private TextView tipView;		//步骤提示
	private TextView explainView;	//说明
	private TextView noNetworkView;	//网络连接状态
	private Button wlanButton;			//去连接WLAN
	private Button nextButton;			//下一步
	/**
	 * ENTER_FIRST when the first-access setting is 1, otherwise ENTER_COMMON; set in onResume.
	 */
	EnterMode step;
	//页面布局
	private RelativeLayout rootLayout;
	//获取广播对象
	private BroadcastReceiver receiver = new GuideNetworkQuitReceiver(this);

	/**
	 * The background is decoded into a BitmapDrawable built here, so onDestroy can later cast it
	 * back and recycle its bitmap. The remaining calls size, place and scale the text of each view
	 * from base values through ScreenInfo.
	 */
	private void initViews()
	{
		//获取背景图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.network_background);
		//生成背景Drawable
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		//对背景图片进行布局
		rootLayout = (RelativeLayout)findViewById(R.id.network_layout);
		//进行布局操作
		rootLayout.setBackgroundDrawable(drawable);
		//进行下一步按钮布局
		nextButton = (Button)findViewById(R.id.network_next);
		//标题位置控制
		titleView = (TextView)findViewById(R.id.network_title);
		//设置大小位置
		ScreenInfo.setViewSize(titleView, 0, 30);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		//步骤提示
		tipView = (TextView)findViewById(R.id.network_tip);
		//设置大小
		ScreenInfo.setViewSize(tipView, 0, 50);
		//设置位置
		ScreenInfo.setViewMargin(tipView, 30, 0, 20, 0);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		
		//说明
		explainView = (TextView)findViewById(R.id.network_explain);
		//设置大小
		ScreenInfo.setViewSize(explainView, 420, 50);
		//设置位置
		ScreenInfo.setViewMargin(explainView, 295, 0, 215, 0);
		explainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*20);
		
		//网络连接状态
		noNetworkView = (TextView)findViewById(R.id.no_network);
		//设置大小
		ScreenInfo.setViewSize(noNetworkView, 300, 30);
		//设置位置
		ScreenInfo.setViewMargin(noNetworkView, 370, 0, 100, 0);
		noNetworkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		//去连接WLAN的按钮
		wlanButton = (Button)findViewById(R.id.network_wlan);
		//大小位置控制
		ScreenInfo.setViewSize(wlanButton, 150, 30);
		
		wlanButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		//设置下一步按钮大小
		ScreenInfo.setViewSize(nextButton, 150, 30);
		//设置位置
		ScreenInfo.setViewMargin(nextButton, 0, 0, 0, 30);
		//进行字体大小设置
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		//点击进行WLAN连接
		wlanButton.setOnClickListener(new WifiSettingsClickListener(this));
		//对下一步点击事件进行监听
		nextButton.setOnClickListener(new GuideNetworkEnterListener(this));
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_guide_network);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("QuitGuideNetwork");
		// The receiver is registered before the views exist, is handed this activity, and is only
		// removed in onDestroy.
		this.registerReceiver(receiver, filter);
		
		//进行对象初始化
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Logger.log("GuideNetwork", "GuideNetwork on destroy");
		this.unregisterReceiver(receiver);
		
		//界面销毁时释放图片资源
		BitmapDrawable bitmapDrawable = (BitmapDrawable)rootLayout.getBackground();
		rootLayout.setBackgroundResource(0);
		bitmapDrawable.setCallback(null);
		bitmapDrawable.getBitmap().recycle();
		
	}
	
	/**
	 * Recomputing here rather than in onCreate lets the screen update when the user returns from
	 * another screen, such as Wi-Fi settings.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Read on every resume, so a change of firstAccess shows the next time this screen appears.
		if( DtvDbHelper.getInstance().getSetting().firstAccess == 1 )
		{
			//按步骤进入时状态为1
			step = EnterMode.ENTER_FIRST;
			//显示第二步提示
			tipView.setText(getString(R.string.second_step));
		}
		else
		{
			step = EnterMode.ENTER_COMMON;
			tipView.setText(getString(R.string.wlan_step));
		}
		
		// Both WifiReceiver checks must pass. Otherwise the next button is made unclickable with
		// grey text, the status line asks for a connection, and the Wi-Fi button label switches
		// from reconnect to connect.
		if( WifiReceiver.isWifiConnected(getApplicationContext()) && WifiReceiver.isItvtopWifi(getApplicationContext()) )
		{
			//可以进行下一步
			nextButton.setBackgroundResource(R.drawable.next_button);
			nextButton.setClickable(true);
			nextButton.setTextColor(getResources().getColorStateList(R.drawable.next_btn_text_color));
			noNetworkView.setText(getString(R.string.wlan_connected) + WifiReceiver.connectedSsid);
			wlanButton.setText(getString(R.string.wlan_reconnect));
		}
		else
		{
			nextButton.setBackgroundResource(R.drawable.btn_unfocusable);
			nextButton.setClickable(false);
			nextButton.setTextColor(0xffe0e0e0);		//当按钮不可点击时设置字体颜色
			noNetworkView.setText(getString(R.string.wlan_no_connect));
			wlanButton.setText(getString(R.string.wlan_go_connect));
		}
	}
}
