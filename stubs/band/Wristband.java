/*
 * Stand-in for the wristband, a Bluetooth device that this app syncs with. It is not the band's
 * own software: it holds one band's MAC address, battery level, sport records and sleep records,
 * which a test or a run puts in, and hands them to the app the way the band does when it syncs
 * (the records it hands over leave the band).
 */
package band;

import java.util.ArrayList;
import java.util.List;

public class Wristband {

	/** Steps and calories counted up to a time (ms). */
	public static class SportRecord {
		public final long time;
		public final int steps, cal;

		public SportRecord(long time, int steps, int cal) {
			this.time = time;
			this.steps = steps;
			this.cal = cal;
		}
	}

	/** A sleep state that starts at a time (ms). */
	public static class SleepRecord {
		public final long time;
		public final int status;

		public SleepRecord(long time, int status) {
			this.time = time;
			this.status = status;
		}
	}

	private static Wristband band;
	private final String mac;
	private final int battery;
	private final List<SportRecord> sport = new ArrayList<SportRecord>();
	private final List<SleepRecord> sleep = new ArrayList<SleepRecord>();

	private Wristband(String mac, int battery) {
		this.mac = mac;
		this.battery = battery;
	}

	/** Puts a band in reach, with no records; it replaces the one before. */
	public static Wristband put(String mac, int battery) {
		band = new Wristband(mac, battery);
		return band;
	}

	/** The band with this MAC address, or null when none is in reach. */
	public static Wristband connect(String mac) {
		return band != null && band.mac.equalsIgnoreCase(mac) ? band : null;
	}

	public Wristband addSport(long time, int steps, int cal) {
		sport.add(new SportRecord(time, steps, cal));
		return this;
	}

	public Wristband addSleep(long time, int status) {
		sleep.add(new SleepRecord(time, status));
		return this;
	}

	public int getBattery() {
		return battery;
	}

	public synchronized List<SportRecord> takeSportRecords() {
		List<SportRecord> list = new ArrayList<SportRecord>(sport);
		sport.clear();
		return list;
	}

	public synchronized List<SleepRecord> takeSleepRecords() {
		List<SleepRecord> list = new ArrayList<SleepRecord>(sleep);
		sleep.clear();
		return list;
	}
}
