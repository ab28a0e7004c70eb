/*
 * Drives the full-screen playback overlay: getView inflates, sizes and wires the views,
 * loadPrograms copies the database's programs into list rows, and updatePlayInfo turns the static
 * checked index into the current and next ProgramInfo and fills the title and stream line. Touch
 * and key listeners call into adjustVolume, adjustBrightness, showControls and hideControls, while
 * handler messages hide the controls after 5 seconds and the volume bar after 2. Exits broadcast
 * intents carrying the checked index and hand control to the WindowListener. getView must run
 * before any method that touches views or adapters, and loadPrograms before getProgram.
 */
package com.player.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.util.Logger;
import com.syteria.data.ByteUtils;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.ProgramInfo;
import com.syteria.data.ScreenInfo;
import com.syteria.data.WindowListener;
import com.syteria.extendclass.ProgramAdapter;
import com.syteria.extendclass.ScrollText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PlayView {
	private static final String TAG = "PlayView";
	private Context context;
	/**
	 * Static, so every PlayView and the helper listeners share one position into programItems; it
	 * drives list selection, program lookup and the exit broadcasts.
	 */
	public static int checkedProgramIndex = 0;
	/**
	 * Its screenBrightness is changed by adjustBrightness, applied through
	 * playerCallback.onLayoutChanged, and saved to DtvDbHelper on exit.
	 */
	WindowManager.LayoutParams windowParams;
	WindowListener playerCallback;

	private RelativeLayout playLayout;
	RelativeLayout playUpLayout;
	private RelativeLayout playMidLayout;
	public RelativeLayout progressBarLayout;
	private LinearLayout epgLayout;

	private ProgressBar loadingProgress;
	private TextView progressText;
	public TextView caErrorText;
	ListView playList;
	private ListView audioList;
	private TextView programNameText;
	Button audioButton;
	private Button subtitleButton;

	private TextView epgInfoText;
	private ImageButton backButton;
	ImageView volumeImage;
	private ImageView levelBarImage;
	ImageButton mailButton;
	LinearLayout mailContentLayout;
	TextView mailContentText;
	private Button mailContentButton;

	LinearLayout volumeLayout;
	private ScrollText scrollText;

	RelativeLayout unqualifiedLayout;
	TextView unqualifiedTipText;
	TextView unqualifiedCodeText;
	EditText unqualifiedCodeEdit;

	Button confirmButton;
	Button cancelButton;

	private ProgramAdapter programAdapter;
	private ProgramAdapter audioAdapter;

	View rootView;

	/**
	 * Rows for the program list, each a HashMap with number, name, pid and frequency keys;
	 * programAdapter wraps this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList programItems = new ArrayList();
	/**
	 * Rows with a single name key for audioList; audioAdapter wraps this same list and
	 * AudioButtonListener refills it.
	 */
	ArrayList audioItems = new ArrayList();

	/**
	 * Fades the view from opaque to clear in 300 ms and back again, so one full blink takes 600
	 * ms; it runs until stopBlink clears the animation. A null view is ignored.
	 */
	private void startBlink(View view) {
		if (view != null) {
			AlphaAnimation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(300);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);// 设置重复次数，此处为无限
			animation.setRepeatMode(Animation.REVERSE);// 设置重复播放模式，此处为往返播放
			view.startAnimation(animation);
		}
	}

	/**
	 * File name under MailBox.MAIL_DIR that MailButtonListener opens; set by showMail and
	 * showMailButton.
	 */
	String mailFileName;
	/**
	 * errorCode and occupiedFreq are carried into the exitByTipError broadcast sent by
	 * ErrorDialogListener.
	 */
	int errorCode;
	int occupiedFreq;

	/**
	 * Created during field initialisation, before the constructor body, and attached to
	 * audioButton in initViews.
	 */
	private View.OnClickListener audioClickListener = new AudioButtonListener(
			this);

	void stopBlink(View view) {
		if (view != null) {
			view.clearAnimation();
		}
	}

	private AdapterView.OnItemClickListener audioItemListener = new NoOpItemClickListener(
			this);

	private View.OnClickListener subtitleClickListener = new SubtitleClickListener(
			this);

	private View.OnClickListener backClickListener = new PlayViewClickListener(this);

	/**
	 * -1 means no baseline yet: the first adjustVolume call reads the current music volume, and
	 * later calls add to that baseline until initAudio clears it.
	 */
	int savedVolume = -1;
	/**
	 * Same rule for brightness: any negative value makes adjustBrightness take a fresh baseline
	 * from windowParams.
	 */
	float savedBrightness = -1f;
	private int maxVolume;
	AudioManager audioManager = null;
	/**
	 * True exactly when the last adjustVolume call set volume 0.
	 */
	boolean muted = false;

	// Made in the constructor, once context is set, so the thresholds follow the screen density.
	GestureDetector gestureDetector;

	private View.OnTouchListener touchListener = new PlayViewTouchListener(this);

	private View.OnClickListener clickListener = new PlayViewControlsClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new PlayViewListItemClickListener(
			this);

	AbsListView.OnScrollListener scrollListener = new PlayViewScrollListener(this);

	/**
	 * Message codes posted to handler; every delayed post of these in this class first removes the
	 * pending one, so at most one hide of each kind waits.
	 */
	static final int HIDE_CONTROLS = 265;
	static final int HIDE_VOLUMEBAR = 266;

	static final int SHOW_CONTROLS = 257;

	PlayViewHandler handler = new PlayViewHandler(this);

	public int getProgramCount() {
		return programItems.size();
	}

	/**
	 * currentProgram must already be set by updatePlayInfo; only a change on the playing frequency
	 * refreshes the list selection and stream line.
	 */
	public void refreshIfCurrent(int freq) {
		if (currentProgram.frequency == freq) {
			updatePlayInfo();
		}
	}

	/**
	 * Unlike showMailButton, this also starts the blink.
	 */
	public void showMail(String fileName) {
		mailFileName = fileName;
		mailButton.setVisibility(View.VISIBLE);
		startBlink(mailButton);
	}

	public int getProgressVisibility() {
		return progressBarLayout.getVisibility();
	}

	public void setOccupiedFreq(int freq) {
		occupiedFreq = freq;
	}

	/**
	 * Removing the pending hide restarts the 2-second timer, so repeated volume changes keep the
	 * bar up until 2 seconds after the last one.
	 */
	final void showVolumeBar() {
		handler.removeMessages(HIDE_VOLUMEBAR);
		volumeLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(HIDE_VOLUMEBAR, 2000);
	}

	/**
	 * Cancels any pending auto-hide and returns focus to audioButton, whose key listener can bring
	 * the controls back.
	 */
	final void hideControls() {
		playerCallback.onVisibilityChanged(false);
		handler.removeMessages(HIDE_CONTROLS);
		playUpLayout.setVisibility(View.INVISIBLE);
		epgLayout.setVisibility(View.INVISIBLE);
		audioButton.requestFocus();
	}

	/**
	 * Restarts the 5-second auto-hide without changing what is visible.
	 */
	final void scheduleHide() {
		handler.removeMessages(HIDE_CONTROLS);
		handler.sendEmptyMessageDelayed(HIDE_CONTROLS, 5000);
	}

	public void showScrollText(String str) {
		scrollText.setVisibility(View.VISIBLE);
		scrollText.setText(str);
		scrollText.setup();
		scrollText.startScroll();
	}

	public ProgramInfo getNextProgram() {
		return nextProgram;
	}

	/**
	 * A transparent background undoes the opaque black that resetView sets.
	 */
	public void cancelProgressBar() {
		Logger.debug(TAG, "**********!!!!!!!!!cancel progressbar!!!!!!!!!!!!!!!!!***********");
		progressBarLayout.setVisibility(View.INVISIBLE);
		playLayout.setBackgroundColor(Color.TRANSPARENT);
		// The controls come back when handler processes SHOW_CONTROLS, not during this call.
		handler.sendEmptyMessage(SHOW_CONTROLS);
	}

	/**
	 * Reloads the rows, recomputes current and next program, then broadcasts exitSwitch with the
	 * current ProgramInfo under programinfo; putSerializable needs ProgramInfo to be Serializable.
	 */
	public void notifySwitchProgram() {
		loadPrograms();
		updatePlayInfo();

		Intent intent = new Intent("exitSwitch");
		Bundle bundle = new Bundle();
		bundle.putSerializable("programinfo", currentProgram);
		intent.putExtras(bundle);
		rootView.getContext().sendBroadcast(intent);
	}

	/**
	 * Same refresh as notifySwitchProgram, without the broadcast.
	 */
	public void refreshPlayInfo() {
		loadPrograms();
		updatePlayInfo();
	}

	/**
	 * Unlike notifySwitchProgram, rows are not reloaded: the view returns to its loading state and
	 * the existing rows give the current program before the exitSwitch broadcast.
	 */
	public void notifyResetProgram() {
		resetView();

		updatePlayInfo();

		Intent intent = new Intent("exitSwitch");
		Bundle bundle = new Bundle();
		bundle.putSerializable("programinfo", currentProgram);
		intent.putExtras(bundle);
		rootView.getContext().sendBroadcast(intent);
	}

	/**
	 * Views are sized and placed through ScreenInfo, and text sizes are scaled by
	 * ScreenInfo.ratioText in pixel units; each call inflates a new tree, so a scaled size always
	 * starts from its layout value.
	 */
	@SuppressLint("InflateParams")
	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.activity_view_play, null);
		playLayout = (RelativeLayout) rootView.findViewById(R.id.play_layout);

		playUpLayout = (RelativeLayout) rootView
				.findViewById(R.id.play_up_layout);
		ScreenInfo.setViewSize(playUpLayout, 0, 60);

		backButton = (ImageButton) rootView.findViewById(R.id.back_btn);
		ScreenInfo.setViewSize(backButton, 60, 40);
		ScreenInfo.setViewMargin(backButton, 0, 0, 20, 0);

		programNameText = (TextView) rootView
				.findViewById(R.id.program_name_text);
		ScreenInfo.setViewSize(programNameText, 300, 50);
		// Example: a 20 px layout size with ratioText 1.5 becomes 30 px.
		programNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				programNameText.getTextSize() * ScreenInfo.ratioText);

		audioButton = (Button) rootView.findViewById(R.id.audio_btn);
		ScreenInfo.setViewSize(audioButton, 100, 50);
		audioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				audioButton.getTextSize() * ScreenInfo.ratioText);
		audioButton.setOnClickListener(audioClickListener);
		audioButton.setOnKeyListener(new AudioKeyListener(this));
		audioButton.requestFocus();

		subtitleButton = (Button) rootView.findViewById(R.id.subtitle_btn);
		ScreenInfo.setViewSize(subtitleButton, 100, 50);
		subtitleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				subtitleButton.getTextSize() * ScreenInfo.ratioText);
		subtitleButton.setOnClickListener(subtitleClickListener);

		playMidLayout = (RelativeLayout) rootView
				.findViewById(R.id.play_mid_layout);
		ScreenInfo.setViewSize(playMidLayout, 0, 360);

		progressBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.progressbar_layout);
		ScreenInfo.setViewSize(progressBarLayout, 100, 100);

		progressText = (TextView) rootView.findViewById(R.id.progressbar_text);
		ScreenInfo.setViewSize(progressText, 0, 30);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				progressText.getTextSize() * ScreenInfo.ratioText);

		loadingProgress = (ProgressBar) rootView
				.findViewById(R.id.loading_progress);

		volumeLayout = (LinearLayout) rootView
				.findViewById(R.id.volumebar_layout);
		ScreenInfo.setViewSize(volumeLayout, 90, 220);
		volumeImage = (ImageView) rootView.findViewById(R.id.volume_image);
		ScreenInfo.setViewSize(volumeImage, 45, 45);

		levelBarImage = (ImageView) rootView.findViewById(R.id.bar_image);
		ScreenInfo.setViewSize(levelBarImage, 32, 155);

		playList = (ListView) rootView.findViewById(R.id.play_list);
		ScreenInfo.setViewMargin(playList, 0, 0, 0, 5);
		ScreenInfo.setViewSize(playList, 220, 360);

		audioList = (ListView) rootView.findViewById(R.id.audio_list);
		ScreenInfo.setViewMargin(audioList, 0, 0, 0, 5);
		ScreenInfo.setViewSize(audioList, 220, 360);

		epgLayout = (LinearLayout) rootView.findViewById(R.id.play_epg_layout);
		ScreenInfo.setViewSize(epgLayout, 0, 60);

		epgInfoText = (TextView) rootView.findViewById(R.id.play_epg_info);
		epgInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				epgInfoText.getTextSize() * ScreenInfo.ratioText);
		ScreenInfo.setViewPadding(epgInfoText, 0, 0, 10, 10);

		mailButton = (ImageButton) rootView.findViewById(R.id.play_btn_mail);
		ScreenInfo.setViewSize(mailButton, 60, 60);
		ScreenInfo.setViewMargin(mailButton, 80, 0, 10, 0);
		mailButton.setImageResource(R.drawable.mail_icon);
		mailButton.setOnClickListener(new MailButtonListener(this));

		scrollText = (ScrollText) rootView.findViewById(R.id.scrolltext);
		ScreenInfo.setViewSize(scrollText, 0, 40);
		// The scroll text and the mail, CA error and PIN views use a fixed base size of 30, 25 or
		// 20 times ratioText instead of their layout size.
		scrollText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.ratioText * 30f);

		mailContentLayout = (LinearLayout) rootView
				.findViewById(R.id.play_mail_content_layout);
		ScreenInfo.setViewSize(mailContentLayout, 600, 350);

		mailContentText = (TextView) rootView
				.findViewById(R.id.play_mail_content_text);
		ScreenInfo.setViewSize(mailContentText, 0, 300);
		ScreenInfo.setViewPadding(mailContentText, 0, 0, 10, 10);
		mailContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 25f);

		mailContentButton = (Button) rootView
				.findViewById(R.id.play_mail_content_btn);
		ScreenInfo.setViewSize(mailContentButton, 100, 50);
		mailContentButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 25f);

		mailContentButton.setOnClickListener(new MailCloseListener(this));

		caErrorText = (TextView) rootView.findViewById(R.id.ca_error_text);
		ScreenInfo.setViewSize(caErrorText, 300, 80);
		caErrorText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30f * ScreenInfo.ratioText);

		unqualifiedLayout = (RelativeLayout) rootView
				.findViewById(R.id.unqualified_layout);
		ScreenInfo.setViewSize(unqualifiedLayout, 330, 230);

		unqualifiedTipText = (TextView) rootView
				.findViewById(R.id.unqualified_tip);
		ScreenInfo.setViewSize(unqualifiedTipText, 0, 40);
		ScreenInfo.setViewMargin(unqualifiedTipText, 10, 0, 0, 0);
		unqualifiedTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 25f);

		unqualifiedCodeText = (TextView) rootView
				.findViewById(R.id.text_unqualified_code);
		ScreenInfo.setViewSize(unqualifiedCodeText, 150, 30);
		ScreenInfo.setViewMargin(unqualifiedCodeText, 80, 0, 0, 0);
		unqualifiedCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				20f * ScreenInfo.ratioText);

		unqualifiedCodeEdit = (EditText) rootView
				.findViewById(R.id.edit_unqualified_code);
		ScreenInfo.setViewSize(unqualifiedCodeEdit, 180, 40);
		ScreenInfo.setViewMargin(unqualifiedCodeEdit, 80, 0, 150, 0);
		unqualifiedCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				20f * ScreenInfo.ratioText);
		unqualifiedCodeEdit.setText("");

		confirmButton = (Button) rootView
				.findViewById(R.id.button_unqualified_confirm);
		ScreenInfo.setViewSize(confirmButton, 100, 40);
		ScreenInfo.setViewMargin(confirmButton, 150, 0, 0, 0);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 25f);

		confirmButton.setOnClickListener(new PinConfirmListener(this));

		cancelButton = (Button) rootView
				.findViewById(R.id.button_unqualified_cancel);
		ScreenInfo.setViewSize(cancelButton, 100, 40);
		ScreenInfo.setViewMargin(cancelButton, 150, 0, 230, 0);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenInfo.ratioText * 25f);
		cancelButton.setOnClickListener(new PinCancelListener(this));
	}

	/**
	 * initViews must run first because every later step reads the view fields it fills; both
	 * adapters wrap the live item lists, and initAudio reads the music stream's maximum through
	 * context.
	 */
	private void setupViews() {
		this.initViews();

		playMidLayout.setOnTouchListener(touchListener);

		playMidLayout.setOnClickListener(clickListener);

		backButton.setOnClickListener(backClickListener);

		programAdapter = new ProgramAdapter(rootView.getContext(), programItems,
				R.layout.item_program_list);
		playList.setAdapter(programAdapter);
		playList.setOnItemClickListener(itemClickListener);
		playList.setOnScrollListener(scrollListener);

		audioAdapter = new ProgramAdapter(rootView.getContext(), audioItems,
				R.layout.item_program_list);
		audioList.setAdapter(audioAdapter);
		audioList.setOnItemClickListener(audioItemListener);

		initAudio();
	}

	/**
	 * setSelection is posted, so it runs after this call returns, while the adapter's highlighted
	 * index changes at once.
	 */
	private void scrollToSelect() {
		playList.post(new ScrollToSelectRunnable(this));
		programAdapter.setSelectedIndex(checkedProgramIndex);
		programAdapter.notifyDataSetChanged();
	}

	/**
	 * Each call builds a fresh view tree and new adapters and replaces the view fields, so later
	 * calls act on the tree returned last.
	 */
	public View getView() {
		setupViews();
		return rootView;
	}

	/**
	 * Example: with 5 rows and checked index 4, current is row 4 and next is getProgram(5), which
	 * wraps to row 0. The audio type comes from the first entry only when entryCount is non-zero;
	 * otherwise it stays 0 and shows UNKNOWN.
	 */
	private void updatePlayInfo() {
		scrollToSelect();

		Logger.debug(TAG, "checkedid: " + checkedProgramIndex);
		currentProgram = getProgram(checkedProgramIndex);
		nextProgram = getProgram(checkedProgramIndex + 1);
		byte audioType = 0;
		if (currentProgram.entryCount != 0) {
			audioType = currentProgram.entries.get(0).type;
		}
		showStreamInfo(currentProgram.frequency, currentProgram.programId,
				currentProgram.videoType, audioType, ByteUtils.decodeText(
						currentProgram.programName, currentProgram.frequency + ":"
								+ currentProgram.programId));
	}

	ProgramInfo currentProgram = null;
	private ProgramInfo nextProgram = null;

	/**
	 * Wraps only one step: any negative index gives the last row and any index at or past the end
	 * gives row 0, so with 5 rows both -3 and -1 give row 4 and 7 gives row 0. With no rows, index
	 * 0 counts as past the end and programItems.get(0) throws IndexOutOfBoundsException.
	 */
	public ProgramInfo getProgram(int index) {

		// wrap around at both ends of the program list
		if (index <= -1) {
			index = programItems.size() - 1;
		} else if (index >= programItems.size()) {
			index = 0;
		}

		DtvDbHelper dbHelper = DtvDbHelper.getInstance();
		HashMap row = (HashMap) (programItems.get(index));
		// pid and frequency come back boxed as Short and Integer, matching what loadPrograms
		// stored from ProgramInfo.
		return dbHelper.getProgram((Short) row.get("pid"),
				(Integer) row.get("frequency"));
	}

	/**
	 * Clears both saved baselines and caches the music stream's maximum, the scale adjustVolume
	 * works in.
	 */
	private void initAudio() {
		savedVolume = -1;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		savedBrightness = -1f;
	}

	/**
	 * dif is a fraction of the full volume range added to the baseline from the first call.
	 * Example: max 15, baseline 6, dif 0.3 gives (int)4.5 = 4, so 10; dif -0.3 gives (int)-4.5 =
	 * -4, so 2, since the cast truncates toward zero. The result is clamped to 0..maxVolume.
	 */
	void adjustVolume(float dif) {
		if (savedVolume == -1) {
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (savedVolume < 0) {
				savedVolume = 0;
			}
		}
		int newVolume;
		int requestedVolume = (int) (maxVolume * dif) + savedVolume;
		if (requestedVolume > maxVolume) {
			newVolume = maxVolume;
		} else if (requestedVolume < 0) {
			newVolume = 0;
		} else {
			newVolume = requestedVolume;
		}

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		// Only volume 0 shows the silent icon and sets muted.
		if (newVolume == 0) {
			volumeImage.setImageResource(R.drawable.silent);
			muted = true;
		} else {
			volumeImage.setImageResource(R.drawable.volume);
			muted = false;
		}
		// Level runs 0 to 10 by integer division: volume 10 of 15 gives 100 / 15 = 6.
		levelBarImage.getDrawable().setLevel(newVolume * 10 / maxVolume);
	}

	/**
	 * dif is added to a baseline read from windowParams on the first call; a negative
	 * screenBrightness, which Android treats as no override, or anything below 0.01 becomes 0.01.
	 * Example: baseline 0.5 with dif 0.7 gives 1.2, clamped to 1; dif -0.6 gives -0.1, raised to
	 * 0.01.
	 */
	public void adjustBrightness(float dif) {
		if (savedBrightness < 0f) {
			savedBrightness = windowParams.screenBrightness;
			if (savedBrightness < 0.01f) {
				savedBrightness = 0.01f;
			}
		}
		windowParams.screenBrightness = savedBrightness + dif;

		if (windowParams.screenBrightness > 1f) {
			windowParams.screenBrightness = 1f;
		} else if (windowParams.screenBrightness < 0.01f) {
			windowParams.screenBrightness = 0.01f;
		}
		playerCallback.onLayoutChanged(windowParams);
		// Level is (int)(brightness * 10): 1 gives 10 and 0.01 gives 0.
		levelBarImage.getDrawable().setLevel((int) (windowParams.screenBrightness * 10));
	}

	/**
	 * Codes 0 to 7 get names; any other video or audio code is shown as its number, so video type
	 * 9 shows as 9.
	 */
	public void showStreamInfo(int freq, short id, short videoType,
			byte audioType, String programNameStr) {
		programNameText.setText(programNameStr);

		String vType;
		switch (videoType) {
		case 0:
			vType = "UNKNOWN";
			break;
		case 1:
			vType = "H264";
			break;
		case 2:
			vType = "HEVC";
			break;
		case 3:
			vType = "CAVS";
			break;
		case 4:
			vType = "DIRAC";
			break;
		case 5:
			vType = "VC1";
			break;
		case 6:
			vType = "MPEG4";
			break;
		case 7:
			vType = "MPEG2";
			break;
		default:
			vType = videoType + "";
			break;
		}

		String aType;
		switch (audioType) {
		case 0:
			aType = "UNKNOWN";
			break;
		case 1:
			aType = "MP3";
			break;
		case 2:
			aType = "MP2";
			break;
		case 3:
			aType = "AC3";
			break;
		case 4:
			aType = "AAC";
			break;
		case 5:
			aType = "EAC3";
			break;
		case 6:
			aType = "DTS";
			break;
		case 7:
			aType = "DRA";
			break;
		default:
			aType = audioType + "";
			break;
		}

		// freq is divided by 1000 for the MHz figure, so 474000 shows as 474.0MHz.
		String epgStr = context.getString(R.string.dialog_single)
				+ ((float) freq / 1000.0) + "MHz,        " + "ID:" + id
				+ ",        " + context.getString(R.string.play_video) + vType
				+ ",        " + context.getString(R.string.play_audio_type)
				+ aType;
		epgInfoText.setText(epgStr);
	}

	public void showMailButton(String fileName) {
		mailFileName = fileName;
		mailButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the loading spinner and shows a dialog titled with the code whose one button runs
	 * ErrorDialogListener. TYPE_SYSTEM_ALERT lets it appear over other windows, which Android
	 * allows only with the system alert window permission; touches outside do not close it.
	 */
	public void showErrorDialog(String msg, int code) {
		progressBarLayout.setVisibility(View.INVISIBLE);
		errorCode = code;
		AlertDialog dialog = new AlertDialog.Builder(rootView.getContext())
				.setTitle("Code" + errorCode)
				.setMessage(msg)
				.setPositiveButton(context.getString(R.string.confirm),
						new ErrorDialogListener(this)).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * Broadcasts exitBackKey with the checked index, lets the callback dismiss the window, returns
	 * the view to its loading state and stores the current brightness.
	 */
	public void onBackKey() {
		Intent intent = new Intent("exitBackKey");
		intent.putExtra("checkedId", checkedProgramIndex);
		rootView.getContext().sendBroadcast(intent);

		playerCallback.onDismiss();
		resetView();

		DtvDbHelper.getInstance().setBrightness(windowParams.screenBrightness);

	}

	/**
	 * Opposite of hideControls, plus a 5-second auto-hide scheduled after the removal so only one
	 * is pending.
	 */
	public void showControls() {
		playerCallback.onVisibilityChanged(true);
		handler.removeMessages(HIDE_CONTROLS);
		playUpLayout.setVisibility(View.VISIBLE);
		epgLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(HIDE_CONTROLS, 5000);
		audioButton.requestFocus();
	}

	/**
	 * Rebuilds programItems in database order and returns the database list itself; a null list
	 * leaves no rows and returns null. Needs programAdapter, so setupViews must have run.
	 */
	public ArrayList loadPrograms() {
		DtvDbHelper dbHelper = DtvDbHelper.getInstance();
		ArrayList list = dbHelper.getAllPrograms();
		programItems.clear();
		if (list != null) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				ProgramInfo program = (ProgramInfo) it.next();
				HashMap item = new HashMap();
				item.put("number", program.programNumber);
				item.put(
						"name",
						ByteUtils.decodeText(program.programName, program.frequency
								+ ":" + program.programId));
				item.put("pid", program.programId);
				item.put("frequency", program.frequency);
				programItems.add(item);

			}
		}
		programAdapter.notifyDataSetChanged();
		return list;
	}

	/**
	 * Puts the overlay into its loading state: black background, spinner and top bar shown,
	 * program list, mail, CA error and PIN prompt hidden, mail blink stopped, texts emptied, and
	 * both pending hides cancelled so the controls stay up until shown or hidden again.
	 */
	public void resetView() {
		playLayout.setBackgroundColor(Color.BLACK);
		progressBarLayout.setVisibility(View.VISIBLE);
		playUpLayout.setVisibility(View.VISIBLE);
		epgLayout.setVisibility(View.VISIBLE);
		playList.setVisibility(View.GONE);
		mailContentLayout.setVisibility(View.GONE);
		caErrorText.setVisibility(View.GONE);

		unqualifiedLayout.setVisibility(View.GONE);
		unqualifiedCodeEdit.setText("");
		stopBlink(mailButton);
		mailButton.setVisibility(View.GONE);

		programNameText.setText("");
		epgInfoText.setText("");
		handler.removeMessages(HIDE_CONTROLS);
		handler.removeMessages(HIDE_VOLUMEBAR);
	}

	/**
	 * Only stores its arguments and makes the gesture detector; no view exists until getView is
	 * called.
	 */
	public PlayView(WindowManager.LayoutParams wl, Context context,
			WindowListener callback) {
		windowParams = wl;
		this.context = context;
		playerCallback = callback;
		gestureDetector = new GestureDetector(context, new PlayViewGestureListener(this));

	}
}
