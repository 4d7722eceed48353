package cn.selnorex.ledong.application;

import android.app.Application;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The app: holds the day that the dashboard shows, while the app runs. */
public class GlobalApp extends Application {
	private Calendar calendar;
	private Date curDate;
	private String curDateStr;
	private final Map<String, Map<String, String>> sport7Days = new HashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> sleep7Days = new HashMap<String, Map<String, String>>();

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public void setCurDate(Date curDate) {
		this.curDate = curDate;
	}

	public void setCurDateStr(String curDateStr) {
		this.curDateStr = curDateStr;
	}

	/** Each day's sport totals, by yyyyMMdd. */
	public Map<String, Map<String, String>> getSport7Days() {
		return sport7Days;
	}

	/** Each day's sleep totals, by yyyyMMdd. */
	public Map<String, Map<String, String>> getSleep7Days() {
		return sleep7Days;
	}
}
