/*
 * Turns a list of daily step counts into bars, one per entry in list order. Each bar is labelled
 * with its date's two-digit day of the month, so the 7th shows "07".
 */
package cn.selnorex.ledong.UI;

import android.content.Context;

import cn.selnorex.ledong.model.AllRecordData;

import java.text.SimpleDateFormat;
import java.util.List;

/** A bar a day for its steps, against the step goal. */
public class AllRecordView extends BarChartView {

	public AllRecordView(Context context) {
		super(context);
	}

	public void setData(List<AllRecordData> list) {
		float[] steps = new float[list.size()];
		String[] days = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			steps[i] = list.get(i).steps;
			days[i] = new SimpleDateFormat("dd").format(list.get(i).date);
		}
		setValues(steps, days);
	}
}
