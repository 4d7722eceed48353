/*
 * Shows hourly step counts as bars, each labelled with its array index as the hour, so entry 0 is
 * labelled "0".
 */
package cn.selnorex.ledong.UI;

import android.content.Context;

/** The steps of each of the day's 24 hours. */
public class StepRecordView extends BarChartView {

	public StepRecordView(Context context) {
		super(context);
	}

	public void setData(int[] data) {
		float[] steps = new float[data.length];
		String[] hours = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			steps[i] = data[i];
			hours[i] = String.valueOf(i);
		}
		setValues(steps, hours);
	}
}
