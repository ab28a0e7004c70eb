/*
 * Shows an operator list screen. onCreate scales each view through ScreenInfo, binds an
 * OperatorAdapter to the operators list and registers a receiver for the "showOperator" and
 * "showOperatorError" broadcasts. It then calls netav.getCAReqOps() and schedules message 257 on
 * the timeout handler ten seconds later. The receiver and the handler are both built with this
 * activity, and onDestroy cancels the pending message and unregisters the receiver.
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

public class OperatorActivity extends Activity {

	TextView titleView;
	TextView tipView;

	TextView firstNameView;
	TextView firstSystemNumberView;
	LinearLayout firstLineLayout;

	ListView	listView;
	OperatorAdapter adapter;
	
	/**
	 * onCreate passes this same list object straight to the adapter as its data.
	 */
	ArrayList operators = new ArrayList();  
	HashMap<String, Object> operatorMap = null;  
	
	ProgressBar progressBar;
	
	private Drawable background;
	RelativeLayout layout;

	private BroadcastReceiver receiver = new OperatorReceiver(this);
	OperatorTimeoutHandler handler = new OperatorTimeoutHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operator);
		
		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("showOperator");
		intfilter.addAction("showOperatorError");
		// The receiver is registered before the request below is sent, so it is already listening
		// when a reply broadcast can come back.
		registerReceiver(receiver, intfilter);
		
		layout = (RelativeLayout)findViewById(R.id.operator_layout);
		background = this.getResources().getDrawable(R.drawable.itvtopinfo_background);
		layout.setBackgroundDrawable(background);

		titleView = (TextView)findViewById(R.id.operator_title);
		ScreenInfo.setViewSize(titleView, 0, 30);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*25);
		
		tipView = (TextView)findViewById(R.id.operator_tip);
		ScreenInfo.setViewSize(tipView, 0, 50);
		ScreenInfo.setViewMargin(tipView, 0, 0, 20, 0);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		
		firstLineLayout = (LinearLayout)findViewById(R.id.operator_first_line_layout);
		ScreenInfo.setViewSize(firstLineLayout, 0, 50);
		ScreenInfo.setViewMargin(firstLineLayout, 0, 0, 20, 20);
		
		firstNameView = (TextView)findViewById(R.id.operator_first_name);
		firstNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);
		firstSystemNumberView = (TextView)findViewById(R.id.operator_first_system_number);
		firstSystemNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText*30);	
		
		progressBar = (ProgressBar)findViewById(R.id.operator_progressbar);
		// The spinner is made visible here from the start, whatever the layout sets.
		progressBar.setVisibility(View.VISIBLE);
		
		listView = (ListView)findViewById(R.id.operator_list);
		// The two key strings and the two view ids pair up by position: key_operator_name fills
		// operator_name and key_operator_system_number fills operator_system_number in each
		// item_operator row.
		adapter = new OperatorAdapter (this, this, operators, R.layout.item_operator, 
				new String[] {"key_operator_name", "key_operator_system_number"},
				new int[] {R.id.operator_name, R.id.operator_system_number});

		listView.setAdapter(adapter);

		netav.getCAReqOps();
		// timeout message if no operator list arrives
		handler.sendEmptyMessageDelayed(257, 10000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removing message 257 keeps the timeout from reaching the handler after the activity is
		// gone, and unregistering releases the receiver registered in onCreate.
		handler.removeMessages(257);
		unregisterReceiver(receiver);
	}
}
