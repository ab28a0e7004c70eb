package com.syteria.data;

/**
 * Last Media Access State.
 */
public class PlaybackState {
	/**
	 * Times the inactive-card tip was shown.
	 */
	public int inactiveTipCount = 0;
	
	/**
	 * Times the certificate tip was shown.
	 */
	public int certificateTipCount = 0;
	
	/**
	 * Times the activation-error tip was shown.
	 */
	public int activeErrorTipCount = 0;
	
	/**
	 * Times the no-entitlement tip was shown.
	 */
	public int noEntitlementTipCount = 0;
	
	/**
	 * Paused Flag.
	 */
	public boolean paused = false;
	
	/**
	 * Current Program Reference.
	 */
	public ProgramInfo current = null;
	
	/**
	 * Play status from the box or the player, 15 By Default.
	 */
	public int playStatus = 15;
	
	/**
	 * Last command sent to the player (1 open, 2 close, 3 shutdown), acted on at status 100; 1 By Default.
	 */
	public int cellAction = 1;
	
	/**
	 * Set when the player reports that it stopped.
	 */
	public boolean playerStopped = false;
	
	/**
	 * Mode Flag.
	 */
	public int mode;
	
	/**
	 * playStatus, cellAction and playerStopped keep their field defaults, and mode starts at 0.
	 */
	public PlaybackState() {
		certificateTipCount = 0;
		inactiveTipCount = 0;
		activeErrorTipCount = 0;
		noEntitlementTipCount = 0;
		paused = false;
	}
	
	/**
	 * Reset State to Defaults.
	 */
	public void reset() {
		playStatus = 15;
		setMode(0);
		cellAction = 1;
		playerStopped = false;
		
		certificateTipCount = 0;
		inactiveTipCount = 0;
		activeErrorTipCount = 0;
		noEntitlementTipCount = 0;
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
