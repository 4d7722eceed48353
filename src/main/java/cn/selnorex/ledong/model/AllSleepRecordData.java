package cn.selnorex.ledong.model;

import java.util.Date;

/** The hours slept in the night that ends on a day. */
public class AllSleepRecordData {
	public Date date;
	public float sleepHours;

	public AllSleepRecordData(Date date, float sleepHours) {
		this.date = date;
		this.sleepHours = sleepHours;
	}
}
