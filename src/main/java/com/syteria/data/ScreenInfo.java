/*
 * Keeps process-wide screen size and scale factors against an 800x480 reference layout, and
 * resizes views, margins and padding by those factors. The two-argument constructor must run first
 * because it sets the static fields the helpers read; until then every ratio is 0 and every scaled
 * size comes out 0.
 */
package com.syteria.data;

import android.view.View;
import android.view.ViewGroup;

import com.syteria.util.Logger;

import java.math.BigDecimal;

public class ScreenInfo {
	public static int screenWidth;
	public static int screenHeight;
	
	public static float ratioWidth;
	public static float ratioHeight;
        public static float ratioText;
	
	public ScreenInfo() {
		Logger.log("ScreenInfo", "screenWidth: " + screenWidth + "  screenHeight: " + screenHeight);
	}
	
	public static void logScreenInfo() {
		Logger.log("ScreenInfo", "screenWidth: " + screenWidth + "  screenHeight: " + screenHeight);
		Logger.log("ScreenInfo", "referenceWidth: 800.0  referenceHeight: 480.0");
                Logger.log("ScreenInfo", "ratioWidth: " + ratioWidth + "  ratioHeight: " + ratioHeight + " ratioText:" + ratioText);
	}
	
	public ScreenInfo(int width, int height) {
		screenWidth = width;
		screenHeight = height;

		// scale factors relative to the 800x480 reference layout
		float f = (float)screenWidth / 800.0F;
		// Rounded to two places half-up: a 1280x720 screen gives 1.60 and 1.50, and 1024x600 gives
		// 1.28 and 1.25.
		BigDecimal b = new BigDecimal(f);
		ratioWidth = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue(); 
		
		f = (float)screenHeight / 480.0F;
		b = new BigDecimal(f);
		ratioHeight = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue(); 
		
                // Text follows the smaller ratio so it fits both axes; 1280x720 gives 1.5.
                ratioText = (ratioWidth < ratioHeight ? ratioWidth : ratioHeight);
	}
	
	/**
	 * A width or height of 0 leaves that dimension unchanged; results truncate, so 101 at ratio
	 * 1.5 becomes 151.
	 */
	public static void setViewSize(View view, int width, int height) {		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (width != 0) {
			params.width = (int) (width * ratioWidth);
		}
		
		if (height != 0) {
			params.height = (int) (height * ratioHeight);
		}
		
		view.setLayoutParams(params);
	}
	
	/**
	 * Vertical margins scale by the height ratio and horizontal ones by the width ratio; the
	 * view's params must be MarginLayoutParams or the cast throws.
	 */
	public static void setViewMargin(View view, int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.topMargin = (int) (topMargin * ratioHeight);
		params.bottomMargin = (int) (bottomMargin * ratioHeight);
		params.leftMargin = (int) (leftMargin * ratioWidth);
		params.rightMargin = (int) (rightMargin * ratioWidth);
		
		view.setLayoutParams(params);
	}
	
	public static void setViewPadding(View view, int topPadding, int bottomPadding, int leftPadding, int rightPadding) {
		int top = (int) (topPadding * ratioHeight);
		int bottom = (int) (bottomPadding * ratioHeight);
		int left = (int) (leftPadding * ratioWidth);
		int right = (int) (rightPadding * ratioWidth);
		// Arguments arrive top, bottom, left, right, but setPadding takes left, top, right,
		// bottom, hence the reordering.
		view.setPadding(left, top, right, bottom);
	}
	
}
