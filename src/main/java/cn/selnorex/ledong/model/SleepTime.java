package cn.selnorex.ledong.model;

/** A period spent in one sleep state, from startTime to endTime (ms). */
public class SleepTime {
	public long startTime;
	public long endTime;

	public SleepTime(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
