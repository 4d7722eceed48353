package cn.selnorex.ledong.activity;

import cn.scope.selnorex.ledong.activity.R;

/** The screen that resets a forgotten password. */
public class ForgotPwdActivity extends TitleActivity {

	public ForgotPwdActivity() {
		super(R.string.forgot_pwd_title);
	}
}
