/*
 * Shows a screen for starting or stopping the PIN check. onCreate first calls netav.capinstate()
 * and schedules timeout message 257 ten seconds out. It then registers a receiver for
 * "actPinAvailability" and "actGetPinState", sets up the radio group, code field and buttons, and
 * finally locks every input. The receiver and the timeout handler are both built with this
 * activity. enableInputs is the package-visible way to unlock the form again, and onDestroy
 * cancels the timeout and unregisters the receiver.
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

import com.data.netav;
import com.syteria.data.ScreenInfo;

public class PinStartActivity extends Activity {

	TextView titleView;
	RadioGroup checkGroup;
	RadioButton startRadio;
	RadioButton stopRadio;
	RelativeLayout layout;
	
	ProgressBar progressBar;
	
	TextView codeLabel;
	EditText codeEdit;
	
	Button confirmButton;
	Button cancelButton;
	
	private Drawable background;

	private BroadcastReceiver receiver = new PinStartReceiver(this);
	PinStateTimeoutHandler handler = new PinStateTimeoutHandler(this);
	
	/**
	 * In onCreate this runs as the last step, after every view it touches has been found. Calling
	 * it earlier would dereference fields that are still null.
	 */
	final void disableInputs() 
	{
		progressBar.setVisibility(View.VISIBLE);
		confirmButton.setClickable(false);
		cancelButton.setClickable(false);
		stopRadio.setClickable(false);
		startRadio.setClickable(false);
		codeEdit.setClickable(false);
	}
	
	/**
	 * This mirrors disableInputs. GONE also frees the progress bar's layout space.
	 */
	final void enableInputs() 
	{
		progressBar.setVisibility(View.GONE);
		confirmButton.setClickable(true);
		cancelButton.setClickable(true);
		stopRadio.setClickable(true);
		startRadio.setClickable(true);
		codeEdit.setClickable(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinstart);
		
		netav.capinstate();
		// timeout message if the pin state does not arrive
		handler.sendEmptyMessageDelayed(257, 10000);
		
		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("actPinAvailability");
		intfilter.addAction("actGetPinState");
		registerReceiver(receiver, intfilter);
		
		layout = (RelativeLayout)findViewById(R.id.pinsetting_layout);
		background = this.getResources().getDrawable(R.drawable.itvtopinfo_background);
		layout.setBackgroundDrawable(background);
		ScreenInfo.setViewPadding(layout, 0, 0, 200, 200);
		
		progressBar = (ProgressBar)findViewById(R.id.pin_start_progressbar);
		
		titleView = (TextView)findViewById(R.id.pin_title);
		ScreenInfo.setViewSize(titleView, 0, 30);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);

		checkGroup = (RadioGroup)findViewById(R.id.pin_group);
		// The listener is attached before any radio is checked. Nothing in onCreate checks a
		// radio, so neither starts selected unless the layout sets one.
		checkGroup.setOnCheckedChangeListener(new PinStartRadioListener(this));
		ScreenInfo.setViewMargin(checkGroup, 70, 0, 0, 0);
		
		startRadio = (RadioButton)findViewById(R.id.radio_pin_start);
		startRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		
		stopRadio = (RadioButton)findViewById(R.id.radio_pin_stop);
		stopRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);

		codeLabel = (TextView)findViewById(R.id.pin_start_text_code);
		ScreenInfo.setViewSize(codeLabel, 0, 30);
		codeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		codeEdit = (EditText)findViewById(R.id.pin_start_edit_code);
		ScreenInfo.setViewSize(codeEdit, 400, 0);
		codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		confirmButton = (Button)findViewById(R.id.pin_start_confirm);
		ScreenInfo.setViewSize(confirmButton, 200, 40);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		confirmButton.setOnClickListener(new PinStartConfirmClickListener(this));

		cancelButton = (Button)findViewById(R.id.pin_start_cancel);
		ScreenInfo.setViewSize(cancelButton, 200, 40);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		cancelButton.setOnClickListener(new PinStartCancelClickListener(this));
		
		// The form stays locked, with the spinner showing, until enableInputs is called. Until
		// then the confirm and cancel buttons ignore clicks.
		disableInputs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		background.setCallback(null);
		// Dropping the pending message means PinStateTimeoutHandler never handles 257 for a
		// destroyed activity.
		handler.removeMessages(257);
		
		unregisterReceiver(receiver);
	}
}
