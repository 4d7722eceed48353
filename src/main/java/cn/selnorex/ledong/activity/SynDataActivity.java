/*
 * Runs the whole sync in onCreate and finishes at once, so no screen is shown. When the band
 * connects, its sport and sleep records go to DBService2. The sync time, battery level and today's
 * totals are then saved to the "setting" preferences for other screens to read.
 */
package cn.selnorex.ledong.activity;

import android.app.Activity;
import android.os.Bundle;

import apps.utils.ConfigHelper;

import band.Wristband;

import cn.selnorex.ledong.model.SportsEveryDate;
import cn.selnorex.ledong.service.DBService2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Syncs the band whose MAC address is the "mac" extra: stores its records, keeps when it synced,
 * its battery level and today's totals, and returns 333. Without the band in reach it returns
 * nothing.
 */
public class SynDataActivity extends Activity {
	private static final int RESULT_DATA_LOADED = 333;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Wristband band = Wristband.connect(getIntent().getStringExtra("mac"));
		if (band != null) {
			DBService2 dbService = new DBService2(this);
			for (Wristband.SportRecord r : band.takeSportRecords()) {
				dbService.insertSportsData(r.time, r.steps, r.cal);
			}
			for (Wristband.SleepRecord r : band.takeSleepRecords()) {
				dbService.insertSleepData(r.status, r.time);
			}
			// One timestamp feeds both the date key and the time key, so the two always describe
			// the same moment.
			Date now = new Date();
			// Today's totals are read after the inserts, so they include the records just synced.
			// With no record for today, both totals are stored as 0.
			SportsEveryDate today = dbService.getSportsEveryDate(Calendar.getInstance());
			ConfigHelper.setSharePref(this, "setting", "top_hint_lastsynced_date_key", new SimpleDateFormat("yyyy-MM-dd").format(now));
			ConfigHelper.setSharePref(this, "setting", "top_hint_lastsynced_time_key", new SimpleDateFormat("HH:mm").format(now));
			ConfigHelper.setSharePref(this, "setting", "top_hint_battery_key", band.getBattery());
			ConfigHelper.setSharePref(this, "setting", "cur_steps_total", today == null ? 0 : today.date_steps);
			ConfigHelper.setSharePref(this, "setting", "cur_calories_total", today == null ? 0 : today.date_cal);
			setResult(RESULT_DATA_LOADED);
		}
		// Without a band no result is set, so the caller receives the default canceled result.
		finish();
	}
}
