package cn.selnorex.ledong.model;

import java.util.List;

/** One day's sport: its totals, the time of its last record and the records themselves. */
public class SportsEveryDate {
	public int date_steps;
	public int date_cal;
	public long date_time_stamp;
	public List<SportsData> date_sports;
}
