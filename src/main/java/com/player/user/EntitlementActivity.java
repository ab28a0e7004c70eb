/*
 * Shows a list of entitlements (number, name and end date), with a progress bar made visible from
 * the start. onCreate registers EntitlementReceiver for two broadcast actions and binds the
 * entitlements list to EntitlementAdapter. It then calls netav.getCAReqListService() and posts
 * message 257 to EntitlementHandler with a 10 s delay. Entries enter the list through
 * addEntitlement, and onDestroy undoes both the receiver registration and the pending message.
 */
package com.player.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.netav;
import com.syteria.data.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class EntitlementActivity extends Activity
{
	TextView titleView;			//页面标题--授权信息
	TextView tipView;			//操作提醒
	ListView listView;			//列表项目显示授权信息：编号 名称 授权到期时间
	RelativeLayout rootLayout;
	//上方第一行的授权信息
	LinearLayout firstLineLayout;
	TextView firstNumberView;		//	"编号"
	TextView firstNameView;			//"名称"
	TextView firstEndDateView;		//"授权到期时间"
	//适配器
	EntitlementAdapter adapter;
	//进度条--网络请求时使用
	ProgressBar progressBar;
	/**
	 * Created with this activity; it is registered only between onCreate and onDestroy.
	 */
	private BroadcastReceiver receiver = new EntitlementReceiver(this);
	//授权信息集合
	ArrayList entitlements = new ArrayList();
	//授权信息当前对象
	HashMap currentItem = null;
	private Drawable background;
	//处理Handler对象
	EntitlementHandler timeoutHandler = new EntitlementHandler(this);
	
	//添加一条授权信息
	public void addEntitlement( Entitlement entitlement )
	{
		// Each call builds a new map whose three keys match the from array given to the adapter in
		// onCreate, so the values land in the row's number, name and end-date views. currentItem
		// only ever holds the last entry added.
		currentItem = new HashMap();
		currentItem.put("key_entitlement_number", entitlement.number);
		currentItem.put("key_entitlement_name", entitlement.name);
		currentItem.put("key_entitlement_end_date", entitlement.endDate);
		entitlements.add(currentItem);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entitlement);
		
		//加载广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("showEntitlement");
		filter.addAction("showEntitlementError");
		// Registering here, before the request further down, means the receiver is already
		// listening when the request starts.
		this.registerReceiver(receiver, filter);

		//显示背景图片
		rootLayout = (RelativeLayout)findViewById(R.id.entitlement_layout);
		background = this.getResources().getDrawable(R.drawable.itvtopinfo_background);
		rootLayout.setBackgroundDrawable(background);
		
		titleView = (TextView)findViewById(R.id.entitlement_title);
		ScreenInfo.setViewSize(titleView, 0, 30);	//设置大小
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		//操作提醒
		tipView = (TextView)findViewById(R.id.entitlement_tip);
		ScreenInfo.setViewSize(tipView, 0, 50);
		ScreenInfo.setViewMargin(tipView, 0, 0, 20, 0);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		//上方第一行的授权信息
		firstLineLayout = (LinearLayout)findViewById(R.id.entitlement_first_line_layout);
		ScreenInfo.setViewSize(firstLineLayout, 0, 50);
		ScreenInfo.setViewMargin(firstLineLayout, 0, 0, 20, 20);	//设置第一行所在位置
		//编号 名称 授权到期时间信息
		firstNumberView = (TextView)findViewById(R.id.first_number);
		firstNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		firstNameView = (TextView)findViewById(R.id.first_name);
		firstNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		firstEndDateView = (TextView)findViewById(R.id.first_end_date);
		firstEndDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		
		//进度条，网络请求时显示
		progressBar = (ProgressBar)findViewById(R.id.entitlement_progressbar);
		// Shown before the request is made, so the wait is visible at once.
		progressBar.setVisibility(View.VISIBLE);
		
		//授权信息列表
		listView = (ListView)findViewById(R.id.entitlement_list);
		// The adapter gets this activity twice, as context and as a second argument, together with
		// the entitlements list. It is attached before the request below, so entries have a bound
		// list to go into.
		adapter = new EntitlementAdapter(
				this,
				this,
				entitlements,
				R.layout.item_entitlement,
				new String[]{"key_entitlement_number", "key_entitlement_name", "key_entitlement_end_date"},
				new int[]{R.id.entitlement_number, R.id.entitlement_name, R.id.entitlement_end_date}
				);
		//添加listView适配器
		listView.setAdapter(adapter);
		
		//进行网络请求操作
		netav.getCAReqListService();
		
		//延时操作
		timeoutHandler.sendEmptyMessageDelayed(257, 10000L);
	}

	/**
	 * Removing message 257 keeps the 10 s timeout posted in onCreate from reaching the handler
	 * after the screen is destroyed. Unregistering pairs the registration in onCreate, and Android
	 * reports a receiver left registered past onDestroy as a leak.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		background.setCallback(null);
		//结束延时操作
		timeoutHandler.removeMessages(257);
		
		this.unregisterReceiver(receiver);
	}
}
