package cn.selnorex.ledong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import apps.utils.HttpUtil;
import cloud.CloudServer;
import cn.selnorex.ledong.service.HttpResDataService;

/** What the app's tests share: the cloud stand-in, the app's settings, and waiting for its threads. */
public class AppTestSupport {
	public static final String ACCOUNT = "demo@example.com", PASSWORD = "demo1234", USER_ID = "1001",
			WATCH_ID = "W0000000000000000001";
	public static final String CLOUD = "http://127.0.0.1:8765";

	public static CloudServer startCloud() throws IOException {
		return CloudServer.start(8765, Paths.get("stubs/cloud/accounts.txt"));
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences settings() {
		return app().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the app's threads have brought about the condition. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs in at the cloud as the app does, keeping the user's ids, but no token. */
	public static void loginAtCloud() {
		HttpUtil http = new HttpUtil(app());
		int status = http.httpReq("post", CLOUD + "/sport/api/login", "account=" + ACCOUNT + "&password=" + PASSWORD);
		new HttpResDataService(app()).commonParse(status, http.httpResponseResult, "2");
		settings().edit().putString("login_username_key", ACCOUNT).putString("login_password_key", PASSWORD).commit();
	}
}
