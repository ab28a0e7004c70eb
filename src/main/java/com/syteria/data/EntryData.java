/*
 * One program entry, parsed as a 16-bit id, a level byte and a type byte.
 */
package com.syteria.data;

import java.io.Serializable;

/**
 * Program Information Entry.
 */
public class EntryData implements Serializable {
	public short id;
	
	public byte level;
	
	public byte type;
}
