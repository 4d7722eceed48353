/*
 * Runs the sign-in screen. It checks the typed account and password, then posts them to the login
 * server on a background thread. After a successful login it chains further background requests
 * for a token, the cloud goal and the reminder settings; each runnable starts the next one in a
 * new thread. Results reach the UI thread as loginHandler message codes, which dismiss the
 * progress dialog and then either show an error dialog or save the cloud goals and open the next
 * screen. Saved credentials start an automatic login at creation, and a battery receiver,
 * registered between onResume and onPause, refreshes the top bar.
 */
package cn.selnorex.ledong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import apps.utils.CommonUtil;
import apps.utils.ConfigHelper;
import apps.utils.DialogUtil;
import apps.utils.HttpUtil;
import apps.utils.PropertiesUtil;
import apps.utils.PublicData;

import cn.selnorex.ledong.service.HttpResDataService;
import cn.scope.selnorex.ledong.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";
	private Button btn_login;
	private EditText login_email;
	private EditText login_password;

	/**
	 * Holds the dialog shown while requests run. A new one is created for each attempt, and the
	 * handler dismisses it. It stays null until the first attempt, which is why every dismiss is
	 * guarded.
	 */
	private ProgressDialog	loginProgressDialog = null;
	/**
	 * Replaced in onCreate by a context-aware instance that every request runnable shares. Each
	 * runnable reads httpResponseResult right after its own request call.
	 */
	private HttpUtil httpUtil = new HttpUtil();

	private Intent mIntent;
	private String[] titles;
	private TextView tv_title;
	/**
	 * Handled like code 0, except that the cloud goals are not copied into the local target
	 * settings.
	 */
	private final int CLOUD_GET_FAIL 	= 5604;	
	private final int CLOUD_GET_SUCCESS = 5605;	
	private TextView top_title_time,top_title_battery;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicData.setCurrentLang(LoginActivity.this);
		setContentView(R.layout.login_view);

		this.httpUtil = new HttpUtil(this);

		// initView must run before setListeners. It may already start an automatic login, and that
		// login only needs the fields it fills.
		initView();				//实例化各个控件
		setListeners();			//绑定事件

	}

	private TextView login_forgot_password;
	private Thread loginThread;


	/**
	 * Returns false after showing a dialog for the first problem found. Input with "@" must pass
	 * emailFormat; input without it must be all digits. For example, "13800" passes and "abc"
	 * fails.
	 */
	private boolean check() {
		if ("".equals(login_email.getText().toString())) {
			DialogUtil.commonDialog(LoginActivity.this,
					getString(R.string.app_name), getString(R.string.reg_email_null));
			return false;
		}else{
			String tmp =login_email.getText().toString();
			if(tmp.indexOf("@")!=-1){
				if(!CommonUtil.emailFormat(tmp)){
					DialogUtil.commonDialog(LoginActivity.this,
							getString(R.string.app_name), getString(R.string.reg_email_wrong));
					return false;
				}		
				
			}
			else if(false==CommonUtil.isNumeric(tmp))//not digal and not email format
			{
				DialogUtil.commonDialog(LoginActivity.this,
						getString(R.string.app_name), getString(R.string.reg_email_wrong));
				return false;
			}
		}

		// The password is checked only after the account is accepted, so at most one dialog
		// appears per click.
		if ("".equals( login_password.getText().toString())) {
			DialogUtil.commonDialog(LoginActivity.this,
					getString(R.string.app_name), getString(R.string.reg_password_null));
			return false;
		}
		return true;
	}

	/**
	 * Used for automatic login, so it skips check(). Without a network it sends what=3, which the
	 * handler shows as a no-connection dialog.
	 */
	public  void procLogin(){
		if(httpUtil.isNetworkConnected()){
			loginProgressDialog = DialogUtil.logining(LoginActivity.this);   
			loginProgressDialog.show();     
			loginThread = new Thread(loginRunnable);        
			loginThread.start();
		}else{
			loginHandler.obtainMessage(3, "Not NetworkConnected!").sendToTarget();
		}
	}

	//初始化VIEW标题
	private void initView() {
		//顶部导航
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.app_name));
		//表单项
		btn_login = (Button) findViewById(R.id.btn_login);

		login_email = (EditText) findViewById(R.id.login_email);
		login_password = (EditText) findViewById(R.id.login_password);
		login_forgot_password = (TextView)findViewById(R.id.login_forgot_password);

		top_title_time = (TextView) findViewById(R.id.top_title_time);
		top_title_battery =(TextView) findViewById(R.id.top_title_battery);

		//检查用户名，如果已经登录就显示并自动登录
		String share_login_username= (String) ConfigHelper.getSharePref(this, "setting", "login_username_key", 1);
		String share_login_password= (String) ConfigHelper.getSharePref(this, "setting", "login_password_key", 1);

		// The saved username is filled in even when no password is stored, so the user only has to
		// type the password.
		login_email.setText(share_login_username);
		// Auto-login runs only when both stored values are non-empty.
		if(!(   "".equals(share_login_username ) || "".equals(share_login_password ) )  )
		{

			login_email.setText(share_login_username);
			login_password.setText(share_login_password);
			procLogin();

		}
	
	}

	//绑定登录、忘记密码监听器
	public void setListeners() {
		btn_login.setOnClickListener(new ClickListener());
		login_forgot_password.setOnClickListener(new ClickListener());

	}

	/**
	 * One listener serves both views and dispatches on the clicked view's id.
	 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_forgot_password:
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgotPwdActivity.class);
				startActivity(intent);		
				break;
			//登录
			case R.id.btn_login:
				// A click does the same as procLogin, but only after check() accepts the input.
				if (check()) {
					if(httpUtil.isNetworkConnected()){
						loginProgressDialog = DialogUtil.logining(LoginActivity.this);        
						loginProgressDialog.show();        
						loginThread = new Thread(loginRunnable);        
						loginThread.start();
					}else{
						loginHandler.obtainMessage(3, "Not NetworkConnected!").sendToTarget();
					}
				}
				break;
			}
		}
	}

	/**
	 * Takes a View so it can act as a click handler. It opens WelcomeActivity and closes this
	 * screen.
	 */
	public void btn_return_clicked(View view){
		Intent mIntent = new Intent(LoginActivity.this, WelcomeActivity.class);
		startActivity(mIntent);
		finish();
	}

	/**
	 * Runs off the UI thread, so every outcome is reported through loginHandler rather than by
	 * touching views. The only exception is success, which hands off to GetTokenRunnable.
	 */
	Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			//获取登录服务器地址信息
			Log.d(TAG,"---loginRunnable---");
			PropertiesUtil pu = new PropertiesUtil();
			pu.initResRawPropFile(LoginActivity.this, R.raw.server);
			// The address comes from the raw server properties; the second argument is used when
			// the key is absent.
			String url = pu.getPropsObj().getProperty("server.login.address", "http://cloud.example/sport/api/login");
			Log.d(TAG,"请求地址："+url);
			int iResCode;
			String Params, request_method;
			request_method="post";

			Params="account="	+ Uri.encode(login_email.getText().toString())+
					"&password="	+ Uri.encode(login_password.getText().toString())+
					"";

			iResCode = httpUtil.httpReq(request_method, url, Params);
			String respondStr 		= httpUtil.httpResponseResult;
			HttpResDataService httpResDataService =  new HttpResDataService(getApplicationContext());
			// commonParse turns the raw HTTP result and the response body into the small code that
			// the switch below expects.
			iResCode 			= httpResDataService.commonParse(iResCode, respondStr,"2");		
			Log.i(TAG,"------------->>>:" + iResCode);
			switch (iResCode) {
			// The credentials are saved only after the server accepts them; initView reads them
			// back for the next automatic login.
			case 0://成功
				//更新登陆用户数据
				ConfigHelper.setSharePref(LoginActivity.this, "setting", "login_username_key", login_email.getText().toString());
				ConfigHelper.setSharePref(LoginActivity.this, "setting", "login_password_key", login_password.getText().toString());
				
				//获取令牌后再获取云目标
				new Thread(GetTokenRunnable).start();
				break;
			case -1://服务器无响应
				loginHandler.obtainMessage(-1, "SERVER IS NOT RESPOND!").sendToTarget();
				break;
			// Parse code 3 is posted as what=2, so the handler shows "JSONException!" in its
			// generic message dialog.
			case 3://JSON格式化异常
				loginHandler.obtainMessage(2, "JSONException!").sendToTarget();
				break;
			case 2://回复信息有错误
				loginHandler.obtainMessage(2, "ERROR RESPOND INFO!").sendToTarget();
				break;
			case 1://回复信息无效
				// Three known server codes map to string resources. Any other code, for example
				// "1200", is shown as "[1200]ERROR!".
				String errCode = httpResDataService.getResultCode();
				String msg = "";
				if("1101".equals(errCode)){//用户名错误
					msg = getString(R.string.login_username_wrong);
				}else if("1102".equals(errCode)){//用户名已存在
					msg = getString(R.string.login_username_exist);
				}else if("1105".equals(errCode)){//邮箱已存在
					msg = getString(R.string.email_exist);
				}

				if("".equals(msg)){
					msg = "["+errCode+"]ERROR!";
				}
				Log.e(TAG,"msg=>>"+msg);

				loginHandler.obtainMessage(1, msg).sendToTarget();
				break;
			case -2://ClientProtocolException
				loginHandler.obtainMessage(-2, "ClientProtocolException!").sendToTarget();
				break;
			case -3://ParseException
				loginHandler.obtainMessage(-3, "ParseException!").sendToTarget();
				break;
			case -4://IOException
				loginHandler.obtainMessage(-4, "IOException!").sendToTarget();
				break;
			default:
				break;
			}
		}
	};



	/**
	 * Fetches the cloud goal for the stored user id. Success and failure both go on to
	 * GetRemindRunnable, so a goal error never stops the login.
	 */
	Runnable GetGoalRunnable = new Runnable() {
		@Override
		public void run() {

			Log.d(TAG,"--GetGoalRunable---");
			PropertiesUtil pu = new PropertiesUtil();
			pu.initResRawPropFile(LoginActivity.this, R.raw.server);
			String url = pu.getPropsObj().getProperty("server.goal.get", "http://cloud.example/cloud/api/sport-info/target/");
			
			Log.d(TAG,"请求地址："+url);
			int iResCode;
			String Params;
			String userId = (String) ConfigHelper.getSharePref(LoginActivity.this, "setting", "CURRENT_USERID_ITEM", 1);
			Params="personId" +"="+ userId;
			// The user id is appended as a path segment, and the request is a GET without a body.
			url += '/';
			url += userId;
			iResCode = httpUtil.httpGetReq(url);
			
			String respondStr 		= httpUtil.httpResponseResult;
			HttpResDataService httpResDataService =  new HttpResDataService(getApplicationContext());
			iResCode 			= httpResDataService.commonParse(iResCode, respondStr,
					"6");		
			Log.i(TAG,"------------->>>:" + iResCode);
			switch (iResCode) {
			case 0://成功
				new Thread(GetRemindRunnable).start();
				break;
			default:
				//返回错误也继续
				new Thread(GetRemindRunnable).start();
				break;
			}
		}
	};

	/**
	 * Requests the access token with the stored user id and the stored code. Only success
	 * continues to the goal and reminder requests.
	 */
	Runnable GetTokenRunnable = new Runnable() {
		@Override
		public void run() {

			Log.d(TAG,"--GetTokenRunable---");
			PropertiesUtil pu = new PropertiesUtil();
			pu.initResRawPropFile(LoginActivity.this, R.raw.server);
			Properties props = pu.getPropsObj();
			String personID = (String) ConfigHelper.getSharePref(LoginActivity.this, "setting", "CURRENT_USERID_ITEM", 1);
			String code = (String) ConfigHelper.getSharePref(LoginActivity.this, "setting", "current_password_item_key", 1);
			
			 String	url = props.getProperty("server.access.token", "http://cloud.example/cloud/api/token");
			 
				url = url +"/"+ personID;
				String  Params = "appId=YOUR_APP_ID" 	+
				"&applyCode=" + code ;

			Log.d(TAG,"请求地址："+url);
			
				int	iResCode = httpUtil.httpReq("POST",url, Params);
			
			String respondStr 		= httpUtil.httpResponseResult;
			HttpResDataService httpResDataService =  new HttpResDataService(getApplicationContext());
			iResCode 			= httpResDataService.commonParse(iResCode, respondStr,"8");		
			Log.i(TAG,"------------->>>:" + iResCode);
			switch (iResCode) {
			case 0://成功
			
				new Thread(GetGoalRunnable).start();
				break;
			// On token failure the goal and reminder requests are skipped, and the login is
			// reported as successful at once.
			default:
				loginHandler.obtainMessage(0, "LOGIN SUCCESS!").sendToTarget();
				break;
			}
		}
	};


	// 登录应答
	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
		// Runs on the thread that created the handler, which is the UI thread because it is a
		// field initializer of the activity. This lets the worker threads update dialogs and start
		// activities through it. Each case dismisses the progress dialog.
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			String Sn;
			switch (msg.what) {
			case 0://成功
				Log.d(TAG,(String) msg.obj );
				if (loginProgressDialog != null)
				{
					loginProgressDialog.dismiss();
				}
				// Initialises the shared list data before the next screen opens.
				PublicData.InitDragListData(getApplicationContext());
				
				//获取新同步服务器设置的云目标成功，更新本地设置的目标
				ConfigHelper.setSharePref(LoginActivity.this, "setting", "total_target_steps_key", PublicData.cloud_goal_step);
				ConfigHelper.setSharePref(LoginActivity.this, "setting", "total_target_distance_key", PublicData.cloud_goal_dis);
				ConfigHelper.setSharePref(LoginActivity.this, "setting", "total_target_calories_key", PublicData.cloud_goal_cal);
				ConfigHelper.setSharePref(LoginActivity.this, "setting", "total_target_active_minutes_key", PublicData.cloud_goal_activity);
				ConfigHelper.setSharePref(LoginActivity.this, "setting", "total_target_sleep_key", PublicData.cloud_goal_sleep);

				//服务器返回成功后进入首页
				intent = new Intent();
				Sn = (String) ConfigHelper.getSharePref(LoginActivity.this, "setting", "CURRENT_BIND_ID_ITEM", 1);
				// A stored bound id of exactly 20 characters opens MainActivity. A null or shorter
				// id opens the device setup screen instead.
				if (Sn != null
						&& Sn.length() == 20) {
					intent.setClass(LoginActivity.this, MainActivity.class);
				} else {
					intent.setClass(LoginActivity.this, TurnOnZefit.class);
				}
				startActivity(intent);
				finish();
				break;
			// Follows the same routing as code 0, but leaves the local targets unchanged.
			case CLOUD_GET_FAIL:
				Log.d(TAG,(String) msg.obj );
				if (loginProgressDialog != null)
					loginProgressDialog.dismiss();
				
				PublicData.InitDragListData(getApplicationContext());
				
				 intent = new Intent();
				Sn = (String) ConfigHelper.getSharePref(LoginActivity.this, "setting", "CURRENT_BIND_ID_ITEM", 1);
				if (Sn != null
						&& Sn.length() == 20) {
					intent.setClass(LoginActivity.this, MainActivity.class);
				} else {
					intent.setClass(LoginActivity.this, TurnOnZefit.class);
				}
				startActivity(intent);
				finish();
				break;
			// For codes 1 and 2 the message object carries the text to show, such as the mapped
			// server error.
			case 1:
			case 2:
				Log.d(TAG,(String) msg.obj );

				DialogUtil.commonDialog(LoginActivity.this,
						getString(R.string.app_name), (String) msg.obj);
				if (loginProgressDialog != null)
					loginProgressDialog.dismiss();
				break;
			// Code 3 comes only from the network check in procLogin or in the click handler.
			case 3:
				Log.d(TAG,(String) msg.obj );

				DialogUtil.commonDialog(LoginActivity.this,
						getString(R.string.app_name), "Not Network Connection");
				if (loginProgressDialog != null)
					loginProgressDialog.dismiss();
				break;
			case -3:
				Log.d(TAG,(String) msg.obj );
				DialogUtil.commonDialog(LoginActivity.this,
						getString(R.string.app_name), "ParseException");
				if (loginProgressDialog != null)
					loginProgressDialog.dismiss();
				break;
			case -2:
				Log.d(TAG,(String) msg.obj );
				DialogUtil.commonDialog(LoginActivity.this,
						getString(R.string.app_name), "ClientProtocolException");
				if (loginProgressDialog != null)
					loginProgressDialog.dismiss();
				break;
			case -4:
				Log.d(TAG,(String) msg.obj );
				DialogUtil.commonDialog(LoginActivity.this,
						getString(R.string.app_name), "IOException");
				if (loginProgressDialog != null)
					loginProgressDialog.dismiss();
				break;
			case -1:
				Log.d(TAG,(String) msg.obj );
				DialogUtil.commonDialog(LoginActivity.this,
						getString(R.string.app_name), "Server not respond");
				if (loginProgressDialog != null)
					loginProgressDialog.dismiss();
				break;

			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 登录后调用，从服务器拉取消息提醒设置
	 */
	Runnable GetRemindRunnable = new Runnable() {
		@Override
		public void run() {


			// Fetches the reminder settings for the stored user and bound watch. The parse result
			// is only logged, and success is always posted, so this step never blocks entry.
			Log.d(TAG,"--GetRemindRunable---");
			PropertiesUtil pu = new PropertiesUtil();
			pu.initResRawPropFile(LoginActivity.this, R.raw.server);		
			String url = pu.getPropsObj().getProperty("server.remind.get", "http://remind.example/sport/api/get_remind_info");
			Log.d(TAG,"请求地址："+url);

			int iResCode;
			String Params, request_method;
			String userId = (String) ConfigHelper.getSharePref(LoginActivity.this, "setting", "CURRENT_USERID_ITEM", 1);
			// The bound device id comes from ConfigHelper, separately from the user id stored in
			// preferences.
			String WatchID =ConfigHelper.GetBind_DN(LoginActivity.this);
			Params="userId" +"="+ userId+
					"&watchId" +"="+ WatchID;
		
			request_method = "post";

			Log.d(TAG,"请求地址："+url+"params" + Params);
			iResCode = httpUtil.httpReq(request_method, url, Params);
			String respondStr 		= httpUtil.httpResponseResult;
			HttpResDataService httpResDataService =  new HttpResDataService(LoginActivity.this);
			iResCode 			= httpResDataService.commonParse(iResCode, respondStr,
					"10");			
			Log.i(TAG,"------------->>>:" + iResCode);
			loginHandler.obtainMessage(0, "LOGIN SUCCESS!").sendToTarget();

			
		}
	};
	
	@Override
	protected void onPause() 
	{
		// Unregisters the receiver that onResume registered, so the two calls stay paired across
		// each pause and resume.
		unregisterReceiver(mBatteryInfoReceiver);
		super.onPause();
	}
	
	@Override 
	protected void onResume() 
	{ 
		super.onResume(); 
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// soon after registering, without waiting for a change.
		registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);  //电池的剩余电量
				int scale = intent.getIntExtra("scale", 100); //电池的最大电量
				// Integer percentage of level against scale. For example, level 37 and scale 50
				// give 37*100/50 = 74. A missing level extra reads as 0%.
				int percent=level * 100/scale;
				
				Log.d(TAG, "===电量："+percent+"%");
				
				top_title_battery.setText(percent+"%");

			    // The clock text is refreshed only when a battery broadcast arrives, so it is not
			    // updated every minute.
			    SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
			    String date = sDateFormat.format(new Date());
				top_title_time.setText(date);
				
			}
		}
	};

}
