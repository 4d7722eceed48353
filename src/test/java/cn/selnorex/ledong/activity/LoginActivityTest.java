/*
 * Drives the login screen against a CloudServer on port 8765 that each test starts and stops: the
 * form checks, a login that stores the user, token and goals, the failures shown as alert dialogs,
 * login from saved settings, the other buttons and the title bar's battery readout. The login
 * helper builds a fresh activity, fills both fields and clicks the button. Results that come from
 * the app's background threads are awaited with idleUntil, which idles the main looper until a
 * condition holds or fifteen seconds pass.
 */
package cn.selnorex.ledong.activity;

import static cn.selnorex.ledong.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cloud.CloudServer;
import cn.scope.selnorex.ledong.activity.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Reassigned by a test that restarts the server with its own accounts file, so the After
	 * method stops whichever server is current.
	 */
	private CloudServer cloud;

	@Before
	public void startCloud() throws IOException {
		cloud = cn.selnorex.ledong.AppTestSupport.startCloud();
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/**
	 * Each call builds a new activity; only the shared settings carry over between logins in one
	 * test.
	 */
	private LoginActivity login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_email)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so the progress shown during a request is skipped
		// here; null means no message dialog has appeared yet.
		return alert == null || alert instanceof ProgressDialog ? null : shadowOf(alert).getMessage().toString();
	}

	/** Waits for the dialog that a failed login shows, and gives its message. */
	private static String loginError() {
		idleUntil(() -> alertMessage() != null);
		return alertMessage();
	}

	@Test
	public void formChecksShowTheirDialogAndSendNothing() {
		// Each row holds account, password and a label for the assertion: an empty account, one
		// without @ and one with no dot after the @ each fail the email check, and an empty
		// password fails after a valid email.
		String[][] cases = { { "", "x", "reg_email_null" }, { "demo", "x", "reg_email_wrong" },
				{ "demo@example", "x", "reg_email_wrong" }, { ACCOUNT, "", "reg_password_null" } };
		int[] messages = { R.string.reg_email_null, R.string.reg_email_wrong, R.string.reg_email_wrong, R.string.reg_password_null };
		for (int i = 0; i < cases.length; i++) {
			// Clearing the shown dialogs makes the count of one below refer to this case only.
			ShadowDialog.reset();
			LoginActivity login = login(cases[i][0], cases[i][1]);
			assertEquals(cases[i][2], login.getString(messages[i]), alertMessage());
			// A single dialog means the alert alone, with no progress dialog opened for a request.
			assertEquals("no progress dialog, no request", 1, ShadowDialog.getShownDialogs().size());
		}
		// None of the rejected forms may leave a username in the settings.
		assertEquals("", settings().getString("login_username_key", ""));
	}

	@Test
	public void loginKeepsTheUserAndGoalsAndOpensTheDashboard() {
		LoginActivity login = login(ACCOUNT, PASSWORD);
		// The next screen is started from the app's own threads after the cloud replies, so the
		// test waits for a started activity to be recorded.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(ACCOUNT, settings().getString("login_username_key", ""));
		assertEquals(PASSWORD, settings().getString("login_password_key", ""));
		assertEquals(USER_ID, settings().getString("CURRENT_USERID_ITEM", ""));
		assertEquals(WATCH_ID, settings().getString("CURRENT_BIND_ID_ITEM", ""));
		// Only the token's presence is checked, since its value is whatever the server issues.
		assertTrue(settings().getString("access_token_key", "").length() > 0);
		// The five goals must land under these keys with the values the server holds for this
		// account.
		assertEquals(10000, settings().getInt("total_target_steps_key", -1));
		assertEquals(8, settings().getInt("total_target_distance_key", -1));
		assertEquals(500, settings().getInt("total_target_calories_key", -1));
		assertEquals(60, settings().getInt("total_target_active_minutes_key", -1));
		assertEquals(7, settings().getInt("total_target_sleep_key", -1));
	}

	@Test
	public void aPasswordWithFormCharactersLogsIn() throws IOException {
		cloud.stop();
		Path accounts = Files.createTempFile("accounts", ".txt");
		// One account per line: account, password, user id, email, band id, then the five goals.
		// The password holds &, +, = and %, which would split or corrupt a form-encoded body if
		// sent unencoded.
		Files.write(accounts, List.of("form@example.com a&b+c=d%1 1003 form@example.com W0000000000000000003 10000 8 500 60 7"));
		cloud = CloudServer.start(8765, accounts);
		LoginActivity login = login("form@example.com", "a&b+c=d%1");
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAccountWithoutABoundBandOpensTurnOn() {
		// Logging in with this account leads to the turn-on screen instead of the dashboard.
		LoginActivity login = login("13800000000", "phone1234");
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(TurnOnZefit.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginFailuresShowTheirDialog() throws IOException {
		// Five failures in turn: unknown account, wrong password, no server, no network and a
		// reply of the wrong form; each reset makes the next loginError wait for a new alert.
		LoginActivity login = login("nobody@example.com", PASSWORD);
		assertEquals(login.getString(R.string.login_username_wrong), loginError());

		ShadowAlertDialog.reset();
		login(ACCOUNT, "wrong");
		// A refused password shows the result code the server sent, in brackets.
		assertEquals("[1103]ERROR!", loginError());

		ShadowAlertDialog.reset();
		// With the server stopped the connection fails, which the app reports as no response.
		cloud.stop();
		login(ACCOUNT, PASSWORD);
		assertEquals("Server not respond", loginError());

		ShadowAlertDialog.reset();
		ConnectivityManager cm = login.getSystemService(ConnectivityManager.class);
		// A null active network means no connection; the username must still be unsaved
		// afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		login(ACCOUNT, PASSWORD);
		assertEquals("Not Network Connection", loginError());
		assertEquals("", settings().getString("login_username_key", ""));

		ShadowAlertDialog.reset();
		// Connectivity is restored so the last case reaches the network again.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// The stopped server freed port 8765, so a bare server can take it and answer every path
		// with an empty JSON object; that body lacks result, message and data, the case for which
		// commonParse returns 2.
		HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		odd.createContext("/", ex -> {
			// The declared length of 2 matches the two bytes written.
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("{}".getBytes());
			ex.close();
		});
		odd.start();
		try {
			login(ACCOUNT, PASSWORD);
			assertEquals("ERROR RESPOND INFO!", loginError());
			// No progress dialog may remain showing once the error is up.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				assertTrue("progress dismissed", !(dialog instanceof ProgressDialog) || !dialog.isShowing());
			}
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			odd.stop(0);
		}
	}

	@Test
	public void aSavedAccountLogsInByItself() {
		// With credentials saved, the activity logs in during setup without any click.
		settings().edit().putString("login_username_key", ACCOUNT).putString("login_password_key", PASSWORD).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordAndReturnOpenTheirScreens() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forgot_password).performClick();
		assertEquals(ForgotPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Forgot password opens its screen on top and keeps the login screen, while return
		// finishes it.
		assertTrue(!login.isFinishing());

		login.findViewById(R.id.btn_return).performClick();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void aBatteryBroadcastSetsTheTitleBarWhileResumed() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		// A level of 45 on a scale of 50 is 90 percent, which tells a scaled reading apart from
		// the raw level.
		login.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		// A condition that is always true idles the main looper once, delivering the broadcast.
		idleUntil(() -> true);
		assertEquals("90%", ((TextView) login.findViewById(R.id.top_title_battery)).getText().toString());
		assertTrue(((TextView) login.findViewById(R.id.top_title_time)).getText().toString().matches("\\d\\d:\\d\\d"));

		// While paused, a reading of 10 of 100 must leave the earlier 90% in place.
		controller.pause();
		login.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 100));
		idleUntil(() -> true);
		assertEquals("90%", ((TextView) login.findViewById(R.id.top_title_battery)).getText().toString());
	}
}
