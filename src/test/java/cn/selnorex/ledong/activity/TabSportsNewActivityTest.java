/*
 * Tests the dashboard of MainActivity against a CloudServer on port 8765 after logging in there:
 * goal bars and their widths, the last-sync line, day navigation, a full band sync with uploads,
 * the sleep and step charts, the detail screens and the web portal sign-in. Records go into
 * DBService or onto a Wristband before the screen opens, and the test then polls the views with
 * idleUntil until the app's threads have filled them. The helpers at and putNight build times
 * relative to today, so the results hold on whatever day the tests run.
 */
package cn.selnorex.ledong.activity;

import static cn.selnorex.ledong.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import apps.utils.HttpUtil;
import band.Wristband;
import cloud.CloudServer;
import cn.scope.selnorex.ledong.activity.R;
import cn.selnorex.ledong.UI.AllRecordView;
import cn.selnorex.ledong.UI.StepRecordView;
import cn.selnorex.ledong.model.AllRecordData;
import cn.selnorex.ledong.service.DBService;

@RunWith(RobolectricTestRunner.class)
public class TabSportsNewActivityTest {
	/**
	 * The band address saved under MAC_KEY and given to Wristband.put; the sync screen must
	 * receive it.
	 */
	private static final String MAC = "AA:BB:CC:DD:EE:FF";
	private CloudServer cloud;
	private MainActivity main;

	@Before
	public void startCloud() throws IOException {
		cloud = cn.selnorex.ledong.AppTestSupport.startCloud();
		// Stores the user's ids but no token, which the token test relies on.
		loginAtCloud();
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	/** The time of hour:minute, dayOffset days from today. */
	static long at(int dayOffset, int hour, int minute) {
		// Seconds are zeroed but the milliseconds of now are kept, so times from separate calls
		// are compared by the minute.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	/** A night: 30 min falling asleep, 105 min light sleep, 90 min deep sleep, 15 min awake. */
	static void putNight(DBService db, int dayOffset) {
		// Each row is day shift from dayOffset, hour, minute and band state, with 3 starting and
		// 17 ending the session, 1 light, 2 deep and 4 awake. Traced: 22:00 to 22:30 falling
		// asleep, 22:30 to 23:30 light 60 min, 23:30 to 01:00 deep 90, 01:00 to 01:15 awake 15,
		// 01:15 to 02:00 light 45, so light totals 105.
		int[][] night = { { -1, 22, 0, 3 }, { -1, 22, 30, 1 }, { -1, 23, 30, 2 }, { 0, 1, 0, 4 }, { 0, 1, 15, 1 }, { 0, 2, 0, 17 } };
		for (int[] r : night) {
			db.insertSleepData(r[3], at(dayOffset + r[0], r[1], r[2]));
		}
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private MainActivity openDashboard() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The steps text starts empty, so any text means the first load has run.
		idleUntil(() -> text(R.id.tv_bar_real_steps).length() > 0);
		return main;
	}

	private static String cloudSportTotal() {
		HttpUtil http = new HttpUtil(app());
		// Asks for today's step total across the whole day, from midnight to 23:59:59.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		http.httpReq("post", CLOUD + "/sport/api/get_sport_total",
				"watchId=" + WATCH_ID + "&startTime=" + day + " 00:00:00&endTime=" + day + " 23:59:59");
		return http.httpResponseResult;
	}

	@Test
	public void theDashboardShowsTheDayAgainstTheGoals() {
		putNight(new DBService(app()), 0);
		// Uploads 4000 steps, 150 kcal and 2500 m at 00:05 today straight to the server, with the
		// start time in seconds, so the dashboard can only show them by reading the server.
		new HttpUtil(app()).httpReq("post", CLOUD + "/comm/api/sportdataupload", "sportDatas={\"watchId\":\"" + WATCH_ID
				+ "\",\"values\":[{\"startTime\":\"" + at(0, 0, 5) / 1000 + "\",\"steps\":\"4000\",\"cal\":\"150\",\"dist\":\"2500\"}]}");
		// The last sync is set to yesterday at 21:05 with 30 percent battery, for the hint line
		// checked below.
		settings().edit().putString("top_hint_lastsynced_date_key", new SimpleDateFormat("yyyy-MM-dd").format(at(-1, 12, 0)))
				.putString("top_hint_lastsynced_time_key", "21:05").putInt("top_hint_battery_key", 30).commit();
		openDashboard();
		idleUntil(() -> text(R.id.tv_bar_real_steps).equals("4000 steps"));
		assertEquals("7000", text(R.id.tv_bar_goalval_steps));
		assertEquals("5 km", text(R.id.tv_bar_goalval_distances));
		assertEquals("350 kcal", text(R.id.tv_bar_goalval_calories));
		assertEquals("8 h", text(R.id.tv_bar_goalval_sleeps));
		assertEquals("2.5 km", text(R.id.tv_bar_real_distances));
		assertEquals("150 kcal", text(R.id.tv_bar_real_calories));
		// 3.25 h is putNight's light 1.75 h plus deep 1.5 h; falling asleep and awake time are not
		// counted.
		assertEquals("3.25 h", text(R.id.tv_bar_real_sleeps));

		// The full bar spans the screen width less 85 dp, turned into pixels as dp times density
		// plus 0.5; each bar is its value over the goal times that span, so 2500 m of 5 km is
		// half.
		int full = main.getResources().getDisplayMetrics().widthPixels - (int) (85 * main.getResources().getDisplayMetrics().density + 0.5f);
		assertEquals(4000 * full / 7000, barWidth(R.id.ll_steps_sub));
		assertEquals(full / 2, barWidth(R.id.ll_distances_sub));
		assertEquals(150 * full / 350, barWidth(R.id.ll_calories_sub));

		// A sync date of yesterday is named Yesterday, and 30 percent shows the second battery
		// icon alone.
		assertEquals("Yesterday 21:05", text(R.id.tv_left_hint02));
		assertEquals("30%", text(R.id.tv_right_hint02));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_right_battery02).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_right_battery04).getVisibility());
	}

	@Test
	public void theLastSyncLineNamesTheDayAndTheBatteryLevel() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Each row is saved sync date, expected hint, battery level and the one icon that must be
		// visible: levels 10, 75 and 76 show icons 1, 3 and 4, so 75 still falls to icon 3 while
		// 76 moves to icon 4; a date that is neither today nor yesterday is shown as MM/dd/yyyy.
		Object[][] cases = { { day.format(new Date()), "Today 07:45", 10, R.id.iv_right_battery01 },
				{ "2026-03-09", "03/09/2026 07:45", 75, R.id.iv_right_battery03 }, { day.format(new Date()), "Today 07:45", 76, R.id.iv_right_battery04 } };
		for (Object[] c : cases) {
			settings().edit().putString("top_hint_lastsynced_date_key", (String) c[0]).putString("top_hint_lastsynced_time_key", "07:45")
					.putInt("top_hint_battery_key", (Integer) c[2]).commit();
			// Pausing and resuming the screen applies each row before the hint is read.
			controller.pause().resume();
			assertEquals(c[1], text(R.id.tv_left_hint02));
			for (int icon : new int[] { R.id.iv_right_battery01, R.id.iv_right_battery02, R.id.iv_right_battery03, R.id.iv_right_battery04 }) {
				assertEquals(icon == (Integer) c[3], main.findViewById(icon).getVisibility() == View.VISIBLE);
			}
		}
	}

	private int barWidth(int id) {
		return ((ViewGroup) main.findViewById(id)).getChildAt(0).getLayoutParams().width;
	}

	@Test
	public void theDayButtonsMoveTheShownDay() {
		new DBService(app()).insertSportsData(at(-1, 10, 0), 1234, 50);
		openDashboard();
		// The back button moves to yesterday, which holds the 1234 steps put in at 10:00.
		main.findViewById(R.id.imagebutton_sub).performClick();
		idleUntil(() -> text(R.id.tv_bar_real_steps).equals("1234 steps"));
		assertEquals(new SimpleDateFormat("MMMM dd yyyy").format(at(-1, 0, 0)), text(R.id.textview_day));

		main.findViewById(R.id.imagebutton_add).performClick();
		idleUntil(() -> text(R.id.tv_bar_real_steps).equals("0 steps"));
		assertEquals("Today", text(R.id.textview_day));
		// Today is the last day, so a further forward click toasts no-more-data and keeps the day.
		main.findViewById(R.id.imagebutton_add).performClick();
		assertEquals(main.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		assertEquals("Today", text(R.id.textview_day));
	}

	@Test
	public void syncStoresTheBandsRecordsAndUploadsEachOnce() {
		settings().edit().putString("MAC_KEY", MAC).commit();
		DBService db = new DBService(app());
		db.insertSportsData(at(0, 0, 10), 1000, 40); // synced and uploaded before
		db.deleteSportsData(db.getSportsDataList().get(0).sid);
		// The band reports 80 percent battery and two sport records of 2000 and 500 steps at 00:20
		// and 00:40.
		Wristband band = Wristband.put(MAC, 80).addSport(at(0, 0, 20), 2000, 80).addSport(at(0, 0, 40), 500, 20);
		// Three sessions: the putNight one, one from 03:00 to 05:45 today, and one begun at 22:00
		// today with no end record yet.
		int[][] sleeps = { { -1, 22, 0, 3 }, { -1, 22, 30, 1 }, { -1, 23, 30, 2 }, { 0, 1, 0, 4 }, { 0, 1, 15, 1 }, { 0, 2, 0, 17 },
				{ 0, 3, 0, 3 }, { 0, 3, 15, 1 }, { 0, 4, 15, 2 }, { 0, 5, 45, 17 }, { 0, 22, 0, 3 }, { 0, 22, 30, 1 } };
		for (int[] r : sleeps) {
			band.addSleep(at(r[0], r[1], r[2]), r[3]);
		}
		openDashboard();
		// With Bluetooth on, the button starts the sync screen with the saved address instead of
		// asking to enable Bluetooth.
		shadowOf(main.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
		main.findViewById(R.id.btn_right_bluetooth).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MAC, started.intent.getStringExtra("mac"));

		SynDataActivity sync = Robolectric.buildActivity(SynDataActivity.class, started.intent).setup().get();
		// The sync screen finishes with result code 333, which is then handed to the main screen
		// as its activity result.
		assertEquals(333, shadowOf(sync).getResultCode());
		assertEquals(3500, settings().getInt("cur_steps_total", -1));
		assertEquals(80, settings().getInt("top_hint_battery_key", -1));
		shadowOf(main).receiveResult(started.intent, 333, null);

		// Waits for the upload to reach the server and for the ended sessions to leave the local
		// table; the two records left are the 22:00 start and its first light record.
		idleUntil(() -> cloudSportTotal().contains("\"steps\":3500") && db.getSleepDataList().size() == 2);
		assertEquals("the night not ended yet waits", at(0, 22, 0) / 60000, db.getSleepDataList().get(0).sleep_time_stamp / 60000);
		assertTrue(db.getSportsDataList().isEmpty());
		HttpUtil http = new HttpUtil(app());
		http.httpGetReq(CLOUD + "/api/sleep/total?personId=" + USER_ID + "&startDate=" + at(0, 0, 0) + "&endDate=" + at(1, 0, 0));
		// Daily hours at the server: falling asleep 0.5 + 0.25 = 0.75, light 1.75 + 1.0 = 2.75,
		// deep 1.5 + 1.5 = 3.00.
		assertTrue(http.httpResponseResult, http.httpResponseResult.contains("\"sleepDuration\":0.75,\"lightDuration\":2.75,\"deepDuration\":3.00"));
		// The dashboard shows light plus deep, 2.75 + 3.00 = 5.75 h.
		idleUntil(() -> text(R.id.tv_bar_real_sleeps).equals("5.75 h"));
		assertTrue(cloudSportTotal().contains("\"steps\":3500"));
	}

	@Test
	public void syncAsksForBluetoothAndNeedsAnAdapter() {
		openDashboard();
		BluetoothAdapter adapter = main.getSystemService(BluetoothManager.class).getAdapter();
		// With Bluetooth off the button asks to enable it; a result of 0, the code for a cancelled
		// request, makes the app toast its request to turn Bluetooth on.
		shadowOf(adapter).setEnabled(false);
		main.findViewById(R.id.btn_right_bluetooth).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
		shadowOf(main).receiveResult(asked.intent, 0, null);
		assertEquals(main.getString(R.string.open_bluetooth_device), ShadowToast.getTextOfLatestToast());

		// With no adapter at all, a newly opened dashboard toasts that Bluetooth is not supported.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		openDashboard().findViewById(R.id.btn_right_bluetooth).performClick();
		assertEquals(main.getString(R.string.error_bluetooth_not_supported), ShadowToast.getTextOfLatestToast());
	}

	/** The heights of the bars that a chart draws. */
	static float[] barHeights(View chart) {
		// Robolectric's canvas records each drawn rectangle, and the height of every recorded one
		// is taken as a bar.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		float[] heights = new float[shadowOf(canvas).getRectPaintHistoryCount()];
		for (int i = 0; i < heights.length; i++) {
			heights[i] = shadowOf(canvas).getDrawnRect(i).bottom - shadowOf(canvas).getDrawnRect(i).top;
		}
		return heights;
	}

	private float[] chartIn(int layoutId) {
		ViewGroup layout = (ViewGroup) main.findViewById(layoutId);
		idleUntil(() -> layout.getChildCount() > 0);
		return barHeights(layout.getChildAt(0));
	}

	@Test
	public void theSleepTabsShowTheNightTheWeekAndTheMonth() {
		// monday is this calendar week's Monday and first the first of this month; a night is
		// stored for each of them and for today, the set merging days that coincide.
		Calendar monday = Calendar.getInstance(), first = Calendar.getInstance(), today = Calendar.getInstance();
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		first.set(Calendar.DAY_OF_MONTH, 1);
		java.util.Set<Integer> nights = new java.util.TreeSet<>();
		for (Calendar c : new Calendar[] { today, monday, first }) {
			nights.add(daysFromToday(c));
		}
		DBService db = new DBService(app());
		for (int night : nights) {
			putNight(db, night);
		}
		openDashboard();
		idleUntil(() -> text(R.id.tv_bar_real_sleeps).equals("3.25 h"));
		main.findViewById(R.id.layout_sleep01).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_sleep_detail).getVisibility());
		assertEquals("Light sleep: 1 h 45 min", text(R.id.textview_light_sleep));
		assertEquals("Deep sleep: 1 h 30 min", text(R.id.textview_deep_sleep));
		// 3 h 30 min in bed is light 105 plus deep 90 plus awake 15 minutes, without the 30
		// minutes falling asleep.
		assertEquals("Time in bed: 3 h 30 min", text(R.id.textview_total_bed_time));
		// Five periods of putNight: falling asleep, awake, light twice and deep.
		assertEquals(5, chartIn(R.id.sleep_layout).length); // falling asleep, awake, light twice, deep

		main.findViewById(R.id.layout_sleep02).performClick();
		assertNights(chartIn(R.id.sleep_layout_7day), monday, nights);
		// The week view's date label begins with its Monday in MM/dd form.
		assertEquals(new SimpleDateFormat("MM/dd").format(monday.getTime()), text(R.id.textview_day).substring(0, 5));
		main.findViewById(R.id.layout_sleep03).performClick();
		assertNights(chartIn(R.id.sleep_layout_months), first, nights);
	}

	private static int daysFromToday(Calendar c) {
		// Rounding the difference in days gives the right count whatever the hours of the two
		// times and across 23 or 25 hour days.
		return (int) Math.round((c.getTimeInMillis() - System.currentTimeMillis()) / 86400000.0);
	}

	@Test
	public void theStepChartsDrawTheirData() {
		StepRecordView hours = new StepRecordView(app());
		hours.setContentSize(240, 100);
		int[] steps = new int[24];
		// Hour 9 holds twice hour 8's steps, so its bar must be twice as high, while empty hour 7
		// has height 0.
		steps[8] = 500;
		steps[9] = 1000;
		hours.setData(steps);
		float[] bars = barHeights(hours);
		assertEquals(24, bars.length);
		assertEquals(0, bars[7], 0);
		assertEquals(2 * bars[8], bars[9], 0.01);

		AllRecordView days = new AllRecordView(app());
		days.setContentSize(240, 100);
		// Against a standard of 7000, the 3500 and 14000 step days must draw bars in the ratio 1
		// to 4.
		days.setData(java.util.Arrays.asList(new AllRecordData(new Date(), 3500), new AllRecordData(new Date(), 14000)));
		days.setStandard(7000);
		bars = barHeights(days);
		assertEquals(2, bars.length);
		assertEquals(4 * bars[0], bars[1], 0.01);
	}

	/** Each day's bar from firstDay is drawn when a night ends on that day, else it is empty. */
	private static void assertNights(float[] bars, Calendar firstDay, java.util.Set<Integer> nights) {
		// The chart's first bar is firstDay, so bar i belongs to the day offset + i days from
		// today.
		int offset = daysFromToday(firstDay);
		for (int i = 0; i < bars.length; i++) {
			assertEquals("day " + i, nights.contains(offset + i), bars[i] > 0);
		}
	}

	@Test
	public void theBarsOpenTheirDetail() {
		openDashboard();
		int[] bars = { R.id.ll_steps, R.id.ll_distances, R.id.ll_calories, R.id.ll_sleeps };
		// Each bar restarts MainActivity with its own dateType code and finishes the dashboard.
		String[] dateTypes = { "1101", "2201", "3301", "4401" };
		for (int i = 0; i < bars.length; i++) {
			main.findViewById(bars[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(dateTypes[i], intent.getStringExtra("dateType"));
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void theDashboardFetchesATokenWhenNoneIsSaved() {
		openDashboard();
		// No token was saved at login, so this passes only once the dashboard has fetched one
		// itself.
		idleUntil(() -> settings().getString("access_token_key", "").length() > 0);
	}

	/** Keeps what a web view posts: Robolectric's own web view keeps only the pages it loads. */
	@Implements(WebView.class)
	public static class ShadowPostingWebView extends ShadowWebView {
		/**
		 * Static so the test can read them after the activity that posted them; each post
		 * overwrites the last.
		 */
		static String postedUrl, postedForm;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedForm = new String(postData);
		}
	}

	@Test
	@Config(shadows = ShadowPostingWebView.class)
	public void theWebPortalButtonSignsInToThePortalPage() {
		openDashboard();
		// The left title button opens the portal page with the login-submit address as loadingUrl.
		main.findViewById(R.id.btn_left).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowWebActivity2.class.getName(), intent.getComponent().getClassName());
		String url = CLOUD + "/wap/login/submit";
		assertEquals(url, intent.getStringExtra("loadingUrl"));

		Robolectric.buildActivity(ShowWebActivity2.class, intent).setup();
		assertEquals(url, ShadowPostingWebView.postedUrl);
		// The @ of the account is sent percent-encoded as %40, and the password needs no encoding.
		assertEquals("username=demo%40example.com&password=" + PASSWORD, ShadowPostingWebView.postedForm);
		HttpUtil http = new HttpUtil(main);
		// Posting the same form to the server must sign in as the account.
		assertEquals(0, http.httpReq("post", url, ShadowPostingWebView.postedForm));
		assertTrue(http.httpResponseResult.contains("Signed in as " + ACCOUNT));
	}
}
