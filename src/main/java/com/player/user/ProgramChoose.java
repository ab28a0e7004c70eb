/*
 * Presents the programs stored in the DtvDbHelper database as a Gallery list and hosts the search,
 * CA-filter, share, mail and info controls. onCreate registers a receiver for the activity's
 * custom broadcast actions, starts ServerSocketService and builds the views. Each onResume starts
 * two FirstStepTask runs and then updateViews, which reads the settings, refills the shared items
 * list through refreshProgramList and enables advanced search only on the expected Wi-Fi. Pressing
 * back twice within three seconds leaves, and onDestroy broadcasts quitSocketService so the
 * service's receiver can shut it down.
 */
package com.player.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syteria.util.AppBootstrap;
import com.syteria.util.Logger;
import com.syteria.task.FirstStepTask;
import com.syteria.data.ByteUtils;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.ProgramInfo;
import com.syteria.data.ScreenInfo;
import com.syteria.data.SdtParser;
import com.syteria.data.TunerSettings;
import com.syteria.extendclass.GalleryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

//搜索模块的主要类
public class ProgramChoose extends Activity {
	//各个控件
	private TextView searchTitle;// 标题
	private TextView searchTip;// “可选节目”
	private CheckBox caCheckBox;// CA 复选框
	ImageView pageDot;// 点
	TextView searchStatus;// 搜索状态
	Gallery searchGallery;// 画廊
	private Button autoButton;// 自动搜索按钮
	Button seniorButton;// 高级搜索按钮
	private RelativeLayout searchLayout;// 背景图片容器

	GalleryAdapter adapter;
	/**
	 * One HashMap per program, with keys name, CaProg, pid and frequency; the same list instance
	 * is handed to the GalleryAdapter in initViews, so refreshProgramList clears and refills it in
	 * place rather than replacing it.
	 */
	ArrayList items = new ArrayList();// 数据源
	private FirstStepTask scanner;
	DtvDbHelper manager;// Sql数据库

	private Drawable background;// 背景图片

	private Button shareButton;
	private Button infoButton;
	private Button mailButton;

	/**
	 * Set to 0 in onCreate and applied to the gallery at the end of each updateViews, so the
	 * gallery reopens on this entry after a resume.
	 */
	int selectedIndex = 0;// 当前选中项

	private Toast toast = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back consumes the key, so the default back handling never finishes
		// the activity on the first press.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 3s内按两次返回键就退出
			long currentTime = System.currentTimeMillis();
			// lastBackTime starts at 0, so the first press always shows the toast; with a press at
			// t, a second press at t+2000 exits, while one at t+3500 shows the toast again and
			// restarts the window.
			if (currentTime - lastBackTime > 3000) {
				toast = Toast.makeText(this,
						this.getString(R.string.choose_twice_outapp),
						Toast.LENGTH_SHORT);
				toast.show();
				lastBackTime = currentTime;
			} else {
				if (toast != null) {
					toast.cancel();
				}
				// The stop sequence runs only when firstAccess is not 1: the SDT parse is stopped
				// before the database is closed, and the bootstrap is stopped last.
				if (manager.getSetting().firstAccess != 1)
				{
					Logger.debug("ProgramChoose", "ProgramChoose close db");
					// 执行结束搜索的动作
					SdtParser.requestStop();
					// 关闭数据库
					manager.close();
					AppBootstrap.getInstance(getApplicationContext())
							.stop();
				}
				finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Built at construction with this activity, registered in onCreate and unregistered in
	 * onDestroy; the two calls must stay paired.
	 */
	private BroadcastReceiver receiver = new ProgramChooseReceiver(this);
	//上一次按下
	private long lastBackTime = 0;

	/**
	 * Linear search on the frequency key of each item; returns the first match, or -1 when none
	 * matches or the list is empty, so callers must check for -1 before indexing.
	 */
	final int findFrequencyIndex(int freq) {
		for (int i = 0; i < items.size(); i++) {
			if (((Integer) ((HashMap<String, Object>) items.get(i))
					.get("frequency")).intValue() == freq) {
				return i;
			}
		}
		return -1;
	}

	// 更新页面统计信息
	final void refreshProgramList() {
		// 绑定数据源
		ArrayList res;
		res = manager.getAllPrograms();// 获取所有节目
		items.clear();// 清空列表
		// items has already been cleared, so a null result leaves the gallery empty and only shows
		// the prompt to search.
		if (res == null) {
			// 节目表为空
			searchStatus.setText(this.getString(R.string.choose_go_search));

		} else {
			// 更新状态
			searchStatus.setText(this.getString(R.string.choose_pro_total)
					+ res.size() + this.getString(R.string.choose_pro_num));

			// 更新节目列表
			for (int i = 0; i < res.size(); i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				// The name comes from decoding the stored programName bytes, with a second
				// argument built as frequency:programId, for example 474000:101.
				item.put(
						"name",
						ByteUtils.decodeText((((ProgramInfo) res.get(i)).programName),
								((ProgramInfo) res.get(i)).frequency + ":"
										+ ((ProgramInfo) res.get(i)).programId));
				item.put("CaProg", ((ProgramInfo) res.get(i)).iscaprog);
				item.put("pid", ((ProgramInfo) res.get(i)).programId);
				item.put("frequency", ((ProgramInfo) res.get(i)).frequency);

				items.add(item);
			}

		}
		// Called on every path, including the null one, so the adapter always receives the freshly
		// cleared or refilled list.
		adapter.setItems(items);
	}

	// 更新页面显示文本
	private void updateViews() {
		// 可选节目
		searchTip.setText(this.getString(R.string.choose_list));
		// 自动搜索按钮
		autoButton.setText(this.getString(R.string.choose_reconnect));
		// 高级搜索按钮
		seniorButton.setText(this.getString(R.string.choose_research));

		// FTA模式/CA节目
		TunerSettings item = manager.getSetting();
		// Only 0 and 1 change the box; any other value leaves it in its current state, and a real
		// change fires caCheckedListener.
		if (item.showCa == 0) {
			// 是否checked
			caCheckBox.setChecked(false);
		} else if (item.showCa == 1) {
			// 是否checked
			caCheckBox.setChecked(true);
		}

		refreshProgramList();

		// 判断网络是否已连接,如果没有,提示
		// 未连接可以看之前搜过的电视，但是不能搜索
		if (WifiReceiver.isWifiConnected(this)
				&& WifiReceiver.isItvtopWifi(this)) {
			seniorButton.setTextColor(0xff019acd);// 将高级搜索按钮设置为可用
			seniorButton.setClickable(true);
		} else {
			// This runs after refreshProgramList, so without the expected Wi-Fi the no-connection
			// text overwrites the program count, and advanced search is greyed and made
			// unclickable while stored programs stay viewable.
			searchStatus.setText(this
					.getString(R.string.choose_no_connect));

			seniorButton.setTextColor(0xffe0e0e0);
			seniorButton.setClickable(false);
		}
		// If the list shrank, selectedIndex may point past its end.
		searchGallery.setSelection(selectedIndex);// 将gallery设置到上一次选中的那一项

	}

	// 初始化控件
	private void initViews() {
		searchLayout = (RelativeLayout) this.findViewById(R.id.search_layout);// 背景
		background = getResources().getDrawable(R.drawable.search_background);
		searchLayout.setBackgroundDrawable(background);
		searchTitle = (TextView) this.findViewById(R.id.search_title);// 标题
		// Sizes and margins are given in design units that ScreenInfo scales, and text sizes are
		// set in raw pixels multiplied by ratioText, so every control scales with the screen.
		ScreenInfo.setViewSize(searchTitle, 0, 30);
		searchTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * ScreenInfo.ratioText);
		searchTip = (TextView) this.findViewById(R.id.search_tip);// 可选节目
		ScreenInfo.setViewSize(searchTip, 340, 50);
		ScreenInfo.setViewMargin(searchTip, 40, 0, 20, 0);
		searchTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * ScreenInfo.ratioText);

		caCheckBox = (CheckBox) this.findViewById(R.id.checkbox_ca);// CA复选框
		ScreenInfo.setViewSize(caCheckBox, 250, 50);
		ScreenInfo.setViewMargin(caCheckBox, 60, 0, 0, 40);
		caCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * ScreenInfo.ratioText);
		caCheckBox.setOnCheckedChangeListener(caCheckedListener);

		pageDot = (ImageView) this.findViewById(R.id.search_pagedot);// 横条点
		ScreenInfo.setViewSize(pageDot, 75, 25);
		ScreenInfo.setViewMargin(pageDot, 258, 0, 0, 0);
		pageDot.setVisibility(View.VISIBLE);

		searchStatus = (TextView) this.findViewById(R.id.search_status);// 搜索状态
		ScreenInfo.setViewSize(searchStatus, 0, 40);
		ScreenInfo.setViewMargin(searchStatus, 282, 0, 0, 0);
		searchStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * ScreenInfo.ratioText);

		searchGallery = (Gallery) this.findViewById(R.id.search_gallery);// 画廊
		ScreenInfo.setViewSize(searchGallery, 640, 160);
		ScreenInfo.setViewMargin(searchGallery, 100, 0, 0, 0);
		searchGallery.setSpacing((int) (7 * ScreenInfo.ratioWidth));// 设置画廊item的间隔

		// Binds only the name key to gallery_item_text; the other keys stay in the item for the
		// listeners and findFrequencyIndex.
		adapter = new GalleryAdapter(this, items, R.layout.item_gallery,
				new String[] { "name" }, new int[] { R.id.gallery_item_text });
		searchGallery.setAdapter(adapter);
		searchGallery.setOnItemClickListener(itemClickListener);// 点击监听器
		searchGallery.setOnItemSelectedListener(itemSelectedListener);// onItemSelect监听器

		autoButton = (Button) this.findViewById(R.id.search_auto);// 自动搜索按钮
		ScreenInfo.setViewSize(autoButton, 400, 40);
		ScreenInfo.setViewMargin(autoButton, 0, 68, 0, 0);
		autoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * ScreenInfo.ratioText);

		seniorButton = (Button) this.findViewById(R.id.search_senior);// 高级搜索按钮
		ScreenInfo.setViewSize(seniorButton, 400, 40);
		ScreenInfo.setViewMargin(seniorButton, 0, 68, 0, 0);
		seniorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * ScreenInfo.ratioText);

		autoButton.setOnClickListener(autoClickListener);
		seniorButton.setOnClickListener(seniorClickListener);

		shareButton = (Button) this.findViewById(R.id.share_button);
		shareButton.setVisibility(View.VISIBLE);
		ScreenInfo.setViewSize(shareButton, 250, 40);
		ScreenInfo.setViewMargin(shareButton, 0, 10, 0, 20);
		shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f * ScreenInfo.ratioText);
		shareButton
				.setOnClickListener(new ProgramChooseShareClickListener(this));

		mailButton = (Button) this.findViewById(R.id.mail_button);
		mailButton.setVisibility(View.VISIBLE);
		ScreenInfo.setViewSize(mailButton, 250, 40);
		ScreenInfo.setViewMargin(mailButton, 0, 10, 260, 0);
		mailButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f * ScreenInfo.ratioText);
		mailButton.setOnClickListener(new ProgramChooseMailClickListener(this));

		infoButton = (Button) this.findViewById(R.id.info_button);
		infoButton.setVisibility(View.VISIBLE);
		ScreenInfo.setViewSize(infoButton, 250, 40);
		ScreenInfo.setViewMargin(infoButton, 0, 10, 20, 0);
		infoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f * ScreenInfo.ratioText);
		infoButton.setOnClickListener(new ProgramChooseInfoClickListener(this));
	}

	// 点击搜索监听器
	View.OnClickListener autoClickListener = new ProgramChooseSearchClickListener(
			this);

	// 点击高级搜索监听器
	View.OnClickListener seniorClickListener = new ProgramChooseGuideClickListener(
			this);

	// FTA模式/CA节目管理 CHECKBOX
	private CompoundButton.OnCheckedChangeListener caCheckedListener = new ProgramChooseCheckedListener(
			this);

	/**
	 * These listener fields are created by field initializers during construction, before
	 * onCreate, which is why they exist by the time initViews attaches them.
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new ProgramChooseItemSelectedListener(
			this);// 选择的监听器

	// 点击Gallery监听器
	AdapterView.OnItemClickListener itemClickListener = new ProgramChooseItemClickListener(
			this);

	final void shareProgram() {
		cn.sharesdk.a.s oks = new cn.sharesdk.a.s();

		oks.a(R.drawable.ic_launcher, "demo_user's share test");
		oks.a("demo_user's share title");
		oks.b("demo_user's share text");
		oks.c("/sdcard/test.jpg");
		oks.d("http://www.vendor.example/test2d.jpg");
	    oks.e("http://www.vendor.example");
		
		oks.a(getApplicationContext());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_search);

		Logger.debug("ProgramChoose", "ProgramChoose onCreate");
		manager = DtvDbHelper.getInstance();

		// 注册广播
		IntentFilter filter = new IntentFilter();
		// Only these six action strings reach the receiver; a sender using any other name is
		// ignored by this activity.
		filter.addAction("exitBackKey");
		filter.addAction("exitByTipError");
		filter.addAction("disconnectInProgramChoose");
		filter.addAction("connectInProgramChoose");
		filter.addAction("freshProgramNameByFreq");
		filter.addAction("recoveryNoOccupiedFrequency");
		this.registerReceiver(receiver, filter);

		// 默认选中第一项
		selectedIndex = 0;

		// 开启socket通信服务
		Intent serviceIntent = new Intent();
		// Started on every onCreate; quitSocketService, broadcast from onDestroy, is the matching
		// stop signal.
		serviceIntent.setClass(this, ServerSocketService.class);
		serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startService(serviceIntent);

		initViews();// 初始化各个控件
	}

	@Override
	protected void onDestroy() {
		// ServerSocketService registers its quit receiver for this exact action, so the name must
		// match on both sides.
		Intent serviceIntent = new Intent("quitSocketService");// service
		sendBroadcast(serviceIntent);
		Logger.debug("ProgramChoose", "ProgramChoose onDestroy");
		this.unregisterReceiver(receiver);// 注销收广播
		// Clearing the drawable's callback detaches it from the layout view it was set on.
		background.setCallback(null);// 背景图片资源回收
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Logger.debug("ProgramChoose", "ProgramChoose onResume");

		// Only the second task stays referenced in scanner.
		scanner = new FirstStepTask(this, 0);
		scanner.execute();

		scanner = new FirstStepTask(this, 1);
		scanner.execute();

		// Runs right after both tasks are started, so it shows the database contents as they are
		// at that moment.
		updateViews();// 更新页面
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 图片资源回收
		background.setCallback(null);
	}

}
