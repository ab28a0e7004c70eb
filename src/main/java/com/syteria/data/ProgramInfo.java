/*
 * A plain mutable record with public fields. ByteUtils.parseProgramList fills it, SearchThread
 * renumbers programNumber from 1 across a search, and FirstStepTask reads programName and
 * frequency to find programs that have no names yet.
 */
package com.syteria.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Program Record: one program found by a search and stored in ProgramTable.
 */
public class ProgramInfo implements Serializable {
	public short programNumber;

	public int frequency;

	public short programId;

	public byte entryCount;

	public byte subtitleCount;

	public short videoPid;

	public short videoType;

	public short pcrPid;

	public short pmtPid;

	public short iscaprog;

	public short reserved;

	public short audioPid;

	public byte serviceType;

	public byte[] providerName;

	public byte[] programName;

	/**
	 * Audio streams (AudioTable rows).
	 */
	public ArrayList<EntryData> entries = new ArrayList<EntryData>();

	public ArrayList<SubtitleEntry> subtitleList = new ArrayList<SubtitleEntry>();
}
