/*
 * Scheduled step that decides when the start screen moves on, based on pendingState. While the
 * image thread is still running (0), it reposts enterRunnable every 2000 ms and forces the next
 * screen once tick reaches 2. At 1 it keeps the image up for another 2000 ms; at 2 it moves on.
 */
package com.player.user;

import com.syteria.util.Logger;

class PngWaitRunnable implements Runnable {

	final StartActivity activity;
	
	PngWaitRunnable(StartActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		if(activity.pendingState == 0)
		{
			Logger.debug("StartActivity", "png thead not yet finish , exit fail!!!!");
			if(activity.tick == 2)
			{
				Logger.debug("StartActivity", "png activity forced finish!!!!");
				activity.enterNextScreen();
			}
			else
			{
				activity.handler.postDelayed(activity.enterRunnable, 2000);
				activity.tick++;
			}
			return;
		}
		if(activity.pendingState == 1)
		{
			Logger.debug("StartActivity", "png got showing, last for 2 seconds....");
			activity.handler.postDelayed(activity.enterRunnable, 2000);
			// Moving from 1 to 2 makes the next run take the final branch.
			activity.pendingState = 2;
			return;
		}
		if(activity.pendingState == 2)
		{
			Logger.debug("StartActivity", "png activity finish normally!!!!");
			activity.enterNextScreen();
			return;
		}
		
	}

}
