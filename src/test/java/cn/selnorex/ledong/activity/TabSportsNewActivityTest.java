package cn.selnorex.ledong.activity;

import static cn.selnorex.ledong.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apps.utils.HttpUtil;
import cloud.CloudServer;
import cn.scope.selnorex.ledong.activity.R;

@RunWith(RobolectricTestRunner.class)
public class TabSportsNewActivityTest {
	private CloudServer cloud;

	@Before
	public void startCloud() throws IOException {
		cloud = cn.selnorex.ledong.AppTestSupport.startCloud();
		loginAtCloud();
	}

	@After
	public void stopCloud() {
		cloud.stop();
	}

	@Test
	public void theDashboardFetchesATokenWhenNoneIsSaved() {
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> settings().getString("access_token_key", "").length() > 0);
	}

	@Test
	public void theWebPortalButtonOpensThePortalPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_left).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowWebActivity2.class.getName(), intent.getComponent().getClassName());
		String url = CLOUD + "/wap/login/submit?username=" + ACCOUNT + "&password=" + PASSWORD;
		assertEquals(url, intent.getStringExtra("loadingUrl"));

		ShowWebActivity2 web = Robolectric.buildActivity(ShowWebActivity2.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		HttpUtil http = new HttpUtil(main);
		assertEquals(0, http.httpGetReq(url));
		assertTrue(http.httpResponseResult.contains("Signed in as " + ACCOUNT));
	}
}
