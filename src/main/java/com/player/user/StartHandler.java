/*
 * Handler on the start screen that applies the background chosen by PngUpdateThread. It holds the
 * activity weakly, so a pending message does not keep the screen alive.
 */
package com.player.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.syteria.util.Logger;

import java.lang.ref.WeakReference;

class StartHandler extends Handler {

	WeakReference activityRef;
	
	StartHandler(StartActivity activity)
	{
		activityRef = new WeakReference(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		
		StartActivity activity = (StartActivity) activityRef.get();

		switch(msg.what)
		{
		//显示本地图片
		case 1:
		{
			Logger.debug("StartActivity", "local png is setting**");
			// The file name is built from the stored version; for example, version 3 reads
			// appDir/start_bg_3.png.
			Bitmap bitmap = BitmapFactory.decodeFile(activity.appDir + "/start_bg_"
					+ activity.getLocalPngVersion() + ".png");
			BitmapDrawable bmpDraw = new BitmapDrawable(activity.getResources(), bitmap);
			activity.startLayout.setBackgroundDrawable(bmpDraw);
			break;
		}
			//显示默认图片
		case 2:
		{
			// Only logs; the layout keeps whatever background it already has.
			Logger.debug("StartActivity", "defalt png is setting**");
			break;
		}
		}
	}

	
}
