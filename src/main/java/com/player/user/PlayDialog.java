/*
 * Builds a system-alert dialog hosting a looping four-page pager of PlayView pages and wires the
 * callback, key and page-change listeners to it. The constructor only creates the dialog and seeds
 * the static PlayView.checkedProgramIndex; show() must then be called, which sets the window
 * attributes and only afterwards builds the pages, since each page receives layoutParams. The
 * listeners read and write the package-level fields currentPosition, lastBackTime, toast and
 * layoutParams directly, so these are state shared among them.
 */
package com.player.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.syteria.data.ByteUtils;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.ProgramInfo;
import com.syteria.data.WindowListener;
import com.syteria.util.Logger;
import com.syteria.extendclass.LoopPagerAdapter;
import com.syteria.extendclass.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放对话框
 */
public class PlayDialog {

	Context context;
	public AlertDialog dialog;
	public MyViewPager pager;
	/**
	 * Holds the pages' root views in pager order; this is the list handed to LoopPagerAdapter, and
	 * its size drives the modulo in getPage.
	 */
	public List pages = new ArrayList();

	public PlayView firstPage;
	public PlayView secondPage;
	public PlayView thirdPage;
	public PlayView fourthPage;

	/**
	 * A pager position rather than a program index; it starts at 2000 and PageChangeListener
	 * updates it after each selection.
	 */
	public int currentPosition;
	WindowManager.LayoutParams layoutParams;

	private WindowListener callback = new DialogCallback(this);
	
	long lastBackTime = 0;
	Toast toast = null;

	public PlayDialog(Context context, Intent intent) {
		this.context = context;
		dialog = new AlertDialog.Builder(this.context.getApplicationContext(),
				AlertDialog.THEME_HOLO_LIGHT).create();
		// checkedProgramIndex is static, so this seeds the program index shared by every PlayView
		// page, defaulting to 0 when the extra is absent.
		PlayView.checkedProgramIndex = intent.getIntExtra("checkedid", 0);
	}

	DialogInterface.OnKeyListener keyListener = new DialogKeyListener(this);

	final PlayView getPage(int index) {
		PlayView currentView = null;
		// positions below the page count always map to the first page
		if (index >= pages.size()) {
			// Reduces a pager position to a page slot; with four pages, position 2001 gives 1
			// (secondPage) and 2003 gives 3 (fourthPage).
			index = index % pages.size();
		} else {
			index = 0;
		}
		switch (index) {
		case 0:
			currentView = firstPage;
			break;
		case 1:
			currentView = secondPage;
			break;
		case 2:
			currentView = thirdPage;
			break;
		case 3:
			currentView = fourthPage;
			break;
		default:
			Logger.log("PlayDialog", "view id error");
			break;
		}

		return currentView;
	}

	private void initPages() {
		pager = (MyViewPager) dialog.getWindow().findViewById(R.id.mypager);

		firstPage = new PlayView(layoutParams, context.getApplicationContext(),
				callback);
		secondPage = new PlayView(layoutParams, context.getApplicationContext(),
				callback);
		thirdPage = new PlayView(layoutParams, context.getApplicationContext(),
				callback);
		fourthPage = new PlayView(layoutParams,
				context.getApplicationContext(), callback);

		pages.add(firstPage.getView());
		pages.add(secondPage.getView());
		pages.add(thirdPage.getView());
		pages.add(fourthPage.getView());

		pager.setAdapter(new LoopPagerAdapter(pages, true));
		// 2000 is a multiple of four, so getPage maps the starting position to firstPage, the page
		// refreshed below.
		currentPosition = 2000;
		pager.setCurrentItem(currentPosition);

		pager.setOnPageChangeListener(new PageChangeListener(this));
		firstPage.refreshPlayInfo();
	}

	final void syncPage() {
		// Prepares the page after the current one with the current page's next program, so its
		// stream info is set before the user swipes to it.
		ProgramInfo nextProgram = getPage(currentPosition).getNextProgram();

		PlayView nextView = getPage(currentPosition + 1);
		// The entry type stays 0 when the program has no entries; otherwise the first entry's type
		// is used.
		byte type = 0;
		if (nextProgram.entryCount != 0) {
			type = nextProgram.entries.get(0).type;
		}
		nextView.showStreamInfo(nextProgram.frequency, nextProgram.programId, nextProgram.videoType,
				type, ByteUtils.decodeText(nextProgram.programName,
						nextProgram.frequency + ":" + nextProgram.programId));
	}

	  public void show(){
	    	dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	    	dialog.show();
	    	// The content view is set after show() and initPages runs last, because initPages
	    	// looks up R.id.mypager in the window and passes the finished layoutParams to every
	    	// page.
	    	dialog.setContentView(R.layout.dialog_viewpager);
	    	layoutParams=dialog.getWindow().getAttributes();
	        layoutParams .gravity = Gravity.START |Gravity.TOP ; 
	        layoutParams .screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;  
	        layoutParams .flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|  
	                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;  
	        
	        layoutParams.x = 0;  
	        layoutParams.y = 0;  
	        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  
	        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;  

	     // 初始化亮度
			float brightness = DtvDbHelper.getInstance().getSetting().brightness;
			layoutParams.screenBrightness = brightness;

	        dialog.getWindow().setAttributes(layoutParams);  
	        dialog.setOnKeyListener(keyListener);
			initPages();
	}
	
	public PlayView getCurrentPage() {
		return getPage(currentPosition);
	}

}
