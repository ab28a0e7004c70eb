/*
 * Turns vertical drags on the player into volume or brightness changes; the other gesture
 * callbacks do nothing and return false.
 */
package com.player.user;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.syteria.util.Logger;
import com.syteria.data.ScreenInfo;

class PlayViewGestureListener implements GestureDetector.OnGestureListener {

	final PlayView playView;

	PlayViewGestureListener(PlayView playview) {

		playView = playview;

	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if ((e1 != null) && (e2 != null)) {
			//横向移动忽略
			if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
				return false;
			} 
			//竖向移动小于等于3个像素忽略
			else if(Math.abs(e1.getY() - e2.getY()) <= 3) {
				return false;
			}
			
			
			// The volume bar is shown for every vertical drag, including one that crosses the
			// 400-unit split and so adjusts nothing.
			playView.showVolumeBar();

			// y轴可滑动范围为320 pixel
			if ((e1.getX() < 400 * ScreenInfo.ratioWidth)
					&& (e2.getX() < 400 * ScreenInfo.ratioWidth))// 在左边半屏,是音量调节部分
			{
				// The amount is measured from the touch-down point, not per event, and upward is
				// positive. A drag up by 160*ratioHeight px gives 160/320 = 0.5, and the same drag
				// down gives -0.5.
				playView
						.adjustVolume((e1.getY() - e2.getY()) / (320 * ScreenInfo.ratioHeight));
			} else if ((e1.getX() > 400 * ScreenInfo.ratioWidth)
					&& (e2.getX() > 400 * ScreenInfo.ratioWidth))// 在右边半屏,是亮度调节部分
			{
				playView
						.adjustBrightness((e1.getY() - e2.getY()) / (320 * ScreenInfo.ratioHeight));
			}
		} else {
			Logger.error(
					"PlayView",
					"!!!!!!!!!!!!!!!!!!!!!!!!!onScroll error!!!!!!!!!!!!!!!!!!!!!");
		}

		// Returns false even after adjusting, so the drag is never reported as consumed.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

}
