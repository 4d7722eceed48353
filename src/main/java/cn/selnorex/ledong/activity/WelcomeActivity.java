/*
 * Passes the welcome title to TitleActivity, which shows it on creation.
 */
package cn.selnorex.ledong.activity;

import cn.scope.selnorex.ledong.activity.R;

/** The app's welcome screen. */
public class WelcomeActivity extends TitleActivity {

	public WelcomeActivity() {
		super(R.string.welcome_title);
	}
}
