package cn.selnorex.ledong.model;

/** One sport record of the band: the steps and calories counted since the record before. */
public class SportsData {
	public int sid;
	/** When the band wrote the record, in ms. */
	public long sport_time_stamp;
	public int sport_steps;
	public int sport_cal;

	public SportsData(int sid, long sport_time_stamp, int sport_steps, int sport_cal) {
		this.sid = sid;
		this.sport_time_stamp = sport_time_stamp;
		this.sport_steps = sport_steps;
		this.sport_cal = sport_cal;
	}
}
