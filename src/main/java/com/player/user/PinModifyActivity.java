/*
 * Shows a form for entering an old and a new PIN code. onCreate sizes the views with ScreenInfo,
 * wires confirm and cancel listeners built with this activity and registers a receiver for
 * "actNewPinValue". disableInputs and enableInputs lock and unlock the buttons and both edit
 * fields around a pending request, with the progress bar shown only while locked. toByteArray
 * packs a digit string into a fixed array holding the numeric value of one digit per byte.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.data.ScreenInfo;

public class PinModifyActivity extends Activity {

	RelativeLayout layout;
	TextView titleView;
	TextView oldCodeLabel;
	TextView newCodeLabel;
	EditText oldCodeEdit; 
	EditText newCodeEdit;
	
	Button confirmButton;
	Button cancelButton;
	
	ProgressBar progressBar;
	
	private Drawable background;

	private BroadcastReceiver receiver = new PinModifyReceiver(this);

	/**
	 * The edit fields are turned off with setEnabled, so they cannot take focus or text, while the
	 * buttons only stop reacting to clicks.
	 */
	final void disableInputs() 
	{
		progressBar.setVisibility(View.VISIBLE);
		confirmButton.setClickable(false);
		cancelButton.setClickable(false);
		oldCodeEdit.setEnabled(false);
		newCodeEdit.setEnabled(false);
	}
	
	// converts a string of decimal digits into one byte per digit (6 slots)
	public static byte[] toByteArray(String s)
	{
		// Slot i always holds character i, so a short input leaves zeros in the slots it does not
		// reach. For example, "1234" gives {1,2,3,4,0,0}.
		byte[] bt = new byte[6];
		int num = 0;
		
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			
			// Both failures land in this catch. A non-digit character makes parseInt throw and
			// leaves its slot at 0, so "12a4" gives {1,2,0,4,0,0}. A seventh or later character
			// throws ArrayIndexOutOfBoundsException on bt[i] and is dropped after the stack trace.
			// A null string is not caught, because s.length() runs outside the try.
			try
			{
				num = Integer.parseInt(String.valueOf(c));
				bt[i] = (byte)num;
			}
			catch (Exception e)
			{		
				e.printStackTrace();
			}
		}
		return bt;
	}
	
	/**
	 * Inputs start usable, since onCreate never calls disableInputs. This method only matters
	 * after a request has locked them.
	 */
	final void enableInputs() 
	{
		progressBar.setVisibility(View.GONE);
		confirmButton.setClickable(true);
		cancelButton.setClickable(true);
		oldCodeEdit.setEnabled(true);
		newCodeEdit.setEnabled(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_modify);
		
		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("actNewPinValue");
		registerReceiver(receiver, intfilter);
		
		layout = (RelativeLayout)findViewById(R.id.pin_modify_layout);
		background = this.getResources().getDrawable(R.drawable.itvtopinfo_background);
		layout.setBackgroundDrawable(background);
		ScreenInfo.setViewPadding(layout, 0, 0, 200, 200);
		
		progressBar = (ProgressBar)findViewById(R.id.pin_modify_progressbar);
		
		titleView = (TextView)findViewById(R.id.pin_modify_title);
		ScreenInfo.setViewSize(titleView, 0, 30);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);

		oldCodeLabel = (TextView)findViewById(R.id.text_oldcode);		
		ScreenInfo.setViewSize(oldCodeLabel, 0, 30);
		oldCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		ScreenInfo.setViewMargin(oldCodeLabel, 70, 0, 0, 0);
		
		newCodeLabel = (TextView)findViewById(R.id.text_newcode);		
		ScreenInfo.setViewSize(newCodeLabel, 0, 30);
		newCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);

		oldCodeEdit = (EditText)findViewById(R.id.edit_oldcode);
		ScreenInfo.setViewSize(oldCodeEdit, 400, 0);
		oldCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		newCodeEdit = (EditText)findViewById(R.id.edit_newcode);
		ScreenInfo.setViewSize(newCodeEdit, 400, 0);
		newCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		confirmButton = (Button)findViewById(R.id.pin_modify_confirm);
		ScreenInfo.setViewSize(confirmButton, 200, 40);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		confirmButton.setOnClickListener(new PinModifyConfirmClickListener(this));

		cancelButton = (Button)findViewById(R.id.pin_modify_cancel);
		ScreenInfo.setViewSize(cancelButton, 200, 40);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		cancelButton.setOnClickListener(new PinModifyCancelClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		background.setCallback(null);
		unregisterReceiver(receiver);
	}
}
