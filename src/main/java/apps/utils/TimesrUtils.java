package apps.utils;

import java.util.Calendar;

public class TimesrUtils {

	/** The time of 00:00 on the day of the given calendar, in seconds. */
	public static long getTimesMorning(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}
}
