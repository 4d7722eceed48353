package cn.selnorex.ledong.model;

/** One sleep record of the band: the sleep state that starts at its time stamp (ms). */
public class SleepData {
	public int sleep_id;
	public int sleep_type;
	public long sleep_time_stamp;

	public SleepData(int sleep_id, int sleep_type, long sleep_time_stamp) {
		this.sleep_id = sleep_id;
		this.sleep_type = sleep_type;
		this.sleep_time_stamp = sleep_time_stamp;
	}
}
