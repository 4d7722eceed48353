/*
 * Shows one day's steps, distance, calories and sleep as bars measured against user goals, lets
 * the user move between days, weeks and months, and pushes data from a paired pedometer to cloud
 * endpoints. initView, run from onActivityCreated, binds every view and creates the database
 * services, so it must have run before onResume or any click handler touches them. onResume reads
 * goals and units, then ThreadGetDBData merges local day totals with the cloud day totals and the
 * cloud sleep summary and posts the results to the UI thread, ending in synChangeBarHeight. After
 * the sync activity returns, local sport rows are uploaded and then deleted on message 1001, then
 * sleep sessions are uploaded one at a time by mRunnable, and each success deletes its rows on
 * message 2001 before a final reload. Worker threads and the UI thread share the day totals, the
 * calendar (also stored in GlobalApp) and the reqUrl/reqParams pair that mRunnable reads.
 */
package cn.selnorex.ledong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import apps.utils.CommonUtil;
import apps.utils.ConfigHelper;
import apps.utils.DialogUtil;
import apps.utils.HttpUtil;
import apps.utils.Logger;
import apps.utils.PropertiesUtil;
import apps.utils.PublicData;
import apps.utils.TimesrUtils;

import cn.selnorex.ledong.UI.AllMonthSleepRecordView;
import cn.selnorex.ledong.UI.AllRecordView;
import cn.selnorex.ledong.UI.AllSleepRecordView;
import cn.selnorex.ledong.UI.MyPullToRefreshView;
import cn.selnorex.ledong.UI.SleepRecordView;
import cn.selnorex.ledong.UI.StepRecordView;
import cn.selnorex.ledong.application.GlobalApp;
import cn.selnorex.ledong.model.AllRecordData;
import cn.selnorex.ledong.model.AllSleepRecordData;
import cn.selnorex.ledong.model.SleepData;
import cn.selnorex.ledong.model.SleepTime;
import cn.selnorex.ledong.model.SportsData;
import cn.selnorex.ledong.model.SportsEveryDate;
import cn.selnorex.ledong.service.CloudDataService;
import cn.selnorex.ledong.service.DBService;
import cn.selnorex.ledong.service.DBService2;
import cn.selnorex.ledong.service.DataService;
import cn.selnorex.ledong.service.HttpResDataService;
import cn.scope.selnorex.ledong.activity.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted as a tab of MainActivity: onResume and onPause cast the host to MainActivity to register
 * a touch listener, and the bar tiles restart MainActivity with a dateType extra.
 */
public class TabSportsNewActivity extends Fragment {
	private static final String TAG = "TabSportsActivity";

	private View rootView;
	private LinearLayout ll_steps, ll_distances, ll_calories, ll_sleeps;
	private LinearLayout ll_steps_left, ll_distances_left, ll_calories_left;
	private LinearLayout ll_sleep_left;
	private TextView tv_bar_goalval_steps, tv_bar_goalval_distances,
			tv_bar_goalval_calories, tv_bar_goalval_sleeps;
	private RelativeLayout rl_steps, rl_distances, rl_calories, rl_sleeps;
	private RelativeLayout rl_steps_right, rl_distances_right, rl_calories_right;
	private RelativeLayout rl_sleep_right;

	private ImageView iv_right_battery01, iv_right_battery02,
			iv_right_battery03, iv_right_battery04;
	private LinearLayout ll_sleeps_sub;
	private RatingBar ratingBar;
	private TextView textview_tagert_steps;
	
	
	private LinearLayout sleepLayout,allSleepLayout,allLayout;
	private FrameLayout fl_steps;
	private RelativeLayout relativelayout_sleeps, relativelayout_steps,relativelayout_24h_steps;

	private LinearLayout ll_steps_sub, ll_distances_sub, ll_calories_sub;

	private LinearLayout stepLayout;
	private RelativeLayout common_day_layout,common_weekAndMonth_layout;
	private TextView textview_dist, textview_ener,common_day_tv_left01,common_day_tv_left02,common_day_tv_right01,common_day_tv_right02,
			textview_time, tv_bar_real_steps, tv_bar_real_distances,
			tv_bar_real_calories, tv_bar_real_sleeps,common_weekAndMonth_tv_center01,common_weekAndMonth_tv_center02,common_weekAndMonth_tv_center03;
	private TextView textview_top, textview_day,textview_week,textview_month;
	private ScrollView mScrollView;

	private ImageButton btn_left, btn_right_bluetooth, imagebutton_add,
			imagebutton_sub;
	/**
	 * Hourly step buckets for the shown day, one per hour; worker threads replace the whole array
	 * and StepRecordView draws it.
	 */
	private int[] current24HSteps = new int[24];
	private GlobalApp app;
	/**
	 * The shown date. It is taken from GlobalApp when available and written back by
	 * showDayCalendar, so the chosen day survives a new instance of this fragment; worker threads
	 * read it to pick the day to load.
	 */
	private Calendar calendar;
	/**
	 * Distance for the shown day as the cloud returns it; it is divided by 1000 for display in km,
	 * so it is treated as metres.
	 */
	private double dayDistance;
	private static final int REQUEST_ENABLE_BT = 111;
	/**
	 * Goal values. onResume and ThreadGetDBData fill them from settings and keep a default
	 * whenever the stored value is not positive, while the chart threads overwrite targetSteps
	 * from totalTargetSteps, so whichever ran last decides.
	 */
	private int daySteps, targetSteps,dayEner,dayTime,targetDistance,targetCalories,targetSleep;
	/**
	 * Day totals read from the local database before the cloud figures replace daySteps and
	 * dayEner; only logged for comparison.
	 */
	private int localDaySteps, localDayCalories;
	private double localDayDist;
	/**
	 * df2 (MM-dd-yyyy) is used only to compare the shown day with today and df3 gives the weekday
	 * name; all use the default locale.
	 */
	private SimpleDateFormat df, df1, df2, df3;

	private List<SportsData> mDaySportsDataList;
	/**
	 * Primary keys of the sport rows handed to the last cloud upload. The 1001 branch deletes
	 * exactly these rows, so the list must be refilled before each upload.
	 */
	private List<Integer> pkList = new ArrayList<Integer>();
	private BluetoothAdapter mBluetoothAdapter;
	private static final int REQUEST_DATA_LOADED = 222; // 同步数据Activity返回时的标识
	private static final int RESULT_DATA_LOADED = 333; // 同步数据Activity返回时的标识
	private String mDeviceAddress;
	private SportsEveryDate mSportsEveryDate;
	private DBService dbService;
	private DBService2 dbService2;
	private ProgressBar progressbar;
	private MyPullToRefreshView mPullRefreshScrollView;
	
	/**
	 * Step summaries for the week chart. ThreadGetDB7Data adds each further 7-day page at the
	 * front without clearing, so the list grows with every load.
	 */
	private List<AllRecordData> mAllRecordDataList = new LinkedList<AllRecordData>();
	/**
	 * Sleep summaries for the week and month charts; both sleep threads clear their list after
	 * drawing, so each load starts empty.
	 */
	private List<AllSleepRecordData> mAllSleepRecordDataList = new LinkedList<AllSleepRecordData>();
	private List<AllSleepRecordData> mAllMonthSleepRecordDataList = new LinkedList<AllSleepRecordData>();
	
	
	/**
	 * Paging offsets in days passed to the database queries; each load advances its offset by 7.
	 * The sleep offset is shared by the week and month sleep threads.
	 */
	private int currentDaySetpsDay = 0,currentDaySleepsDay = 0;
	/**
	 * Start dates for the week and month sleep queries; they must be set before those threads
	 * start.
	 */
	private Date firstDayOfWeek,firstDayOfMonth;
	private int page = 1;
	/**
	 * Set once showDayCalendar or showWeekCalendar has shown a valid period.
	 */
	public boolean ifshow = false;
	/**
	 * Seven-day maps taken from GlobalApp in initView; sport7Days is looked up by yyyyMMdd keys in
	 * checkDataExist.
	 */
	public Map<String,Map<String,String>> sleep7Days;
	private Map<String,Map<String,String>> sport7Days;
	private LinearLayout layoutSleep7day;
	private RelativeLayout layout_set_up_deveice;
	private LinearLayout layout_sleep_detail;
	private LinearLayout layout_sleep01,layout_sleep02,layout_sleep03;
	private LinearLayout sleepLayoutMonths;
	/**
	 * The shown night split into sleep-time lists by DataService; ThreadGetDBData computes it and
	 * initSleepView draws it.
	 */
	private Map<String, List<SleepTime>> mMapOneDaySleepTime;
	/**
	 * Breakdown of the shown night in whole hours plus remaining minutes, written by
	 * ThreadGetDBData on its worker thread and shown when the day sleep tab is opened.
	 */
	private int sleep_flag = -1,  light_sleep_hours = 0, light_sleep_mins = 0, deep_sleep_hours = 0, deep_sleep_mins = 0, awake_times = 0, awake_hours = 0, awake_mins = 0, total_bed_hours = 0, total_bed_mins = 0;
	/**
	 * slept_goal is the percent of the sleep goal reached, rounded to the nearest integer.
	 */
	private int slept_hours, slept_mins, slept_goal;
	private TextView textview_slept_hours, textview_slept_mins,textview_sleep_goal,textview_light_sleep,textview_deep_sleep,textview_awake_times,textview_awake_time,textview_sleep_time,textview_total_bed_time;
	private TextView tv_sleep_goal;
	/**
	 * Marks the open sleep chart: empty for the day, 7DAYSLEEP for the week, MONTHSLEEP for the
	 * month.
	 */
	private String flag = "";
	private TextView tv_left_hint02 , tv_right_hint02;
	/**
	 * days is the length of the period the sleep queries cover: 7 for a week, the month's length
	 * for a month.
	 */
	private int mWeek = 0,days = 7;
	/**
	 * A two-digit data type followed by a two-digit period: 11 steps, 22 distance, 33 calories, 44
	 * sleep, then 01 day, 02 week, 03 month. The day sleep tab stores 440101; only the first four
	 * characters are read.
	 */
	private String commonShowType = "";
	private RelativeLayout  rl_top_hint;
	private int screenWidth, screenHeight;
	/**
	 * Display density set in initView and used to turn dp sizes into pixels; as a static field it
	 * holds the last value any instance wrote.
	 */
	public static float scale = 1.0f;
	/**
	 * 0 when the metric setting is on and 1 otherwise; onResume writes both unit fields.
	 */
	public static int LengthUnit = 0;
	public static int WeightUnit = 0;
	/**
	 * Two dialogs: mProgressDialog for navigation and token loading, mProgressDialog2 for the wait
	 * after a sync. Each show call replaces its field, so a dismiss reaches only the dialog shown
	 * last.
	 */
	private ProgressDialog mProgressDialog = null;
	private ProgressDialog mProgressDialog2 = null;
	/**
	 * Created with mHandler, so its replies arrive as handler messages; parseTokenVal reads its
	 * respondBody.
	 */
	private CloudDataService cloudDataService = null;
	/**
	 * isToKen makes the next what=0 message parse a token. isSportSave and isSleepSave mark
	 * uploads under way. isAddData lets ThreadGetDBData upload the watch-to-cloud step difference,
	 * and it is set only just before reloads that follow a finished upload.
	 */
	public boolean isToKen = false;
	public boolean isSportSave = false;
	public boolean isSleepSave = false;
	public boolean isAddData = false;
	/**
	 * Request address and body read by mRunnable when it runs, so callers must set both just
	 * before invoking it; getCloudSleepData also writes them.
	 */
	private String reqUrl="";
	private String reqParams="";
	private int sleepFirstId, sleepLastId;	// the sleep rows that mRunnable sends
	/**
	 * Handler what-codes for closing dialogs and hiding the progress bar; they must not clash with
	 * the status and result codes handled in the same switch.
	 */
	private static final int HIDDEN_DIALOG = 999;
	private static final int HIDDEN_DELAYEDMSG_DIALOG = 888;
	private static final int PROGRESSBAR_HIDE = 5551;
	/**
	 * Cloud sleep total for the shown day, formatted with two decimals; empty means the sleep text
	 * falls back to the locally computed hours.
	 */
	private String showTime = "";
	private LinearLayout common_layout,common_show_layout;
	/**
	 * Guards that keep the chart load callbacks from starting another load while one runs; each
	 * turns true once its chart has been drawn.
	 */
	public boolean loadFinish,loadSleepFinish,loadMonthSleepFinish;
	private float x1, y1, x2, y2;
	/**
	 * Cloud sleep total (light plus deep) for the shown day, rounded to two decimals; it sets the
	 * sleep bar width.
	 */
	private double slept_hours2 = 0;
	/**
	 * Bound to the looper of the thread that builds the fragment, and the single return path for
	 * worker threads and CloudDataService, so dialogs and the sync button are touched only on that
	 * thread. Nearly every branch re-shows the sync button and dismisses both dialogs, so an error
	 * still releases the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDDEN_DIALOG:
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			case HIDDEN_DELAYEDMSG_DIALOG:
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				Log.d(TAG, "<<<<sendDelayedMsg2---HIDDEN_DELAYEDMSG_DIALOG");
				break;
			// Hides the small progress bar only; no dialog is touched.
			case PROGRESSBAR_HIDE:
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
				break;
			// Reply to the token request. Only the first dialog closes and the sync button is not
			// re-shown; the token is parsed only when onResume asked for one.
			case 0:
				Log.d(TAG, (String) msg.obj);
				if (isToKen) {
					parseTokenVal();
					isToKen = false;
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			// Negative codes come from mRunnable's parse result or from a non-zero HTTP status
			// passed through as the what value; they all end the wait the same way.
			case -1:
				Log.d(TAG, (String) msg.obj);
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			case -2:
				Log.d(TAG, (String) msg.obj);
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			case -3:
				Log.d(TAG, (String) msg.obj);
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			case -4:
				Log.d(TAG, (String) msg.obj);
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			// Codes 1 to 4 stand for a server result code, an unexpected response, a JSON error or
			// no network; like the negative codes, they only log and release the UI.
			case 1:
				Log.d(TAG, (String) msg.obj);
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			case 2:
				Log.d(TAG, (String) msg.obj);
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			case 3:
				Log.d(TAG, (String) msg.obj);
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			case 4:
				Log.d(TAG, (String) msg.obj);
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			// Posted 30 seconds after the sync activity starts, so the sync button returns even
			// when no result comes back.
			case 10086:
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				break;
			case 1001:	// 上传运动数据
				Log.d(TAG, (String) msg.obj);
				// Acts only while a sports upload is under way. The rows just sent are deleted
				// first and the table is read again; if rows remain, they are uploaded and this
				// branch runs again on the reply, so the cycle repeats until the table is empty.
				if (isSportSave) {
					Log.d(TAG, "==>>1001上传云端运动数据成功");
					// 上传云端成功后，删除本地数据
					Log.d(TAG, "==>>1001进入删除已上传的本地运动数据");
					for (int i = 0; i < pkList.size(); i++) {
						dbService.deleteSportsData(pkList.get(i));
					}

					if (cloudDataService == null) {
						cloudDataService = new CloudDataService(getActivity(), mHandler);
					}
					List<SportsData> sportlist = dbService.getSportsDataList();
					if (null != sportlist && sportlist.size() > 0) {
						pkList.clear();
						for (SportsData mSportsData : sportlist) {
							pkList.add(mSportsData.sid);
						}
						isSportSave = true;

						cloudDataService.setData();
						cloudDataService.saveCloudSportData(sportlist);
					} else {
						// No sport rows left: hand over to the sleep upload, or reload straight
						// away when there are no sleep rows either.
						isSportSave = false;
						// 上传运动数据成功，上传睡眠数据
						if (cloudDataService == null) {
							cloudDataService = new CloudDataService(getActivity(), mHandler);
						}
						DBService dbService = new DBService(getActivity());
						List<SleepData> list = dbService.getSleepDataList();
						Log.d(TAG, "==1上传运动数据成功，进入上传睡眠数据");
						Log.d(TAG, "==1待上传的睡眠数据条数： " + list.size());
						if (list != null && !list.isEmpty() && list.size() > 0) {
							isSleepSave = true;
							saveCloudSleepData(list);
						} else {
							btn_right_bluetooth.setVisibility(View.VISIBLE);
							if (getActivity() != null) {
								// isAddData lets this reload upload the watch-to-cloud step
								// difference.
								isAddData = true;
								new ThreadGetDBData().start();
							}

						}
					}

				}

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			// Posted by ThreadGetDBData and download7DaySports once the day totals are read; the
			// threads post the UI update themselves, so only the dialogs close here.
			case 1002: // 获取运动数据
				Log.d(TAG, (String) msg.obj);
				Log.d(TAG, "==>>1002获取云端运动数据成功");
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
				
			case 2001: // 上传睡眠数据
				Log.d(TAG, (String) msg.obj);
				Log.d(TAG, "==>>2001上传云端睡眠数据成功");
				// 上传云端成功后，删除本地数据
				Log.d(TAG, "==>>2001进入删除已上传的本地睡眠数据");
				// arg1 and arg2 carry the first and last sleep_id of the session mRunnable just
				// sent, so only that session's rows are removed.
				dbService.deleteSleepData(msg.arg1, msg.arg2);
				
				// 同步更新UI
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (getActivity() != null) {
					isAddData = true;
					new ThreadGetDBData().start();
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			case 2002: // 获取睡眠数据
				Log.d(TAG, (String) msg.obj);
				Log.d(TAG, "==>>2002获取云端睡眠数据成功");
				// 获取云端睡眠数据后，更新UI
				synChangeBarHeight();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			default:
				btn_right_bluetooth.setVisibility(View.VISIBLE);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog2 != null) {
					mProgressDialog2.dismiss();
				}
				break;
			}
		}
	};
	/*
	 * onCreateView() Called by first time when android creates view for
	 * fragment. indicate that the fragment has created view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and kept in rootView, so returning to this tab reuses the
		// same hierarchy.
		if (getActivity() != null) {
			app = (GlobalApp) getActivity().getApplication();
		}

		/*
		 * I have created view like this.so we don't have to worry about
		 * rootview.it will always hold a reference to current fragment view.
		 */
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.sports_view_new, container,
					false);

		}
		return rootView;
	}

	/**
	 * initView needs both rootView and a host activity, so it runs here and not in onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		
	}

	/**
	 * Binds views, formats and services and opens the loading dialog that the later load messages
	 * close. Below API 18 it shows a dialog that finishes the host and skips creating the
	 * Bluetooth adapter, the day list and both database services, since BluetoothManager exists
	 * only from API 18.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		showProgressDialog();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		scale = dm.density;
		Log.d(TAG, ">>>>screenWidth:" + screenWidth + "|heightPixels:" + dm.heightPixels + "|scale:" + scale);
		Log.d(TAG, ">>sc dip2px:" + (int) (200 * scale + 0.5f));

		((TextView) rootView.findViewById(R.id.title))
				.setText(R.string.sports_title);

		textview_dist = (TextView) rootView.findViewById(R.id.textview_dist);
		textview_ener = (TextView) rootView.findViewById(R.id.textview_ener);
		textview_time = (TextView) rootView.findViewById(R.id.textview_time);
		
		tv_bar_real_steps = (TextView) rootView
				.findViewById(R.id.tv_bar_real_steps);
		tv_bar_real_distances = (TextView) rootView
				.findViewById(R.id.tv_bar_real_distances);
		tv_bar_real_calories = (TextView) rootView
				.findViewById(R.id.tv_bar_real_calories);
		tv_bar_real_sleeps = (TextView) rootView
				.findViewById(R.id.tv_bar_real_sleeps);

		tv_bar_goalval_steps = (TextView) rootView
				.findViewById(R.id.tv_bar_goalval_steps);
		tv_bar_goalval_distances = (TextView) rootView
				.findViewById(R.id.tv_bar_goalval_distances);
		tv_bar_goalval_calories = (TextView) rootView
				.findViewById(R.id.tv_bar_goalval_calories);
		tv_bar_goalval_sleeps = (TextView) rootView
				.findViewById(R.id.tv_bar_goalval_sleeps);

		ll_steps = (LinearLayout) rootView.findViewById(R.id.ll_steps);
		ll_distances = (LinearLayout) rootView
				.findViewById(R.id.ll_distances);
		ll_calories = (LinearLayout) rootView.findViewById(R.id.ll_calories);
		ll_sleeps = (LinearLayout) rootView.findViewById(R.id.ll_sleeps);
		
		ll_steps_left = (LinearLayout) rootView.findViewById(R.id.ll_steps_left);
		ll_distances_left = (LinearLayout) rootView
				.findViewById(R.id.ll_distances_left);
		ll_calories_left = (LinearLayout) rootView.findViewById(R.id.ll_calories_left);
		ll_sleep_left = (LinearLayout) rootView.findViewById(R.id.ll_sleep_left);
		
		relativelayout_24h_steps = (RelativeLayout) rootView
				.findViewById(R.id.relativelayout_24h_steps);
		relativelayout_steps = (RelativeLayout) rootView
				.findViewById(R.id.relativelayout_steps);
		relativelayout_sleeps = (RelativeLayout) rootView
				.findViewById(R.id.relativelayout_sleeps);
		
		rl_steps = (RelativeLayout) rootView.findViewById(R.id.rl_steps);
		rl_distances = (RelativeLayout) rootView
				.findViewById(R.id.rl_distances);
		rl_calories = (RelativeLayout) rootView.findViewById(R.id.rl_calories);
		rl_sleeps = (RelativeLayout) rootView.findViewById(R.id.rl_sleeps);
		
		rl_steps_right = (RelativeLayout) rootView.findViewById(R.id.rl_steps_right);
		rl_distances_right = (RelativeLayout) rootView
				.findViewById(R.id.rl_distances_right);
		rl_calories_right = (RelativeLayout) rootView.findViewById(R.id.rl_calories_right);
		rl_sleep_right = (RelativeLayout) rootView.findViewById(R.id.rl_sleep_right);

		ll_steps.setOnClickListener(clickLister);
		ll_sleeps.setOnClickListener(clickLister);
		ll_distances.setOnClickListener(clickLister);
		ll_calories.setOnClickListener(clickLister);
		
		layout_set_up_deveice = (RelativeLayout) rootView.findViewById(R.id.layout_set_up_deveice);

		ll_steps_sub = (LinearLayout) rootView.findViewById(R.id.ll_steps_sub);
		ll_distances_sub = (LinearLayout) rootView
				.findViewById(R.id.ll_distances_sub);
		ll_calories_sub = (LinearLayout) rootView.findViewById(R.id.ll_calories_sub);
		ll_sleeps_sub = (LinearLayout) rootView
				.findViewById(R.id.ll_sleeps_sub);
		fl_steps = (FrameLayout) rootView
				.findViewById(R.id.fl_steps);
		
		initDataView();
		
		progressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		mPullRefreshScrollView = (MyPullToRefreshView) rootView.findViewById(R.id.pull_refresh_scrollview);
		// With the mode disabled the user cannot pull, and the listener does nothing anyway.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

		});

		mScrollView = mPullRefreshScrollView.getRefreshableView();

		textview_top = (TextView) rootView.findViewById(R.id.textview_top);
		textview_day = (TextView) rootView.findViewById(R.id.textview_day);
		textview_week = (TextView) rootView.findViewById(R.id.textview_week);
		textview_month = (TextView) rootView.findViewById(R.id.textview_month);

		imagebutton_sub = (ImageButton) rootView
				.findViewById(R.id.imagebutton_sub);
		imagebutton_add = (ImageButton) rootView
				.findViewById(R.id.imagebutton_add);
		imagebutton_sub.setOnClickListener(clickLister);
		imagebutton_add.setOnClickListener(clickLister);

		textview_top.setVisibility(View.GONE);
		df = new SimpleDateFormat("yyyy-MM-dd EEEE");
		df1 = new SimpleDateFormat("EEEE,MM-dd-yyyy");
		df2 = new SimpleDateFormat("MM-dd-yyyy");
		df3 = new SimpleDateFormat("EEEE");
		Log.d(TAG, "<<==Global App:" + app);
		// The calendar and the 7-day maps come from the application object so the selected day
		// outlives this instance; a fresh Calendar means now.
		if (app != null) {
			Log.d(TAG, "<<==Global App is not null");
			calendar = app.getCalendar();
			sport7Days = app.getSport7Days();
			sleep7Days = app.getSleep7Days();
			if (calendar == null) {
				calendar = Calendar.getInstance();
			}
		} else {
			Log.d(TAG, "<<==Global App is null");
			calendar = Calendar.getInstance();
		}

		textview_top.setText(getString(R.string.today));

		btn_left = (ImageButton) rootView.findViewById(R.id.btn_left);
		btn_right_bluetooth = (ImageButton) rootView
				.findViewById(R.id.btn_right_bluetooth);
		
		btn_left.setOnClickListener(clickLister);
		btn_right_bluetooth.setOnClickListener(clickLister);
		
		Logger.e(TAG, "android.os.Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);

		stepLayout = (LinearLayout) rootView.findViewById(R.id.step_layout);
		textview_tagert_steps = (TextView) rootView
				.findViewById(R.id.textview_tagert_steps);
		textview_slept_hours = (TextView) rootView.findViewById(R.id.textview_slept_hours);
		textview_slept_mins = (TextView) rootView.findViewById(R.id.textview_slept_mins);
		ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
		relativelayout_sleeps = (RelativeLayout) rootView
				.findViewById(R.id.relativelayout_sleeps);
		relativelayout_sleeps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		sleepLayout = (LinearLayout) rootView.findViewById(R.id.sleep_layout);
		allLayout = (LinearLayout) rootView.findViewById(R.id.all_layout);
		allSleepLayout = (LinearLayout) rootView.findViewById(R.id.sleep_layout_7day);
		sleepLayoutMonths = (LinearLayout) rootView.findViewById(R.id.sleep_layout_months);
		
		layoutSleep7day = (LinearLayout)rootView.findViewById(R.id.layout_sleep_7day);
		layout_sleep01  = (LinearLayout)rootView.findViewById(R.id.layout_sleep01);
		layout_sleep02  = (LinearLayout)rootView.findViewById(R.id.layout_sleep02);
		layout_sleep03  = (LinearLayout)rootView.findViewById(R.id.layout_sleep03);
		layout_sleep01.setOnClickListener(clickLister);
		layout_sleep02.setOnClickListener(clickLister);
		layout_sleep03.setOnClickListener(clickLister);
		layout_sleep_detail = (LinearLayout) rootView.findViewById(R.id.layout_sleep_detail);

		textview_slept_hours = (TextView) rootView.findViewById(R.id.textview_slept_hours);
		textview_sleep_goal = (TextView) rootView.findViewById(R.id.textview_sleep_goal);
		textview_light_sleep = (TextView) rootView.findViewById(R.id.textview_light_sleep);
		textview_deep_sleep = (TextView) rootView.findViewById(R.id.textview_deep_sleep);
		textview_awake_times = (TextView) rootView.findViewById(R.id.textview_awake_times);
		textview_awake_time = (TextView) rootView.findViewById(R.id.textview_awake_time);
		textview_sleep_time = (TextView) rootView.findViewById(R.id.textview_sleep_time);
		textview_total_bed_time = (TextView) rootView.findViewById(R.id.textview_total_bed_time);
		tv_sleep_goal = (TextView) rootView.findViewById(R.id.tv_sleep_goal2);

		common_layout = (LinearLayout) rootView.findViewById(R.id.common_layout);
		common_day_layout = (RelativeLayout) rootView.findViewById(R.id.common_day_layout);
		common_day_tv_left01 = (TextView) rootView.findViewById(R.id.common_day_tv_left01);
		common_day_tv_left02 = (TextView) rootView.findViewById(R.id.common_day_tv_left02);
		common_day_tv_right01 = (TextView) rootView.findViewById(R.id.common_day_tv_right01);
		common_day_tv_right02 = (TextView) rootView.findViewById(R.id.common_day_tv_right02);
		common_weekAndMonth_layout = (RelativeLayout) rootView.findViewById(R.id.common_weekAndMonth_layout);
		common_weekAndMonth_tv_center01 = (TextView) rootView.findViewById(R.id.common_weekAndMonth_tv_center01);
		common_weekAndMonth_tv_center02 = (TextView) rootView.findViewById(R.id.common_weekAndMonth_tv_center02);
		common_weekAndMonth_tv_center03 = (TextView) rootView.findViewById(R.id.common_weekAndMonth_tv_center03);

		
		common_show_layout  = (LinearLayout) rootView.findViewById(R.id.common_show_layout);
		rl_top_hint 		= (RelativeLayout) rootView.findViewById(R.id.rl_top_hint);
		tv_left_hint02      = (TextView)rootView.findViewById(R.id.tv_left_hint02);
		tv_right_hint02     = (TextView)rootView.findViewById(R.id.tv_right_hint02);
		iv_right_battery01     = (ImageView)rootView.findViewById(R.id.iv_right_battery01);
		iv_right_battery02     = (ImageView)rootView.findViewById(R.id.iv_right_battery02);
		iv_right_battery03     = (ImageView)rootView.findViewById(R.id.iv_right_battery03);
		iv_right_battery04     = (ImageView)rootView.findViewById(R.id.iv_right_battery04);

		// Draws the 24-hour chart straight away; the array stays all zeros until a load fills it.
		initCommonStepDayView(current24HSteps);
		
		if (Build.VERSION.SDK_INT < 18) {
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.os_hint_title)
					.setMessage(
							getString(R.string.os_hint_content)
									+ android.os.Build.VERSION.RELEASE)
									.setPositiveButton(getString(android.R.string.ok),
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											getActivity().finish();
										}
									}).show();
		} else {

			// The database services are created in this branch too, and later code relies on them.
			final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			Logger.i(TAG, ">>>>>>>>>>>>>aaa:[" + mBluetoothAdapter + "]");

			mDaySportsDataList = new ArrayList<SportsData>();
			mSportsEveryDate = new SportsEveryDate();
			dbService = new DBService(getActivity());
			dbService2 = new DBService2(getActivity());
		}
	}

	/**
	 * Handles the Bluetooth enable request and the return from the sync activity. After a sync it
	 * shows the second dialog, refreshes the last-sync header and schedules a 45-second forced
	 * close, then starts the upload chain: sport rows first, whose reply drives the rest through
	 * mHandler; with no sport rows it moves to sleep rows; with neither it reloads and closes the
	 * dialogs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i(TAG, "requestCode=" + requestCode + " resultCode="
				+ resultCode);

		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			Toast.makeText(getActivity(), R.string.open_bluetooth_device,
					Toast.LENGTH_SHORT).show();
		} else {
			if (requestCode == REQUEST_DATA_LOADED
					&& resultCode == RESULT_DATA_LOADED) { // 从同步数据Activity跳转回来
				showProgressDialog2();
				updateShowLastSyncInfo();
				sendDelayedMsg2();
				// 上传云端
				if (cloudDataService == null) {
					cloudDataService = new CloudDataService(getActivity(),
							mHandler);
				}

				// 上传运动数据
				List<SportsData> sportlist = dbService.getSportsDataList();
				if (null != sportlist && sportlist.size() > 0) {
					// pkList must hold exactly the rows being sent, because the 1001 reply deletes
					// by these keys.
					pkList.clear();
					for (SportsData mSportsData : sportlist) {
						pkList.add(mSportsData.sid);
					}
					isSportSave = true;

					cloudDataService.setData();
					cloudDataService.saveCloudSportData(sportlist);
				} else {
					// 上传睡眠数据
					DBService dbService = new DBService(getActivity());
					List<SleepData> list = dbService.getSleepDataList();
					Log.d(TAG, "==2进入上传睡眠数据");
					Log.d(TAG, "==2待上传的睡眠数据条数： " + list.size());
					if (list != null && !list.isEmpty() && list.size() > 0) {
						isSleepSave = true;
						saveCloudSleepData(list);
					} else {
						// Nothing to upload: reload the shown day and close the dialogs.
						if (getActivity() != null) {
							new ThreadGetDBData().start();
						}

						mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG")
								.sendToTarget();

					}
				}

			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Registers the swipe listener on the host, which must be a MainActivity. It requests a cloud
	 * access token when none is stored, resets the screen to the four bars, reloads goals and
	 * units, redraws the date label and starts ThreadGetDBData for the shown day. isAddData is
	 * cleared so a plain resume does not upload a step difference.
	 */
	@Override
	public void onResume() {
		((MainActivity)getActivity()).registerMyTouchListener(mTouchListener);
		Logger.w(TAG, "onResume()-->");
		isAddData = false;
		// 进入该页面访问网络取得TOKEN， 如TOKEN为空，则再执行一次.
		cloudDataService = new CloudDataService(getActivity(), mHandler);
		String toKen = (String) ConfigHelper.getSharePref(getActivity(), "setting", "access_token_key", 1);
		Log.d(TAG, "==>>oldToKen:" + ("".equals(toKen) ? "" : "***"));
		// An empty stored token triggers a request, and isToKen makes its what=0 reply store the
		// new token through parseTokenVal.
		if ("".equals(toKen)) {
			cloudDataService.setData();
			cloudDataService.getClondAccessToken();
			isToKen = true;
		}
		ll_steps.setVisibility(View.VISIBLE);
		ll_sleeps.setVisibility(View.VISIBLE);
		ll_distances.setVisibility(View.VISIBLE);
		ll_calories.setVisibility(View.VISIBLE);
		mPullRefreshScrollView.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);

		relativelayout_24h_steps.setVisibility(View.GONE);
		relativelayout_steps.setVisibility(View.GONE);
		relativelayout_sleeps.setVisibility(View.GONE);
		layout_sleep_detail.setVisibility(View.GONE);
		layoutSleep7day.setVisibility(View.GONE);
		
		// Each goal starts from its default and is replaced only by a positive stored value, so a
		// missing or zero setting keeps 7000 steps, 5 distance units, 350 kcal or 8 hours.
		targetSteps = 7000;

		// 读取用户设置信息
		int total_step 			 = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "total_target_steps_key", 2);
		// The units go to the static fields: 0 when the metric setting is on, 1 otherwise.
		boolean is_cent_kilometers = (Boolean) ConfigHelper.getSharePref(getActivity(), "setting", "is_cent_kilometers_key", 4);
		if(is_cent_kilometers){
			LengthUnit = 0;
		} else {
			LengthUnit = 1;
		}
		boolean is_kg = (Boolean) ConfigHelper.getSharePref(getActivity(), "setting", "is_kilograms_key", 4);
		if(is_kg){
			WeightUnit = 0;
		} else {
			WeightUnit = 1;
		}
		
		if(total_step>0){
			targetSteps = total_step;
		}
		
		targetDistance = 5;
		total_step = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "total_target_distance_key", 2);
		if(total_step>0){
			targetDistance = total_step;
		}
		
		targetCalories = 350;
		total_step = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "total_target_calories_key", 2);
		if(total_step>0){
			targetCalories = total_step;
		}
		
		targetSleep = 8;
		total_step = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "total_target_sleep_key", 2);
		if(total_step>0){
			targetSleep = total_step;
		}
		
		tv_bar_goalval_steps.setText(""+targetSteps);
		tv_bar_goalval_calories.setText(targetCalories +" "+ getString(R.string.kcal));
		tv_bar_goalval_sleeps.setText(targetSleep +" "+ getString(R.string.time_hour));
		
		String sharePref = (String) ConfigHelper.getSharePref(getActivity(),"setting", "heightunit", 1);
		
		textview_week.setVisibility(View.GONE);
		textview_month.setVisibility(View.GONE);
		Log.d(TAG, "<<==Global App:" + app);
		if (app != null) {
			Log.d(TAG, "<<==Global App is not null");
			calendar = app.getCalendar();
			if (calendar == null) {
				calendar = Calendar.getInstance();
			}
		} else {
			Log.d(TAG, "<<==Global App is null");
			calendar = Calendar.getInstance();
		}
		
		tv_sleep_goal.setText(""+targetSleep);
		   
		flag = "";
		mWeek = 0;
		Resources res = getResources();
		Configuration conf = res.getConfiguration(); // 获得设置对象
		String language = conf.locale.getLanguage(); // 获得当前的语言名称,比如zh,en
		Log.d(TAG, "--------language:" + language);
		// Resizes the bars with the values already held until the new load finishes.
		updateShowLastSyncInfo();
		
		synChangeBarHeight();
		String week, month, day, year;

		// en gives "Weekday, Month dd yyyy", zh a year-month-day form with unit markers, any other
		// language "Weekday dd Month yyyy"; showDayCalendar(0) below rewrites this label again.
		if ("en".equals(language)) {
			week = df3.format(calendar.getTime());
			month = new SimpleDateFormat("MMMM", Locale.ENGLISH)
					.format(calendar.getTime());
			day = new SimpleDateFormat("dd").format(calendar.getTime());
			year = new SimpleDateFormat("yyyy").format(calendar.getTime());
			textview_day.setText(week + ", " + month + " " + day + " " + year);
		}
		else if ("zh".equals(language)) {
			month = new SimpleDateFormat("MM").format(calendar.getTime());
			day = new SimpleDateFormat("dd").format(calendar.getTime());
			year = new SimpleDateFormat("yyyy").format(calendar.getTime());
			textview_day.setText(year + "年" + month + "月" + day + "日");
		}
		else {
			week = df3.format(calendar.getTime());
			month = new SimpleDateFormat("MMMM").format(calendar.getTime());
			day = new SimpleDateFormat("dd").format(calendar.getTime());
			year = new SimpleDateFormat("yyyy").format(calendar.getTime());
			textview_day.setText(week + " " + day + " " + month + " " + year);
		}
		
		// A shift of 0 keeps the date but refreshes the labels and the GlobalApp copy.
		showDayCalendar(0);
		
		// Only logs the number of local sport rows; the thread below does the load.
		List<SportsData> sportlist = dbService.getSportsDataList();
		Log.d(TAG, "<<==>>运动数据条数：" + sportlist.size());

		if (getActivity() != null) {
			new ThreadGetDBData().start();
		}

		super.onResume();
	}

	/**
	 * Unregisters the listener added in onResume, keeping the two calls paired.
	 */
	@Override
	public void onPause() {
		Logger.w(TAG, "onPause()-->");
		((MainActivity)getActivity()).unRegisterMyTouchListener(mTouchListener);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Zero values shown before any load; ThreadGetDBData overwrites them.
	 */
	private void initDataView() {
		if (getActivity() != null) {
			textview_dist.setText(getActivity().getString(R.string.dist) + " "+ "0.00");
			textview_ener.setText(getActivity().getString(R.string.ener) + " "+ "0.00");
			textview_time.setText(getActivity().getString(R.string.time) + " "+ "0.00");

		}
	}

	/**
	 * Replaces the chart in common_show_layout with a 24-hour step chart. Sizes are dp times
	 * density with 40 dp left for margins, so on a 1080-pixel screen at scale 3.0 the chart is 960
	 * by 840 pixels.
	 */
	private void initCommonStepDayView(int[] data) {
		common_show_layout.removeAllViews();
		StepRecordView stepView = new StepRecordView(rootView
				.getContext());
		stepView.setLayoutParams(new ViewGroup.LayoutParams((int) (screenWidth - 40*scale), (int) (280*scale)));
		stepView.setContentSize((int) (screenWidth - 40*scale), (int) (250*scale));
		stepView.setSpace((int) (5*scale));
		stepView.setData(data);
		common_show_layout.addView(stepView);
	}
	
	/**
	 * Week variant: a step summary chart with targetSteps as its reference line and a load
	 * callback that fetches the next 7-day page.
	 */
	private void initCommonStepWeekView(List<AllRecordData> allDatas) {
		common_show_layout.removeAllViews();
		AllRecordView allView = new AllRecordView(rootView.getContext());
		allView.setLayoutParams(new ViewGroup.LayoutParams((int) (screenWidth - 40*scale), (int) (270*scale)));
		allView.setContentSize((int) (screenWidth - 40*scale), (int) (250*scale));
		allView.setSpace((int) (15*scale));
		allView.setData(allDatas);
		allView.setStandard(targetSteps);
		allView.setLoadCallBack(new MyLoadCallBack());
		common_show_layout.addView(allView);
	}
	
	/**
	 * Compact 24-hour chart in stepLayout, 160 dp high.
	 */
	private void initStepView(int[] data) {
		stepLayout.removeAllViews();
		StepRecordView stepView = new StepRecordView(rootView
				.getContext());
		stepView.setLayoutParams(new ViewGroup.LayoutParams((int) (screenWidth - 40*scale), (int) ( scale*160)));
		stepView.setContentSize((int) (screenWidth - 40*scale), (int) ( scale*160));
		stepView.setSpace((int) (3*scale));
		stepView.setData(data);
		stepLayout.addView(stepView);
	}

	/**
	 * Draws only when a night has been computed; otherwise the layout is left empty. The field
	 * decides whether to draw, the argument supplies what is drawn.
	 */
	private void initSleepView(Map<String, List<SleepTime>> datas) {
		sleepLayout.removeAllViews();
		
		if (mMapOneDaySleepTime != null) {
			SleepRecordView view = new SleepRecordView(rootView
					.getContext());
			view.setLayoutParams(new ViewGroup.LayoutParams((int) (screenWidth - 40*scale), (int) (378*scale)));
			view.setContentSize((int) (screenWidth - 40*scale), (int) (378*scale));
			view.setData(datas);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			sleepLayout.addView(view);
		}
	}
	
	/**
	 * Compact week chart in allLayout with the same load callback as the common week chart.
	 */
	private void initAllView(List<AllRecordData> allDatas) {
		allLayout.removeAllViews();
		AllRecordView allView = new AllRecordView(rootView.getContext());
		allView.setLayoutParams(new ViewGroup.LayoutParams((int) (screenWidth - 40*scale), (int) (170  *scale)));
		allView.setContentSize((int) (screenWidth - 40*scale), (int) (150  *scale));
		allView.setSpace((int) (15  *scale));
		allView.setData(allDatas);
		allView.setStandard(targetSteps);
		allView.setLoadCallBack(new MyLoadCallBack());
		allLayout.addView(allView);
	}
	
	/**
	 * 计算目标步数
	 */
	private int totalTargetSteps() {
		// Each enabled time slot adds (stored index + 1) * 1000 steps. With slots 1 and 3 on and
		// indexes 4 and 2, the goal is 5000 + 3000 = 8000; with no slot on, it falls back to 7000.
		int current_steps_item1 = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "steps_item1", 2);
		int current_steps_item2 = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "steps_item2", 2);
		int current_steps_item3 = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "steps_item3", 2);
		int current_steps_item4 = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "steps_item4", 2);
		Boolean current_togglebutton_time1 = (Boolean) ConfigHelper.getSharePref(getActivity(), "setting", "current_togglebutton_time1", 4);
		Boolean current_togglebutton_time2 = (Boolean) ConfigHelper.getSharePref(getActivity(), "setting", "current_togglebutton_time2", 4);
		Boolean current_togglebutton_time3 = (Boolean) ConfigHelper.getSharePref(getActivity(), "setting", "current_togglebutton_time3", 4);
		Boolean current_togglebutton_time4 = (Boolean) ConfigHelper.getSharePref(getActivity(), "setting", "current_togglebutton_time4", 4);
		int total_target_steps = 0;
		if(current_togglebutton_time1){
			total_target_steps += (current_steps_item1+1) * 1000;
		}
		if(current_togglebutton_time2){
			total_target_steps += (current_steps_item2+1) * 1000;
		}
		if(current_togglebutton_time3){
			total_target_steps += (current_steps_item3+1) * 1000;
		}
		if(current_togglebutton_time4){
			total_target_steps += (current_steps_item4+1) * 1000;
		}
		if(total_target_steps==0){
			total_target_steps = 7000;
		}
		return total_target_steps;
	}
	
	/**
	 * Week sleep chart with targetSleep hours as its reference line and a callback that loads the
	 * next page.
	 */
	private void initAllSleepView(List<AllSleepRecordData> allDatas) {
		allSleepLayout.removeAllViews();
		AllSleepRecordView allView = new AllSleepRecordView(rootView
				.getContext());
		allView.setLayoutParams(new ViewGroup.LayoutParams((int) (screenWidth - 40*scale), (int) (280*scale)));
		allView.setContentSize((int) (screenWidth - 40*scale), (int) (250*scale));
		allView.setSpace((int) (15*scale));
		allView.setData(allDatas);
		allView.setStandard(targetSleep);
		allView.setLoadCallBack(new MySleepLoadCallBack());
		allSleepLayout.addView(allView);
	}
	/**
	 * The month sleep chart uses the full screen width and tighter spacing so a whole month fits.
	 */
	private void initAllMonthSleepView(List<AllSleepRecordData> allDatas) {
		sleepLayoutMonths.removeAllViews();
		AllMonthSleepRecordView allView = new AllMonthSleepRecordView(rootView
				.getContext());
		allView.setLayoutParams(new ViewGroup.LayoutParams((int) (screenWidth - 0*scale), (int) (280*scale)));
		allView.setContentSize((int) (screenWidth - 0*scale), (int) (250*scale));
		allView.setSpace((int) (5*scale));
		allView.setData(allDatas);
		allView.setStandard(targetSleep);
		allView.setLoadCallBack(new MyMonthSleepLoadCallBack());
		sleepLayoutMonths.addView(allView);
	}
	/*
	 * OnClickListener
	 */
	View.OnClickListener clickLister = new View.OnClickListener() {

		// One listener serves the navigation buttons, the sync button, the four bar tiles and the
		// three sleep tabs, dispatching on the view id.
		@Override
		public void onClick(View v) {
			String dateType;
			// dateType is taken from characters 2 and 3 of commonShowType only for logging; a
			// missing or short value means the day view.
			if(!"".equals(commonShowType)&&commonShowType.length()>=4){
				//11 01
				dateType = commonShowType.substring(2, 4);
				String dataType = commonShowType.substring(0,2);
			}else{
				dateType = "01";
			}
			
			switch (v.getId()) {
			// Opens the web view with the login address from the server properties file, passing
			// the stored username and password as extras.
			case R.id.btn_left:
				
				if (getActivity() != null) {
					HttpUtil httpUtil = new HttpUtil(getActivity());
					PropertiesUtil pu = new PropertiesUtil();
					Log.d(TAG, "----------getActivity():" + getActivity());
					pu.initResRawPropFile(getActivity(), R.raw.server);
					Properties props = pu.getPropsObj();
					String url = props.getProperty("server.selnorex.wap.login", "http://wap.example/wap/login/submit");
					String sharePref = (String) ConfigHelper.getSharePref(getActivity(),"setting", "CURRENT_EMAIL_ITEM", 1);
					String username = (String) ConfigHelper.getSharePref(getActivity(), "setting", "login_username_key", 1);
					String password = (String) ConfigHelper.getSharePref(getActivity(), "setting", "login_password_key", 1);
					Log.d(TAG, "请求地址："+url.split("\\?")[0]);
					
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(),ShowWebActivity2.class);
					Bundle bundle = new Bundle();
					bundle.putString("loadingUrl", url);
					bundle.putString("username", username);
					bundle.putString("password", password);
					mIntent.putExtras(bundle);
					startActivity(mIntent);
				}
				break;
			// Without a Bluetooth adapter it only warns; otherwise it acts only when a pedometer
			// is bound. If Bluetooth is off it asks the system to enable it, else it hides itself,
			// schedules its return after 30 seconds and starts the sync activity with the stored
			// MAC, whose result reaches onActivityResult under REQUEST_DATA_LOADED.
			case R.id.btn_right_bluetooth:
				if (mBluetoothAdapter == null) {
					Toast.makeText(getActivity(),R.string.error_bluetooth_not_supported,Toast.LENGTH_SHORT).show();
				} else {
					// 判断是否配对
					PublicData.BindingPedometer = PublicData.isBindingPedometer(getActivity());
					if (PublicData.BindingPedometer) {
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							getActivity().startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT);
						} else {
							sendDelayedMsg();
							btn_right_bluetooth.setVisibility(View.GONE);
							mDeviceAddress = (String) ConfigHelper.getSharePref(getActivity(),"setting", "MAC_KEY", 1);
							Intent mIntent = new Intent(getActivity(),SynDataActivity.class);
							mIntent.putExtra("mac", mDeviceAddress);
							startActivityForResult(mIntent,REQUEST_DATA_LOADED);
						}
					}
				}
				break;
			// Next day: when that would lie in the future, showDayCalendar refuses it and only the
			// dialog is closed; otherwise the new day is loaded and that load's messages close the
			// dialog.
			case R.id.imagebutton_add:
				showProgressDialog();

				Log.d(TAG, ">>>dateType:"+dateType);
				if (!showDayCalendar(1)) {
					mHandler.obtainMessage(HIDDEN_DIALOG, "operation success!").sendToTarget();
					break;
				}

				if (getActivity() != null) {
					new ThreadGetDBData().start();
				}

				break;
			// No bound check here, since an earlier day is never in the future.
			case R.id.imagebutton_sub:
				showProgressDialog();

				Log.d(TAG, ">>>dateType:"+dateType);
				showDayCalendar(-1);

				if (getActivity() != null) {
					new ThreadGetDBData().start();
				}
				
				break;
				
					// Each bar tile restarts MainActivity with a dateType extra (11 steps, 22
					// distance, 33 calories, 44 sleep, each with period 01), finishes the current
					// host and slides in.
					case R.id.ll_steps:
						Logger.i(TAG, "steps>>>>>>>>>>-->");
						Intent mIntent = new Intent(getActivity(), MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("dateType", "1101");
						mIntent.putExtras(bundle);
						getActivity().startActivity(mIntent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
						
						break;
						
					case R.id.ll_distances:
						mIntent = new Intent(getActivity(), MainActivity.class);
						bundle = new Bundle();
						bundle.putString("dateType", "2201");
						mIntent.putExtras(bundle);
						getActivity().startActivity(mIntent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
						
						break;
					
					case R.id.ll_calories:
						mIntent = new Intent(getActivity(), MainActivity.class);
						bundle = new Bundle();
						bundle.putString("dateType", "3301");
						mIntent.putExtras(bundle);
						getActivity().startActivity(mIntent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
						
						break;
					
					case R.id.ll_sleeps:
						Logger.i(TAG, "sleeps>>>>>>>>>>-->");
						mIntent = new Intent(getActivity(), MainActivity.class);
						bundle = new Bundle();
						bundle.putString("dateType", "4401");
						mIntent.putExtras(bundle);
						getActivity().startActivity(mIntent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
						
						break;
						
					// Day sleep tab: fills the panel from fields the last ThreadGetDBData run
					// computed and loads nothing new.
					case R.id.layout_sleep01://日
						layout_sleep_detail.setVisibility(View.VISIBLE);
						relativelayout_sleeps.setVisibility(View.GONE);
						layoutSleep7day.setVisibility(View.VISIBLE);
						tv_sleep_goal.setText(""+targetSleep);
						// the night's detail, as the last load worked it out
						initSleepView(mMapOneDaySleepTime);
						textview_slept_hours.setText(""+slept_hours);
						textview_slept_mins.setText(""+slept_mins);
						textview_sleep_goal.setText(getString(R.string.sleep_goal_percent, slept_goal));
						textview_light_sleep.setText(getString(R.string.light_sleep, light_sleep_hours, light_sleep_mins));
						textview_deep_sleep.setText(getString(R.string.deep_sleep, deep_sleep_hours, deep_sleep_mins));
						textview_awake_times.setText(getString(R.string.awake_times, awake_times));
						textview_awake_time.setText(getString(R.string.awake_time, awake_hours, awake_mins));
						textview_total_bed_time.setText(getString(R.string.total_bed_time, total_bed_hours, total_bed_mins));
						
						// The tab strip image is scaled to the screen width with a 640:61 ratio,
						// e.g. 1080 * 61 / 640 = 102 pixels high on a 1080-pixel screen.
						RelativeLayout.LayoutParams imgParams02 = new RelativeLayout.LayoutParams(
								screenWidth, screenWidth * 61 / 640);
						ImageView imageView02 = new ImageView(getActivity());
						imageView02.setBackgroundResource(R.drawable.move_down);
						layout_sleep02.removeAllViews();
						layout_sleep02.addView(imageView02, imgParams02);
						
						layoutSleep7day.setVisibility(View.GONE);
						textview_week.setVisibility(View.GONE);
						textview_month.setVisibility(View.GONE);
						// sleep_flag 101 and commonShowType 440101 mark the day sleep view.
						sleep_flag = 101;
						
						flag = "";
						mWeek = 0;
						
						commonShowType = "440101";
						
						break;
					
					// 7-day tab: moves the calendar to the Monday of its week, shows the range as
					// MM/dd - MM/dd yyyy and loads that week's sleep summaries.
					case R.id.layout_sleep02://7天
						
						layout_sleep_detail.setVisibility(View.GONE);
						relativelayout_sleeps.setVisibility(View.GONE);
						layoutSleep7day.setVisibility(View.VISIBLE);
						tv_sleep_goal.setText(""+targetSleep);
						
						RelativeLayout.LayoutParams imgParams03 = new RelativeLayout.LayoutParams(
								screenWidth, screenWidth * 61 / 640);
						ImageView imageView03 = new ImageView(getActivity());
						imageView03.setBackgroundResource(R.drawable.move_down);
						layout_sleep03.removeAllViews();
						layout_sleep03.addView(imageView03, imgParams03);
						
						layout_sleep03.setVisibility(View.VISIBLE);
						textview_month.setVisibility(View.GONE);
						
						flag = "7DAYSLEEP";
						
						calendar.add(Calendar.DAY_OF_MONTH, 0);
						
						// 定位到本周一
						calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
						// This changes the calendar field itself, so later day navigation
						// continues from that Monday.
						firstDayOfWeek = calendar.getTime();
						
						SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");
						Date w_begin = calendar.getTime();
						Date w_end = CommonUtil.getLastDayOfWeek(w_begin);
						textview_day.setText(sdf1.format(w_begin) + " - "
								+ sdf1.format(w_end) + " " + sdf2.format(w_end));

						textview_week.setVisibility(View.VISIBLE);
						
						commonShowType = "4402";
						new ThreadGetDB7SleepData().start();
						
						break;
						
					// Month tab: sets days to the month's length, e.g. 30 for a 30-day month, and
					// loads the month's sleep summaries from its first day.
					case R.id.layout_sleep03://月
						flag = "MONTHSLEEP";
						textview_week.setVisibility(View.GONE);
						textview_month.setVisibility(View.VISIBLE);
						tv_sleep_goal.setText(""+targetSleep);
						
						SimpleDateFormat sdf = new SimpleDateFormat("MM yyyy");
						// The month view always starts from the current month, whatever day was
						// shown before.
						calendar.setTime(new Date());
						textview_day.setText(sdf.format(calendar.getTime()));
						
						layout_sleep03.setVisibility(View.GONE);
						allSleepLayout.setVisibility(View.GONE);
						sleepLayoutMonths.setVisibility(View.VISIBLE);
						
					    calendar.set(Calendar.DAY_OF_MONTH, 1);
						days = calendar.getActualMaximum(Calendar.DATE);
						
						firstDayOfMonth = calendar.getTime();
						Log.d(TAG,">>>>进入月睡眠图前时间："+calendar.getTime());
						
							commonShowType = "4403";
							new ThreadGetDBMonthSleepData().start();
						
						break;
						
					default:
						break;
			}
		}
	};

	/**
	 * Loads the shown day's local totals, its hourly steps and the first 7-day page of step
	 * summaries, then redraws the common chart for the day (1101) or the week (1102). The paging
	 * offset is reset to 0 and the list cleared first, so each run starts from the first page.
	 */
	private class CommonThreadGetDBData extends Thread {
		@Override
		public synchronized void run() {
			Log.d(TAG, ">>进入CommonThreadGetDBData：");
			// A missing row leaves the day totals at 0.
			mSportsEveryDate = dbService2.getSportsEveryDate(calendar);
			if (null != mSportsEveryDate) {
				dayEner = mSportsEveryDate.date_cal;
				daySteps = mSportsEveryDate.date_steps;
				Date date = new Date(mSportsEveryDate.date_time_stamp);

				Log.d(TAG, ">>>>>>>>>>>>>>>>22daySteps:" + daySteps + "|dayEner:"
						+ dayEner + "|date:" + CommonUtil.formatDate1(date));

			} else {
				dayEner = 0;
				daySteps = 0;
			}

			dayTime = 0;

			current24HSteps = DataService.get24HourSportsData2(mSportsEveryDate);

			mAllRecordDataList.clear();
			currentDaySetpsDay = 0;
			mAllRecordDataList.addAll(0, dbService2.getAllRecordDataList2(currentDaySetpsDay,
					7));
			Logger.i(TAG,
					"currentDaySetpsDay=" + currentDaySetpsDay + " size="
							+ mAllRecordDataList.size());
			currentDaySetpsDay += 7;
			
			if (getActivity() == null) return; // the user has left the screen
			targetSteps = totalTargetSteps();
			
			
			// Views may change only on the UI thread, so drawing is posted; getActivity() was
			// checked just above.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRealAndGoalData();
					Log.d(TAG, ">>>>>>>>>>>>>>>>>>======commonShowType>" + commonShowType);
					if("1101".equals(commonShowType)){
						initCommonStepDayView(current24HSteps);
					}else if("1102".equals(commonShowType)){
						Log.d(TAG, "==============333");
						List<AllRecordData> allDatas = new ArrayList<AllRecordData>();
						for (int i = 0; i < mAllRecordDataList.size(); i++) {
							allDatas.add(mAllRecordDataList.get(i));
						}
						initCommonStepWeekView(allDatas);
							loadFinish = true;
					}

				}
			});
		}
	}

	/**
	 * 按天切换日期，超过今天时退回并返回false
	 */
	public boolean showDayCalendar(int addDay) {
		// Moves the shown day by addDay days, stores it in GlobalApp and rewrites the date labels.
		// A refused move steps back exactly one day, which undoes a +1 move, and leaves the labels
		// alone. It also clears isAddData, the local totals and dayDistance, so the next load
		// starts from zero.
		isAddData = false;
		localDaySteps = 0;
		localDayCalories = 0;
		dayDistance = 0;
		textview_week.setVisibility(View.GONE);
		textview_month.setVisibility(View.GONE);

		calendar.add(Calendar.DATE, addDay);

		Log.d(TAG, "==日历"+new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));

		boolean shown = true;

		// The comparison uses the full timestamp, including the time part the calendar carries.
		if (calendar.getTime().getTime() > new Date().getTime()) {
			Toast.makeText(getActivity(), R.string.no_more_data,
					Toast.LENGTH_SHORT).show();
			calendar.add(Calendar.DATE, -1);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curDay = sdf.format(calendar.getTime());
			if (app != null) {
				app.setCalendar(calendar);
				app.setCurDate(calendar.getTime());
				app.setCurDateStr(curDay);
			}
			shown = false;
		} else {
			// MM-dd-yyyy strings compare calendar days and ignore the time of day.
			String today = df2.format(new Date()); // 今天 MM-dd-yyyy
			String curDate = df2.format(calendar.getTime()); // MM-dd-yyyy

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curDay = sdf.format(calendar.getTime());
			if (app != null) {
				app.setCalendar(calendar);
				app.setCurDate(calendar.getTime());
				app.setCurDateStr(curDay);
			}

			Resources res = getResources();
			Configuration conf = res.getConfiguration(); // 获得设置对象
			String language = conf.locale.getLanguage(); // 获得当前的语言名称,比如zh,en
			Log.d(TAG, "--------language:" + language);

			// 设置上方日期
			if (today.equals(curDate)) {
				textview_top.setText(getString(R.string.today));
				String week, month, day, year;
				if ("en".equals(language)) {
					week = df3.format(calendar.getTime());
					month = new SimpleDateFormat("MMMM", Locale.ENGLISH)
							.format(calendar.getTime());
					day = new SimpleDateFormat("dd").format(calendar.getTime());
					year = new SimpleDateFormat("yyyy").format(calendar
							.getTime());
					textview_day.setText(week + ", " + month + " " + day + " "
							+ year);
				}else if ("zh".equals(language)) {
					month = new SimpleDateFormat("MM").format(calendar.getTime());
					day = new SimpleDateFormat("dd").format(calendar.getTime());
					year = new SimpleDateFormat("yyyy").format(calendar.getTime());
					textview_day.setText(year + "年" + month+"月"+day + "日");
				}else {
					week = df3.format(calendar.getTime());
					month = new SimpleDateFormat("MMMM").format(calendar
							.getTime());
					day = new SimpleDateFormat("dd").format(calendar.getTime());
					year = new SimpleDateFormat("yyyy").format(calendar
							.getTime());
					textview_day.setText(week + " " + day + " " + month + " " + year);
					
				}

				// On today this replaces the formatted date just built, so the label shows the
				// today string.
				textview_day.setText(getString(R.string.today));
			} else {
				// Any other day shows its weekday in upper case on top and the date below in the
				// language's order: en "Month dd yyyy", zh year-month-day, others "dd Month yyyy".
				textview_top.setText(df3.format(calendar.getTime()).toUpperCase());
				String month, day, year;
				if ("en".equals(language)) {
					month = new SimpleDateFormat("MMMM", Locale.ENGLISH)
							.format(calendar.getTime());
					day = new SimpleDateFormat("dd").format(calendar.getTime());
					year = new SimpleDateFormat("yyyy").format(calendar
							.getTime());
					textview_day.setText(month + " " + day + " " + year);
				}else if ("zh".equals(language)) {
					month = new SimpleDateFormat("MM").format(calendar.getTime());
					day = new SimpleDateFormat("dd").format(calendar.getTime());
					year = new SimpleDateFormat("yyyy").format(calendar.getTime());
					textview_day.setText(year + "年" + month+"月"+day + "日");
				}else {
					month = new SimpleDateFormat("MMMM").format(calendar
							.getTime());
					day = new SimpleDateFormat("dd").format(calendar.getTime());
					year = new SimpleDateFormat("yyyy").format(calendar
							.getTime());
					textview_day.setText(day + " " + month + " " + year);
				}
			}

			ifshow = true;

		}

		return shown;
	}
	
	/**
	 * Moves the calendar by addWeek days, so a week step is 7, and sets it to Monday within that
	 * week as the calendar's locale defines it. A week starting after now goes back 7 days and to
	 * Monday again and returns false; otherwise the label shows MM/dd - MM/dd yyyy with the year
	 * of the week's last day, and firstDayOfWeek is set.
	 */
	@SuppressWarnings("deprecation")
	public boolean showWeekCalendar(int addWeek) {
		boolean shown = false;
		textview_week.setVisibility(View.VISIBLE);
		textview_month.setVisibility(View.GONE);
		days = 7;
		mWeek = 7;
		
		calendar.add(Calendar.DAY_OF_MONTH, addWeek);
		
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		if (calendar.getTime().getTime() > new Date().getTime()) {
			Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
			calendar.add(Calendar.DAY_OF_MONTH, -7);
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		} else {
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");
			Date w_begin = calendar.getTime();
			Date w_end = CommonUtil.getLastDayOfWeek(w_begin);
			textview_day.setText(sdf1.format(w_begin) + " - "
					+ sdf1.format(w_end) + " " + sdf2.format(w_end));

			firstDayOfWeek = w_begin;
			
			ifshow = true;
			shown = true;
		}
		return shown;
	}
	
	/**
	 * Moves to the first day of the month that lies month months away; setting day 1 before adding
	 * keeps a 31st from being clamped into a shorter month. A month starting after now goes back
	 * one month and returns false; otherwise the label shows MM yyyy and firstDayOfMonth and days
	 * are set, e.g. days 28 for a 28-day month.
	 */
	@SuppressLint("SimpleDateFormat") 
	public boolean showMonthCalendar(int month) {
		boolean shown = false;
		textview_week.setVisibility(View.GONE);
		textview_month.setVisibility(View.VISIBLE);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, month);
		
		if (calendar.getTime().getTime() > new Date().getTime()) {
			Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.add(Calendar.MONTH, -1);
		} else {
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM yyyy");
			
			textview_day.setText(sdf1.format(calendar.getTime()));

			firstDayOfMonth = calendar.getTime();
			days = calendar.getActualMaximum(Calendar.DATE);
			Log.d(TAG, ">>>>>>>>>>>>>>>>days:"+days);
			shown = true;
		}
		return shown;
	}
	
	/**
	 * Fills the common summary block from the day totals according to commonShowType, then
	 * rewrites commonShowType to the day view of the same data type (1101, 2201 or 3301), so after
	 * a call the period part reads 01. An empty or short type counts as steps for a day; sleep
	 * (44) leaves the block unchanged.
	 */
	public void showRealAndGoalData() {
		String dateType;
		String dataType;
		if(!"".equals(commonShowType)&&commonShowType.length()>=4){
			//11,22,33 和 01,02,03两两之间的组合
			dateType = commonShowType.substring(2, 4);
			dataType = commonShowType.substring(0,2);
		}else{
			dateType = "01";
			dataType = "11";
		}
		
		if("11".equals(dataType)){
			commonShowType = "1101";
			
			common_layout.setVisibility(View.VISIBLE);
			if("01".equals(dateType)){
				common_day_layout.setVisibility(View.VISIBLE);
				common_weekAndMonth_layout.setVisibility(View.GONE);
				common_day_tv_left01.setText(""+daySteps);
				common_day_tv_left02.setText(getString(R.string.bar_title_steps));
				// Integer percent of the goal, e.g. 3500 * 100 / 7000 = 50, shown as 50%; it
				// passes 100 once the goal is exceeded.
				common_day_tv_right01.setText(daySteps*100/targetSteps+"%");
			}else{
				common_day_layout.setVisibility(View.GONE);
				common_weekAndMonth_layout.setVisibility(View.VISIBLE);
				common_weekAndMonth_tv_center02.setText(""+targetSteps);
				common_weekAndMonth_tv_center03.setText(getString(R.string.bar_title_steps));
			}
			
			common_show_layout.setVisibility(View.VISIBLE);
		}else if("22".equals(dataType)){
			// Distance in km at 0.75 m per step, rounded to two decimals: 8000 steps give 6000 m,
			// so 6.0 km. The percent is a float, so with a goal of 5 it shows 120.0%.
			float dist = (float) ((Math.round((float)daySteps*0.75 / 1000 * 100)) / (float)100);		//以公里为单位，小数两位
			commonShowType = "2201";
			
			common_layout.setVisibility(View.VISIBLE);
			if("01".equals(dateType)){
				common_day_layout.setVisibility(View.VISIBLE);
				common_weekAndMonth_layout.setVisibility(View.GONE);
				common_day_tv_left01.setText(""+dist);
				common_day_tv_left02.setText(getString(R.string.km));
				common_day_tv_right01.setText(dist*100/targetDistance+"%");
			}else{
				common_day_layout.setVisibility(View.GONE);
				common_weekAndMonth_layout.setVisibility(View.VISIBLE);
				common_weekAndMonth_tv_center02.setText(""+targetDistance);
				common_weekAndMonth_tv_center03.setText(getString(R.string.km));
			}
			common_show_layout.setVisibility(View.VISIBLE);
		}else if("33".equals(dataType)){
			commonShowType = "3301";
			
			common_layout.setVisibility(View.VISIBLE);
			if("01".equals(dateType)){
				common_day_layout.setVisibility(View.VISIBLE);
				common_weekAndMonth_layout.setVisibility(View.GONE);
				common_day_tv_left01.setText(""+dayEner);
				common_day_tv_left02.setText(getString(R.string.kcal));
				// Integer percent, e.g. 175 * 100 / 350 = 50.
				common_day_tv_right01.setText(dayEner*100/targetCalories+"%");
			}else{
				common_day_layout.setVisibility(View.GONE);
				common_weekAndMonth_layout.setVisibility(View.VISIBLE);
				common_weekAndMonth_tv_center02.setText(""+targetCalories);
				common_weekAndMonth_tv_center03.setText(getString(R.string.kcal));
			}
			common_show_layout.setVisibility(View.VISIBLE);
		}else if("44".equals(dataType)){
			
		}
	}
	
	/**
	 * 上次同步信息显示
	 */
	public void updateShowLastSyncInfo(){
		// Reads the last sync date, time and battery level from settings. An empty date hides the
		// header row. A date equal to today or yesterday shows that word plus the stored time; any
		// other yyyy-MM-dd date is reordered by language: en MM/dd/yyyy, zh yyyy/MM/dd, others
		// dd/MM/yyyy.
		Resources res = getResources();
		Configuration conf = res.getConfiguration(); // 获得设置对象
		String language = conf.locale.getLanguage(); // 获得当前的语言名称,比如zh,en
		Log.d(TAG, "--------language:" + language);
		
		String lastDate = (String) ConfigHelper.getSharePref(getActivity(), "setting", "top_hint_lastsynced_date_key", 1);
		String lastTime = (String) ConfigHelper.getSharePref(getActivity(), "setting", "top_hint_lastsynced_time_key", 1);
		int battery = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "top_hint_battery_key", 2);
		Log.i(TAG, ">>1lastDate:" + lastDate);
		if("".equals(lastDate)){
			rl_top_hint.setVisibility(View.GONE);
		}else{
			Calendar tmpCalendar = Calendar.getInstance();
			tmpCalendar.setTime(new Date());
			tmpCalendar.add(Calendar.DATE,-1);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String today = sdf.format(new Date()); // 今天 yyyy-MM-dd
			String yesterday = sdf.format(tmpCalendar.getTime()); // 昨天 yyyy-MM-dd
			Log.i(TAG, ">>1today:" + today);
			Log.i(TAG, ">>1yesterday:" + yesterday);
			String tmp = "";
			if(lastDate.equals(today)){
				tmp = getString(R.string.today1)+" "+lastTime;
			}else if(lastDate.equals(yesterday)){
				tmp = getString(R.string.Yesterday)+" "+lastTime;
			}else{
				String year = "";
				String month = "";
				String day = "";
				String[] str = lastDate.split("-");
				// A date without exactly three parts leaves all parts empty, so only the
				// separators and the time are shown.
				if(str.length==3){
					year = str[0];
					month = str[1];
					day = str[2];
				}
				if ("en".equals(language)) {
					tmp = month + "/" + day + "/" + year;
				}else if ("zh".equals(language)) {
					tmp = year + "/" + month +"/"+day;
				}else {
					tmp = day + "/" + month + "/" + year;
				}
				tmp += " "+lastTime;
			}
			tv_left_hint02.setText(tmp);
			
		}
		
		// -1 means no level stored: the text keeps its old value, and since -1 is at most 20 the
		// lowest icon shows.
		if(battery!=-1){
			tv_right_hint02.setText(battery+"%");
		}
		// One of four icons by level: up to 20, 21 to 50, 51 to 75, above 75.
		if(battery<=20){
			iv_right_battery01.setVisibility(View.VISIBLE);
			iv_right_battery02.setVisibility(View.GONE);
			iv_right_battery03.setVisibility(View.GONE);
			iv_right_battery04.setVisibility(View.GONE);
		}else if(battery>20&&battery<=50){
			iv_right_battery01.setVisibility(View.GONE);
			iv_right_battery02.setVisibility(View.VISIBLE);
			iv_right_battery03.setVisibility(View.GONE);
			iv_right_battery04.setVisibility(View.GONE);
		}else if(battery>50&&battery<=75){
			iv_right_battery01.setVisibility(View.GONE);
			iv_right_battery02.setVisibility(View.GONE);
			iv_right_battery03.setVisibility(View.VISIBLE);
			iv_right_battery04.setVisibility(View.GONE);
		}else if(battery>75){
			iv_right_battery01.setVisibility(View.GONE);
			iv_right_battery02.setVisibility(View.GONE);
			iv_right_battery03.setVisibility(View.GONE);
			iv_right_battery04.setVisibility(View.VISIBLE);
		}
		
	}
	

	/**
	 * 按当天数据与目标的比例调整各进度条的宽度和高度
	 */
	public void synChangeBarHeight() {
		// Each bar's width is its share of the goal times the usable width, screenWidth minus 85
		// dp, capped at the full width; every row part gets the same height. Each call replaces
		// the coloured child of each bar, so repeated calls do not stack. It reads the day totals
		// and slept_hours2, so it must run on the UI thread after they are set.
		int tmp_h=0;
		int tmp_w = 0;
		
		tmp_w = ll_steps_left.getWidth();
		tmp_h = ll_steps.getHeight();
		Logger.i(TAG, ">>>>>>>>>>>|h:" + ll_steps.getHeight()+"|w:"+ll_steps_left.getWidth());
		
		int width1 = 0;
		int show_steps_width = 0,show_distances_width = 0,show_calories_width = 0,show_sleeps_width = 0;
		int tmp = 0;
		
			width1 = 0;
			ViewGroup.LayoutParams ll1, ll2, ll3, ll4;
			tmp = 0;
			if(getActivity()!=null){
				tmp = CommonUtil.dip2px(getActivity(),85);
			}
			// Example: at 1080 pixels wide, with 85 dp coming to 255 pixels, width1 is 825.
			width1 = screenWidth - tmp;
			Log.d(TAG, ">>>>|w:" + width1+"|tmp:"+tmp);
			
			show_steps_width = 0;
			// Steps: 3500 of 7000 with width1 825 gives 3500 * 825 / 7000 = 412 pixels; a
			// non-positive goal leaves the bar empty.
			int goal_steps = targetSteps;
			if(goal_steps>0){
				if(daySteps>=goal_steps){
					show_steps_width = width1;
				}else{
					show_steps_width = daySteps * width1 / goal_steps;
				}
			}
			Logger.i(TAG, ">>>>>>>>>>>daySteps:" + daySteps+" ||targetSteps:"+targetSteps);
			Logger.i(TAG, ">>>>>>>>>>>show_steps_width:" + show_steps_width);
			
			show_distances_width = 0;
			// dayDistance is in metres; dividing by 1000 gives km, and the * 100 / 100 leaves the
			// value as it is. It is compared with targetDistance.
			double tmp_distance = dayDistance / 1000 *100/ 100;
			Log.d(TAG, ">>>>tmp_distance:"+tmp_distance);
			int goal_distance = targetDistance;
			if(tmp_distance>=goal_distance){
				show_distances_width = width1;
			}else{
				show_distances_width = (int) (width1 * tmp_distance/goal_distance);
			}
			Logger.i(TAG, ">>>>>>>>>>>tmp_distance:" + tmp_distance+" ||goal_distance:"+goal_distance);
			Logger.i(TAG, ">>>>>>>>>>>show_distances_width:" + show_distances_width);
			
			show_calories_width = 0;
			int goal_calories = targetCalories;
			// Calories: 175 of 350 gives half of width1.
			if(dayEner>=goal_calories){
				 show_calories_width = width1;
			}else{
				 show_calories_width = dayEner * width1 / goal_calories;
			}
			Logger.i(TAG, ">>>>>>>>>>>dayEner:" + dayEner+" ||goal_calories:"+goal_calories);
			Logger.i(TAG, ">>>>>>>>>>>show_calories_width:" + show_calories_width);
			
			show_sleeps_width = 0;
			int goal_sleeps = targetSleep;
			// Sleep uses the cloud value slept_hours2: 6 of 8 hours gives (int)(825 * 6.0) / 8 =
			// 618 pixels.
			double tmp_sleep = slept_hours2;
			if(tmp_sleep>=goal_sleeps){
				 show_sleeps_width = width1;
			}else{
				 show_sleeps_width = (int)(width1 * tmp_sleep)/goal_sleeps;
			}
			Logger.i(TAG, ">>>>>>>>>>>tmp_sleep:" + tmp_sleep+" ||goal_sleep:"+goal_sleeps);
			Logger.i(TAG, ">>>>>>>>>>>show_sleeps_width:" + show_sleeps_width);
			
			// screenHeight is 0 only if initView has not measured it yet, so the metrics are read
			// again before the row height is computed.
			if((0==screenHeight)){
				DisplayMetrics dm = getResources().getDisplayMetrics();
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
			}
			int top_calendar_h = 270;
			if(getActivity()!=null){
				top_calendar_h = CommonUtil.dip2px(getActivity(),90);
			}
			Log.d(TAG, "<<<---标题栏+日历 像素高度："+top_calendar_h);
			
			// 169 and 100 pixels are fixed allowances beside the title and calendar height; 1920
			// pixels high with top_calendar_h 270 gives (1920 - 169 - 270 - 100) / 4 = 345 pixels
			// per row.
			int changeHeight = (screenHeight-169-top_calendar_h-100)/4;
			ll1 = rl_steps.getLayoutParams();
			ll1.height = changeHeight;
			rl_steps.setLayoutParams(ll1);
			
			ll1 = ll_steps_left.getLayoutParams();
			ll1.height = changeHeight;
			ll_steps_left.setLayoutParams(ll1);
			
			ll1 = rl_steps_right.getLayoutParams();
			ll1.height = changeHeight;
			rl_steps_right.setLayoutParams(ll1);
			
			ll2 = rl_distances.getLayoutParams();
			ll2.height = changeHeight;
			rl_distances.setLayoutParams(ll2);
			
			ll2 = ll_distances_left.getLayoutParams();
			ll2.height = changeHeight;
			ll_distances_left.setLayoutParams(ll2);
			
			ll2 = rl_distances_right.getLayoutParams();
			ll2.height = changeHeight;
			rl_distances_right.setLayoutParams(ll2);
			
			ll3 = rl_calories.getLayoutParams();
			ll3.height = changeHeight;
			rl_calories.setLayoutParams(ll3);
			
			ll3 = ll_calories_left.getLayoutParams();
			ll3.height = changeHeight;
			ll_calories_left.setLayoutParams(ll3);
			
			ll3 = rl_calories_right.getLayoutParams();
			ll3.height = changeHeight;
			rl_calories_right.setLayoutParams(ll3);
			
			ll4 = rl_sleeps.getLayoutParams();
			ll4.height = changeHeight;
			rl_sleeps.setLayoutParams(ll4);
			
			ll4 = ll_sleep_left.getLayoutParams();
			ll4.height = changeHeight;
			ll_sleep_left.setLayoutParams(ll4);
			
			ll4 = rl_sleep_right.getLayoutParams();
			ll4.height = changeHeight;
			rl_sleep_right.setLayoutParams(ll4);
			
			// Each bar is a plain TextView with its own fixed background colour, added to its
			// emptied sub layout at the computed width and row height.
			if(getActivity()!=null){
				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
						show_steps_width, changeHeight);
				TextView mView1 = new TextView(getActivity());
				mView1.setId(2);
		    	mView1.setBackgroundColor(Color.parseColor("#24A6D9"));
		    	ll_steps_sub.removeAllViews();
		    	ll_steps_sub.addView(mView1, layoutParams1);
		    	
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
						show_distances_width, changeHeight);
				TextView mView2 = new TextView(getActivity());
				mView2.setId(2);
		    	mView2.setBackgroundColor(Color.parseColor("#EF9502"));
		    	ll_distances_sub.removeAllViews();
		    	ll_distances_sub.addView(mView2, layoutParams2);
		    	
				RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
						show_calories_width, changeHeight);
				TextView mView3 = new TextView(getActivity());
				mView3.setId(2);
				mView3.setBackgroundColor(Color.parseColor("#E1493F"));
		    	ll_calories_sub.removeAllViews();
		    	ll_calories_sub.addView(mView3, layoutParams3);
		    	
				RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
						show_sleeps_width, changeHeight);
				TextView mView4 = new TextView(getActivity());
				mView4.setId(2);
				mView4.setBackgroundColor(Color.parseColor("#22B490"));
				ll_sleeps_sub.removeAllViews();
				ll_sleeps_sub.addView(mView4, layoutParams4);
				
			}
	}
	

	
	/**
	 * Creates and shows a new loading dialog on each call, replacing the reference; without a host
	 * activity nothing happens.
	 */
	public void showProgressDialog() {
		if (getActivity() != null) {
			Log.d(TAG, "=====<<showProgressDialog>>=====");
			String title = getActivity().getString(R.string.app_name);
			String message = getActivity().getString(R.string.login_loading);
			mProgressDialog = DialogUtil.comProDialog(getActivity(),
					title, message);
			mProgressDialog.show();
		}
	}

	/**
	 * Same as showProgressDialog but kept in mProgressDialog2, so the wait after a sync can be
	 * closed apart from the other dialog.
	 */
	public void showProgressDialog2() {
		if (getActivity() != null) {
			Log.d(TAG, "=====<<showProgressDialog>>=====");
			String title = getActivity().getString(R.string.app_name);
			String message = getActivity().getString(R.string.login_loading);
			mProgressDialog2 = DialogUtil.comProDialog(getActivity(),
					title, message);
			mProgressDialog2.show();
		}
	}
	
	/**
	 * 功能：解析云端返回的token值
	 */
	private void parseTokenVal() {
		// Reads the token reply held by cloudDataService. The body must contain the quoted keys
		// result, message and data, else it is ignored; on result "0" the data string is stored as
		// the access token in settings. A malformed body is only logged.
		String rst = cloudDataService.respondBody;
		try {
			if (rst.indexOf("\"result\"") == -1
					|| rst.indexOf("\"message\"") == -1
					|| rst.indexOf("\"data\"") == -1) {

				return;
			}
			JSONObject jsonObj = new JSONObject(rst);
			String result = jsonObj.getString("result");

			if ("0".equals(result)) {
				String toKen = jsonObj.getString("data");
				ConfigHelper
						.setSharePref(getActivity(), "setting", "access_token_key", toKen);
				Log.d(TAG, "==>>newToKen:" + (toKen.length() > 0 ? "***" : ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Groups the local sleep records into sessions and uploads each on a single background thread.
	 * A null or empty list only closes the dialogs. Each session's summary and detail list go in
	 * one JSON request through mRunnable, and every successful reply deletes that session's rows
	 * through message 2001.
	 */
	public void saveCloudSleepData(List<SleepData> sleepList) {

		Log.d(TAG, ">>进入saveCloudSleepData");
		if (sleepList == null || sleepList.isEmpty() || sleepList.size() == 0) {
			Log.d(TAG, ">>睡眠数据为空  sleepList is null || size:" + (sleepList == null ? 0 : sleepList.size()));
			mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG")
					.sendToTarget();
			return;
		}

		// 数据将按天数进行分组上传
		List<List<SleepData>> list = new ArrayList<List<SleepData>>();
		List<SleepData> list1 = null;
		// A start record opens a new session and drops any unfinished one, records before a start
		// are skipped, and an end record closes the session and keeps it. Types start, x, end, x,
		// start, x give one session [start, x, end]; the lone x and the unfinished tail are not
		// sent and stay in the database.
		for (SleepData sleepData : sleepList) {
			int id = sleepData.sleep_id;
			int sleep_type = sleepData.sleep_type;
			long sleep_time_stamp = sleepData.sleep_time_stamp;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Log.i(TAG,
					">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>id:" + id + "|type:"
							+ sleep_type + "|time:"
							+ sdf.format(new Date(sleep_time_stamp)));
			// 分组
			if (sleep_type == DataService.SLEEP_START) {
				// 初始化
				list1 = new ArrayList<SleepData>();
				SleepData mData = new SleepData(id, sleep_type,
						sleep_time_stamp);
				list1.add(mData);
			} else if (sleep_type == DataService.SLEEP_END) {
				if (list1 != null) {
					SleepData mData = new SleepData(id, sleep_type,
							sleep_time_stamp);
					list1.add(mData);
					list.add(list1);
					list1 = null;
				}
			} else {
				if (list1 != null) {
					SleepData mData = new SleepData(id, sleep_type,
							sleep_time_stamp);
					list1.add(mData);
				}
			}
		}
		Log.d(TAG, "======================list.size():" + list.size());
		HttpUtil httpUtil = new HttpUtil(getActivity());
		PropertiesUtil pu = new PropertiesUtil();
		pu.initResRawPropFile(getActivity(), R.raw.server);
		Properties props = pu.getPropsObj();

		// One thread sends the sessions one after another: mRunnable reads reqUrl and reqParams.
		new Thread(new Runnable() { @Override public void run() {
		for (int i = 0; i < list.size(); i++) {
			List<SleepData> oneList = list.get(i);
			// These locals shadow the fields of the same names, so computing a session here does
			// not change the night shown on screen.
			Map<String, List<SleepTime>> mMapOneDaySleepTime = DataService
					.getOneDaySleepTimeListlocal(oneList);
			// DataService totals are in milliseconds; dividing by 1000 gives seconds, and hours
			// and minutes come from / 3600 and / 60 % 60, so 5400 s is 1 hour 30 minutes.
			long intLightSleep = DataService
					.totalLightSleep(mMapOneDaySleepTime) / 1000; // 轻睡时间
			long intDeepSleep = DataService.totalDeepSleep(mMapOneDaySleepTime) / 1000; // 深睡时间
			int slept_hours = (int) (intLightSleep + intDeepSleep) / 3600; // 睡眠时间小时
			int slept_mins = (int) (intLightSleep + intDeepSleep) / 60 % 60; // 睡眠时间分钟
			long intAwakeDayTime = DataService
					.totalAwakeTime(mMapOneDaySleepTime) / 1000; // 醒的时间
			long intSleepDayTime = DataService.totalSleepTime(mMapOneDaySleepTime) / 1000;
			int awake_times = DataService
					.awakeTimes(mMapOneDaySleepTime); // 醒的次数
			int awake_time2 = DataService.awakeTimes2(mMapOneDaySleepTime);
			// When awakeTimes2 is positive, the count drops by it and by one more, never below 0:
			// 5 and 2 give 2.
			if (awake_time2 > 0) {
				awake_times = awake_times - awake_time2 - 1;
				if (awake_times < 0) {
					awake_times = 0;
				}
			}
			
			int light_sleep_hours = (int) intLightSleep / 3600;
			int light_sleep_mins = (int) intLightSleep / 60 % 60;
			int deep_sleep_hours = (int) intDeepSleep / 3600;
			int deep_sleep_mins = (int) intDeepSleep / 60 % 60;
			int awake_hours = (int) intAwakeDayTime / 3600;
			int awake_mins = (int) intAwakeDayTime / 60 % 60;
			int sleep_hours = (int) intSleepDayTime / 3600;
			int sleep_mins = (int) intSleepDayTime / 60 % 60;
			// Time in bed for the upload adds the light, deep, awake and sleep totals.
			int total_bed_hours = (int) (intLightSleep+intDeepSleep+intAwakeDayTime+intSleepDayTime)/3600;
			int total_bed_mins = (int) (intLightSleep+intDeepSleep+intAwakeDayTime+intSleepDayTime)/60 % 60;
			
			// Durations are sent in whole minutes: 1 hour 30 minutes becomes 90.
			int awakeDuration = awake_hours*60+awake_mins;
			int lightDuration = light_sleep_hours*60+light_sleep_mins;
			int deepDuration = deep_sleep_hours*60+deep_sleep_mins;
			int sleepDuration = sleep_hours*60+sleep_mins;
			int totalDuration = total_bed_hours*60 + total_bed_mins;
			
			Log.d(TAG, "======================list.size()-----subSize:" + oneList.size());
			String tmp = "";
			long startTime = 0,endTime = 0;
			// The session's start and end times come from its start and end records, and every
			// record becomes a detail entry with its timestamp and status.
			for (int j = 0; j < oneList.size(); j++) {
				SleepData sleepData = oneList.get(j);
				if (sleepData.sleep_type == DataService.SLEEP_START) {
					startTime = sleepData.sleep_time_stamp;
				}
				if (sleepData.sleep_type == DataService.SLEEP_END) {
					endTime = sleepData.sleep_time_stamp;
				}
				
				if (!"".equals(tmp)) {
					tmp += ",";
				}
				tmp += "{\"startTime\":" + sleepData.sleep_time_stamp
						+ ",\"status\":" + sleepData.sleep_type + "}";
			}
			String userId = (String) ConfigHelper
					.getSharePref(getActivity(), "setting", "CURRENT_USERID_ITEM", 1);
			String watchType = "L28";
			reqUrl = props.getProperty("server.upload.sleep.data", "http://api.example/api/sleep/record/upload");
			// quality is always sent as 99 and the device type as a fixed string.
			reqParams = "{\"personId\":\"" + userId + "\","
					+ "\"deviceType\":" + "\"" + watchType + "\","
					+ "\"startTime\":" + startTime + ","
					+ "\"endTime\":" + endTime + "," + "\"quality\":" + 99
					+ ",\"sleepDuration\":" + sleepDuration + "," 
					+ "\"awakeDuration\":" + awakeDuration + "," 
					+ "\"lightDuration\":" + lightDuration + "," 
					+ "\"deepDuration\":" + deepDuration + "," 
					+ "\"totalDuration\":" + totalDuration + "," 
					+ "\"awakeCount\":" + awake_times + "," + "\"details\":["
					+ tmp + "]}";

			// The first and last record ids are stored just before mRunnable runs, so its success
			// message names exactly this session's rows.
			isSleepSave = true;
			sleepFirstId = oneList.get(0).sleep_id;
			sleepLastId = oneList.get(oneList.size() - 1).sleep_id;
			mRunnable.run();
		}
		} }).start();
	}

	/**
	 * Posts reqParams as JSON to reqUrl while the calling thread waits, then maps the parsed
	 * result to a handler message: 0 becomes 2001 carrying sleepFirstId and sleepLastId, and each
	 * error code becomes its own what value with a text. Android forbids network calls on the main
	 * thread, so it must run on a worker, with the fields set just before.
	 */
	Runnable mRunnable = new Runnable() {
    	@Override
    	public void run() {
    	    Log.d(TAG, "---mRunnable---");
    	    Log.d(TAG, ">>云端请求地址："+reqUrl);
    	    Log.d(TAG, ">>云端请求参数："+reqParams);
    	    
    	    HttpUtil httpUtil = new HttpUtil(getActivity());
			int respondStatus = httpUtil.httpPostWithJSON(reqUrl, reqParams);
			String respondBody = httpUtil.httpResponseResult;
			HttpResDataService httpResDataService = new HttpResDataService(getActivity());
			int result = httpResDataService.commonParse(respondStatus, respondBody,"");
			Log.i(TAG, "------------->>>:"+result);
			switch (result) {
			case -4:
				mHandler.obtainMessage(-4, "IOException!").sendToTarget();
				break;
			case -3:
				mHandler.obtainMessage(-3, "ParseException!").sendToTarget();
				break;
			case -2:
				mHandler.obtainMessage(-2, "ClientProtocolException!")
						.sendToTarget();
				break;
			case -1:
				mHandler.obtainMessage(-1, "SERVER IS NOT RESPOND!")
						.sendToTarget();
				break;
			case 0:
				// 上传云端成功
				mHandler.obtainMessage(2001, sleepFirstId, sleepLastId,
						"operation success!").sendToTarget();
				break;
			case 1: {
				// The text always becomes [code]ERROR! with the server's result code, since msg
				// starts empty.
				String resultCode = httpResDataService.getResultCode();
				String msg = "";
				if ("".equals(msg)) {
					msg = "[" + resultCode + "]ERROR!";
				}
				Log.e(TAG, "msg=>>" + msg);
				mHandler.obtainMessage(1, msg).sendToTarget();
			}
				break;

			case 2:
				mHandler.obtainMessage(2, "ERROR RESPOND INFO!")
						.sendToTarget();
				break;

			case 3:
				mHandler.obtainMessage(3, "JSONException!").sendToTarget();
				break;
			default:
				break;
			}
    	}
    };
    
	/**
	 * 功能：获取云端睡眠数据
	 */
	public void getCloudSleepData(Calendar calendar) {
		// When an entry for the given day has a sleepDuration, it sets slept_hours2 and showTime
		// and posts 2002 so the sleep bar is resized. It waits on HTTP, so it runs on
		// ThreadGetDBData's worker thread. Both fields are reset first, so a day without cloud
		// data falls back to local hours in the bar text.
		Log.d(TAG, "---------进入获取云端睡眠数据"+ new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
		
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getRawOffset() / 3600000;	//时区偏移
		Calendar c = Calendar.getInstance();
		c.setTime(calendar.getTime());
		// getTimesMorning's result is used as seconds: the window runs from it to one day later,
		// converted to milliseconds.
		long unixTimestamp_start = (TimesrUtils.getTimesMorning(c) ) * 1000L;
		long unixTimestamp_end = (TimesrUtils.getTimesMorning(c) + 86400) * 1000L;
		
		HttpUtil httpUtil = new HttpUtil(getActivity());
		PropertiesUtil pu = new PropertiesUtil();
		pu.initResRawPropFile(getActivity(), R.raw.server);
		Properties props = pu.getPropsObj();

		String respondBody = "";
		// Without a connection only message 4 is posted, and showTime and slept_hours2 keep their
		// previous values.
		if (httpUtil.isNetworkConnected()) {
			Log.d(TAG, ">>11111有网络");
			String watchType = "L28";
			String userId = (String) ConfigHelper.getSharePref(getActivity(), "setting", "CURRENT_USERID_ITEM", 1);
			reqUrl = props.getProperty("server.get.sleep.total.data", "http://api.example/api/sleep/total");
			reqParams = "personId="+ userId + "&deviceType="+watchType+"&startDate=" +unixTimestamp_start+ "&endDate="+unixTimestamp_end+"&qryType=1";
			reqUrl = reqUrl + "?" + reqParams;
			
			int respondStatus = httpUtil.httpGetReq(reqUrl);
			respondBody = httpUtil.httpResponseResult;
			Log.d(TAG, "==========respondBody:"+respondBody);
			Log.d(TAG, "--------respondStatus:"+respondStatus);
			showTime = "";
			slept_hours2 = 0;
			try {
				// A non-zero transport status is posted as the what value, which closes the
				// dialogs.
				if (respondStatus != 0) {
					mHandler.obtainMessage(respondStatus, "Fail!").sendToTarget();
				} else {
					if (respondBody.indexOf("\"result\"") == -1 || respondBody.indexOf("\"message\"") == -1 || respondBody.indexOf("\"data\"") == -1) {
						Log.d(TAG, "==>>HIDDEN_DIALOG!");
						mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG").sendToTarget();
					} else {
						JSONObject jsonObj = new JSONObject(respondBody);
						String result = jsonObj.getString("result");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						String curday = sdf.format(calendar.getTime());
						if ("0".equals(result)) {
							JSONArray jsonArray = jsonObj.getJSONArray("data");
							Log.d(TAG, ">>jsonArray Length:"+jsonArray.length());
							if(jsonArray==null || "".equals(jsonArray) || jsonArray.length()<=0){
								Log.d(TAG, "==>>HIDDEN_DIALOG!");
								mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG").sendToTarget();
							}else{
								JSONObject json;
								for (int i = 0; i < jsonArray.length(); i++) {
									json = jsonArray.getJSONObject(i);
									// Only the entry whose days field equals the shown day as
									// yyyyMMdd is used. Slept time is light plus deep duration:
									// 4.5 and 2.25 give 6.75.
									if(json.getString("days").equals(curday)){
										if(!json.isNull("sleepDuration")){
											double sleepDuration = json.getDouble("sleepDuration");	//总睡眠时间 
											double lightDuration = json.getDouble("lightDuration");	//轻睡时间 
											double deepDuration = json.getDouble("deepDuration");	//深睡时间 
											double sleptDuration = lightDuration + deepDuration;
											DecimalFormat df = new DecimalFormat("#####0.00");
											Log.d(TAG, "-------------double:"+CommonUtil.roundDouble(sleepDuration,2));
											
											slept_hours2 = CommonUtil.roundDouble(sleptDuration,2);
											showTime = df.format(sleptDuration);
											
											mHandler.obtainMessage(2002, "operation success!").sendToTarget();
										
										}else{
											mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG").sendToTarget();
										}
									}
								}
							}
						} else {
							Log.d(TAG, "==>>HIDDEN_DIALOG!");
							mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG").sendToTarget();
						}
					}
				}
				// Reached after every parsed status-0 reply, so the dialogs close even after 2002.
				mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG").sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.obtainMessage(3, "JSONException!").sendToTarget();
			}
		} else {
			mHandler.obtainMessage(4, "Not NetworkConnected!").sendToTarget();
		}
		
		Log.d(TAG, ">>respondBody:"+respondBody);
	}
	
	/**
	 * True when the 7-day sport map from GlobalApp has an entry for the day as yyyyMMdd; a null
	 * map counts as no entry.
	 */
	private boolean checkDataExist(Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String curDay = sdf.format(calendar.getTime());
		Log.d(TAG, "<<==7days, checkDataExist/curDay=" + curDay);
		return sport7Days != null && sport7Days.containsKey(curDay);
	}

	/**
	 * 功能：从云端下载最近7天的运动汇总数据
	 */
	private void download7DaySports(Calendar calendar) {
		// The range covers the given day and the six before it, from 00:00:00 of the first to
		// 23:59:59 of the last. On result 0 it sets daySteps, dayEner and dayDistance and posts
		// 1002.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String curDay = sdf.format(calendar.getTime());
		Calendar c0 = Calendar.getInstance();
		Date date;
		try {
			// Formatting and parsing back drops the time of day; if parsing fails, the present
			// moment is used.
			date = sdf.parse(curDay);
			Log.d(TAG, "<<==当 天日期:" + curDay);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		c0.setTime(date);
		c0.add(Calendar.DAY_OF_YEAR, -6);
		Log.d(TAG, "<<==7 天前日期:" + sdf.format(c0.getTime()));
		String begin = sdf.format(c0.getTime());

		HttpUtil httpUtil = new HttpUtil(getActivity());
		PropertiesUtil pu = new PropertiesUtil();
		Log.d(TAG, "----------getActivity():" + getActivity());
		pu.initResRawPropFile(getActivity(), R.raw.server);
		Properties props = pu.getPropsObj();

		String watchId = (String) ConfigHelper.getSharePref(getActivity(), "setting", "CURRENT_BIND_ID_ITEM", 1);
		String watchType = "L28";
		String startTime = begin + " 00:00:00";
		String endTime = curDay + " 23:59:59";
		String userId = (String) ConfigHelper.getSharePref(getActivity(), "setting", "CURRENT_USERID_ITEM", 1);
		String reqMethod = "POST";
		String reqUrl = props.getProperty("server.get.sport.data", "http://api.example/sport/api/get_sport_total");
		String reqParams = "watchId=" + watchId + "&watchType="
				+ watchType + "&startTime=" + startTime + "&endTime="
				+ endTime + "&queryType=1" + "&userId=" + userId;
		int respondStatus = httpUtil.httpReq(reqMethod, reqUrl, reqParams);
		String rst = httpUtil.httpResponseResult;

		try {
			if (respondStatus != 0) {
				mHandler.obtainMessage(respondStatus, "Fail!").sendToTarget();
			} else {
				if (rst.indexOf("\"result\"") == -1
						|| rst.indexOf("\"message\"") == -1
						|| rst.indexOf("\"data\"") == -1) {
					Log.d(TAG, "==>>HIDDEN_DIALOG!");
					mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG").sendToTarget();
				} else {
					JSONObject jsonObj = new JSONObject(rst);
					String result = jsonObj.getString("result");

					if ("0".equals(result)) {
						String data = jsonObj.getString("data");
						Log.i(TAG, ">>7days data:" + data);

						// Cutting the first and last character removes the brackets of a
						// one-element array, and the rest is parsed as one object.
						String mData = data.substring(1, data.length() - 1);
						Log.d(TAG, ">>7days mdata:" + mData);
						if (mData != null && !"".equals(mData)) {
							JSONObject json = new JSONObject(mData);
							if (!json.isNull("steps")
									&& !json.isNull("cal")
									&& !json.isNull("dist")) {
								daySteps = json.getInt("steps");
								dayEner = json.getInt("cal");
								// Calories are divided by 1000 and rounded: 350400 becomes 350.
								dayEner = Math.round(dayEner / 1000.0f);
								dayDistance = json.getDouble("dist");
								json.getString("days");
							}
						}
						mHandler.obtainMessage(1002, "operation success!").sendToTarget();
					} else {
						Log.d(TAG, "==>>HIDDEN_DIALOG!");
						mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG").sendToTarget();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.obtainMessage(3, "JSONException!").sendToTarget();
		}
	}

	/*
	 * GetDataTask's AsyncTask
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Waits four seconds off the main thread and then ends the pull-to-refresh animation; it
		 * returns no data.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshScrollView.onRefreshComplete();

			super.onPostExecute(result);
		}

	}

	/**
	 * Loads sleep summaries for the month starting at firstDayOfMonth over days days, draws the
	 * month chart on the UI thread and clears the list. firstDayOfMonth and days must be set
	 * before it starts, and the shared sleep offset grows by 7 per run.
	 */
	private class ThreadGetDBMonthSleepData extends Thread {
		@Override
		public synchronized void run() {

			mAllMonthSleepRecordDataList.clear();
			mAllMonthSleepRecordDataList.addAll(0,dbService.getAllMonthSleepRecordDataList(currentDaySleepsDay,days,firstDayOfMonth));
			Logger.i(TAG, "currentDaySleepsDay=" + currentDaySleepsDay
					+ " mAllMonthSleepRecordDataList=" + mAllMonthSleepRecordDataList.size());
			currentDaySleepsDay += 7;
			
			if (getActivity() == null) return; // the user has left the screen
			targetSteps = totalTargetSteps();
			
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<AllSleepRecordData> allDatas = new ArrayList<AllSleepRecordData>();
					for (int i = 0; i < mAllMonthSleepRecordDataList.size(); i++) {
						allDatas.add(mAllMonthSleepRecordDataList.get(i));
					}
					initAllMonthSleepView(allDatas);
					loadMonthSleepFinish = true;
					
					mAllMonthSleepRecordDataList.clear();
				}
			});

		}
	}
	
	/**
	 * Loads the 7 days starting at firstDayOfWeek and draws the week sleep chart. It opens its own
	 * DBService instead of using the field created in initView.
	 */
	private class ThreadGetDB7SleepData extends Thread {
		@Override
		public synchronized void run() {

			DBService dbService = new DBService(getActivity());
			mAllSleepRecordDataList.clear();
			mAllSleepRecordDataList.addAll(0,dbService.getAllSleepRecordDataList(currentDaySleepsDay,7,firstDayOfWeek));
			Logger.i(TAG, "currentDaySleepsDay=" + currentDaySleepsDay
					+ " mAllSleepRecordDataList=" + mAllSleepRecordDataList.size());
			currentDaySleepsDay += 7;
			
			if (getActivity() == null) return; // the user has left the screen
			targetSteps = totalTargetSteps();
			
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<AllSleepRecordData> allDatas = new ArrayList<AllSleepRecordData>();
					for (int i = 0; i < mAllSleepRecordDataList.size(); i++) {
						allDatas.add(mAllSleepRecordDataList.get(i));
					}
					initAllSleepView(allDatas);
					loadSleepFinish = true;
					
					mAllSleepRecordDataList.clear();
				}
			});

		}
	}
	
	/**
	 * Loads the next 7-day page of step summaries, adds it at the front and redraws the compact
	 * week chart with all pages so far; the list is not cleared between runs.
	 */
	private class ThreadGetDB7Data extends Thread {
		@Override
		public synchronized void run() {
			mAllRecordDataList.addAll(0, dbService2.getAllRecordDataList2(currentDaySetpsDay,
					7));
			Logger.i(TAG,"currentDaySetpsDay=" + currentDaySetpsDay + " size="+ mAllRecordDataList.size());
			currentDaySetpsDay += 7;
			
			if (getActivity() == null) return; // the user has left the screen
			targetSteps = totalTargetSteps();
			
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<AllRecordData> allDatas = new ArrayList<AllRecordData>();
					for (int i = 0; i < mAllRecordDataList.size(); i++) {
						allDatas.add(mAllRecordDataList.get(i));
					}
					initAllView(allDatas);
					loadFinish = true;

				}
			});

		}
	}

	/**
	 * Main load for the shown day. It reads the local day totals, fetches the cloud day totals
	 * (merging them with the watch totals when the day is today), fetches the cloud sleep summary,
	 * reloads the goals, computes the night from local sleep rows and posts all text and bar
	 * updates to the UI thread. Its network calls wait for replies, so it must run off the main
	 * thread.
	 */
	private class ThreadGetDBData extends Thread {

		@Override
		public void run() { synchronized (ThreadGetDBData.class) { // one load at a time: each may upload the day's difference
			DBService2 dbService2 = new DBService2(getActivity());
			if(null != dbService2){
				mSportsEveryDate = dbService2.getSportsEveryDate(calendar);
			}
			
			// A missing local row zeroes all day values including distance; otherwise distance
			// keeps its last value until the cloud reply sets it.
			if (null != mSportsEveryDate) {
				Log.i(TAG, "<<=========mSportsEveryDate is not null");
				dayEner = mSportsEveryDate.date_cal;
				daySteps = mSportsEveryDate.date_steps;
				localDaySteps = mSportsEveryDate.date_steps;
				localDayCalories = mSportsEveryDate.date_cal;
			} else {
				Log.i(TAG, "<<=========mSportsEveryDate is null");
				dayEner = 0;
				daySteps = 0;
				dayDistance = 0;
				localDaySteps = 0;
				localDayCalories = 0;
			}

			dayTime = 0;
			
			// Running watch totals kept in settings; used only when the shown day is today.
			int cur_steps_total = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "cur_steps_total", 2);
			int cur_calories_total = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "cur_calories_total", 2);

			// 获取云端运动数据
			HttpUtil httpUtil = new HttpUtil(getActivity());
			PropertiesUtil pu = new PropertiesUtil();
			Log.d(TAG, "----------getActivity():" + getActivity());
			pu.initResRawPropFile(getActivity(), R.raw.server);
			Properties props = pu.getPropsObj();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curDay = sdf.format(calendar.getTime());

			String watchId = (String) ConfigHelper.getSharePref(getActivity(), "setting", "CURRENT_BIND_ID_ITEM", 1);
			String watchType = "L28";
			String startTime = curDay + " 00:00:00";
			String endTime = curDay + " 23:59:59";
			String userId = (String) ConfigHelper.getSharePref(getActivity(), "setting", "CURRENT_USERID_ITEM", 1);
			String reqMethod = "POST";
			String reqUrl = props.getProperty("server.get.sport.data", "http://api.example/sport/api/get_sport_total");
			String reqParams = "watchId=" + watchId + "&watchType="
					+ watchType + "&startTime=" + startTime + "&endTime="
					+ endTime + "&queryType=1" + "&userId=" + userId;

			// Sent as form data; the reply is checked for the result, message and data keys before
			// parsing.
			int respondStatus = httpUtil.httpReq(reqMethod, reqUrl, reqParams);
			String rst = httpUtil.httpResponseResult;

			try {
				// After a failed request the day keeps the local totals read above.
				if (respondStatus != 0) {
					mHandler.obtainMessage(respondStatus, "Fail!")
							.sendToTarget();
				} else {
					if (rst.indexOf("\"result\"") == -1
							|| rst.indexOf("\"message\"") == -1
							|| rst.indexOf("\"data\"") == -1) {

						Log.d(TAG, "==>>HIDDEN_DIALOG!");
						mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG")
								.sendToTarget();
					} else {
						JSONObject jsonObj = new JSONObject(rst);
						String result = jsonObj.getString("result");

						if ("0".equals(result)) {
							String data = jsonObj.getString("data");
							Log.i(TAG, ">>data:" + data);

							// Same one-element unwrapping as in download7DaySports.
							String mData = data.substring(1, data.length() - 1);
							Log.d(TAG, ">>mdata:" + mData);
							if (mData != null && !"".equals(mData)) {
								JSONObject json = new JSONObject(mData);
								if (!json.isNull("steps")
										&& !json.isNull("cal")
										&& !json.isNull("dist")) {
									daySteps = json.getInt("steps");
									dayEner = (int) json.getDouble("cal");
									dayDistance = json.getDouble("dist");
									
									Log.d(TAG, "<<=======当天云端步数："+daySteps+" |云端卡路里:" + dayEner);
									Log.d(TAG, "<<=======当天手表汇总步数："+localDaySteps+" |当天手表汇总卡路里:"+localDayCalories);
									
									String today = sdf.format(new Date()); // 今天
									String shownDay = sdf.format(calendar.getTime()); // 当前显示日期
									Log.i(TAG, "<<===========today:"+today+"|shownDay:"+shownDay);
									// For today the cloud and watch totals are compared: when they
									// differ and isAddData is set, the difference is uploaded,
									// e.g. cloud 5000 and watch 6200 steps send 1200. The shown
									// values then take the larger of each pair, here 6200.
									if(today.equals(shownDay)){
										//今天的数据
										if(daySteps==cur_steps_total){
										}else{
											//计算差值并上传云端
											int stepsDiff = cur_steps_total - daySteps;
											int calDiff = cur_calories_total - dayEner;
											Log.d(TAG, "<<===isAddData:"+isAddData);
											if(isAddData){
												//本次运动数据上传云端
												saveSportData2(stepsDiff, calDiff);	
											}
										}
										
										if(cur_steps_total>daySteps){
											daySteps = cur_steps_total;
										}
										if(cur_calories_total>dayEner){
											dayEner = cur_calories_total;
										}
										
									}
								}
							}
							mHandler.obtainMessage(1002, "operation success!").sendToTarget();
							
						} else {
							Log.d(TAG, "==>>HIDDEN_DIALOG!");
							mHandler.obtainMessage(HIDDEN_DIALOG, "HIDDEN_DIALOG").sendToTarget();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.obtainMessage(3, "JSONException!").sendToTarget();
			}
			// 查询当天云端睡眠数据
			getCloudSleepData(calendar);

			Log.d(TAG, "==>>云端返回数据：" + rst);

			Logger.i(TAG, "dayTime0=" + dayTime + " dayEne0r =" + dayEner
					+ " dayStep0s=" + daySteps);

			// The goals are read again with the same defaults as in onResume, so settings changed
			// meanwhile take effect.
			targetSteps = 7000;
			int total_step = 0;
			try {
				total_step = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "total_target_steps_key", 2);
			} catch (Exception e) {}
			if(total_step>0){
				targetSteps = total_step;
			}
			targetDistance = 5;
			total_step = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "total_target_distance_key", 2);
			if(total_step>0){
				targetDistance = total_step;
			}
			
			targetCalories = 350;
			total_step = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "total_target_calories_key", 2);
			if(total_step>0){
				targetCalories = total_step;
			}
			
			targetSleep = 8;
			total_step = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "total_target_sleep_key", 2);
			if(total_step>0){
				targetSleep = total_step;
			}

			current24HSteps = DataService.get24HourSportsData(mDaySportsDataList);

			// The night is built from the local sleep rows for the calendar's day; these fields
			// feed the day sleep panel.
			List<SleepData> mSleepDataList = dbService.getSleepDataList(calendar);
			mMapOneDaySleepTime = DataService.getOneDaySleepTimeListlocal(mSleepDataList);
			
			long intLightSleep = DataService.totalLightSleep(mMapOneDaySleepTime) / 1000; // 轻睡时间
			long intDeepSleep = DataService.totalDeepSleep(mMapOneDaySleepTime) / 1000; // 深睡时间
			slept_hours = (int) (intLightSleep + intDeepSleep) / 3600;
			slept_mins = (int) (intLightSleep + intDeepSleep) / 60 % 60;
			long intAwakeDayTime = DataService.totalAwakeTime(mMapOneDaySleepTime) / 1000; // 醒的时间
			awake_times = DataService.awakeTimes(mMapOneDaySleepTime); // 醒的次数
			// The stored sleep goal is an index of hours minus one; -1 means unset and becomes 8,
			// i.e. 9 hours.
			int sleep_item = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "SLEEP_ITEM", 2);
			if(sleep_item==-1){
				sleep_item = 8;
			}
			// Percent of goal from seconds: (seconds * 100 / 60) / (goal hours * 60). 6 hours
			// slept (21600 s) with index 7 (8 hours) gives 36000 / 480 = 75.
			slept_goal = (int) Math.rint((((intLightSleep + intDeepSleep)*100/(float) 60)/((sleep_item+1)*60)));

			light_sleep_hours = (int) intLightSleep / 3600;
			light_sleep_mins = (int) intLightSleep / 60 % 60;
			deep_sleep_hours = (int) intDeepSleep / 3600;
			deep_sleep_mins = (int) intDeepSleep / 60 % 60;
			awake_hours = (int) intAwakeDayTime / 3600;
			awake_mins = (int) intAwakeDayTime / 60 % 60;
			// Time in bed here is light plus deep plus awake time.
			total_bed_hours = (int) (intLightSleep + intDeepSleep + intAwakeDayTime) / 3600;
			total_bed_mins = (int) (intLightSleep + intDeepSleep + intAwakeDayTime) / 60 % 60;
			if(getActivity()!=null){
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i(TAG, "dayTime=" + dayTime + " dayEner ="+ dayEner + " daySteps=" + daySteps);
						
						// Hours and minutes are joined as hours.(minutes * 100 / 60): 7 hours 30
						// minutes shows 7.50.
						textview_time.setText(getString(R.string.time)+" "+slept_hours + "."+ slept_mins * 100 / 60);
						// Distance assumes 0.75 m per step, in km rounded to two decimals;
						// calories are divided by 1000 and rounded to two decimals, so 175400
						// shows 175.4.
						textview_dist.setText(getString(R.string.dist)+" "+(float) (Math.round((float)daySteps*0.75 / 1000 * 100)) / (float)100);
						textview_ener.setText(getString(R.string.ener)+" "+ Math.round(dayEner / 1000f * 100) / 100f);
						
						tv_bar_real_steps.setText(daySteps+" "+getString(R.string.steps).toLowerCase(Locale.getDefault()));
						
						double km = dayDistance/1000;
						String str = Double.toString(km);
						int i = 0;
						String showDayDistance = "";
						// The km string is cut two digits after the point, not rounded: 1.2345
						// shows 1.23.
						i = Math.min(str.indexOf(".")+3, str.length());
						try {
							showDayDistance = str.substring(0,i);
							Log.d(TAG, "-----showDayDistance:"+showDayDistance);
						} catch (Exception e) {
							showDayDistance = "0";
							Log.d(TAG, "-----showDayDistance..EXCEpion");
						}
						
						String sharePref = (String) ConfigHelper.getSharePref(getActivity(),"setting", "heightunit", 1);
						// heightunit "0" selects miles, converting metres with 0.0006214: 1609 m
						// gives 0.9998..., shown as 0.99.
						if ("0".equals(sharePref)) {
							double miles = dayDistance * 0.0006214;
							str = Double.toString(miles);
							i = 0;
							String showDayMiles = "";
							try {
								i = Math.min(str.indexOf(".")+3, str.length());
								showDayMiles = str.substring(0,i);
								Log.d(TAG, "-----showDayMiles:"+showDayMiles);
							} catch (Exception e) {
								showDayMiles = "0";
								Log.d(TAG, "-----showDayMiles..EXCEpion");
							}
							tv_bar_real_distances.setText(showDayMiles+" "+ getString(R.string.feetmiles));
							tv_bar_goalval_distances.setText(targetDistance +" "+ getString(R.string.feetmiles));
						} else {
							tv_bar_real_distances.setText(showDayDistance+" "+ getString(R.string.km));
							tv_bar_goalval_distances.setText(targetDistance +" "+ getString(R.string.km));
						}
						tv_bar_real_calories.setText(dayEner+" "+ getString(R.string.kcal));
						// The cloud sleep value wins when getCloudSleepData found one; otherwise
						// the local hours form is used.
						if("".equals(showTime)){
							tv_bar_real_sleeps.setText(slept_hours + "."+ slept_mins * 100 / 60+" "+ getString(R.string.time_hour));
						}else{
							tv_bar_real_sleeps.setText(showTime+" "+ getString(R.string.time_hour));
						}
						
						tv_bar_goalval_steps.setText(""+targetSteps);
						tv_bar_goalval_calories.setText(targetCalories +" "+ getString(R.string.kcal));
						tv_bar_goalval_sleeps.setText(targetSleep +" "+ getString(R.string.time_hour));
						
						if(!ifshow && ifshow){
							mPullRefreshScrollView.setVisibility(View.GONE);
						}else{
							mPullRefreshScrollView.setVisibility(View.VISIBLE);
						}
						// Resizing last makes the bars match the values just shown.
						synChangeBarHeight();
					}
				});
			}
		} }
	}

	/**
	 * Called by the week chart when it wants more data; loadFinish stays false until the started
	 * load has drawn, so calls in between start nothing.
	 */
	private class MyLoadCallBack implements AllRecordView.LoadCallBack {

		@Override
		public void load() {
			if (loadFinish) {
				Logger.i(TAG, "MyLoadCallBack-->");
				loadFinish = false;
				new ThreadGetDB7Data().start();

			}
		}
	}
	
	/**
	 * Same guard for the week sleep chart through loadSleepFinish.
	 */
	private class MySleepLoadCallBack implements AllSleepRecordView.LoadCallBack {

		@Override
		public void load() {
			 if (loadSleepFinish) {
				Logger.i(TAG, "MySleepLoadCallBack-->");
				loadSleepFinish = false;
				
				new ThreadGetDB7SleepData().start();

			}
		}
	}
	
	/**
	 * Same guard for the month sleep chart through loadMonthSleepFinish.
	 */
	private class MyMonthSleepLoadCallBack implements AllMonthSleepRecordView.LoadCallBack {

		@Override
		public void load() {
			 if (loadMonthSleepFinish) {
				Logger.i(TAG, "MyMonthSleepLoadCallBack-->");
				loadMonthSleepFinish = false;
				
				new ThreadGetDBMonthSleepData().start();

			}
		}
	}
	
	/**
	 * 30秒后重新显示同步按钮
	 */
	private void sendDelayedMsg() {
		// A fallback for when the sync activity never reports back: message 10086 still brings the
		// sync button back.
		Message msg2 = new Message();
		msg2.what = 10086;
		mHandler.sendMessageDelayed(msg2, 1000 * 30);
	}
	
	/**
	 * 45秒后关闭同步进度框
	 */
	private void sendDelayedMsg2() {
		// A fallback close for the dialogs shown after a sync, in case the upload chain never
		// posts a final message.
		Log.d(TAG, "<<<<sendDelayedMsg2");
		Message msg = new Message();
		msg.what = HIDDEN_DELAYEDMSG_DIALOG;
		mHandler.sendMessageDelayed(msg, 1000 * 45);
	}
	
	/**
	 * 功能：上传手表与云端的运动数据差值
	 */
	private void saveSportData2(int stepsCount,int calCount) {
		// Sends one sport record carrying the given step and calorie amounts, stamped with the
		// present time as both start and end. Distance is steps times a step length in cm divided
		// by 100, so in metres. The call waits for the reply, and the parsed result is not used
		// further.
		HttpUtil httpUtil = new HttpUtil(getActivity());
		PropertiesUtil pu = new PropertiesUtil();
		pu.initResRawPropFile(getActivity(), R.raw.server);
		Properties props = pu.getPropsObj();
		
		boolean sex = (Boolean) ConfigHelper.getSharePref(getActivity(), "setting", "SEX_ITEM", 4);
		int height_item = (Integer) ConfigHelper.getSharePref(getActivity(), "setting", "HEIGHT_ITEM", 2);
		// 从SharePref取得设置值
		String sheight = (String) ConfigHelper.getSharePref(getActivity(),"setting", "info_height", 1);
		String hUnit = (String) ConfigHelper.getSharePref(getActivity(), "setting", "heightunit", 1);
		int height = 0;
		// heightunit "0" means the stored height is in inches and is converted with 2.54;
		// otherwise it is taken as cm. 70 inches give 177 cm.
		if (!"".equals(sheight)) {
			if ("0".equals(hUnit)) {
				height = (int) (Float.valueOf(sheight) * 2.54);
			} else {
				height = (int) Float.valueOf(sheight).floatValue();// 以cm为单位
			}
		}
		float stepLength;
		// Step length is 41.5% of height when SEX_ITEM is true and 41.3% otherwise, or a fixed
		// 70.55 or 66.08 cm with no stored height: 170 cm with SEX_ITEM true gives 70.55 cm, so
		// 1200 steps give 1200 * 70.55 / 100 = 846.6 m.
		if (sex) {
			if("".equals(sheight)){ //若身高为未填写，则采用默认身高计算步幅。
				stepLength = 70.55f;
			}else{
				stepLength = (float) (height * 0.415);
			}
		} else {
			if("".equals(sheight)){ //若身高为未填写，则采用默认身高计算步幅。
				stepLength = 66.08f;
			}else{
				stepLength = (float) (height * 0.413);
			}
		}
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getRawOffset() / 3600000; // 时区偏移
		Log.d(TAG, "================时区偏移：" + offset);
		int steps = stepsCount;
		float dists = steps * stepLength / 100;
		long startTime = new Date().getTime() / 1000;	// 运动开始时间
		long endTime = new Date().getTime() / 1000;	// 运动结束时间
		// The calorie amount is divided by 1000 before sending: 1500 becomes 1.5.
		double cal = calCount / 1000d;
		String tmp = "{\"startTime\":\"" + startTime
				+ "\",\"endTime\":\"" + endTime
				+ "\"" + ",\"steps\":\"" + steps
				+ "\",\"dist\":\"" + dists
				+ "\",\"speed\":\"" + 0
				+ "\",\"cal\":\"" + cal + "\""
				+ ",\"avgRate\":\"" + 0
				+ "\",\"minRate\":\"" + 0
				+ "\",\"maxRate\":\"" + 0 + "\"}";
		String watchId = (String) ConfigHelper
				.getSharePref(getActivity(), "setting", "CURRENT_BIND_ID_ITEM", 1);
		String watchType = "L28";
		String reqMethod = "POST";
		String reqUrl = props.getProperty("server.upload.sport.data", "http://api.example:8000/comm/api/sportdataupload");
		String reqParams = "sportDatas={\"watchId\":\"" + watchId
				+ "\",\"version\":\"1.0.0\",\"type\":" + "\"" + watchType
				+ "\",\"customer\":\"" + "hometech" + "\",\"values\":[" + tmp
				+ "]}";
		int respondStatus = httpUtil.httpReq(reqMethod, reqUrl, reqParams);
		String respondBody = httpUtil.httpResponseResult;
		Log.d(TAG, "<<===respondStatus:" + respondStatus);
		Log.d(TAG, "<<===respondBody:" + respondBody);
		
		HttpResDataService httpResDataService = new HttpResDataService(getActivity());
		int result = httpResDataService.commonParse(respondStatus, respondBody,"");

	}
	
	/**
	 * Receives touches from MainActivity while this tab is resumed; it records where a gesture
	 * starts and ends and only logs vertical moves of more than 200 pixels.
	 */
	private MainActivity.MyTouchListener mTouchListener = new MainActivity.MyTouchListener() {
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			int action = event.getAction();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x1 = event.getX();
				y1 = event.getY();
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				x2 = event.getX();
				y2 = event.getY();
				Log.d(TAG, ">>>>y1:"+y1+"|y2:"+y2);
				if (y1 - y2 > 200) {
					Log.d(TAG, ">>>>>commonShowType:"+commonShowType);
				} else if (y2 - y1 > 200) {
					Log.d(TAG, ">>>>>commonShowType:"+commonShowType);
				} else if (x1 - x2 > 50) 
				{
					
				}
			}

			return;
		}
	};
	
}
