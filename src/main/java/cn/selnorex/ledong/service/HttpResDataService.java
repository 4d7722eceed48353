package cn.selnorex.ledong.service;

import android.content.Context;

import apps.utils.ConfigHelper;
import apps.utils.PublicData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the cloud's replies, {"result": "0" or an error code, "message": ..., "data": ...}, and
 * keeps what a reply carries.
 */
public class HttpResDataService {
	private final Context context;
	private String resultCode = "";

	public HttpResDataService(Context context) {
		this.context = context;
	}

	/**
	 * Returns httpCode when the request failed (not 0); 2 when the body lacks result, message or
	 * data; 3 when it is not JSON of the expected form; 1 when result is not "0" (getResultCode()
	 * then gives it); 0 on success, after keeping what the reply carries for its type: "2" login,
	 * "8" token, "6" goals; any other type keeps nothing.
	 */
	public int commonParse(int httpCode, String body, String type) {
		if (httpCode != 0) {
			return httpCode;
		}
		if (body.indexOf("\"result\"") == -1 || body.indexOf("\"message\"") == -1 || body.indexOf("\"data\"") == -1) {
			return 2;
		}
		try {
			JSONObject json = new JSONObject(body);
			resultCode = json.getString("result");
			if (!"0".equals(resultCode)) {
				return 1;
			}
			if ("2".equals(type)) {
				JSONObject data = json.getJSONObject("data");
				ConfigHelper.setSharePref(context, "setting", "CURRENT_USERID_ITEM", data.getString("userId"));
				ConfigHelper.setSharePref(context, "setting", "CURRENT_BIND_ID_ITEM", data.getString("watchId"));
				ConfigHelper.setSharePref(context, "setting", "CURRENT_EMAIL_ITEM", data.getString("email"));
				ConfigHelper.setSharePref(context, "setting", "current_password_item_key", data.getString("code"));
			} else if ("8".equals(type)) {
				ConfigHelper.setSharePref(context, "setting", "access_token_key", json.getString("data"));
			} else if ("6".equals(type)) {
				JSONObject data = json.getJSONObject("data");
				PublicData.cloud_goal_step = data.getInt("step");
				PublicData.cloud_goal_dis = data.getInt("dis");
				PublicData.cloud_goal_cal = data.getInt("cal");
				PublicData.cloud_goal_activity = data.getInt("activity");
				PublicData.cloud_goal_sleep = data.getInt("sleep");
			}
			return 0;
		} catch (JSONException e) {
			return 3;
		}
	}

	public String getResultCode() {
		return resultCode;
	}
}
