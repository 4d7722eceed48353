package apps.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class CommonUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** Whether the text has the form name@domain.tld. */
	public static boolean emailFormat(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** Whether the text is made of digits only (and is not empty). */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/** The Sunday that ends the week (Monday to Sunday) of the given date. */
	public static Date getLastDayOfWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(date);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		return c.getTime();
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatDate1(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Rounds half up to the given number of decimal places. */
	public static double roundDouble(double value, int places) {
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
