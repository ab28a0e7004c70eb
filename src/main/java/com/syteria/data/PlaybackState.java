package com.syteria.data;

/**
 * Last Media Access State.
 */
public class PlaybackState {
	/**
	 * Playback Position.
	 */
	public int position = 0;
	
	/**
	 * Program ID Offset.
	 */
	public int offset = 0;
	
	/**
	 * Retry Counter.
	 */
	public int retries = 0;
	
	/**
	 * Failure Counter.
	 */
	public int errors = 0;
	
	/**
	 * Paused Flag.
	 */
	public boolean paused = false;
	
	/**
	 * Current Program Reference.
	 */
	public ProgramInfo current = null;
	
	/**
	 * Timeout, 15 By Default.
	 */
	public int timeout = 15;
	
	/**
	 * Level, 1 By Default.
	 */
	public int level = 1;
	
	/**
	 * Enabled Flag.
	 */
	public boolean enabled = false;
	
	/**
	 * Mode Flag.
	 */
	public int mode;
	
	/**
	 * timeout, level and enabled keep their field defaults, and mode starts at 0.
	 */
	public PlaybackState() {
		offset = 0;
		position = 0;
		retries = 0;
		errors = 0;
		paused = false;
	}
	
	/**
	 * Reset State to Defaults.
	 */
	public void reset() {
		timeout = 15;
		setMode(0);
		level = 1;
		enabled = false;
		
		offset = 0;
		position = 0;
		retries = 0;
		errors = 0;
		paused = false;
	}
	
	/**
	 * Set the Mode Unless It Is Already 1 or 2.
	 * @param val New Flag Value.
	 */
	public void setMode(int val) {
		// Once mode is 1 or 2 it cannot be changed, not even by reset(). Any other value can be
		// overwritten.
		if(mode != 2 && mode != 1) {
			mode = val;
		}
	}
}
