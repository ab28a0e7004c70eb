/*
 * Background job for the start screen. It makes sure activity.appDir exists, refreshes the start
 * image through the activity, then asks the activity's handler for message 1 (stored image) or 2
 * (default image). It sets pendingState to 1 only at the very end, and PngWaitRunnable polls that
 * value.
 */
package com.player.user;

import com.syteria.util.Logger;

import java.io.File;

class PngUpdateThread extends Thread {

	//先判断是否已经有一个文件缓存目录了,如果没有，创建一个
	//再更新图片，本地图片可用则使用本地图片，否则使用默认图片
	final StartActivity activity;
	
	PngUpdateThread(StartActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {

		String picStoragePath = activity.appDir;

		File f = new File(picStoragePath);
		boolean canWrite = true;
		if(!f.exists())
		{
			Logger.debug("StartActivity", "ready to create new dtv file**");
			//如果目录创建失败，则使用默认图片
			if(!f.mkdirs())
			{
				canWrite = false;
			}
		}
		if(canWrite)
		{
			int localVersion = 0;
			activity.downloadPng();
			// Read after downloadPng, so it reflects the download. A value of 0 means no stored
			// image, so the default is requested.
			localVersion = activity.getLocalPngVersion();
			if(localVersion != 0)
			{
				activity.sendMessageIfActive(1);
			}
			else
			{
				activity.sendMessageIfActive(2);
			}
		}
		else
		{
			Logger.debug("StartActivity", "file can not be created, use default png");
			activity.sendMessageIfActive(2);
		}
		
		
		Logger.debug("StartActivity", "png update Thead finished*********");
		// Set after the background request, so PngWaitRunnable sees 1 only once that request has
		// been issued.
		activity.pendingState = 1;
	}

}
