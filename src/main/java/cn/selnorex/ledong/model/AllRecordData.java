/*
 * Holds one bar's data for AllRecordView; its date supplies the day label.
 */
package cn.selnorex.ledong.model;

import java.util.Date;

/** A day's steps. */
public class AllRecordData {
	public Date date;
	public int steps;

	public AllRecordData(Date date, int steps) {
		this.date = date;
		this.steps = steps;
	}
}
