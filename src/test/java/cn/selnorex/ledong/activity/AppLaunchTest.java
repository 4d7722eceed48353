/*
 * Checks under Robolectric that the launcher intent resolves to the login screen with its form
 * shown, and that the main screen opens on the sports tab and switches to the settings tab on a
 * tab click. Visibility is read through isShown, which is true only when the view and all its
 * ancestors are visible.
 */
package cn.selnorex.ledong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.scope.selnorex.ledong.activity.R;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

	@Test
	public void launcherOpensTheLoginForm() {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// queryIntentActivities returns each activity of this package that declares MAIN with
		// LAUNCHER, so a second launcher entry would fail the count of one.
		List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, launchers.size());
		assertEquals(LoginActivity.class.getName(), launchers.get(0).activityInfo.name);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
		assertNotNull(login.findViewById(R.id.login_email));
		assertNotNull(login.findViewById(R.id.login_password));
		assertTrue(login.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void mainShowsTheSportsTabAndSwitchesToSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View sports = main.findViewById(R.id.pull_refresh_scrollview);
		View settings = main.findViewById(R.id.btn_logout);
		assertTrue(sports.isShown());
		// The logout button belongs to the settings tab, so it is hidden while the sports tab is
		// up.
		assertTrue(!settings.isShown());

		main.findViewById(R.id.btn_tab_settings).performClick();
		// Idling the main looper runs anything the click posted before visibility is read again.
		shadowOf(main.getMainLooper()).idle();
		assertTrue(settings.isShown());
		assertTrue(!sports.isShown());
	}
}
