/*
 * Shows a two-column info list whose rows depend on the intent extra "keyIntentInfoType". Type 0
 * lists the app version and starts a FirmwareVersionRunnable thread. Type 1 lists six CA user
 * fields with empty values, shows the progress bar, asks netav for CA user data and arms message
 * 257 on the timeout handler for ten seconds. A receiver built with this activity is registered
 * for the three privacy actions, and onDestroy cancels the timeout and unregisters it.
 */
package com.player.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.netav;
import com.syteria.data.ScreenInfo;
import com.syteria.extendclass.InfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class UserPrivacyActivity extends Activity {

	TextView titleView;// 标题
	ListView infoList;// 信息列表
	InfoAdapter infoAdapter;// 适配器

	/**
	 * Each entry is a HashMap with "key_info_name" and "key_info_value", which the adapter maps
	 * onto the name and value views of each row.
	 */
	ArrayList infoItems = new ArrayList();// 条目数据
	HashMap currentItem = null;// 当前条目

	int infoType;// 消息类别
	RelativeLayout infoLayout;// 背景布局
	private Drawable backgroundDrawable;// 背景图片

	// 显示用户隐私信息画面广播接收器
	private BroadcastReceiver receiver = new UserPrivacyReceiver(this);
	// 进度条
	ProgressBar progressBar;
	// 超时等待
	PrivacyTimeoutHandler handler = new PrivacyTimeoutHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_privacy);

		// 注冊广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("showUserPrivacy");
		intentFilter.addAction("getFirmwareVersion");
		intentFilter.addAction("showUserPrivacyError");
		// Registered before any request is sent, so a reply that arrives quickly is not missed.
		registerReceiver(receiver, intentFilter);

		infoLayout = (RelativeLayout) findViewById(R.id.itvtopinfo_layout);
		// 设置背景
		backgroundDrawable = getResources().getDrawable(
				R.drawable.itvtopinfo_background);
		infoLayout.setBackgroundDrawable(backgroundDrawable);

		// 标题
		titleView = (TextView) findViewById(R.id.info_title);
		ScreenInfo.setViewSize(titleView, 0, 30);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenInfo.ratioText);

		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.user_privacy_progressbar);

		// A missing extra gives -1, which falls to default and leaves the list empty.
		infoType = getIntent().getIntExtra("keyIntentInfoType",
				-1);
		// 获取静态数据
		switch (infoType) {
		case 0:
			currentItem = new HashMap();
			// APP版本号
			String version = null;
			// If the package lookup fails, version stays null and a null value is shown.
			try {
				PackageInfo info = getPackageManager().getPackageInfo(
						this.getPackageName(), 0);
				version = info.versionName;
				// 当前应用的版本名称
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentItem.put("key_info_name", "APP版本号");
			currentItem.put("key_info_value", version);
			infoItems.add(currentItem);

			// The firmware lookup runs off the main thread.
			new Thread(new FirmwareVersionRunnable(this)).start();
			break;
		case 1:
			progressBar.setVisibility(View.VISIBLE);// 显示进度条
			// 卡号
			currentItem = new HashMap();
			currentItem.put("key_info_name", "用户号:");
			// Values start empty; the row order here is the order shown in the list.
			currentItem.put("key_info_value", "");
			infoItems.add(currentItem);

			// 母卡号

			currentItem = new HashMap();
			currentItem.put("key_info_name", "主系统号:");
			currentItem.put("key_info_value", "");
			infoItems.add(currentItem);

			// 成人级别

			currentItem = new HashMap();
			currentItem.put("key_info_name", "成人级别:");
			currentItem.put("key_info_value", "");
			infoItems.add(currentItem);

			// 区域号

			currentItem = new HashMap();
			currentItem.put("key_info_name", "区域信息:");
			currentItem.put("key_info_value", "");
			infoItems.add(currentItem);

			// 当前pin码

			currentItem = new HashMap();
			currentItem.put("key_info_name", "当前PIN码:");
			currentItem.put("key_info_value", "");
			infoItems.add(currentItem);

			// CA提供商

			currentItem = new HashMap();
			currentItem.put("key_info_name", "CA提供商:");
			currentItem.put("key_info_value", "");
			infoItems.add(currentItem);

			// 请求CA用户信息，10秒后超时
			netav.getCAUserPrivacy();
			// 257 is the timeout code, fired after 10 × 1000 ms unless it is removed first.
			handler.sendEmptyMessageDelayed(
					257, 10 * 1000);
			break;
		default:
			break;
		}

		// 获取可变数据
		infoList = (ListView) findViewById(R.id.info_list);
		// Built after the switch, so the adapter starts with the rows added above.
		infoAdapter = new InfoAdapter(this, infoItems,
				R.layout.item_itvtop_info, new String[] {
						"key_info_name",
						"key_info_value" }, new int[] {
						R.id.info_list_name, R.id.info_list_value });
		infoList.setAdapter(infoAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		backgroundDrawable.setCallback(null);
		// Drops a pending 257 so the timeout cannot fire after the screen is gone.
		handler.removeMessages(257);
		// 解注册广播
		unregisterReceiver(receiver);

	}
}
