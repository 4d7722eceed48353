package cn.selnorex.ledong.UI;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/** The dashboard's pull-to-refresh scroll view, as a layout declares it. */
public class MyPullToRefreshView extends PullToRefreshScrollView {

	public MyPullToRefreshView(Context context) {
		super(context);
	}

	public MyPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
