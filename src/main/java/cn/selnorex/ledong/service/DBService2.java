package cn.selnorex.ledong.service;

import android.content.Context;

import apps.utils.TimesrUtils;

import cn.selnorex.ledong.model.AllRecordData;
import cn.selnorex.ledong.model.SportsData;
import cn.selnorex.ledong.model.SportsEveryDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Each day's sport, from the same database as DBService. */
public class DBService2 extends DBService {

	public DBService2(Context context) {
		super(context);
	}

	/** The calendar day's sport, or null when the band gave none for it. */
	public SportsEveryDate getSportsEveryDate(Calendar calendar) {
		Calendar next = (Calendar) calendar.clone();
		next.add(Calendar.DATE, 1);
		List<SportsData> list = getSportsDataList(TimesrUtils.getTimesMorning(calendar) * 1000,
				TimesrUtils.getTimesMorning(next) * 1000);
		if (list.isEmpty()) {
			return null;
		}
		SportsEveryDate everyDate = new SportsEveryDate();
		for (SportsData data : list) {
			everyDate.date_steps += data.sport_steps;
			everyDate.date_cal += data.sport_cal;
			everyDate.date_time_stamp = data.sport_time_stamp;
		}
		everyDate.date_sports = list;
		return everyDate;
	}

	/** The steps of count days, the last of them start days before today; oldest first. */
	public List<AllRecordData> getAllRecordDataList2(int start, int count) {
		List<AllRecordData> list = new ArrayList<AllRecordData>();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -start - count + 1);
		for (int i = 0; i < count; i++) {
			SportsEveryDate everyDate = getSportsEveryDate(day);
			list.add(new AllRecordData(day.getTime(), everyDate == null ? 0 : everyDate.date_steps));
			day.add(Calendar.DATE, 1);
		}
		return list;
	}
}
