package cn.selnorex.ledong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.scope.selnorex.ledong.activity.R;

/** A screen of the larger program that this app opens: here it shows its title. */
public class TitleActivity extends Activity {
	private final int titleId;

	protected TitleActivity(int titleId) {
		this.titleId = titleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_view);
		((TextView) findViewById(R.id.title)).setText(titleId);
	}
}
