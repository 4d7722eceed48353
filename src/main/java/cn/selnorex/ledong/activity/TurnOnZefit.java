package cn.selnorex.ledong.activity;

import cn.scope.selnorex.ledong.activity.R;

/** The screen that binds a band to the account. */
public class TurnOnZefit extends TitleActivity {

	public TurnOnZefit() {
		super(R.string.turn_on_title);
	}
}
