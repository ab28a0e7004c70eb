/*
 * Serializable subtitle stream record; the constructor allocates the three language-code bytes
 * that DtvDbHelper stores and reads.
 */
package com.syteria.data;

import java.io.Serializable;

public class SubtitleEntry implements Serializable
{
	public short pid;
	public byte[] isoLanguageCode;
	public byte subtitlingType;
	
	public SubtitleEntry()
	{
		isoLanguageCode = new byte[3];
	}
	

}
