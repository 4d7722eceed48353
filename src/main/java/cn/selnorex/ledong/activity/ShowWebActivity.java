/*
 * Fills the screen with a bare WebView and passes the URL to load, which subclasses override to
 * change how the page is requested.
 */
package cn.selnorex.ledong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A web page: loads the "loadingUrl" extra. */
public class ShowWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// With a client set, links open inside this WebView instead of another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		load(webView, getIntent().getStringExtra("loadingUrl"));
	}

	protected void load(WebView webView, String url) {
		webView.loadUrl(url);
	}
}
