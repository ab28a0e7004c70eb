/*
 * Runs a channel search screen whose behaviour is driven by searchState, which is either ready or
 * searching. startSearch switches the state, refreshes the views and starts a SearchThread.
 * Progress updates reach the screen as handler messages posted by sendResultMessage.
 * saveFrequencySearchResult replaces the stored programs for one frequency with the matching
 * entries of channelList. Views and the gallery adapter are rebuilt by initViews on every
 * onResume, and updateStateView must run after it because it uses those fields. The Back key
 * either leaves at once or, during a search, shows a full-screen quit dialog.
 */
package com.player.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.netav;
import com.syteria.util.Logger;
import com.syteria.data.DemodData;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.ProgramInfo;
import com.syteria.data.ScreenInfo;
import com.syteria.data.SurfaceListener;
import com.syteria.extendclass.GalleryAdapter;

import java.util.ArrayList;

public class GuideSearch extends Activity {

	/**
	 * Static, so one value is shared by every instance and readable from other classes; nothing in
	 * this class reads or writes it.
	 */
	public static boolean searchRunning = false;

	DemodData searchSource;
	int singleFreq;
	int endFreq;
	int searchKind;
	int startFreq;

	RelativeLayout searchLayout;
	AlertDialog quitDialog;
	Button autoButton;
	Button seniorButton;
	private Button infoButton;
	/**
	 * Each listener is handed this activity, so it can call back into members such as startSearch.
	 */
	View.OnClickListener autoClickListener = new AutoClickListener(this);
	View.OnClickListener seniorClickListener = new SeniorClickListener(this);

	private View.OnClickListener quitYesListener = new SearchConfirmClickListener(
			this);
	private View.OnClickListener quitWaitListener = new DismissClickListener(
			this);

	/**
	 * Backing list of the gallery adapter built in initViews; clearing it in updateStateView needs
	 * notifyDataSetChanged to reach the screen.
	 */
	ArrayList results = new ArrayList();
	/**
	 * Holds ProgramInfo objects; saveFrequencySearchResult filters it by frequency, and the ready
	 * state clears it.
	 */
	ArrayList channelList = new ArrayList();
	GalleryAdapter resultAdapter;

	TextView statusView;
	ProgressBar progressBar;
	private TextView titleView;
	private TextView tipView;
	private ProgressBar runTipProgressBar;
	Drawable background;
	DtvDbHelper dataManager;
	/**
	 * Starts as ready; within this class only startSearch changes it, to searching.
	 */
	SearchActivityState searchState = SearchActivityState.ACTIVITY_SEARCH_READY;
	Gallery resultGallery;
	SearchThread searchThread;

	SurfaceListener searchListener = new GuideSearchCallback(this);

	/**
	 * Emptied at the start of each search so results from an earlier run are not carried over.
	 */
	ArrayList pendingResults = new ArrayList();
	/**
	 * Receives the progress messages built by sendResultMessage.
	 */
	GuideSearchHandler handler = new GuideSearchHandler(this);

	@Override
	public void onBackPressed() {
		// In the ready state Back leaves via returnToStart; while searching it only opens the
		// dialog; any other state ignores the key.
		switch (this.searchState) {
		case ACTIVITY_SEARCH_READY:
			returnToStart();
			break;
		case ACTIVITY_SEARCH_ING:
			// show() comes before setContentView, so the dialog's window exists when its content
			// is replaced, and the findViewById calls below search that layout.
			this.quitDialog = new AlertDialog.Builder(this).create();
			this.quitDialog.show();
			this.quitDialog.setContentView(R.layout.dialog_quit_search);

			WindowManager.LayoutParams layoutParams = this.quitDialog
					.getWindow().getAttributes();

			// full screen dialog anchored at the top left corner
			layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			layoutParams.gravity = Gravity.TOP | Gravity.START;
			layoutParams.x = 0;
			layoutParams.y = 0;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			this.quitDialog.getWindow().setAttributes(layoutParams);
			Window dialogWindow = this.quitDialog.getWindow();

			LinearLayout dialogLayout = (LinearLayout) dialogWindow
					.findViewById(R.id.quit_search_layout);
			// Sized through ScreenInfo, like the activity's own views, so the dialog scales with
			// the screen.
			ScreenInfo.setViewSize(dialogLayout, 580, 370);

			TextView messageView = (TextView) dialogWindow
					.findViewById(R.id.quit_search_message);
			// Scales the size the layout already gave, in pixels: 20 px with ratioText 1.5 becomes
			// 30 px; running this twice on one view would scale it twice.
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 					messageView.getTextSize() * ScreenInfo.ratioText);

			Button yesButton = (Button) dialogWindow
					.findViewById(R.id.quit_search_yes);

			yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 					yesButton.getTextSize() * ScreenInfo.ratioText);
			yesButton.setOnClickListener(this.quitYesListener);
			// Uses the same firstAccess test as returnToStart: on first access the label reads
			// "previous step", otherwise "go to list".
			if (this.dataManager.getSetting().firstAccess == 1)
				yesButton.setText(R.string.dialog_previous_step);
			else {
				yesButton.setText(R.string.dialog_go_list);
			}
			TextView quitTipView = (TextView) dialogWindow
					.findViewById(R.id.quit_search_tip);
			quitTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 					quitTipView.getTextSize() * ScreenInfo.ratioText);

			Button waitButton = (Button) dialogWindow
					.findViewById(R.id.quit_search_wait);

			waitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 					waitButton.getTextSize() * ScreenInfo.ratioText);
			waitButton.setOnClickListener(this.quitWaitListener);
			break;
		default:
			break;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before anything else, because onResume, the Back handling and the save methods
		// all read it.
		this.dataManager = DtvDbHelper.getInstance();

		Logger.debug("GuideSearch", "GuideSearch onCreate");
		setContentView(R.layout.activity_search);
	}

	protected void onDestroy() {
		Logger.debug("GuideSearch", "GuideSearch onDestroy");
		super.onDestroy();
		// Detaches the drawable that initViews set from its view, so it keeps no reference to it.
		this.background.setCallback(null);
	}

	protected void onPause() {
		super.onPause();

		Logger.debug("GuideSearch", "GuideSearch onPause***");
	}

	protected void onResume() {
		super.onResume();
		initViews();
		Logger.debug("GuideSearch", "GuideSearch onResume");
		updateStateView();
	}

	protected void onStop() {
		super.onStop();

		Logger.debug("GuideSearch", "GuideSearch on stop***");
	}

	/**
	 * Always deletes the stored programs for result.frequency first; only when found is true are
	 * matching entries saved, so a failed frequency ends with none. Example: channelList holds
	 * programs on 474, 474 and 482, and result is 474 found: the 474 records are deleted and the
	 * two 474 programs are saved. The loop ends through return once i reaches the list size.
	 */
	void saveFrequencySearchResult(SearchStatus result) {
		Logger.debug("GuideSearch", "saveFrequencySearchResult, feq:"
				+ result.frequency + " searchSuccess:"
				+ result.found);
		this.dataManager.deleteByFreq(result.frequency);
		if (result.found)
			for (int i = 0;; ++i) {
				if (i >= this.channelList.size())
					return;
				ProgramInfo program = (ProgramInfo) this.channelList
						.get(i);
				if (program.frequency == result.frequency)
					this.dataManager.saveProgram(program);
			}
	}

	/**
	 * Toggles clickability rather than enabled state, and signals it by colour: opaque blue when
	 * usable, light grey when not.
	 */
	private void setSearchButtonsEnabled(boolean enabled) {
		this.autoButton.setClickable(enabled);
		this.seniorButton.setClickable(enabled);
		if (enabled) {
			this.autoButton.setTextColor(0xff019acd);
			this.seniorButton.setTextColor(0xff019acd);
		}else {
			this.autoButton.setTextColor(0xffe0e0e0);
			this.seniorButton.setTextColor(0xffe0e0e0);
		}
	}

	/**
	 * On first access the activity simply finishes, going back to whatever screen started it;
	 * otherwise it opens ProgramChoose and then finishes.
	 */
	final void returnToStart()
	{
		if ( dataManager.getSetting().firstAccess != 1 )
		{
			Intent intent = new Intent(this, ProgramChoose.class);
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 * Ready clears both lists and refreshes the gallery, then enables the buttons and hides the
	 * progress bars. Searching resets the status text and the progress to 0, shows the bars and
	 * disables the buttons.
	 */
	final void updateStateView() {
		switch (this.searchState) {
		case ACTIVITY_SEARCH_READY:
			this.channelList.clear();
			this.results.clear();
			this.resultAdapter.notifyDataSetChanged();
			setSearchButtonsEnabled(true);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.runTipProgressBar.setVisibility(View.INVISIBLE);
			break;
		case ACTIVITY_SEARCH_ING:
			this.statusView.setText(getString(R.string.search_0_pro));
			this.progressBar.setVisibility(View.VISIBLE);
			this.statusView.setVisibility(View.VISIBLE);
			this.progressBar.setProgress(0);
			this.runTipProgressBar.setVisibility(View.VISIBLE);
			setSearchButtonsEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Called on every onResume, so each view lookup, size and listener is redone, and a new
	 * adapter is built over the same results list.
	 */
	private void initViews() {
		this.searchLayout = ((RelativeLayout) findViewById(R.id.search_layout));
		this.background = getResources().getDrawable(R.drawable.search_background);
		this.searchLayout.setBackgroundDrawable(this.background);
		this.titleView = ((TextView) findViewById(R.id.search_title));
		ScreenInfo.setViewSize(this.titleView, 0, 30);
		// Text sizes are raw pixels scaled by ratioText, so they follow the screen ratio.
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenInfo.ratioText);
		this.tipView = ((TextView) findViewById(R.id.search_tip));
		ScreenInfo.setViewSize(this.tipView, 340, 50);
		ScreenInfo.setViewMargin(this.tipView, 40, 0, 20, 0);
		this.tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * ScreenInfo.ratioText);

		if (this.dataManager.getSetting().firstAccess == 1)
			this.tipView.setText(getString(R.string.third_step));
		else {
			this.tipView.setText(getString(R.string.search_pro));
		}
		this.statusView = ((TextView) findViewById(R.id.search_status));
		ScreenInfo.setViewSize(this.statusView, 0, 40);
		ScreenInfo.setViewMargin(this.statusView, 282, 0, 0, 0);
		this.statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenInfo.ratioText);
		this.statusView.setText("");

		this.resultGallery = ((Gallery) findViewById(R.id.search_gallery));
		ScreenInfo.setViewSize(this.resultGallery, 640, 160);
		ScreenInfo.setViewMargin(this.resultGallery, 100, 0, 0, 0);
		// The spacing is truncated to an int: with ratioWidth 1.5, 7 × 1.5 = 10.5 gives 10 px.
		this.resultGallery.setSpacing((int) (7.0F * ScreenInfo.ratioWidth));
		this.resultAdapter = new GalleryAdapter(this, this.results, R.layout.item_gallery,
				new String[] { "name" }, new int[] { R.id.gallery_item_text });

		this.resultGallery.setAdapter(this.resultAdapter);

		this.runTipProgressBar = ((ProgressBar) findViewById(R.id.search_run_tip_progressbar));

		ScreenInfo.setViewSize(this.runTipProgressBar, 60, 60);
		ScreenInfo.setViewMargin(this.runTipProgressBar, 150, 0, 0, 0);
		this.progressBar = ((ProgressBar) findViewById(R.id.search_progress));
		ScreenInfo.setViewSize(this.progressBar, 680, 0);
		ScreenInfo.setViewMargin(this.progressBar, 322, 0, 0, 0);
		this.autoButton = ((Button) findViewById(R.id.search_auto));
		ScreenInfo.setViewSize(this.autoButton, 400, 40);
		ScreenInfo.setViewMargin(this.autoButton, 0, 68, 0, 0);
		this.autoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * ScreenInfo.ratioText);
		this.autoButton.setText(getString(R.string.search_auto));
		this.seniorButton = ((Button) findViewById(R.id.search_senior));
		ScreenInfo.setViewSize(this.seniorButton, 400, 40);
		ScreenInfo.setViewMargin(this.seniorButton, 0, 68, 0, 0);
		this.seniorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F * ScreenInfo.ratioText);
		this.seniorButton.setText(getString(R.string.search_senior));
		this.autoButton.setOnClickListener(this.autoClickListener);
		this.seniorButton.setOnClickListener(this.seniorClickListener);
		this.infoButton = ((Button) findViewById(R.id.info_button));
		this.infoButton.setVisibility(View.VISIBLE);
		ScreenInfo.setViewSize(this.infoButton, 250, 40);
		ScreenInfo.setViewMargin(this.infoButton, 0, 10, 20, 0);
		this.infoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0F * ScreenInfo.ratioText);
		this.infoButton.setOnClickListener(new ItvtopInfoClickListener(this));
	}

	/**
	 * Uses only the first stored program and sends nothing when none are stored. The audio id
	 * passed fourth is the first entry's id, or 0 when entryCount is 0.
	 */
	final void sendExitRequest() {
		ArrayList programs = this.dataManager
				.getAllPrograms();
		if (programs != null && !(programs.size() == 0)) {
			ProgramInfo program = (ProgramInfo) programs
					.get(0);
			short audioPid = 0;
			if (program.entryCount != 0)
				audioPid = program.entries.get(0).id;

			netav.exitAvRequest(program.frequency,
					program.programId,
					program.videoPid, audioPid,
					program.videoType,
					program.audioPid);
		}

	}

	/**
	 * The state and views are updated first, so the buttons are already disabled when the thread
	 * starts; prepare() is called before start().
	 */
	public void startSearch(int searchType) {
		this.searchState = SearchActivityState.ACTIVITY_SEARCH_ING;
		this.updateStateView();
		this.pendingResults.clear();
		this.searchThread = new SearchThread(this, searchType);
		this.searchThread.prepare();
		this.searchThread.start();
	}

	/**
	 * Builds a new Message on each call rather than updating views directly; the handler receives
	 * it.
	 */
	public void sendResultMessage(int freq, int percent) {
		Message message = new Message();
		// arg1 carries the percentage and arg2 the frequency; the handler must read the same
		// fields for this message code.
		message.what = 261;
		message.arg1 = percent;
		message.arg2 = freq;
		this.handler.sendMessage(message);
	}
}
