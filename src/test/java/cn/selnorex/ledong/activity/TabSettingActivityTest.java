/*
 * Tests the settings tab of the main screen, which opens straight on that tab when MainActivity
 * gets the dateType settings_my_profile_item_key: the screen each row starts, the privacy and
 * terms pages picked by the locale's country, logout, and the title bar's battery readout. The
 * click helper returns the next started intent, so a click that starts nothing yields null.
 */
package cn.selnorex.ledong.activity;

import static cn.selnorex.ledong.AppTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.InputStream;
import java.security.Permission;
import java.util.Locale;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.scope.selnorex.ledong.activity.R;

@RunWith(RobolectricTestRunner.class)
public class TabSettingActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openSettings() {
		// This extra opens the main screen on the settings tab, which the shown logout button
		// confirms.
		Intent intent = new Intent().putExtra("dateType", "settings_my_profile_item_key");
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
		assertTrue(main.findViewById(R.id.btn_logout).isShown());
	}

	private Intent click(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theRowsOpenTheirScreens() {
		assertEquals(TurnOnZefit.class.getName(), click(R.id.layout_set_up_device).getComponent().getClassName());
		assertEquals(ReSetDeviceActivity.class.getName(), click(R.id.layout_reset).getComponent().getClassName());
		// Setting up and resetting the device open their screens on top and keep the main screen.
		assertTrue(!main.isFinishing());

		int[] rows = { R.id.layout_base_setting, R.id.layout_goals, R.id.layout_help, R.id.layout_advanced_setting, R.id.layout_about_app };
		String[] keys = { "settings_my_profile_item_key", "settings_goals_item_key", "settings_help_item_key",
				"settings_advanced_settings_item_key", "settings_about_us_item_key" };
		// Each of these rows restarts MainActivity with its own dateType and finishes the current
		// one.
		for (int i = 0; i < rows.length; i++) {
			Intent intent = click(rows[i]);
			assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(keys[i], intent.getStringExtra("dateType"));
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void privacyAndTermsOpenThePageOfTheCountry() throws Exception {
		// Pairs of region and expected page suffix: TW and lower-case cn both give the tw page,
		// while US and an empty region give en.
		String[][] cases = { { "TW", "tw" }, { "cn", "tw" }, { "US", "en" }, { "", "en" } };
		for (String[] c : cases) {
			// The language stays zh in every case, so only the country decides the page.
			main.getResources().getConfiguration().locale = new Locale("zh", c[0]);
			Intent privacy = click(R.id.layout_privacyPolicy_setting);
			Intent terms = click(R.id.layout_terms_service_setting);
			assertEquals(ShowWebActivity.class.getName(), privacy.getComponent().getClassName());
			assertEquals("file:///android_asset/privacyPolicy_" + c[1] + ".html", privacy.getStringExtra("loadingUrl"));
			assertEquals("file:///android_asset/termsService_" + c[1] + ".html", terms.getStringExtra("loadingUrl"));
			for (Intent page : new Intent[] { privacy, terms }) {
				String name = page.getStringExtra("loadingUrl").substring("file:///android_asset/".length());
				// Each named page must exist in the assets and hold an h1 heading; the \A
				// delimiter reads the whole stream as one token.
				try (InputStream in = main.getAssets().open(name)) {
					assertTrue(name, new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>"));
				}
			}
		}
		assertTrue(!main.isFinishing());
	}

	@Test
	@SuppressWarnings("removal")
	public void logoutForgetsThePasswordAndEndsTheApp() {
		settings().edit().putString("login_password_key", "demo1234").putInt("cur_steps_total", 3500)
				.putInt("cur_calories_total", 140).commit();
		// Logout ends the process through System.exit, so a temporary SecurityManager turns the
		// exit into an exception the test can catch; checkPermission is left empty so setting and
		// restoring the manager is allowed.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.findViewById(R.id.btn_logout).performClick();
			fail("the app goes on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring the earlier manager in finally keeps later exits from throwing.
			System.setSecurityManager(before);
		}
		// Logout must empty the password, zero the day's step and calorie totals set above, and
		// start the login screen.
		assertEquals("", settings().getString("login_password_key", null));
		assertEquals(0, settings().getInt("cur_steps_total", -1));
		assertEquals(0, settings().getInt("cur_calories_total", -1));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBatteryBroadcastSetsTheTitleBarWhileResumed() {
		// A level of 1 on a scale of 3 shows as 33%, the percentage without decimals.
		main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 1).putExtra("scale", 3));
		shadowOf(main.getMainLooper()).idle();
		assertEquals("33%", ((TextView) main.findViewById(R.id.top_title_battery)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.top_title_time)).getText().toString().matches("\\d\\d:\\d\\d"));

		// While paused, a new reading must leave the earlier 33% in place.
		controller.pause();
		main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		shadowOf(main.getMainLooper()).idle();
		assertEquals("33%", ((TextView) main.findViewById(R.id.top_title_battery)).getText().toString());
	}
}
