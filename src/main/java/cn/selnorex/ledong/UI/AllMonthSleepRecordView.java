package cn.selnorex.ledong.UI;

import android.content.Context;

/** The hours slept on each day of a month. */
public class AllMonthSleepRecordView extends AllSleepRecordView {

	public AllMonthSleepRecordView(Context context) {
		super(context);
	}
}
