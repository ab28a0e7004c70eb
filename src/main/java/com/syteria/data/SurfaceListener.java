/*
 * Callbacks for a reset and for a search request with frequency and demodulator arguments.
 */
package com.syteria.data;

public abstract interface SurfaceListener {
	public abstract void onReset();
	
	public abstract void onSearchRequested(int searchKind, int startFreq, int endFreq, int singleFreq, int demodType);
}
