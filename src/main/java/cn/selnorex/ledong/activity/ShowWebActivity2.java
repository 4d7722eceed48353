package cn.selnorex.ledong.activity;

import android.net.Uri;
import android.webkit.WebView;

/** The web portal, opened from the dashboard: signs in by posting the "username" and "password" extras to "loadingUrl". */
public class ShowWebActivity2 extends ShowWebActivity {

	@Override
	protected void load(WebView webView, String url) {
		String form = "username=" + Uri.encode(getIntent().getStringExtra("username"))
				+ "&password=" + Uri.encode(getIntent().getStringExtra("password"));
		webView.postUrl(url, form.getBytes());
	}
}
