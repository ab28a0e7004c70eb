/*
 * Persists tuned programs, their audio and subtitle streams, and one settings row in a SQLite
 * file, through a shared instance created on first use. openDatabase must run first: it opens or
 * creates the file, stores the handle in dtvDb, creates the four tables if absent and seeds a
 * default settings row. Programs are keyed by frequency plus program id. saveProgram writes a
 * ProgramTable row and then its child rows in AudioTable and SubtitleTable, and getProgram and
 * getAllPrograms rebuild full objects by reading those children back. The settings setters and
 * getSetting all address the row whose identity is 1000.
 */
package com.syteria.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syteria.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DtvDbHelper {

	/**
	 * Open handle set by openDatabase; execSql and query check it for null, while saveProgram,
	 * updateProgramInfo and close use it directly.
	 */
	public SQLiteDatabase dtvDb = null;

	private static DtvDbHelper instance = null;

	/**
	 * Returns the single shared helper, creating it on the first call; the database is not opened
	 * here, so callers still need openDatabase before any read or write.
	 */
	public static DtvDbHelper getInstance() {
		if (instance == null) {
			instance = new DtvDbHelper();
		}

		return instance;
	}

	/**
	 * Each setter builds an UPDATE by string concatenation and runs it through execSql, so a
	 * missing handle or an SQL error is logged or printed and otherwise ignored.
	 */
	public void setBrightness(float brightness) {
		String sql = "update SettingTable set brightness=" + brightness
				+ " where identity=" + 1000 + ";";
		execSql(sql);
	}

	public void setShowCa(int showCa) {
		String sql = "update SettingTable set showCa=" + showCa
				+ " where identity=" + 1000 + ";";
		execSql(sql);
	}

	public void setFirstAccess(int firstAccess) {
		String sql = "update SettingTable set firstAccess=" + firstAccess
				+ " where identity=" + 1000 + ";";
		execSql(sql);
	}

	public void setBandWidth(int bandWidth) {
		String sql = "update SettingTable set bandWidth=" + bandWidth
				+ " where identity=" + 1000 + ";";
		execSql(sql);
	}

	/**
	 * The value is quoted as text, but SQLite's integer column affinity stores '7' back as the
	 * integer 7, so getSetting's getInt still reads it as a number.
	 */
	public void setOverdueStart(int overdueStart) {
		String sql = "update SettingTable set overdueStart=\'" + overdueStart
				+ "\' where identity=" + 1000 + ";";
		execSql(sql);
	}

	public void setOverdueDays(int overdueDays) {
		String sql = "update SettingTable set overdueDays=\'" + overdueDays
				+ "\' where identity=" + 1000 + ";";
		execSql(sql);
	}

	public void setWorkTimeStart(int workTimeStart) {
		String sql = "update SettingTable set workTimeStart=\'"
				+ workTimeStart + "\' where identity=" + 1000 + ";";
		execSql(sql);
	}

	/**
	 * Writes both bounds in one statement so the begin and end columns always change together.
	 */
	public void setWorkTimeRange(int workTimeBegain, int workTimeEnd) {
		String sql = "update SettingTable set workTimeBegain=\'"
				+ workTimeBegain + "\', workTimeEnd=\'" + workTimeEnd
				+ "\' where identity=" + 1000 + ";";
		execSql(sql);
	}

	/**
	 * Removes every program on a frequency together with its audio and subtitle rows, since those
	 * child tables carry the same programFreq. The three deletes run one after another with no
	 * transaction, so a failure in one leaves the others applied.
	 */
	public void deleteByFreq(int programFreq) {
		String sql = "delete from ProgramTable where programFreq="
				+ programFreq + ";";
		execSql(sql);

		sql = "delete from AudioTable where programFreq=" + programFreq + ";";
		execSql(sql);

		sql = "delete from SubtitleTable where programFreq=" + programFreq
				+ ";";
		execSql(sql);
	}

	/**
	 * Opens the file read-write if it exists, otherwise creates the parent directories and the
	 * file, then makes sure the tables exist. dtvDb must be assigned before createSettingTable
	 * runs, because its empty-table check goes through query(), which reads the field rather than
	 * the passed database.
	 */
	public SQLiteDatabase openDatabase() {
		final String DB_NAME = "data/data/com.syteria.user/databases/DtvDb.db";
		Logger.log("SQLiteUtil", " db name is :" + DB_NAME);

		File f = new File(DB_NAME);
		if (f.exists()) {
			dtvDb = SQLiteDatabase.openDatabase(DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		} else {
			File parent = f.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}

			dtvDb = SQLiteDatabase.openOrCreateDatabase(DB_NAME, null);
		}

		// "create table if not exists" makes these calls harmless on every open, but an existing
		// table keeps its old columns even if a definition here changes.
		createProgramTable(dtvDb);
		createAudioTable(dtvDb);
		createSubtitleTable(dtvDb);
		createSettingTable(dtvDb);

		return dtvDb;
	}

	public void close() {
		dtvDb.close();
	}

	/**
	 * Column types follow the ProgramInfo fields that getProgram reads back; the two names are
	 * blobs so their raw bytes are kept without any text encoding.
	 */
	private void createProgramTable(SQLiteDatabase database) {
		String sql = "create table if not exists " + "ProgramTable"
				+ "(" + "programNumber integer" + ", " + "programFreq integer"
				+ ", " + "programId integer" + ", " + "aNum integer" + ", "
				+ "sNum integer" + ", " + "videoPid integer" + ", "
				+ "videoType integer" + ", " + "pcrPid integer" + ", "
				+ "pmtPid integer" + ", " + "iscaprog integer" + ", "
				+ "reserved integer" + ", " + "serviceType integer" + ", "
				+ "providerName blob" + ", " + "programName blob" 
				+ ");";

		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createAudioTable(SQLiteDatabase database) {
		String sql = "create table if not exists " + "AudioTable"
				+ "(" + "programFreq integer" + ", " + "programId integer"
				+ ", " + "audioPid integer" + ", " + "audioLang integer" + ", "
				+ "audioType integer" + ");";

		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three-byte language code is split into one column per byte, matching
	 * SubtitleEntry.isoLanguageCode[0], [1] and [2].
	 */
	private void createSubtitleTable(SQLiteDatabase database) {
		String sql = "create table if not exists " + "SubtitleTable"
				+ "(" + "programFreq integer" + ", " + "programId integer"
				+ ", " + "subtitlePid integer" + ", " + "isoLanguageCode0 integer" + ", "
				+ "isoLanguageCode1 integer" + ", " + "isoLanguageCode2 integer" + ", "
				+ "subtitlingType integer" + ");";

		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createSettingTable(SQLiteDatabase database) {
		String sql = "create table if not exists " + "SettingTable"
				+ "(" + "identity integer primary key" + ", "
				+ "firstAccess integer" + ", " + "brightness float" + ", "
				+ "bwOrCt integer" + ", " + "bandWidth integer" + ", " + "country integer" + ", " + "showCa integer" + ", "
				+ "pinStart integer" + ", " + "overdueStart integer" + ", "
				+ "overdueDays integer" + ", " + "workTimeStart integer" + ", "
				+ "workTimeBegain integer" + ", " + "workTimeEnd integer" + ");";

		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// insert the default settings row if the table is empty
		Cursor cursor = query("select * from SettingTable;");
		// Only an empty table gets the defaults, so changed settings survive later opens; the
		// identity inserted comes from TunerSettings and has to be 1000 for the setters and
		// getSetting to find the row.
		if (cursor.getCount() == 0) {
			TunerSettings t = new TunerSettings();
			sql = "insert into SettingTable"
					+ "(identity, firstAccess, brightness, bwOrCt, bandWidth, country, showCa, pinStart,"
					+ " overdueStart, overdueDays, workTimeStart, workTimeBegain, workTimeEnd) values("
					+ t.identity + ", " + t.firstAccess + ", " + t.brightness
					+ ", " + t.bwOrCt + ", " + t.bandWidth + ", " + t.country + ", " + t.showCa + ", "
					+ t.pinStart + ", " + t.overdueStart + ", "
					+ t.overdueDays + ", " + t.workTimeStart + ", "
					+ t.workTimeBegain + ", " + t.workTimeEnd  + ");";

			try {
				database.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		cursor.close();
	}

	/**
	 * Shared runner for the updates, deletes and concatenated inserts: it logs and skips when no
	 * database is open and prints SQL errors without rethrowing, so callers cannot tell whether a
	 * write took effect.
	 */
	private void execSql(String sql) {
		if (dtvDb == null) {
			Logger.log("SQLiteUtil", " *********error*****" + "dtvDb null in execSql");
			return;
		}

		try {
			dtvDb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a cursor already on its first row, which is why callers loop with isAfterLast and
	 * call moveToNext only after each row; it returns null when no database is open. The caller
	 * owns the cursor and must close it.
	 */
	private Cursor query(String sql) {
		if (dtvDb != null) {
			Cursor cursor = dtvDb.rawQuery(sql, null);
			cursor.moveToFirst();

			return cursor;
		}

		return null;
	}

	/**
	 * Inserts one program row with bound parameters, so the byte-array names go in as blobs, then
	 * its audio and subtitle rows keyed by the same frequency and program id. A null program is
	 * ignored. The insert calls dtvDb directly, so unlike execSql an SQL error here propagates and
	 * the child rows are not written.
	 */
	public void saveProgram(ProgramInfo program) {
            if(program != null) {
                // Values must stay in the same order as the column list in the statement below;
                // entryCount lands in aNum and subtitleCount in sNum.
                Object[] obj = {
                    Short.valueOf(program.programNumber),
                    Integer.valueOf(program.frequency),
                    Short.valueOf(program.programId),
                    Byte.valueOf(program.entryCount), Byte.valueOf(program.subtitleCount),
                    Short.valueOf(program.videoPid),
                    Short.valueOf(program.videoType),
                    Short.valueOf(program.pcrPid),
                    Short.valueOf(program.pmtPid),
                    Short.valueOf(program.iscaprog),
                    Short.valueOf(program.reserved),
                    Byte.valueOf(program.serviceType), 
                    program.providerName,
                    program.programName
                };
            
                String sql = "insert into ProgramTable" + "(programNumber, programFreq, programId, aNum, " + "sNum, videoPid, videoType, pcrPid, pmtPid, iscaprog, reserved, serviceType, providerName, programName" + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                dtvDb.execSQL(sql, obj);

                saveAudioList(program.frequency, program.programId,
                                program.entries);
                saveSubtitleList(program.frequency, program.programId, program.subtitleList);
            }
	}

	/**
	 * Inserts one SubtitleTable row per non-null entry; each row repeats the owning frequency and
	 * program id so getSubtitleList and deleteByFreq can find it. An empty list writes nothing.
	 */
	public void saveSubtitleList(int programFreq, short programId,
			ArrayList<SubtitleEntry> subtitleList) {
		String sql = null;
		SubtitleEntry obj = null;

		Iterator<SubtitleEntry> it = subtitleList.iterator();
		while (it.hasNext()) {
			obj = it.next();
			if (obj != null) {
				// Bytes are concatenated as signed decimals, so a byte 0xE9 is stored as -23 and
				// comes back through the (byte) cast in getSubtitleList unchanged.
				sql = "insert into SubtitleTable"
						+ "(programFreq, programId, subtitlePid, isoLanguageCode0, "
						+ "isoLanguageCode1, isoLanguageCode2, subtitlingType" + ") values("
						+ programFreq + ", " + programId + ", " + obj.pid + ", "
						+ obj.isoLanguageCode[0] + ", " + obj.isoLanguageCode[1] + ", "
						+ obj.isoLanguageCode[2] + ", " + obj.subtitlingType + ");";
				execSql(sql);
			}
		}
	}

	/**
	 * Audio counterpart of saveSubtitleList: EntryData.id is stored as audioPid, level as
	 * audioLang and type as audioType, the mapping getAudioList reverses.
	 */
	public void saveAudioList(int programFreq, short programId,
			ArrayList<EntryData> audioList) {
		String sql = null;
		EntryData obj = null;

		Iterator<EntryData> it = audioList.iterator();
		while (it.hasNext()) {
			obj = it.next();
			if (obj != null) {
				sql = "insert into AudioTable"
						+ "(programFreq, programId, audioPid, audioLang, "
						+ "audioType" + ") values(" + programFreq + ", "
						+ programId + ", " + obj.id + ", " + obj.level + ", "
						+ obj.type + ");";
				execSql(sql);
			}
		}
	}

	/**
	 * Reads every subtitle row for the program in cursor order and narrows each stored value back
	 * to its field width; returns an empty list, not null, when nothing matches.
	 */
	public ArrayList<SubtitleEntry> getSubtitleList(int programFreq,
			short programId) {
		String sql = "select * from SubtitleTable where programId="
				+ programId + " and programFreq=" + programFreq + ";";
		Cursor cursor = query(sql);
		ArrayList<SubtitleEntry> list = new ArrayList<SubtitleEntry>();
		SubtitleEntry entry = null;

		if (cursor.getCount() != 0) {
			while (!cursor.isAfterLast()) {
				entry = new SubtitleEntry();
				entry.pid = cursor.getShort(cursor.getColumnIndex("subtitlePid"));
				entry.isoLanguageCode[0] = (byte) cursor.getShort(cursor
						.getColumnIndex("isoLanguageCode0"));
				entry.isoLanguageCode[1] = (byte) cursor.getShort(cursor
						.getColumnIndex("isoLanguageCode1"));
				entry.isoLanguageCode[2] = (byte) cursor.getShort(cursor
						.getColumnIndex("isoLanguageCode2"));
				entry.subtitlingType = (byte) cursor.getShort(cursor
						.getColumnIndex("subtitlingType"));
				list.add(entry);
				cursor.moveToNext();
			}
		}

		cursor.close();
		return list;
	}

	/**
	 * Uses the same column mapping that saveAudioList writes, and returns an empty list when no
	 * audio row matches the program id and frequency.
	 */
	public ArrayList<EntryData> getAudioList(int programFreq, short programId) {
		String sql = "select * from AudioTable where programId=" + programId
				+ " and programFreq=" + programFreq + ";";
		Cursor cursor = query(sql);
		ArrayList<EntryData> list = new ArrayList<EntryData>();
		EntryData entry = null;

		if (cursor.getCount() != 0) {
			while (!cursor.isAfterLast()) {
				entry = new EntryData();
				entry.id = cursor.getShort(cursor.getColumnIndex("audioPid"));
				entry.level = (byte) cursor.getShort(cursor
						.getColumnIndex("audioLang"));
				entry.type = (byte) cursor.getShort(cursor
						.getColumnIndex("audioType"));
				list.add(entry);
				cursor.moveToNext();
			}
		}

		cursor.close();
		return list;
	}
        
        /**
         * Overwrites the service type and both names on every row matching the program id and
         * frequency, the pair SdtParser takes from each service entry. No row is created when none
         * matches, and errors are only printed.
         */
        public void updateProgramInfo(short id, int freq, byte serviceType, byte[] providerName, byte[] programName) {
            Object[] obj = {serviceType, providerName, programName, id, freq};
            try {
                dtvDb.execSQL("update ProgramTable set serviceType=?, providerName=?, programName=? where programId=? and programFreq=?;", obj);
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }

	/**
	 * Builds a full ProgramInfo from the first matching row, including its audio and subtitle
	 * lists through two further queries, or returns null when no row matches; the cursor is closed
	 * on both branches.
	 */
	public ProgramInfo getProgram(short programId, int programFreq) {
		String sql = "select * from ProgramTable where programId=" + programId
				+ " and programFreq=" + programFreq + ";";
		Cursor cursor = query(sql);
		ProgramInfo obj = new ProgramInfo();

		if (cursor.getCount() != 0) {
			obj.programNumber = cursor.getShort(cursor.getColumnIndex("programNumber"));
			obj.frequency = cursor.getInt(cursor.getColumnIndex("programFreq"));
			obj.programId = cursor.getShort(cursor.getColumnIndex("programId"));
			obj.entryCount = (byte) cursor.getShort(cursor.getColumnIndex("aNum"));
			obj.subtitleCount = (byte) cursor.getShort(cursor.getColumnIndex("sNum"));
			obj.videoPid = cursor.getShort(cursor.getColumnIndex("videoPid"));
			obj.videoType = cursor.getShort(cursor.getColumnIndex("videoType"));
			obj.pcrPid = cursor.getShort(cursor.getColumnIndex("pcrPid"));
			obj.pmtPid = cursor.getShort(cursor.getColumnIndex("pmtPid"));
			obj.iscaprog = cursor.getShort(cursor.getColumnIndex("iscaprog"));
			obj.reserved = cursor.getShort(cursor.getColumnIndex("reserved"));
			obj.serviceType = (byte) cursor.getInt(cursor.getColumnIndex("serviceType"));
			obj.providerName = cursor.getBlob(cursor.getColumnIndex("providerName"));
			obj.programName = cursor.getBlob(cursor.getColumnIndex("programName"));
			obj.entries = getAudioList(obj.frequency, obj.programId);
			obj.subtitleList = getSubtitleList(obj.frequency, obj.programId);

			cursor.close();
		} else {
			cursor.close();
			obj = null;
		}

		return obj;
	}

	/**
	 * Lists every program when showCa in the settings row is 1, otherwise only rows with iscaprog
	 * 0. Each row costs two extra queries for its streams. Returns null, not an empty list, when
	 * no row matches, so callers must check for null.
	 */
	public ArrayList<ProgramInfo> getAllPrograms() {
		TunerSettings t = getSetting();
		String sql = ((t.showCa == 1) ? "select * from ProgramTable;"
				: "select * from ProgramTable where iscaprog=0;");
		Cursor cursor = query(sql);
		ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();
		ProgramInfo obj = null;

		if (cursor.getCount() != 0) {
			while (!cursor.isAfterLast()) {
				obj = new ProgramInfo();

				obj.programNumber = cursor.getShort(cursor.getColumnIndex("programNumber"));
				obj.frequency = cursor.getInt(cursor.getColumnIndex("programFreq"));
				obj.programId = cursor.getShort(cursor.getColumnIndex("programId"));
				obj.entryCount = (byte) cursor.getShort(cursor.getColumnIndex("aNum"));
				obj.subtitleCount = (byte) cursor.getShort(cursor.getColumnIndex("sNum"));
				obj.videoPid = cursor.getShort(cursor.getColumnIndex("videoPid"));
				obj.videoType = cursor.getShort(cursor.getColumnIndex("videoType"));
				obj.pcrPid = cursor.getShort(cursor.getColumnIndex("pcrPid"));
				obj.pmtPid = cursor.getShort(cursor.getColumnIndex("pmtPid"));
				obj.iscaprog = cursor.getShort(cursor.getColumnIndex("iscaprog"));
				obj.reserved = cursor.getShort(cursor.getColumnIndex("reserved"));
				obj.serviceType = (byte) cursor.getInt(cursor.getColumnIndex("serviceType"));
				obj.providerName = cursor.getBlob(cursor.getColumnIndex("providerName"));
				obj.programName = cursor.getBlob(cursor.getColumnIndex("programName"));
				obj.entries = getAudioList(obj.frequency, obj.programId);
				obj.subtitleList = getSubtitleList(obj.frequency, obj.programId);
				programs.add(obj);
				cursor.moveToNext();
			}

			cursor.close();
		} else {
			cursor.close();
			programs = null;
		}

		return programs;
	}

	/**
	 * Copies the identity-1000 row into a new TunerSettings, or returns null when that row is
	 * missing; identity itself is not read, so it keeps whatever TunerSettings sets.
	 */
	public TunerSettings getSetting() {
		TunerSettings t = new TunerSettings();
		String sql = "select * from SettingTable where identity=" + 1000
				+ ";";
		Cursor cursor = query(sql);

		if (cursor.getCount() != 0) {
			t.firstAccess = cursor.getInt(cursor.getColumnIndex("firstAccess"));
			t.brightness = cursor.getFloat(cursor.getColumnIndex("brightness"));
			t.bwOrCt = cursor.getInt(cursor.getColumnIndex("bwOrCt"));
			t.bandWidth = cursor.getInt(cursor.getColumnIndex("bandWidth"));
			t.country = cursor.getInt(cursor.getColumnIndex("country"));
			t.showCa = cursor.getInt(cursor.getColumnIndex("showCa"));
			t.pinStart = cursor.getInt(cursor.getColumnIndex("pinStart"));
			t.overdueStart = cursor.getInt(cursor.getColumnIndex("overdueStart"));
			t.overdueDays = cursor.getInt(cursor
					.getColumnIndex("overdueDays"));
			t.workTimeStart = cursor.getInt(cursor
					.getColumnIndex("workTimeStart"));
			t.workTimeBegain = cursor.getInt(cursor
					.getColumnIndex("workTimeBegain"));
			t.workTimeEnd = cursor.getInt(cursor.getColumnIndex("workTimeEnd"));
			cursor.close();
		} else {
			cursor.close();
			t = null;
		}

		return t;
	}
}
