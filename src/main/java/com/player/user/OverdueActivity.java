/*
 * Lets the user set the overdue check. onCreate reads the stored TunerSettings from DtvDbHelper
 * once, prefills the day count and checks the stop or start radio from overdueStart. The radio
 * group and the confirm and cancel buttons get listeners built with this activity. A receiver for
 * "actOverdueInform" stays registered until onDestroy. disableInputs and enableInputs are a pair
 * that lock and unlock the inputs and show or hide the progress bar around a pending request.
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

public class OverdueActivity extends Activity {
	
	RelativeLayout layout;
	TextView titleView;
	Button confirmButton;
	Button cancelButton;
	TextView daysLabel;
	EditText daysEdit;
	RadioGroup checkGroup;
	RadioButton startRadio;
	RadioButton stopRadio;
	
	TextView pincodeLabel;
	EditText pincodeEdit;
	
	int pendingDays;
	int pendingStart;
	
	ProgressBar progressBar;
	
	DtvDbHelper settings;
	
	private Drawable background;

	private BroadcastReceiver receiver = new OverdueReceiver(this);

	/**
	 * This uses setClickable rather than setEnabled, so the views keep their normal look. Call it
	 * only after onCreate has found the six inputs and the progress bar, or a field is still null
	 * and it throws a NullPointerException.
	 */
	final void disableInputs() 
	{
		startRadio.setClickable(false);
		stopRadio.setClickable(false);
		daysEdit.setClickable(false);
		pincodeEdit.setClickable(false);
		confirmButton.setClickable(false);
		cancelButton.setClickable(false);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * This is the exact reverse of disableInputs. GONE hides the progress bar and also frees its
	 * layout space.
	 */
	final void enableInputs() 
	{
		startRadio.setClickable(true);
		stopRadio.setClickable(true);
		daysEdit.setClickable(true);
		pincodeEdit.setClickable(true);
		confirmButton.setClickable(true);
		cancelButton.setClickable(true);
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overdue);

		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("actOverdueInform");
		registerReceiver(receiver, intfilter);
		
		settings = DtvDbHelper.getInstance();

		layout = (RelativeLayout)findViewById(R.id.overdue_layout);
		background = this.getResources().getDrawable(R.drawable.itvtopinfo_background);
		layout.setBackgroundDrawable(background);
		ScreenInfo.setViewPadding(layout, 0, 0, 200, 200);
		
		titleView = (TextView)findViewById(R.id.overdue_title);
		ScreenInfo.setViewSize(titleView, 0, 30);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		checkGroup = (RadioGroup)findViewById(R.id.overdue_group);
		// The listener is attached before the radios are checked at the end of onCreate, so that
		// first setChecked call already reaches OverdueRadioListener.
		checkGroup.setOnCheckedChangeListener(new OverdueRadioListener(this));
		
		startRadio = (RadioButton)findViewById(R.id.radio_overdue_start);
		startRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		
		stopRadio = (RadioButton)findViewById(R.id.radio_overdue_stop);
		stopRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		
		daysLabel = (TextView)findViewById(R.id.text_overdue_days);
		ScreenInfo.setViewSize(daysLabel, 0, 30);		
		daysLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		// The settings are read only here. The prefilled day count and the radio choice show the
		// stored values as they were at creation. An overdueStart other than 0 or 1 leaves both
		// radios unchecked.
		TunerSettings setting = settings.getSetting();
		
		daysEdit = (EditText)findViewById(R.id.edit_overdue_days);
		ScreenInfo.setViewSize(daysEdit, 200, 0);
		daysEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		daysEdit.setText(String.valueOf(setting.overdueDays));
		
		progressBar = (ProgressBar)findViewById(R.id.overdue_progressbar);		
	
		pincodeLabel = (TextView)findViewById(R.id.text_overdue_pincode);
		ScreenInfo.setViewSize(pincodeLabel, 0, 30);		
		pincodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		pincodeEdit = (EditText)findViewById(R.id.edit_overdue_pincode);
		ScreenInfo.setViewSize(pincodeEdit, 200, 0);
		pincodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);

		confirmButton = (Button)findViewById(R.id.overdue_confirm);
		ScreenInfo.setViewSize(confirmButton, 200, 40);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		confirmButton.setOnClickListener(new OverdueConfirmClickListener(this));

		cancelButton = (Button)findViewById(R.id.overdue_cancel);
		ScreenInfo.setViewSize(cancelButton, 200, 40);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		cancelButton.setOnClickListener(new OverdueCancelClickListener(this));
		
		// 0 = overdue check stopped, 1 = started
		if (setting.overdueStart == 0)
			stopRadio.setChecked(true);
		else if (setting.overdueStart == 1)
			startRadio.setChecked(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the callback detaches the shared background drawable from the layout view, so
		// the drawable no longer refers back to the destroyed view hierarchy.
		background.setCallback(null);
		unregisterReceiver(receiver);
	}
}
