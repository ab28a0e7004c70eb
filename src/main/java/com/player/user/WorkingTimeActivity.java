/*
 * Edits the device's working period: an on/off radio choice, begin and end hour and minute fields,
 * and a code field. The fields are filled from TunerSettings, where begin and end are stored as
 * minutes and shown split into hours (/60) and minutes (%60). Confirm and cancel are handled by
 * WorkingTimeSaveListener and WorkingTimeCloseListener, and "actWorkingPeriod" broadcasts go to a
 * WorkingPeriodReceiver built with this activity. lockControls turns off clicks on every input and
 * shows the progress bar, and unlockControls undoes both.
 */
package com.player.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.data.DtvDbHelper;
import com.syteria.data.ScreenInfo;
import com.syteria.data.TunerSettings;

/**
 * 工作时段画面 设置系统工作时段
 */
public class WorkingTimeActivity extends Activity {

	// 背景变量
	RelativeLayout layout;// 背景布局
	/**
	 * Kept so onDestroy can clear its callback.
	 */
	private Drawable backgroundDrawable;// 背景图片
	// 标题变量
	TextView titleView;// 标题
	// 单选组
	RadioGroup modeGroup;// 工作模式
	RadioButton startRadio;// 开始时段
	RadioButton stopRadio;// 结束时段

	TextView beginLabel;
	TextView beginHourUnit;
	EditText beginHour;
	EditText beginMinute;

	TextView endLabel;
	TextView endHourUnit;
	EditText endHour;
	EditText endMinute;

	TextView codeLabel;
	EditText workCode;
	Button confirmButton;
	Button cancelButton;
	DtvDbHelper dtvHelper;
	ProgressBar progressBar;
	int switchMode;
	int startHourValue;
	int startMinuteValue;
	int endHourValue;
	int endMinuteValue;
	// 工作时段操作结果广播接收器
	private BroadcastReceiver receiver = new WorkingPeriodReceiver(this);

	// 让全部控件不可操作
	final void lockControls() {
		// Touches views assigned in onCreate, so calling it before onCreate would hit null fields.
		startRadio.setClickable(false);
		stopRadio.setClickable(false);
		beginHour.setClickable(false);
		beginMinute.setClickable(false);
		endHour.setClickable(false);
		endMinute.setClickable(false);
		workCode.setClickable(false);
		confirmButton.setClickable(false);
		cancelButton.setClickable(false);
		progressBar.setVisibility(View.VISIBLE);
	}

	// 让全部控件可用
	final void unlockControls() {
		// GONE rather than INVISIBLE, so the hidden bar takes no layout space.
		startRadio.setClickable(true);
		stopRadio.setClickable(true);
		beginHour.setClickable(true);
		beginMinute.setClickable(true);
		endHour.setClickable(true);
		endMinute.setClickable(true);
		workCode.setClickable(true);
		confirmButton.setClickable(true);
		cancelButton.setClickable(true);
		progressBar.setVisibility(View.GONE);
	}

	// 初始化画面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_working_time);

		// 注冊广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("actWorkingPeriod");
		// Registered first in onCreate, matched by unregisterReceiver in onDestroy.
		registerReceiver(receiver, intentFilter);

		// 获取时间信息
		dtvHelper = DtvDbHelper.getInstance();
		// ts is read at the end of onCreate to fill in the radio choice and the time fields.
		TunerSettings ts = dtvHelper.getSetting();

		// 设置背景和界面距离
		layout = (RelativeLayout) findViewById(R.id.working_time_layout);
		backgroundDrawable = getResources().getDrawable(
				R.drawable.itvtopinfo_background);
		layout.setBackgroundDrawable(backgroundDrawable);
		ScreenInfo.setViewPadding(layout, 0, 0, 150, 150);

		// 标题
		titleView = (TextView) findViewById(R.id.working_time_title);
		ScreenInfo.setViewSize(titleView, 0, 30);
		// Text sizes are base pixels times ScreenInfo.ratioText; with ratioText 1.5, 25.0F becomes
		// 37.5 px.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);

		// 单选组工作模式（开/关）
		modeGroup = (RadioGroup) findViewById(R.id.working_time_group);
		// Set before the setChecked calls below, so setting the stored mode also fires this
		// listener.
		modeGroup.setOnCheckedChangeListener(new WorkingTimeCheckedListener(this));
		// 开
		startRadio = (RadioButton) findViewById(R.id.radio_working_time_start);
		startRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 30.0F);
		// 关
		stopRadio = (RadioButton) findViewById(R.id.radio_working_time_stop);
		stopRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 30.0F);
		// 开始时段
		beginLabel = (TextView) findViewById(R.id.text_working_time_begain);
		ScreenInfo.setViewSize(beginLabel, 200, 0);
		beginLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);
		
		beginHour = (EditText) findViewById(R.id.begain_hour);
		ScreenInfo.setViewSize(beginHour, 100, 0);
		beginHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);
		
		beginHourUnit = (TextView) findViewById(R.id.begain_m);
		ScreenInfo.setViewSize(beginHourUnit, 20, 0);
		beginHourUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);
		
		beginMinute = (EditText) findViewById(R.id.begain_minute);
		ScreenInfo.setViewSize(beginMinute, 100, 0);
		beginMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);
		// 结束时段
		endLabel = (TextView) findViewById(R.id.text_working_time_end);
		ScreenInfo.setViewSize(endLabel, 200, 0);
		endLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);
		
		endHour = (EditText) findViewById(R.id.end_hour);
		ScreenInfo.setViewSize(endHour, 100, 0);
		endHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);
		
		endHourUnit = (TextView) findViewById(R.id.end_m);
		ScreenInfo.setViewSize(endHourUnit, 20, 0);
		endHourUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);
		
		endMinute = (EditText) findViewById(R.id.end_minute);
		ScreenInfo.setViewSize(endMinute, 100, 0);
		endMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);
		// 密码
		codeLabel = (TextView) findViewById(R.id.input_code);
		ScreenInfo.setViewSize(codeLabel, 200, 0);
		codeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);
		
		workCode = (EditText) findViewById(R.id.work_code);
		ScreenInfo.setViewSize(workCode, 220, 0);
		workCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 25.0F);

		// 加载progressBar
		progressBar = (ProgressBar) findViewById(R.id.working_time_progressbar);
		// 确定键
		confirmButton = (Button) findViewById(R.id.working_time_confirm);
		ScreenInfo.setViewSize(confirmButton, 250, 40);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 30.0F);
		confirmButton.setOnClickListener(new WorkingTimeSaveListener(this));
		// 取消键
		cancelButton = (Button) findViewById(R.id.working_time_cancel);
		ScreenInfo.setViewSize(cancelButton, 250, 40);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 30.0F);
		cancelButton.setOnClickListener(new WorkingTimeCloseListener(this));

		// 0 checks "stop" and 1 checks "start"; any other value leaves both unchecked.
		if (ts.workTimeStart == 0) {
			stopRadio.setChecked(true);
		} else if (ts.workTimeStart == 1) {
			startRadio.setChecked(true);
		}
		// Example: workTimeBegain 545 shows hour "9" and minute "5"; values are not zero-padded.
		beginHour.setText(ts.workTimeBegain / 60 + "");
		beginMinute.setText(ts.workTimeBegain % 60 + "");
		endHour.setText(ts.workTimeEnd / 60 + "");
		endMinute.setText(ts.workTimeEnd % 60 + "");
		// The code field always starts empty and is never filled from settings.
		workCode.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the callback stops the shared drawable from holding on to this activity's
		// views.
		backgroundDrawable.setCallback(null);
		// 解注册广播
		unregisterReceiver(receiver);
	}
}
