/*
 * Shows the app's settings screen as a Fragment and sends each tapped row to another screen.
 * onCreateView inflates the layout once and keeps it in rootView, then initView finds the header
 * text views and gives one shared ClickListener to every row and the logout button. The listener
 * picks a branch by view id: some branches start MainActivity with a "dateType" extra and finish
 * the host activity, some open a screen directly, and two open a bundled HTML page chosen by the
 * device country. A battery BroadcastReceiver, when it gets a battery-changed broadcast, writes
 * the charge percentage and the current time into the header views.
 */
package cn.selnorex.ledong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.utils.ConfigHelper;

import cn.scope.selnorex.ledong.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统设置
 */
public class TabSettingActivity extends Fragment{
	private static final String TAG = "TabSettingActivity";
	private Button btn_logout;//注销用户
	/**
	 * mIntent and bundle are shared by all click branches; each branch makes new ones before using
	 * them, so no extras carry over from one click to the next.
	 */
	private Intent mIntent;
	private Bundle bundle;
	private TextView top_title_time;//系统时间
	private TextView top_title_battery;//系统电量
	/**
	 * Kept after the first inflation so later onCreateView calls return the same view instead of
	 * building a new one.
	 */
	private View rootView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating only while rootView is null means initView's lookups and listener setup happen
		// once; attachToRoot is false because the Fragment framework attaches the returned view
		// itself.
		if(rootView ==null){
			rootView = inflater.inflate(R.layout.settings_view2, container,false);
			initView();
		}
		return  rootView;
	}
	
	
	
	/**
	 * Needs rootView to be inflated already; every lookup here searches only inside that view.
	 */
	private void initView(){
		((TextView) rootView.findViewById(R.id.title)).setText(R.string.settings_title);
		top_title_time =(TextView) rootView.findViewById(R.id.top_title_time);//系统时间
		top_title_battery =(TextView) rootView.findViewById(R.id.top_title_battery);//系统电量
		
		// One listener instance serves every row; onClick tells the rows apart by view id.
		ClickListener mMyClickListener =new ClickListener();
		RelativeLayout layout_base_setting =(RelativeLayout) rootView.findViewById(R.id.layout_base_setting);
		layout_base_setting.setOnClickListener(mMyClickListener);
		RelativeLayout layout_goals =(RelativeLayout) rootView.findViewById(R.id.layout_goals);
		layout_goals.setOnClickListener(mMyClickListener);
		RelativeLayout layout_help =(RelativeLayout) rootView.findViewById(R.id.layout_help);
		layout_help.setOnClickListener(mMyClickListener);
		RelativeLayout layout_set_up_device =(RelativeLayout) rootView.findViewById(R.id.layout_set_up_device);
		layout_set_up_device.setOnClickListener(mMyClickListener);
		RelativeLayout layout_reset_device =(RelativeLayout) rootView.findViewById(R.id.layout_reset);
		layout_reset_device.setOnClickListener(mMyClickListener);
		RelativeLayout layout_advanced_setting =(RelativeLayout) rootView.findViewById(R.id.layout_advanced_setting);
		layout_advanced_setting.setOnClickListener(mMyClickListener);
		RelativeLayout layout_privacyPolicy_setting =(RelativeLayout) rootView.findViewById(R.id.layout_privacyPolicy_setting);
		layout_privacyPolicy_setting.setOnClickListener(mMyClickListener);
		RelativeLayout layout_terms_service_setting =(RelativeLayout) rootView.findViewById(R.id.layout_terms_service_setting);
		layout_terms_service_setting.setOnClickListener(mMyClickListener);
		RelativeLayout layout_about_app =(RelativeLayout) rootView.findViewById(R.id.layout_about_app);
		layout_about_app.setOnClickListener(mMyClickListener);
		
		// 注销用户
		btn_logout =(Button) rootView.findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(mMyClickListener);
	}
	
	/**
	 * The lifecycle overrides only log; they keep no state.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "===onPause()");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "===onResume()");
	}

	class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The locale country is read on every click, but only the privacy policy and terms
			// branches use it.
			Resources res = getResources();
			Configuration conf = res.getConfiguration();
			String country = conf.locale.getCountry();
			Log.d(TAG, "--------language:"+ conf.locale.getLanguage()+"|country:"+country);
			// Stays empty unless the privacy policy or terms branch sets it.
			String url = "";
			switch (v.getId()) {
				
			case R.id.layout_sleep_goal://睡眠目标
				mIntent = new Intent(getActivity(), SleepGoalActivity.class);
				startActivity(mIntent);
				break;
				
			// MainActivity reads the "dateType" string to pick which settings page to show; the
			// host activity is finished, and the slide animation is set straight after
			// startActivity and finish so it applies to this change of screen.
			case R.id.layout_base_setting:
				mIntent = new Intent(getActivity(), MainActivity.class);
				bundle =new Bundle();
				bundle.putString("dateType", "settings_my_profile_item_key");
				mIntent.putExtras(bundle);
				getActivity().startActivity(mIntent);
				getActivity().finish();
				// 关闭当前屏幕
				getActivity().overridePendingTransition(
						R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
				
			case R.id.layout_help://帮助
				mIntent = new Intent(getActivity(), MainActivity.class);
				bundle =new Bundle();
				bundle.putString("dateType", "settings_help_item_key");
				mIntent.putExtras(bundle);
				getActivity().startActivity(mIntent);
				getActivity().finish();
				getActivity().overridePendingTransition(
						R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
				
			// Started through the fragment and without finishing the host, so going back returns
			// to this settings screen; the reset branch works the same way.
			case R.id.layout_set_up_device://设置设备
				mIntent = new Intent(getActivity(), TurnOnZefit.class);
				startActivity(mIntent);
				break;
				
			case R.id.layout_about_app://关于手环
				mIntent = new Intent(getActivity(), MainActivity.class);
				bundle =new Bundle();
				bundle.putString("dateType", "settings_about_us_item_key");
				mIntent.putExtras(bundle);
				getActivity().startActivity(mIntent);
				getActivity().finish();
				getActivity().overridePendingTransition(
						R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
				
			case R.id.layout_goals://目标设置
				mIntent = new Intent(getActivity(), MainActivity.class);
				bundle =new Bundle();
				bundle.putString("dateType", "settings_goals_item_key");
				mIntent.putExtras(bundle);
				getActivity().startActivity(mIntent);
				getActivity().finish();
				getActivity().overridePendingTransition(
						R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			case R.id.layout_advanced_setting://高级设置
				mIntent = new Intent(getActivity(), MainActivity.class);
				bundle =new Bundle();
				bundle.putString("dateType", "settings_advanced_settings_item_key");
				mIntent.putExtras(bundle);
				getActivity().startActivity(mIntent);
				getActivity().finish();
				getActivity().overridePendingTransition(
						R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
				
			case R.id.layout_reset:
				mIntent = new Intent(getActivity(), ReSetDeviceActivity.class);
				startActivity(mIntent);
				break;
				
			case R.id.layout_privacyPolicy_setting:
				// The country is lowercased first, so "TW" or "CN" selects the _tw asset; every
				// other country, an empty one included, gets _en. Example: locale zh_CN gives
				// "CN", then "cn", then privacyPolicy_tw.html.
				if("tw".equals(country.toLowerCase())||"cn".equals(country.toLowerCase())){
					//繁体
					url = "file:///android_asset/privacyPolicy_tw.html";
				}else{
					//英文
					url = "file:///android_asset/privacyPolicy_en.html";
				}
				
				Log.d(TAG, "请求地址："+url);
				mIntent = new Intent();
				mIntent.setClass(getActivity(),ShowWebActivity.class);
				bundle =new Bundle();
				bundle.putString("loadingUrl", url);
				mIntent.putExtras(bundle);
				// Unlike the MainActivity branches, the host is not finished here, so back returns
				// to the settings list.
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(
						R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
				
			// Same country rule as the privacy policy branch, applied to the terms of service
			// assets.
			case R.id.layout_terms_service_setting:
				if("tw".equals(country.toLowerCase())||"cn".equals(country.toLowerCase())){
					//繁体
					url = "file:///android_asset/termsService_tw.html";
				}else{
					//英文
					url = "file:///android_asset/termsService_en.html";
				}
				
				Log.d(TAG, "请求地址："+url);
				mIntent = new Intent();
				mIntent.setClass(getActivity(),ShowWebActivity.class);
				bundle =new Bundle();
				bundle.putString("loadingUrl",url);
				mIntent.putExtras(bundle);
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(
						R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			// Order matters: the saved password is blanked and the step and calorie totals in the
			// "setting" preferences are reset to 0 before the login screen is started and the
			// process exits.
			case R.id.btn_logout://注销用户
					// 单机注销用户
					ConfigHelper.setSharePref(getActivity(), "setting", "login_password_key", "");
					// 清空手机端步数和卡路里数据
					ConfigHelper.setSharePref(getActivity(), "setting", "cur_steps_total", 0);
					ConfigHelper.setSharePref(getActivity(), "setting", "cur_calories_total", 0);
					mIntent = new Intent(getActivity(), LoginActivity.class);
					startActivity(mIntent);
					// Ends the whole process right after the start request for LoginActivity.
					System.exit(0);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * 电量的广播
	 */
	public  BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// The percentage is level scaled to a 0–100 range with integer division. Example:
				// level 57 with scale 100 gives 57; level 3 with scale 4 gives 300 / 4 = 75.
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int elec = level * 100 / scale;
				Log.d(TAG, "===电量："+elec+"%");
				// The battery text field must already have been set by initView before a broadcast
				// arrives.
				top_title_battery.setText(elec + "%");
				
				// 时间
				SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
				// The clock header is refreshed only when a battery broadcast comes in, formatted
				// as a 24-hour "HH:mm" time.
				String date = sDateFormat.format(new Date());
				top_title_time.setText(date);
			}
		}
	};

}
