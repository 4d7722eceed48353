package cn.selnorex.ledong.service;

import cn.selnorex.ledong.model.SleepData;
import cn.selnorex.ledong.model.SleepTime;
import cn.selnorex.ledong.model.SportsData;
import cn.selnorex.ledong.model.SportsEveryDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the band's records into what the screens and the cloud show: hourly steps and sleep periods.
 */
public class DataService {
	/** The band's sleep states: each record starts a period in its state, until the next record. */
	public static final int SLEEP_LIGHT = 1;
	public static final int SLEEP_DEEP = 2;
	public static final int SLEEP_AWAKE = 4;
	/** Starts a session; the time until the next record is spent falling asleep. */
	public static final int SLEEP_START = 3;
	/** Ends a session. */
	public static final int SLEEP_END = 17;

	public static final String LIGHT = "light", DEEP = "deep", AWAKE = "awake", SLEEP = "sleep";

	/** The steps of each hour of the day, from that day's records. */
	public static int[] get24HourSportsData(List<SportsData> list) {
		int[] hours = new int[24];
		Calendar c = Calendar.getInstance();
		for (SportsData data : list) {
			c.setTimeInMillis(data.sport_time_stamp);
			hours[c.get(Calendar.HOUR_OF_DAY)] += data.sport_steps;
		}
		return hours;
	}

	public static int[] get24HourSportsData2(SportsEveryDate everyDate) {
		return get24HourSportsData(everyDate == null ? new ArrayList<SportsData>() : everyDate.date_sports);
	}

	/**
	 * The periods of each state (LIGHT, DEEP, AWAKE, and SLEEP for falling asleep) in the sessions
	 * of the records, which come in time order. Records outside a session count for nothing.
	 */
	public static Map<String, List<SleepTime>> getOneDaySleepTimeListlocal(List<SleepData> list) {
		Map<String, List<SleepTime>> map = new LinkedHashMap<String, List<SleepTime>>();
		for (String key : new String[] { LIGHT, DEEP, AWAKE, SLEEP }) {
			map.put(key, new ArrayList<SleepTime>());
		}
		boolean inSession = false;
		for (int i = 0; i < list.size(); i++) {
			SleepData data = list.get(i);
			if (data.sleep_type == SLEEP_START) {
				inSession = true;
			} else if (data.sleep_type == SLEEP_END) {
				inSession = false;
			}
			String key = stateKey(data.sleep_type);
			if (inSession && key != null && i + 1 < list.size()) {
				map.get(key).add(new SleepTime(data.sleep_time_stamp, list.get(i + 1).sleep_time_stamp));
			}
		}
		return map;
	}

	private static String stateKey(int type) {
		switch (type) {
		case SLEEP_LIGHT:
			return LIGHT;
		case SLEEP_DEEP:
			return DEEP;
		case SLEEP_AWAKE:
			return AWAKE;
		case SLEEP_START:
			return SLEEP;
		default:
			return null;
		}
	}

	private static long total(Map<String, List<SleepTime>> map, String key) {
		long ms = 0;
		for (SleepTime t : map.get(key)) {
			ms += t.endTime - t.startTime;
		}
		return ms;
	}

	/** Light sleep, in ms. */
	public static long totalLightSleep(Map<String, List<SleepTime>> map) {
		return total(map, LIGHT);
	}

	/** Deep sleep, in ms. */
	public static long totalDeepSleep(Map<String, List<SleepTime>> map) {
		return total(map, DEEP);
	}

	/** Time awake, in ms. */
	public static long totalAwakeTime(Map<String, List<SleepTime>> map) {
		return total(map, AWAKE);
	}

	/** Time spent falling asleep, in ms. */
	public static long totalSleepTime(Map<String, List<SleepTime>> map) {
		return total(map, SLEEP);
	}

	/** The number of times awake. */
	public static int awakeTimes(Map<String, List<SleepTime>> map) {
		return map.get(AWAKE).size();
	}

	/** The number of times awake for less than a minute. */
	public static int awakeTimes2(Map<String, List<SleepTime>> map) {
		int n = 0;
		for (SleepTime t : map.get(AWAKE)) {
			if (t.endTime - t.startTime < 60000) {
				n++;
			}
		}
		return n;
	}
}
