package apps.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP requests to the cloud service. Each request returns 0 with the reply's body in
 * httpResponseResult; -1 when the server gives no answer or a status other than 200; -2 for a
 * malformed URL or a protocol error; -3 when the body can't be read; -4 for any other I/O failure.
 */
public class HttpUtil {
	private static final int TIMEOUT = 15000;
	private Context context;
	public String httpResponseResult = "";

	public HttpUtil() {
	}

	public HttpUtil(Context context) {
		this.context = context;
	}

	public boolean isNetworkConnected() {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** A GET with params appended to the URL, or a POST with params as a form body. */
	public int httpReq(String method, String url, String params) {
		if ("get".equalsIgnoreCase(method)) {
			return request("GET", url + "?" + params, null, null);
		}
		return request("POST", url, params, "application/x-www-form-urlencoded");
	}

	public int httpGetReq(String url) {
		return request("GET", url, null, null);
	}

	public int httpPostWithJSON(String url, String json) {
		return request("POST", url, json, "application/json");
	}

	private int request(String method, String url, String body, String contentType) {
		httpResponseResult = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;) {
					buf.write(b, 0, n);
				}
				httpResponseResult = buf.toString("UTF-8");
			} catch (IOException e) {
				return -3;
			}
			return 0;
		} catch (MalformedURLException | ProtocolException e) {
			return -2;
		} catch (ConnectException | SocketTimeoutException e) {
			return -1;
		} catch (IOException e) {
			return -4;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
