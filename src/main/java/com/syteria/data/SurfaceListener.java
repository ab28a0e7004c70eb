package com.syteria.data;

public abstract interface SurfaceListener {
	public abstract void onReset();
	
	public abstract void onRectChanged(int x, int y, int width, int height, int layer);
}
