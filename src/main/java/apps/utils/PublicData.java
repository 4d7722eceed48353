package apps.utils;

import android.content.Context;

import cn.scope.selnorex.ledong.activity.R;

import java.util.Arrays;
import java.util.List;

/** Data the screens share while the app runs. */
public class PublicData {
	/** The goals the cloud holds for the user: steps, km, kcal, active minutes, sleep hours. */
	public static int cloud_goal_step, cloud_goal_dis, cloud_goal_cal, cloud_goal_activity, cloud_goal_sleep;
	public static boolean BindingPedometer = false;
	public static String currentLang = "";
	/** The dashboard's items, in the order they are shown. */
	public static List<String> dragListData;

	/** Whether a watch is bound to the logged-in user. */
	public static boolean isBindingPedometer(Context context) {
		return !"".equals(ConfigHelper.GetBind_DN(context));
	}

	public static void setCurrentLang(Context context) {
		currentLang = context.getResources().getConfiguration().locale.getLanguage();
	}

	public static void InitDragListData(Context context) {
		dragListData = Arrays.asList(context.getString(R.string.bar_title_steps),
				context.getString(R.string.bar_title_distance), context.getString(R.string.bar_title_calories),
				context.getString(R.string.bar_title_sleep));
	}
}
