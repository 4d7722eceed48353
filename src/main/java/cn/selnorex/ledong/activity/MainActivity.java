/*
 * Hosts two tab fragments in one container and switches tabs by hiding one and showing the other,
 * so neither tab is rebuilt. onCreate adds both and hides the one that the dateType extra did not
 * pick. While the activity is resumed, battery broadcasts reach the settings tab's receiver. Every
 * touch is relayed to the registered MyTouchListeners before normal dispatch.
 */
package cn.selnorex.ledong.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import cn.scope.selnorex.ledong.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen after login: the sports tab or the settings tab, with a button for each. The
 * "dateType" extra picks the tab: keys starting with "settings_" the settings tab, any other the
 * sports tab.
 */
public class MainActivity extends FragmentActivity {

	public interface MyTouchListener {
		void onTouchEvent(MotionEvent event);
	}

	private final List<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();
	private final TabSportsNewActivity sportsTab = new TabSportsNewActivity();
	private final TabSettingActivity settingsTab = new TabSettingActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_view);
		String dateType = getIntent().getStringExtra("dateType");
		// A missing extra, or one without the prefix, selects the sports tab.
		boolean settings = dateType != null && dateType.startsWith("settings_");
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, sportsTab)
				.add(R.id.main_content, settingsTab).hide(settings ? sportsTab : settingsTab).commit();
		findViewById(R.id.btn_tab_sports).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(sportsTab, settingsTab);
			}
		});
		findViewById(R.id.btn_tab_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(settingsTab, sportsTab);
			}
		});
	}

	private void showTab(Fragment shown, Fragment hidden) {
		getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onPause, so it only runs while the
		// screen is in front. The two calls must stay paired, since unregistering a receiver that
		// is not registered throws.
		registerReceiver(settingsTab.mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(settingsTab.mBatteryInfoReceiver);
		super.onPause();
	}

	/** Hands the result of a request that a tab started through this activity to the sports tab. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes whose upper 16 bits are zero are forwarded: 5 passes (5 >> 16 is 0),
		// but 0x10005 does not.
		if ((requestCode >> 16) == 0) {
			sportsTab.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The loop runs over a copy, so a listener may register or unregister during its callback
		// without breaking the iteration.
		for (MyTouchListener listener : new ArrayList<MyTouchListener>(myTouchListeners)) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}

	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}
}
