/*
 * Shows the first guide screen, with a link button that opens the listener for Wi-Fi settings and
 * a next button that launches the network step. onCreate registers a receiver for the
 * "QuitGuideTvOn" broadcast, and onDestroy unregisters it. onResume reads firstAccess: on first
 * access it runs AppChecker and FirstStepTask; otherwise it only sets a tip. On first access the
 * Back key stops SDT parsing, closes the database and stops AppBootstrap before the default Back
 * handling runs.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.util.AppBootstrap;
import com.syteria.util.Logger;
import com.syteria.util.AppChecker;
import com.syteria.task.FirstStepTask;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.ScreenInfo;
import com.syteria.data.SdtParser;
import com.syteria.data.TunerSettings;

public class GuideTvOn extends Activity {
	private RelativeLayout layout;
	private TextView titleView;
	private TextView tipView;

	private TextView noEquipmentView;
	private Button linkButton;
	private TextView stepView;
	private Button nextButton;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private BroadcastReceiver quitReceiver = new TvOnReceiver(this);
	View.OnClickListener linkClickListener = new WifiSettingsClickListener(this);

	private void initViews() {
		// Decoded into a Bitmap by hand so onDestroy can recycle it through the BitmapDrawable.
		Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.tvon_background);
		BitmapDrawable bd = new BitmapDrawable(getResources(), background);
		this.layout = ((RelativeLayout) findViewById(R.id.layout_tvon));
		this.layout.setBackgroundDrawable(bd);
		this.titleView = ((TextView) findViewById(R.id.tvon_title));
		ScreenInfo.setViewSize(this.titleView, 0, 30);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenInfo.ratioText);
		this.tipView = ((TextView) findViewById(R.id.tvon_tip));
		ScreenInfo.setViewSize(this.tipView, 0, 50);
		ScreenInfo.setViewMargin(this.tipView, 30, 0, 20, 0);
		this.tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * ScreenInfo.ratioText);
		this.noEquipmentView = ((TextView) findViewById(R.id.no_equipment));
		ScreenInfo.setViewSize(this.noEquipmentView, 180, 30);
		ScreenInfo.setViewMargin(this.noEquipmentView, 280, 0, 280, 0);
		this.noEquipmentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenInfo.ratioText);

		this.linkButton = ((Button) findViewById(R.id.tvon_link));
		ScreenInfo.setViewSize(this.linkButton, 150, 30);
		this.linkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenInfo.ratioText);
		this.linkButton.setOnClickListener(this.linkClickListener);

		this.stepView = ((TextView) findViewById(R.id.tvon_step));
		ScreenInfo.setViewSize(this.stepView, 640, 30);
		ScreenInfo.setViewMargin(this.stepView, 0, 75, 0, 0);
		this.stepView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenInfo.ratioText);

		this.nextButton = ((Button) findViewById(R.id.tvon_next));
		ScreenInfo.setViewSize(this.nextButton, 150, 30);
		this.nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenInfo.ratioText);
		this.nextButton.setOnClickListener(new GuideNetworkLauncher(this));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_tvon);
		IntentFilter filter = new IntentFilter();
		// The action string must match the one used by whoever sends the quit broadcast.
		filter.addAction("QuitGuideTvOn");
		registerReceiver(this.quitReceiver, filter);
		// Must follow setContentView, because every findViewById in initViews needs the inflated
		// layout.
		initViews();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// The cast depends on initViews having set a BitmapDrawable. The background is removed
		// from the layout before the bitmap is recycled, so the view never draws a recycled
		// bitmap.
		BitmapDrawable ds = (BitmapDrawable) this.layout.getBackground();
		this.layout.setBackgroundResource(0);
		ds.setCallback(null);
		ds.getBitmap().recycle();
		Logger.debug("GuideTvOn", "GuideTvOn destroy");
		unregisterReceiver(this.quitReceiver);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		TunerSettings setting = DtvDbHelper.getInstance().getSetting();

		// Only Back on first access tears things down. super.onKeyDown still runs afterwards, so
		// the default Back handling follows, and other keys go straight to it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (setting.firstAccess == 1)) {
			Logger.debug("GuideTvOn", "GuideTvOn close db");
			SdtParser.requestStop();
			DtvDbHelper.getInstance().close();
			AppBootstrap.getInstance(getApplicationContext()).stop();
		}
		 return super.onKeyDown(keyCode, event);

	}

	protected void onResume() {
		super.onResume();
		TunerSettings settings = DtvDbHelper
				.getInstance().getSetting();
		// firstAccess 1 starts the first-step work; any other value only changes the tip text.
		switch (settings.firstAccess) {
		case 1:
			new AppChecker(this).check();
			this.tipView.setText(getString(R.string.first_step));
			new FirstStepTask(this, 0).execute();
			break;
		default:
			this.tipView.setText(getString(R.string.tvon_check));
			break;
		}
	}
}
