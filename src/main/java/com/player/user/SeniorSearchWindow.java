/*
 * Builds a popup for manual frequency search, then sizes, wires and fills it from the tuner's
 * state. show() runs setupDialog on every call, so each showing inflates fresh views and a new
 * PopupWindow; nothing is built in the constructor. The listener classes hold this window and
 * reach its package-visible fields, such as the edits, popupWindow, tunerState and
 * searchController, when clicked or dismissed. What the popup offers comes from DemodData.read():
 * a states value of 1 shows the input area, with labels and bandwidth set by tuner type, while 2
 * to 4 show only a status text.
 */
package com.player.user;

import android.app.Activity;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.syteria.data.DemodData;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.ScreenInfo;
import com.syteria.data.SurfaceListener;
import com.syteria.data.TunerSettings;

public class SeniorSearchWindow {

	private ImageButton closeButton;

	/**
	 * Package-visible so the close listener can reset its background after dismissing.
	 */
	LinearLayout searchLayout;
	private LinearLayout tipLayout;
	private LinearLayout contentLayout;
	private LinearLayout spinnerLayout;

	private Spinner bandwidthSpinner;
	
	private Button singleButton;
	private Button sectionButton;

	private TextView bandwidthTextView;
	
	private TextView startTextView;
	private TextView endTextView;
	private TextView singleTextView;
	private TextView tipTextView;
	private TextView singleTipView;
	private TextView sectionTipView;

	/**
	 * startEdit and endEdit are read by SeniorSearchWindowSearchListener, which multiplies their
	 * MHz values by 1000, so 474.5 becomes 474500.
	 */
	EditText startEdit;
	EditText endEdit;
	EditText singleEdit;

	/**
	 * Context for inflating the layout, loading resources and showing the listeners' toasts.
	 */
	Activity activity;
	View anchorView;
	View dialogView;
	/**
	 * Receives onReset on every dismissal and onSearchRequested from the section search listener.
	 */
	SurfaceListener searchController;

	/**
	 * Tuner status read during setup; its type is passed on with each section search request.
	 */
	DemodData tunerState;

	/**
	 * Recreated by each setupDialog call; the listeners dismiss the popup through this field.
	 */
	PopupWindow popupWindow;

	/**
	 * One object serves as both the close button's click listener and the popup's dismiss
	 * listener. Field initializers run before the constructor body, so these listeners hold this
	 * before activity and anchorView are set; they read fields only when an event arrives.
	 */
	private SeniorSearchWindowCloseListener closeListener = new SeniorSearchWindowCloseListener(
			this);

	private View.OnClickListener sectionSearchListener = new SeniorSearchWindowSearchListener(
			this);

	private View.OnClickListener singleSearchListener = new SeniorFrequencyClickListener(
			this);

	/**
	 * Only stores the context, anchor and controller; the popup is built later by show().
	 */
	public SeniorSearchWindow(Activity activity, View anchorView,
			SurfaceListener listener) {

		this.activity = activity;

		this.anchorView = anchorView;

		searchController = listener;
	}

	/**
	 * Inflates the layout, creates the popup, then configures each child view. Sizes and margins
	 * go through ScreenInfo with fixed design values, and every text size becomes the layout's
	 * pixel size times ScreenInfo.ratioText. Because each call inflates new views, scaling starts
	 * from the layout value every time rather than compounding.
	 */
	private void setupDialog() {

		// Inflated with a null root, so the layout root's own size parameters are not applied; the
		// PopupWindow size below sets the width and height instead.
		dialogView = activity.getLayoutInflater().inflate(
				R.layout.dialog_search_senior, null);

		// The 800 by 480 design size is scaled per axis. With ratioWidth 1.5 and ratioHeight 1.25
		// the popup is 1200 by 600 px, and the int cast truncates any fraction.
		popupWindow = new PopupWindow(dialogView,
				(int) (800 * ScreenInfo.ratioWidth),
				(int) (480 * ScreenInfo.ratioHeight));

		// Focus lets the edit fields take keyboard input and lets the back key dismiss the popup.
		popupWindow.setFocusable(true);

		popupWindow.setTouchable(true);

		// A background drawable is set along with outside touch, so a tap outside the popup
		// dismisses it and ends in closeListener.onDismiss.
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.senior_background));

		popupWindow.setOutsideTouchable(true);

		popupWindow.setOnDismissListener(closeListener);

		searchLayout = (LinearLayout) dialogView
				.findViewById(R.id.senior_search_layout);

		tipLayout = (LinearLayout) dialogView
				.findViewById(R.id.senior_tip_layout);

		ScreenInfo.setViewSize(tipLayout, 550, 50);

		ScreenInfo.setViewMargin(tipLayout, 60, 0, 140, 0);

		tipTextView = (TextView) dialogView.findViewById(R.id.senior_tip_text);

		ScreenInfo.setViewSize(tipTextView, 495, 0);

		// getTextSize returns pixels, so the unit must be COMPLEX_UNIT_PX; a 20 px layout size
		// with ratioText 1.5 becomes 30 px.
		tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				tipTextView.getTextSize() * ScreenInfo.ratioText);

		closeButton = (ImageButton) dialogView
				.findViewById(R.id.senior_close_button);

		ScreenInfo.setViewSize(closeButton, 40, 40);

		closeButton.setOnClickListener(closeListener);

		contentLayout = (LinearLayout) dialogView.findViewById(R.id.senior_content_layout);

		ScreenInfo.setViewSize(contentLayout, 550, 250);

		ScreenInfo.setViewMargin(contentLayout, 0, 0, 120, 0);

		singleTextView = (TextView) dialogView.findViewById(R.id.search_single_text);

		ScreenInfo.setViewSize(singleTextView, 0, 40);

		ScreenInfo.setViewMargin(singleTextView, 50, 0, 0, 0);

		singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				singleTextView.getTextSize() * ScreenInfo.ratioText);

		singleEdit = (EditText) dialogView.findViewById(R.id.search_single_edit);

		ScreenInfo.setViewSize(singleEdit, 200, 40);

		ScreenInfo.setViewPadding(singleEdit, 0, 0, 10, 10);

		singleTipView = (TextView) dialogView
				.findViewById(R.id.search_single_tip);

		ScreenInfo.setViewSize(singleTipView, 130, 40);

		ScreenInfo.setViewMargin(singleTipView, 0, 40, 0, 0);

		singleTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				singleTipView.getTextSize() * ScreenInfo.ratioText);

		singleButton = (Button) dialogView.findViewById(R.id.btn_single);

		ScreenInfo.setViewSize(singleButton, 130, 40);

		ScreenInfo.setViewMargin(singleButton, 0, 40, 10, 0);

		singleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				singleButton.getTextSize() * ScreenInfo.ratioText);

		singleButton.setOnClickListener(singleSearchListener);

		startTextView = (TextView) dialogView.findViewById(R.id.search_start_text);

		ScreenInfo.setViewSize(startTextView, 0, 40);

		startTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				startTextView.getTextSize() * ScreenInfo.ratioText);

		startEdit = (EditText) dialogView.findViewById(R.id.search_start_edit);

		ScreenInfo.setViewSize(startEdit, 200, 40);

		ScreenInfo.setViewPadding(startEdit, 0, 0, 10, 10);

		endTextView = (TextView) dialogView.findViewById(R.id.search_end_text);

		ScreenInfo.setViewSize(endTextView, 0, 40);

		endTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				endTextView.getTextSize() * ScreenInfo.ratioText);

		endEdit = (EditText) dialogView.findViewById(R.id.search_end_edit);

		ScreenInfo.setViewSize(endEdit, 200, 40);

		ScreenInfo.setViewPadding(endEdit, 0, 0, 10, 10);

		sectionTipView = (TextView) dialogView.findViewById(R.id.search_section_tip);

		ScreenInfo.setViewSize(sectionTipView, 130, 40);

		ScreenInfo.setViewMargin(sectionTipView, 0, 40, 0, 0);

		sectionTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sectionTipView.getTextSize() * ScreenInfo.ratioText);

		sectionButton = (Button) dialogView.findViewById(R.id.btn_section);

		ScreenInfo.setViewSize(sectionButton, 130, 40);

		ScreenInfo.setViewMargin(sectionButton, 0, 40, 10, 0);

		sectionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sectionButton.getTextSize() * ScreenInfo.ratioText);

		sectionButton.setOnClickListener(sectionSearchListener);

		spinnerLayout = (LinearLayout) dialogView
				.findViewById(R.id.senior_spinner_layout);

		ScreenInfo.setViewSize(spinnerLayout, 550, 80);

		ScreenInfo.setViewMargin(spinnerLayout, 0, 0, 120, 0);

		bandwidthSpinner = (Spinner) dialogView
				.findViewById(R.id.senior_bandwidth_spinner);

		bandwidthSpinner.setVisibility(View.VISIBLE);
		
		ScreenInfo.setViewSize(bandwidthSpinner, 120, 50);

		// Options come from the bandwidth_type array resource; the saved bandwidth index passed to
		// setSelection below must be a valid position in it.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				activity.getWindow().getContext(), R.array.bandwidth_type,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		bandwidthSpinner.setAdapter(adapter);

		bandwidthSpinner.setPrompt(activity.getString(R.string.bandwidth_choose));

		bandwidthSpinner
				.setOnItemSelectedListener(new SeniorSpinnerListener(this));

		bandwidthTextView = (TextView) dialogView.findViewById(R.id.senior_bandwidth_text);

		bandwidthTextView.setVisibility(View.VISIBLE);

		ScreenInfo.setViewSize(bandwidthTextView, 0, 50);

		bandwidthTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				bandwidthTextView.getTextSize() * ScreenInfo.ratioText);

		// Read once per setup; the switch below and the search listener both use this snapshot, so
		// a tuner change while the popup is open is not seen until it is shown again.
		tunerState = DemodData.read();

		// Supplies the saved bandwidth index for tuner types 1, 3 and 4.
		TunerSettings bandWidthSetting = DtvDbHelper.getInstance().getSetting();

		// Only a states value of 1 makes the input area visible. Values 2, 3 and 4 hide it and the
		// spinner and show a status text; any other value leaves the views as inflated.
		switch (tunerState.states) {

		case 1:

			contentLayout.setVisibility(View.VISIBLE);

			// Within state 1 the type picks the label text. Types 1, 3 and 4 keep the spinner at
			// the saved bandwidth, while type 2 hides the spinner and writes bandwidth 3 to the
			// settings.
			switch (tunerState.type) {

			case 1:

				bandwidthTextView
						.setText(activity.getString(R.string.not_dtmb_tip_pre)
								+ "DVB-T"
								+ activity.getString(R.string.not_dtmb_tip_af));

				bandwidthSpinner.setSelection(bandWidthSetting.bandWidth);

				break;

			case 2:

				// Limits each frequency edit to three characters, so whole MHz values such as 474
				// fit but 474.5 cannot be entered; setFilters replaces any filters set in the
				// layout.
				InputFilter[] frequencyFilters = { new InputFilter.LengthFilter(3) };
				
				singleEdit.setFilters(frequencyFilters);

				startEdit.setFilters(frequencyFilters);

				endEdit.setFilters(frequencyFilters);

				bandwidthTextView.setText(R.string.dtmb_tip);

				bandwidthSpinner.setVisibility(View.GONE);
				
				DtvDbHelper dbHelper = DtvDbHelper.getInstance();
				
				// Writes this fixed value on every setup with type 2, overwriting whatever
				// bandwidth was saved before.
				dbHelper.setBandWidth(3);
				
				break;

			case 3:

				bandwidthSpinner.setSelection(bandWidthSetting.bandWidth);

				bandwidthTextView.setText(activity
						.getString(R.string.not_dtmb_tip_pre)
						+ "ISDBT"
						+ activity.getString(R.string.not_dtmb_tip_af));
				
				break;

			case 4:

				bandwidthSpinner.setSelection(bandWidthSetting.bandWidth);

				bandwidthTextView.setText(activity
						.getString(R.string.not_dtmb_tip_pre)
						+ "DVB-T2"
						+ activity.getString(R.string.not_dtmb_tip_af));
				
				break;

			// Other types keep the layout's label text and leave the spinner visible at its first
			// entry.
			default:
				break;
			}
			
			break;

		case 2:

			bandwidthTextView
					.setText(activity.getString(R.string.demode_server_error));

			bandwidthSpinner.setVisibility(View.GONE);

			// INVISIBLE rather than GONE keeps the input area's space in the layout.
			contentLayout.setVisibility(View.INVISIBLE);

			break;

		case 3:

			bandwidthTextView
					.setText(activity.getString(R.string.demode_server_timeout));
			bandwidthSpinner.setVisibility(View.GONE);

			contentLayout.setVisibility(View.INVISIBLE);

			break;

		case 4:

			bandwidthTextView
					.setText(activity.getString(R.string.demode_server_noserver));
			bandwidthSpinner.setVisibility(View.GONE);

			contentLayout.setVisibility(View.INVISIBLE);

			break;

		// Unknown states leave contentLayout at the visibility the layout gives it.
		default:
			break;
		}
	}

	/**
	 * Builds a fresh popup on each call and centres it in the anchor view's window with no offset;
	 * activity and anchorView must still be set.
	 */
	public void show() {

		setupDialog();

		popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

	}

}
