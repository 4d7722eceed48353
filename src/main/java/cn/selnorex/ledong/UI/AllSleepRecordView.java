/*
 * Turns a list of nightly sleep totals into bars, one per entry in list order. Each bar is
 * labelled with its date's two-digit day of the month.
 */
package cn.selnorex.ledong.UI;

import android.content.Context;

import cn.selnorex.ledong.model.AllSleepRecordData;

import java.text.SimpleDateFormat;
import java.util.List;

/** A bar a day for the hours slept, against the sleep goal. */
public class AllSleepRecordView extends BarChartView {

	public AllSleepRecordView(Context context) {
		super(context);
	}

	public void setData(List<AllSleepRecordData> list) {
		float[] hours = new float[list.size()];
		String[] days = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			hours[i] = list.get(i).sleepHours;
			// For example, a date on the 7th gives the label "07", and a date on the 23rd gives
			// "23".
			days[i] = new SimpleDateFormat("dd").format(list.get(i).date);
		}
		setValues(hours, days);
	}
}
