/*
 * Draws one night's sleep periods, grouped by state, as rectangles on a shared time axis. The axis
 * runs from the earliest start to the latest end across all states. STATES and COLORS are paired
 * by index, and the index also sets each rectangle's height.
 */
package cn.selnorex.ledong.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.selnorex.ledong.model.SleepTime;
import cn.selnorex.ledong.service.DataService;

import java.util.List;
import java.util.Map;

/** A night on a time line: each period in its state's colour, deeper sleep drawn taller. */
public class SleepRecordView extends View {
	private static final String[] STATES = { DataService.AWAKE, DataService.SLEEP, DataService.LIGHT, DataService.DEEP };
	private static final int[] COLORS = { Color.parseColor("#EF9502"), Color.parseColor("#B0B0B0"),
			Color.parseColor("#7EC8E3"), Color.parseColor("#1F5F8B") };
	private Map<String, List<SleepTime>> data;
	private int contentWidth, contentHeight;
	private final Paint paint = new Paint();

	public SleepRecordView(Context context) {
		super(context);
	}

	public void setContentSize(int width, int height) {
		contentWidth = width;
		contentHeight = height;
	}

	public void setData(Map<String, List<SleepTime>> data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long start = Long.MAX_VALUE, end = Long.MIN_VALUE;
		// setData must be called before the first draw, and the map needs a list for each of the
		// four STATES, since both are read here without checks.
		for (List<SleepTime> periods : data.values()) {
			for (SleepTime t : periods) {
				start = Math.min(start, t.startTime);
				end = Math.max(end, t.endTime);
			}
		}
		if (end <= start) {
			return;
		}
		float scale = contentWidth / (float) (end - start);
		for (int i = 0; i < STATES.length; i++) {
			paint.setColor(COLORS[i]);
			// With a height of 200 the tops are 150 for AWAKE, 100 for SLEEP, 50 for LIGHT and 0
			// for DEEP, and every rectangle reaches down to the bottom.
			float top = contentHeight * (STATES.length - 1 - i) / (float) STATES.length;
			for (SleepTime t : data.get(STATES[i])) {
				canvas.drawRect((t.startTime - start) * scale, top, (t.endTime - start) * scale, contentHeight, paint);
			}
		}
	}
}
