package com.syteria.data;

/**
 * Way the Application Was Entered.
 */
public enum EnterMode {
	/**
	 * Reordering these constants changes their ordinal values.
	 */
	ENTER_COMMON,
	
	ENTER_FIRST,
}
