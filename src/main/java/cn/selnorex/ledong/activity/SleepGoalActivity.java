package cn.selnorex.ledong.activity;

import cn.scope.selnorex.ledong.activity.R;

/** The screen that sets the sleep goal. */
public class SleepGoalActivity extends TitleActivity {

	public SleepGoalActivity() {
		super(R.string.sleep_goal);
	}
}
