/*
 * Shows a splash screen for about two seconds while startup work runs in onCreate: a signature
 * check, building the storage folder path, starting the bootstrap, recording screen size, opening
 * the database and choosing the next screen from the first-access flag. A PngUpdateThread started
 * in onCreate works alongside this, and downloadPng replaces the stored background image when the
 * server reports a higher version number than the one in the local file name. After splashDelay
 * the handler runs enterRunnable, and enterNextScreen starts the chosen activity and sets the
 * static finished flag, which sendMessageIfActive checks before posting.
 */
package com.player.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import com.syteria.util.AppBootstrap;
import com.syteria.util.Logger;
import com.syteria.util.HttpFetcher;
import com.syteria.util.StorageUtil;
import com.syteria.data.DtvDbHelper;
import com.syteria.data.EnterMode;
import com.syteria.data.ScreenInfo;
import com.syteria.data.SignatureChecker;
import com.syteria.data.TunerSettings;

/**
 * 启动画面，获取必须的信息，加载保存数据，然后跳转到相应画面。
 * 启动画面将显示大约2s
 * 启动时检测PNG背景是否需要更新
 */

public class StartActivity extends Activity {
	/**
	 * Static, so it is shared by every instance in the process; onCreate resets it to false and
	 * enterNextScreen sets it to true.
	 */
	private static boolean finished = false;
	/**
	 * Milliseconds passed to postDelayed, so 2000 means a two-second splash.
	 */
	private final int splashDelay = 2000;// 延迟时间

	/**
	 * Chosen in onCreate before the delayed post is scheduled, so enterNextScreen always sees a
	 * value.
	 */
	private EnterMode enterType;// 进入模式

	RelativeLayout startLayout;// 启动画布

	/**
	 * Becomes storage path + "/ITVTOP_FILES/dtv_player" in onCreate; getLocalPngVersion and
	 * downloadPng both resolve files inside it, which is why pngThread starts only after this is
	 * set.
	 */
	String appDir = null;// APP自己做的临时文件夹
	// 挂起模式
	int pendingState = 0;
	/**
	 * Created with the instance but started only in onCreate, after appDir is ready.
	 */
	private Thread pngThread = new PngUpdateThread(this);// 申请下载新png背景

	StartHandler handler = new StartHandler(this);

	int tick = 0;

	/**
	 * Lets background work report to the handler only while the splash is still active; once
	 * enterNextScreen has run, messages are dropped.
	 */
	final void sendMessageIfActive(int msgInt) {
		if (!finished) {
			handler.sendEmptyMessage(msgInt);
		}
	}

	// 下载新png
	final boolean downloadPng() {
		// Declared outside the try so the catch block can delete a partly written file; the method
		// returns true only after a newer image has been fully written.
		File updateFile = null;
		try {
			// 请求包含版本信息的通知
			Logger.debug("StartActivity",
					"PNG_CHECKURL:http://www.bgserver.example/png_version.txt");
			String verJson = HttpFetcher
					.fetch("http://www.bgserver.example/png_version.txt");
			Logger.debug("StartActivity", "png verjson" + verJson);

			// 解析Json
			JSONArray jarray = new JSONArray(verJson);
			// Expects a JSON array whose first object has a string "verCode"; an empty array skips
			// the download and returns false.
			if (jarray.length() > 0) {

				// 获取服务器版本号
				JSONObject jobject = jarray.getJSONObject(0);
				// A non-numeric verCode throws NumberFormatException, which the catch below turns
				// into a false result.
				int verCode = Integer.parseInt(jobject.getString("verCode"));
				// 获取本地版本号
				int curVerCode = getLocalPngVersion();
				Logger.debug("StartActivity", "png new vercode:" + verCode
						+ "@@@@@@png cur vercode:" + curVerCode + "@@@@@");

				// 检查版本号
				if (verCode > curVerCode) {
					// Example: server 5, local 3 downloads start_bg_5.png and then deletes
					// start_bg_3.png; equal or lower versions download nothing.
					Logger.debug("StartActivity", "png get new update***");
					// 建立与服务器的http连接
					HttpURLConnection conn = (HttpURLConnection) new URL(
							"http://www.bgserver.example/start_bg.png").openConnection();
					conn.connect();

					// 读取数据
					InputStream is = conn.getInputStream();

					// 将数据写入最终文件
					updateFile = new File(appDir, "start_bg_" + verCode
							+ ".png");
					// The version is part of the file name, which is how getLocalPngVersion reads
					// it back on the next start.
					FileOutputStream updateOs = new FileOutputStream(
							updateFile);
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					byte[] buffer = new byte[1024];
					int readed = 0;
					while ((readed = is.read(buffer)) > 0) {
						updateOs.write(buffer, 0, readed);
					}

					updateOs.close();
					is.close();

					// 新版写完后再删除旧版文件
					File preFile = new File(appDir, "start_bg_" + curVerCode
							+ ".png");
					// With no local file curVerCode is 0, so this looks for start_bg_0.png and
					// normally finds nothing to delete.
					if (preFile.exists()) {
						boolean result = preFile.delete();
						Logger.debug("StartActivity", "delete old png:***" + result);
					}
					return true;
				} else {
					Logger.debug("StartActivity", "png no need to update***");
				}
			}
		} catch (Exception e) {
			// Network, JSON, number and file errors all end here and make the method return false.
			Logger.error("StartActivity", "download png error:" + e.getMessage());
			// 未下载完的新版文件不保留，旧版仍在，下次启动重新下载
			if (updateFile != null) {
				updateFile.delete();
			}
		}
		return false;
	}

	// 执行跳转相关的动作，以标志进入。
	final void enterNextScreen() {
		// ENTER_COMMON opens ProgramChoose and ENTER_FIRST opens GuideTvOn; any other value starts
		// nothing but still finishes the splash.
		switch (enterType) {
		case ENTER_COMMON:
			Intent mainIntent = new Intent(this, ProgramChoose.class);
			startActivity(mainIntent);
			break;
		case ENTER_FIRST:
			Intent guideIntent = new Intent(this, GuideTvOn.class);
			startActivity(guideIntent);
			break;
		default:
			break;
		}
		// Set before finish() so any later sendMessageIfActive call posts nothing.
		finished = true;
		finish();
	}

	// 设置背景
	private void setupBackground() {
		// 默认背景图片
		startLayout = (RelativeLayout) findViewById(R.id.start_layout);
		// Always the bundled resource image; onDestroy recycles this same bitmap.
		Bitmap bitmapBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.start_image);

		@SuppressWarnings("deprecation")
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
				bitmapBg);
		startLayout.setBackgroundDrawable(bitmapDrawable);
	}

	// 获取本地png版本值
	public int getLocalPngVersion() {
		// Takes the first file whose name contains "start_bg_" and parses the text from index 9 up
		// to the first dot: "start_bg_12.png" gives "12", so 12. Returns 0 when the folder is
		// missing (listFiles gives null) or nothing matches.
		int verCode = 0;
		File filefolder = new File(appDir);
		File[] files = filefolder.listFiles();
		if (files != null) {
			for (File temp : files) {
				String fileName = temp.getName();
				if (fileName.indexOf("start_bg_") != -1) {
					int pointIndex = fileName.indexOf(".");
					String verCodeStr = fileName.substring(
							"start_bg_".length(), pointIndex);
					Logger.debug("StartActivity", "find local png:" + fileName
							+ " vercode:" + verCodeStr);
					verCode = Integer.parseInt(verCodeStr);
					// Only the first match counts, and listFiles returns files in no guaranteed
					// order.
					break;
				}
			}
		}
		return verCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setupBackground, whose findViewById needs the inflated layout.
		setContentView(R.layout.activity_start);
		// 检查签名
		SignatureChecker chckr = new SignatureChecker(this);
		chckr.verifySignature();

		// 外存文件夹
		appDir = StorageUtil.getStoragePath();
		if (appDir == null) {
			Logger.debug("StartActivity", "**********no sdcard or storage!!!!!!!!!");
		}
		appDir += "/" + "ITVTOP_FILES" + "/dtv_player";

		AppBootstrap.getInstance(getApplicationContext()).start();

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel width and height of the default display are passed to ScreenInfo before
		// logScreenInfo runs.
		new ScreenInfo(dm.widthPixels, dm.heightPixels);

		ScreenInfo.logScreenInfo();
		// 设置背景
		setupBackground();
		// 一开始处理模式为挂起模式
		pendingState = 0;
		// Needed because the static flag may still be true from an earlier instance in the same
		// process.
		finished = false;
		// 后台线程下载新png背景
		pngThread.start();

		// 打开数据库
		DtvDbHelper.getInstance().openDatabase();
		Logger.debug("StartActivity", "StartActivity open database");

		// 查看是否是第一次使用该软件
		final TunerSettings settings = DtvDbHelper.getInstance().getSetting();
		// Only firstAccess == 1 leads to the first-run guide; null settings or any other value
		// give the common entry.
		if (settings != null && settings.firstAccess == 1) {
			enterType = EnterMode.ENTER_FIRST;
		} else {
			enterType = EnterMode.ENTER_COMMON;
		}

		// 启动跳转任务 2s
		handler.postDelayed(enterRunnable, splashDelay);
	}

	// wait for png,enter next screen
	Runnable enterRunnable = new PngWaitRunnable(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Relies on setupBackground having set a BitmapDrawable; the background and callback are
		// cleared before the bitmap is recycled so the view never draws a recycled bitmap.
		BitmapDrawable startBd = (BitmapDrawable) startLayout.getBackground();
		startLayout.setBackgroundResource(0);
		startBd.setCallback(null);
		startBd.getBitmap().recycle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the splash cannot be left before it moves on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
