package cn.selnorex.ledong.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apps.utils.TimesrUtils;

import cn.selnorex.ledong.model.AllSleepRecordData;
import cn.selnorex.ledong.model.SleepData;
import cn.selnorex.ledong.model.SleepTime;
import cn.selnorex.ledong.model.SportsData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The records synced from the band. A record waits for upload until it is deleted; the screens
 * keep showing it after that, so delete only marks it as uploaded.
 */
public class DBService extends SQLiteOpenHelper {
	private static final String DB_NAME = "sports.db";
	private static final String SPORTS = "sports_data";
	private static final String SLEEP = "sleep_data";

	public DBService(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + SPORTS + " (sid INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " time_stamp INTEGER NOT NULL, steps INTEGER NOT NULL, cal INTEGER NOT NULL,"
				+ " uploaded INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE " + SLEEP + " (sleep_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " sleep_type INTEGER NOT NULL, time_stamp INTEGER NOT NULL,"
				+ " uploaded INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertSportsData(long timeStamp, int steps, int cal) {
		ContentValues values = new ContentValues();
		values.put("time_stamp", timeStamp);
		values.put("steps", steps);
		values.put("cal", cal);
		getWritableDatabase().insert(SPORTS, null, values);
	}

	public void insertSleepData(int sleepType, long timeStamp) {
		ContentValues values = new ContentValues();
		values.put("sleep_type", sleepType);
		values.put("time_stamp", timeStamp);
		getWritableDatabase().insert(SLEEP, null, values);
	}

	/** The sport records that wait for upload. */
	public List<SportsData> getSportsDataList() {
		return querySports("uploaded = 0", new String[0]);
	}

	/** The sport records written from..until (ms, until excluded). */
	List<SportsData> getSportsDataList(long from, long until) {
		return querySports("time_stamp >= ? AND time_stamp < ?", new String[] { "" + from, "" + until });
	}

	private List<SportsData> querySports(String where, String[] args) {
		List<SportsData> list = new ArrayList<SportsData>();
		Cursor c = getReadableDatabase().query(SPORTS, new String[] { "sid", "time_stamp", "steps", "cal" },
				where, args, null, null, "time_stamp, sid");
		while (c.moveToNext()) {
			list.add(new SportsData(c.getInt(0), c.getLong(1), c.getInt(2), c.getInt(3)));
		}
		c.close();
		return list;
	}

	/** The record has been uploaded. */
	public void deleteSportsData(int sid) {
		markUploaded(SPORTS, "sid = ?", new String[] { "" + sid });
	}

	/** The sleep records that wait for upload. */
	public List<SleepData> getSleepDataList() {
		return querySleep("uploaded = 0", new String[0]);
	}

	/** The sleep records of the night that ends on the calendar's day: noon before to noon. */
	public List<SleepData> getSleepDataList(Calendar calendar) {
		long until = (TimesrUtils.getTimesMorning(calendar) + 12 * 3600) * 1000;
		return querySleep("time_stamp >= ? AND time_stamp < ?", new String[] { "" + (until - 86400000), "" + until });
	}

	private List<SleepData> querySleep(String where, String[] args) {
		List<SleepData> list = new ArrayList<SleepData>();
		Cursor c = getReadableDatabase().query(SLEEP, new String[] { "sleep_id", "sleep_type", "time_stamp" },
				where, args, null, null, "time_stamp, sleep_id");
		while (c.moveToNext()) {
			list.add(new SleepData(c.getInt(0), c.getInt(1), c.getLong(2)));
		}
		c.close();
		return list;
	}

	/** The sleep records firstId..lastId, one uploaded session, have been uploaded. */
	public void deleteSleepData(int firstId, int lastId) {
		markUploaded(SLEEP, "sleep_id BETWEEN ? AND ?", new String[] { "" + firstId, "" + lastId });
	}

	private void markUploaded(String table, String where, String[] args) {
		ContentValues values = new ContentValues();
		values.put("uploaded", 1);
		getWritableDatabase().update(table, values, where, args);
	}

	/**
	 * The hours slept on each of the count days from firstDay. start is the loader's paging
	 * counter; the days shown are always those from firstDay, which the chart's date line names.
	 */
	public List<AllSleepRecordData> getAllSleepRecordDataList(int start, int count, Date firstDay) {
		List<AllSleepRecordData> list = new ArrayList<AllSleepRecordData>();
		Calendar day = Calendar.getInstance();
		day.setTime(firstDay);
		for (int i = 0; i < count; i++) {
			Map<String, List<SleepTime>> map = DataService.getOneDaySleepTimeListlocal(getSleepDataList(day));
			long ms = DataService.totalLightSleep(map) + DataService.totalDeepSleep(map);
			list.add(new AllSleepRecordData(day.getTime(), ms / 3600000f));
			day.add(Calendar.DATE, 1);
		}
		return list;
	}

	/** The hours slept on each day of the month that starts on firstDay, which has days days. */
	public List<AllSleepRecordData> getAllMonthSleepRecordDataList(int start, int days, Date firstDay) {
		return getAllSleepRecordDataList(start, days, firstDay);
	}
}
