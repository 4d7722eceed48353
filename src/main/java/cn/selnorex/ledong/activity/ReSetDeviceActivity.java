package cn.selnorex.ledong.activity;

import cn.scope.selnorex.ledong.activity.R;

/** The screen that resets the band. */
public class ReSetDeviceActivity extends TitleActivity {

	public ReSetDeviceActivity() {
		super(R.string.reset_device_title);
	}
}
