/*
 * Draws a bar chart from parallel arrays of values and labels that subclasses pass through
 * setValues. Heights are scaled so that the larger of the tallest bar and the goal reaches the top
 * of the bar area. Layout comes from setContentSize and setSpace rather than from the view's
 * measured size. setStandard redraws the view, but those two setters do not.
 */
package cn.selnorex.ledong.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar for each value, with its label under it and, when set, a line at the standard (the goal).
 * Dragging the chart to the right asks the LoadCallBack for older data.
 */
public class BarChartView extends View {

	public interface LoadCallBack {
		void load();
	}

	private static final int DRAG_TO_LOAD = 100;
	protected float[] values = new float[0];
	protected String[] labels = new String[0];
	private float standard;
	private int contentWidth, contentHeight, space;
	private LoadCallBack loadCallBack;
	private float downX;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarChartView(Context context) {
		super(context);
		paint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setContentSize(int width, int height) {
		contentWidth = width;
		contentHeight = height;
	}

	public void setSpace(int space) {
		this.space = space;
	}

	public void setStandard(int standard) {
		this.standard = standard;
		invalidate();
	}

	public void setLoadCallBack(LoadCallBack loadCallBack) {
		this.loadCallBack = loadCallBack;
	}

	protected void setValues(float[] values, String[] labels) {
		this.values = values;
		this.labels = labels;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = values.length;
		if (n == 0) {
			return;
		}
		// Counting the goal in the maximum keeps its line inside the chart even when every bar is
		// below it.
		float max = standard;
		for (float v : values) {
			max = Math.max(max, v);
		}
		// With all values zero and no goal, 1 keeps the division below defined.
		if (max <= 0) {
			max = 1;
		}
		// One and a half text heights are left under the bars for the labels.
		float bottom = contentHeight - paint.getTextSize() * 1.5f;
		// With width 300, space 10 and four bars, each bar is (300 - 50) / 4 = 62.5 px wide and
		// starts at x = 10, 82.5, 155 and 227.5.
		float barWidth = (contentWidth - space * (n + 1)) / (float) n;
		for (int i = 0; i < n; i++) {
			float left = space + i * (barWidth + space);
			paint.setColor(values[i] >= standard && standard > 0 ? Color.parseColor("#22B490") : Color.parseColor("#24A6D9"));
			canvas.drawRect(left, bottom - values[i] / max * bottom, left + barWidth, bottom, paint);
			// With more than 12 bars only every fifth bar is labelled, so 24 hourly bars show 0,
			// 5, 10, 15 and 20.
			if (n <= 12 || i % 5 == 0) {
				paint.setColor(Color.DKGRAY);
				canvas.drawText(labels[i], left + barWidth / 2, contentHeight - paint.getTextSize() / 4, paint);
			}
		}
		if (standard > 0) {
			paint.setColor(Color.parseColor("#E1493F"));
			float y = bottom - standard / max * bottom;
			canvas.drawLine(0, y, contentWidth, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() - downX > DRAG_TO_LOAD
				&& loadCallBack != null) {
			loadCallBack.load();
		}
		// Consuming every event, ACTION_DOWN included, is what lets the view receive the matching
		// ACTION_UP.
		return true;
	}
}
