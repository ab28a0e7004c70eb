/*
 * A mutable holder for the settings row returned by DtvDbHelper.getSetting(). bandWidth is an
 * index that SearchThread turns into MHz by adding 5.
 */
package com.syteria.data;

/**
 * SettingTable row. firstAccess 1 means the first-run guide is shown.
 */
public class TunerSettings {
	public int identity = 1000;

	public int firstAccess = 1;

	public float brightness = -1f;

	public int bwOrCt;

	public int bandWidth;

	public int country;

	public int showCa;

	public int pinStart;

	public int overdueStart;

	public int overdueDays;

	public int workTimeStart;

	public int workTimeBegain;

	public int workTimeEnd;
}
