package cn.selnorex.ledong.service;

import android.content.Context;
import android.os.Handler;

import apps.utils.ConfigHelper;
import apps.utils.HttpUtil;
import apps.utils.PropertiesUtil;

import cn.selnorex.ledong.model.SportsData;
import cn.scope.selnorex.ledong.activity.R;

import java.util.List;
import java.util.Properties;

/**
 * Requests to the cloud made from the dashboard. Each runs on its own thread, keeps the reply in
 * respondBody and sends the handler its success code (0 token, 1001 sport upload), or else the
 * failure: -1 to -4 from HttpUtil, 1 an error code in the reply, 2 a reply of another form, 3 a
 * reply that is not JSON.
 */
public class CloudDataService {
	private final Context context;
	private final Handler handler;
	private Properties props;
	private String userId, watchId, applyCode;
	public String respondBody = "";

	public CloudDataService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** Reads the server settings and the logged-in user's ids. */
	public void setData() {
		PropertiesUtil pu = new PropertiesUtil();
		pu.initResRawPropFile(context, R.raw.server);
		props = pu.getPropsObj();
		userId = (String) ConfigHelper.getSharePref(context, "setting", "CURRENT_USERID_ITEM", 1);
		applyCode = (String) ConfigHelper.getSharePref(context, "setting", "current_password_item_key", 1);
		watchId = ConfigHelper.GetBind_DN(context);
	}

	public void getClondAccessToken() {
		String url = props.getProperty("server.access.token", "http://cloud.example/cloud/api/token") + "/" + userId;
		post(url, "appId=YOUR_APP_ID&applyCode=" + applyCode, 0);
	}

	/** Uploads the band's sport records, one value each. */
	public void saveCloudSportData(List<SportsData> list) {
		StringBuilder values = new StringBuilder();
		for (SportsData data : list) {
			long time = data.sport_time_stamp / 1000;
			values.append(values.length() == 0 ? "" : ",").append("{\"startTime\":\"" + time
					+ "\",\"endTime\":\"" + time + "\",\"steps\":\"" + data.sport_steps
					+ "\",\"dist\":\"" + data.sport_steps * 0.75f + "\",\"speed\":\"" + 0
					+ "\",\"cal\":\"" + data.sport_cal + "\",\"avgRate\":\"" + 0
					+ "\",\"minRate\":\"" + 0 + "\",\"maxRate\":\"" + 0 + "\"}");
		}
		String url = props.getProperty("server.upload.sport.data", "http://api.example:8000/comm/api/sportdataupload");
		post(url, "sportDatas={\"watchId\":\"" + watchId + "\",\"version\":\"1.0.0\",\"type\":\"L28\""
				+ ",\"customer\":\"hometech\",\"values\":[" + values + "]}", 1001);
	}

	private void post(final String url, final String params, final int successCode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtil httpUtil = new HttpUtil(context);
				int status = httpUtil.httpReq("POST", url, params);
				respondBody = httpUtil.httpResponseResult;
				HttpResDataService httpResDataService = new HttpResDataService(context);
				int result = httpResDataService.commonParse(status, respondBody, "");
				if (result == 0) {
					handler.obtainMessage(successCode, "operation success!").sendToTarget();
				} else {
					handler.obtainMessage(result, result == 1 ? "[" + httpResDataService.getResultCode() + "]ERROR!" : "Fail!").sendToTarget();
				}
			}
		}).start();
	}
}
