/*
 * Checks the app's HTTP helper, reply parser, account and date helpers, sleep totals and local
 * database against small fixed inputs, under Robolectric so Android classes run on the JVM. The
 * HTTP checks only pass while the local cloud server from startCloud is up, so that test starts it
 * inside try and stops it in finally. Each other test builds its own parser, database or record
 * list, and the parser test also reads the shared settings and PublicData goals it writes.
 */
package cn.selnorex.ledong.service;

import static cn.selnorex.ledong.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apps.utils.CommonUtil;
import apps.utils.HttpUtil;
import apps.utils.PublicData;
import cloud.CloudServer;
import cn.selnorex.ledong.model.SleepData;
import cn.selnorex.ledong.model.SleepTime;

@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

	@Test
	public void httpRequestsGiveTheirCodes() throws Exception {
		HttpUtil http = new HttpUtil(app());
		assertEquals(-1, http.httpGetReq(CLOUD + "/api/sleep/total")); // the stand-in is down
		// The scheme "htp" is malformed, which gives -2 and not the -1 of an unreachable host.
		assertEquals(-2, http.httpGetReq("htp://127.0.0.1:8765/"));
		CloudServer cloud = startCloud();
		try {
			// The server answers an unknown path with a 404 and no body, which httpGetReq reports
			// as -1, the same code as an unreachable host.
			assertEquals(-1, http.httpGetReq(CLOUD + "/no/such/page"));
			// The server reads only the fields before "details", so the empty details array is
			// accepted and nothing from it is stored.
			assertEquals(0, http.httpPostWithJSON(CLOUD + "/api/sleep/record/upload", "{\"personId\":\"1001\",\"endTime\":0,"
					+ "\"sleepDuration\":1,\"lightDuration\":2,\"deepDuration\":3,\"details\":[]}"));
			assertTrue(http.httpResponseResult.startsWith("{\"result\":\"0\""));
		} finally {
			cloud.stop();
		}
	}

	@Test
	public void repliesAreCheckedAndKept() {
		HttpResDataService parser = new HttpResDataService(app());
		// A negative request code is returned unchanged, whatever the text holds.
		assertEquals(-4, parser.commonParse(-4, "", "2"));
		// A reply with result 0 but no message field gives 2; text that names the keys but is not
		// JSON gives 3.
		assertEquals(2, parser.commonParse(0, "{\"result\":\"0\",\"data\":1}", "2"));
		assertEquals(3, parser.commonParse(0, "\"result\" \"message\" \"data\"", "2"));
		assertEquals(1, parser.commonParse(0, "{\"result\":\"1101\",\"message\":\"\",\"data\":\"\"}", "2"));
		assertEquals("1101", parser.getResultCode());
		assertEquals(0, parser.commonParse(0, "{\"result\":\"0\",\"message\":\"\",\"data\":\"t0k\"}", "8"));
		assertEquals("t0k", settings().getString("access_token_key", ""));
		assertEquals(0, parser.commonParse(0, "{\"result\":\"0\",\"message\":\"\",\"data\":"
				+ "{\"step\":9000,\"dis\":6,\"cal\":400,\"activity\":45,\"sleep\":9}}", "6"));
		assertEquals(9000, PublicData.cloud_goal_step);
		assertEquals(9, PublicData.cloud_goal_sleep);
	}

	@Test
	public void accountsAndWeeksFollowTheirRules() throws Exception {
		assertTrue(CommonUtil.emailFormat("a.b@mail.example.com"));
		assertFalse(CommonUtil.emailFormat("a@b"));
		assertTrue(CommonUtil.isNumeric("0123"));
		assertFalse(CommonUtil.isNumeric("12a"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// 2026-12-14 is a Monday and 2026-12-20 its Sunday, so weeks run Monday to Sunday, and a
		// Sunday maps to itself.
		assertEquals("2026-12-20", day.format(CommonUtil.getLastDayOfWeek(day.parse("2026-12-14"))));
		assertEquals("2026-12-20", day.format(CommonUtil.getLastDayOfWeek(day.parse("2026-12-20"))));
	}

	@Test
	public void sleepCountsOnlyWithinASession() {
		// The deep record at 0 lies before START and the light one at 990000 after END, so neither
		// counts. Inside the session: start to light is 60000, light to awake is 180000, awake to
		// deep is 30000, and deep to end is 600000, matching the four totals below.
		List<SleepData> records = Arrays.asList(new SleepData(1, DataService.SLEEP_DEEP, 0),
				new SleepData(2, DataService.SLEEP_START, 60000), new SleepData(3, DataService.SLEEP_LIGHT, 120000),
				new SleepData(4, DataService.SLEEP_AWAKE, 300000), new SleepData(5, DataService.SLEEP_DEEP, 330000),
				new SleepData(6, DataService.SLEEP_END, 930000), new SleepData(7, DataService.SLEEP_LIGHT, 990000));
		Map<String, List<SleepTime>> map = DataService.getOneDaySleepTimeListlocal(records);
		assertEquals(60000, DataService.totalSleepTime(map));
		assertEquals(180000, DataService.totalLightSleep(map));
		assertEquals(600000, DataService.totalDeepSleep(map));
		assertEquals(30000, DataService.totalAwakeTime(map));
		assertEquals(1, DataService.awakeTimes(map));
		assertEquals(1, DataService.awakeTimes2(map));
	}

	@Test
	public void theNightEndsAtNoonAndUploadedRecordsStay() {
		DBService2 db = new DBService2(app());
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		noon.set(Calendar.SECOND, 0);
		noon.set(Calendar.MILLISECOND, 0);
		// The records sit 24 h before noon, 1 ms before noon and exactly at noon; the test name
		// ties the end of a night to noon.
		db.insertSleepData(DataService.SLEEP_START, noon.getTimeInMillis() - 86400000);
		db.insertSleepData(DataService.SLEEP_END, noon.getTimeInMillis() - 1);
		db.insertSleepData(DataService.SLEEP_START, noon.getTimeInMillis());
		assertEquals(2, db.getSleepDataList(noon).size());
		// Deleting removes records from the plain list only: the list for noon's date still counts
		// both.
		db.deleteSleepData(db.getSleepDataList().get(0).sleep_id, db.getSleepDataList().get(1).sleep_id);
		assertEquals(noon.getTimeInMillis(), db.getSleepDataList().get(0).sleep_time_stamp);
		assertEquals(1, db.getSleepDataList().size());
		assertEquals(2, db.getSleepDataList(noon).size());

		assertNull(db.getSportsEveryDate(noon));
		db.insertSportsData(noon.getTimeInMillis(), 1200, 50);
		// Deleting the sports record likewise leaves the per-date total in place.
		db.deleteSportsData(db.getSportsDataList().get(0).sid);
		assertTrue(db.getSportsDataList().isEmpty());
		assertEquals(1200, db.getSportsEveryDate(noon).date_steps);
		// Index 12 of the 24-hour array is the noon hour, where the 1200 steps were inserted.
		assertEquals(1200, DataService.get24HourSportsData2(db.getSportsEveryDate(noon))[12]);
		// With first argument 0 the last of the seven entries holds the 1200 steps; with 1 it
		// holds 0.
		assertEquals(1200, db.getAllRecordDataList2(0, 7).get(6).steps);
		assertEquals(0, db.getAllRecordDataList2(1, 7).get(6).steps);
	}
}
