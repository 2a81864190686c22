/*
 * Drives phone-number sign-up and sign-in with a one-time code. Tapping get-code checks the
 * number, sends a register request and starts a 60-second countdown; after 15 seconds a voice-code
 * option appears. Submitting the code sends a login request, and a successful login registers the
 * push client before the screen closes. Delegate callbacks only store text in result and post a
 * code to a handler bound to the main looper, so every UI change happens in handleMessage. State
 * shared between the click handlers, the timer thread and the callbacks lives in fields: result,
 * wait_i, timer and voice_flag.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.AppointmentCourseDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserVerifyInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolLogin;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolRegister;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolRegisterClient;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolSoundVerification;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */
public class ActivityRegister extends BaseActivity implements View.OnClickListener,
		 ProtocolRegister.ProtocolRegisterDelegate,ProtocolLogin.ProtocolLoginDelegate,
		 ProtocolSoundVerification.ProtocolSoundVerificationDelegate,ProtocolRegisterClient.ProtocolRegisterClientDelegate{
	private TextView tv_register_protocol;
	/**
	 * Created last in onCreate; the countdown TimerTask and every delegate callback post to it,
	 * and the timer task checks it for null before posting.
	 */
	private WeakRefHandler handler;
	/**
	 * 0 means a voice code may be requested and 1 means a request is in flight or has succeeded;
	 * it goes back to 0 when there is no network or the call fails.
	 */
	private int voice_flag = 0;
	private EditText et_phone_number,et_login_code;
	private Button btn_getpassword,btn_tel_verify,btn_login_now,btn_login;
	private ImageView register_clean;
	private BackAreaView backAreaView;//自定义返回按钮
	private ArrayList<AppointmentCourseDetailModel> array_homePageInfo;
	private SharePreferenceTools pref;
	private LinearLayout send_voice_code,sending_voice;
	private CustomProgressDialog progDialog;
	/**
	 * Trimmed number read by the last accomplishRegister check, assigned even when validation then
	 * fails.
	 */
	String mUser_Phone;
	private CustomDialog dialog;
	// 注册、登录用手机号码和验证码
	private String et_phonenumber,et_password;
	Timer timer;
	/**
	 * Countdown offset by 1000: it starts at 1060 and each tick takes one off, so the button shows
	 * wait_i-1000 seconds.
	 */
	int wait_i;
	/**
	 * Message text from the latest protocol callback; the handler reads it for the login and
	 * register failure toasts.
	 */
	private String result,verifyCode;
	static final int REGISTERCLIENT_SUCCESS =210;
	static final int REGISTERCLIENT_FAILED =211;
	/**
	 * Values for Message.what, posted by the callbacks and the timer and dispatched in
	 * handleMessage.
	 */
	private static final int REGISTER_SUCCESS =21;
	private static final int REGISTER_FAILED =22;
	private static final int LOGIN_SUCCESS = 31;
	private static final int LOGIN_FAILED = 32;
	private static final int SENDING_VOICE_CODE = 100;
	private static final int CHANGE_VCODE = 101;
	private static final int SENDING_VOICE_FAILED = 102;
	private static final int ENABLE_SENDING_VOICE_CODE = 300;
	private static final int SENDING_VERIFY_CODE_FINISH = 1000;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_2_0);
		array_homePageInfo = new ArrayList<AppointmentCourseDetailModel>();
		// findView must run before setListener, which dereferences the buttons it assigns.
		findView();
		setListener();
		initHandler();
	}
	
	
	public void initHandler(){
		handler = new WeakRefHandler(getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Clears the stored message count and sends the push registration, which reads the
				// user singleton that login has filled in, then closes the screen.
				case LOGIN_SUCCESS:
					Toast.makeText(ActivityRegister.this,
							getResources().getText(R.string.login_success),
							Toast.LENGTH_SHORT).show();
					SharePreferenceTools pref = new SharePreferenceTools(ActivityRegister.this);
					pref.setMessageCount(0);
					registerClient();
					finish();
					break;
				case LOGIN_FAILED:
					Toast.makeText(ActivityRegister.this,
							result, Toast.LENGTH_LONG).show();
					break;
				// Only re-enables the voice button; the message stored in result is not shown
				// here.
				case REGISTER_SUCCESS:
					btn_tel_verify.setEnabled(true);
					break;
				case REGISTER_FAILED:
					Toast.makeText(ActivityRegister.this,
							result,
							Toast.LENGTH_SHORT).show();
					break;
					// Example: the first tick makes wait_i 1059, so the button reads 已发送(59).
					case CHANGE_VCODE:
						btn_getpassword.setText("已发送("+(wait_i-1000)+")");
						break;
					// Cancelling the timer stops further ticks; re-enabling lets the user ask for
					// a new code.
					case SENDING_VERIFY_CODE_FINISH:
						timer.cancel();
						btn_getpassword.setText("获取验证码");
						btn_getpassword.setEnabled(true);
						break;
					
					case SENDING_VOICE_CODE:
						btn_tel_verify.setText("语音验证码已发送");
						btn_tel_verify.setTextColor(getResources().getColor(R.color.text_title_color));
						Toast.makeText(ActivityRegister.this, "语音验证码已发送", Toast.LENGTH_SHORT).show();
						ContextThemeWrapper ctw = new ContextThemeWrapper( ActivityRegister.this, R.style.alert_dialog );
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(ActivityRegister.this);
						customBuilder.setTitle("语音验证码").setMessage("验证码将以电话形式告知，请注意接听")
						.setButtonText("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
								});
						 // Kept in the field so onPause can dismiss it.
						 dialog = customBuilder.create();
						dialog.show();
						break;
					case SENDING_VOICE_FAILED:
						// Clearing the flag lets the user tap the voice button again.
						voice_flag = 0;
						Toast.makeText(ActivityRegister.this, "语音验证码呼叫失败，请稍后重试", Toast.LENGTH_SHORT).show();
						break;
					case ENABLE_SENDING_VOICE_CODE:
						send_voice_code.setVisibility(View.VISIBLE);
						btn_tel_verify.setVisibility(View.VISIBLE);
						break;
				}
			}
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginPage"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog from outliving the paused window; the field is cleared
		// so a later dismiss does not touch a stale dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		MobclickAgent.onPageEnd("LoginPage");
	}
	
	private void findView(){
		tv_register_protocol=(TextView) findViewById(R.id.tv_register_protocol);
		// The protocol link is underlined by wrapping the string resource in HTML u tags.
		tv_register_protocol.setText(Html.fromHtml("<u>"+getResources().getString(R.string.register_protocol)+"</u>"));
		tv_register_protocol.setOnClickListener(this);
		
		pref = new SharePreferenceTools(this);
		et_phone_number=(EditText) findViewById(R.id.et_verify_phone_num);
		et_login_code=(EditText) findViewById(R.id.et_login_code);
		backAreaView=(BackAreaView) findViewById(R.id.back_Image_View);
		backAreaView.setActivity(this);
		
		btn_login_now=(Button) findViewById(R.id.pay_btn_submit);
		btn_getpassword=(Button) findViewById(R.id.btn_getpassword);
		btn_tel_verify=(Button) findViewById(R.id.btn_tel_verify);
		btn_tel_verify.setText(Html.fromHtml("<u>"+getResources().getString(R.string.send_voice_code)+"</u>"));
		send_voice_code= (LinearLayout) findViewById(R.id.send_voice_code);
		sending_voice= (LinearLayout) findViewById(R.id.sending_voice);
		register_clean=(ImageView) findViewById(R.id.register_clean);
		btn_login=(Button) findViewById(R.id.btn_login);
	}
	void setListener(){
		btn_login_now.setOnClickListener(this);
		btn_getpassword.setOnClickListener(this);
		btn_tel_verify.setOnClickListener(this);
		register_clean.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}
	
	/**
	 * 请求登录
	 */
	private void doLogin() {
		// An empty code shows a toast and sends nothing; the phone number is not validated on this
		// path.
		et_password = et_login_code.getText().toString().trim();
		if (et_password == null
				|| "".equals(et_password)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
		} else {
			String mobile = et_phone_number.getText().toString().trim();
			loginByNetwork(mobile, et_password);
		}
	}
	
	private void loginByNetwork(String mobile,String code){
		// Without a connection only a toast is shown; otherwise the outcome arrives later through
		// loginSuccess or loginFailed.
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);	
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if(flag){
			ProtocolLogin _protocol = new ProtocolLogin();
			_protocol.setDelegate(this);
			_protocol.setData(mobile, code);
			Network _network = new Network();
			_network.send(_protocol, 1);
		}else{
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * 注册推送-记录渠道
	 */
	private void registerClient(){
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);	
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if(flag){
			// Sends the logged-in user id and token from the UserInfoModel singleton plus
			// MainApplication.clientId; the success and failure callbacks on this activity do
			// nothing.
			ProtocolRegisterClient _protocol = new ProtocolRegisterClient();
			_protocol.setDelegate(this);
			_protocol.setData(UserInfoModel.getInstance().getUserId(),UserInfoModel.getInstance().getToken(),MainApplication.clientId,"1");
			Network _network = new Network();
			_network.send(_protocol, 1);
		}else{
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 注册环信账户
	 */
	private void registerIM(){
		// 注册失败会抛出EaseMobException
		new Thread(new Runnable() {
			public void run() {
				try {
				    EMChatManager.getInstance().createAccountOnServer(UserInfoModel.getInstance().getMobile(), "YOUR_IM_PASSWORD");
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				}
			}
		}).start();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close_register:
			finish();
			break;
		case R.id.btn_getpassword://获取验证码
			// The returned flag is true once the number has 11 characters and a network is
			// connected.
			if(accomplishRegister()){
				Toast.makeText(getApplication(),"验证码已发送", Toast.LENGTH_SHORT).show();
				 InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			 	 imm.hideSoftInputFromWindow(btn_getpassword.getWindowToken(), 0);
			 	 // Disabling the button blocks a second request until SENDING_VERIFY_CODE_FINISH
			 	 // re-enables it.
			 	 btn_getpassword.setEnabled(false);
			 	 btn_getpassword.setBackgroundColor(getResources().getColor(R.color.white));
			 	 btn_getpassword.setTextColor(getResources().getColor(R.color.text_subtitle_color));
					// 倒计时60秒，15秒后显示语音验证码入口
					timer = new Timer();
					wait_i = 1060;
					// First tick after one second, then one per second. Tick 15 brings wait_i to
					// 1045 and shows the voice entry; tick 60 brings it to 1000 and ends the
					// countdown. Every tick, including the last, also posts CHANGE_VCODE.
					timer.schedule(new TimerTask()
					{
						public void run()
						{
							wait_i--;
							// The task runs on the Timer thread, so UI work is handed to the
							// handler instead of touching views here.
							if(handler!=null){
								handler.sendEmptyMessage(CHANGE_VCODE);
								if(wait_i==1045)
									handler.sendEmptyMessage(ENABLE_SENDING_VOICE_CODE);
								if(wait_i==1000)
									handler.sendEmptyMessage(SENDING_VERIFY_CODE_FINISH);
							}
							}
					}, 1000, 1000);
			}
			break;

		case R.id.pay_btn_submit://登录
			doLogin();
			// Hides the keyboard whether or not a login request was sent.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		 	 imm.hideSoftInputFromWindow(btn_login_now.getWindowToken(), 0);
			break;
			
		case R.id.btn_login:
			startActivity(new Intent(this,ActivityLogin_2_0.class));
			break;
		case R.id.register_clean:
			et_phone_number.setText("");
			break;
		case R.id.tv_register_protocol:
			Intent p_intent=new Intent(this,ActivityServiceProtocol.class);
			startActivity(p_intent);
			break;
		case R.id.btn_tel_verify:
			// voice_flag is reset only when the request fails, so the voice code can be sent only
			// once per activity instance.
			if(voice_flag==0){
				voice_flag =1;
				// Shows the sending indicator before the request, and it stays visible whatever
				// the outcome.
				sending_voice.setVisibility(View.VISIBLE);
				sendVoiceCodeByNetwork();
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Returns false for an empty number or one whose trimmed length is not exactly 11; characters
	 * are not checked to be digits. A valid number is stored in UserVerifyInfoModel, which the
	 * register and voice requests read.
	 */
	private boolean accomplishRegister() {
		boolean flag = true;
		if ((mUser_Phone = et_phone_number.getText().toString()
				.trim()) == null
				|| "".equals(mUser_Phone)) {
			Toast.makeText(this, "手机号为空，请您检查输入", Toast.LENGTH_LONG).show();
			flag = false;
		} else {
			if (mUser_Phone.length() < 11 || mUser_Phone.length() > 11) {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG)
						.show();
				flag = false;
			} else {
				UserVerifyInfoModel.getInstance().setMobile(mUser_Phone);
				//注册请求
				registerByNetwork();
				// The result reflects connectivity only, not the server reply, so the 验证码已发送 toast
				// and countdown start before the register request has answered.
				flag = Tools.getConnectNetState((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
			}
		}
		return flag;
	}
	
	private void registerByNetwork(){
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);	
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if(flag){
			ProtocolRegister _protocol = new ProtocolRegister();
			_protocol.setDelegate(this);
			// Falls back to this city name when no city config has been saved.
			String city = "北京";
			SharePreferenceTools pref = new SharePreferenceTools(this);
			if(pref.getCityConfig()!=null)
					city = pref.getCityConfig().getCity_name();
			// The channel from getAppChannel goes with the request; the server result comes back
			// through registerSuccess or registerFailed.
			_protocol.setData(UserVerifyInfoModel.getInstance().getMobile(), city, "1", getAppChannel(ActivityRegister.this));
			Network _network = new Network();
			_network.send(_protocol, 1);
		}else{
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
		}
	}
	
	//申请语音验证码
	private void sendVoiceCodeByNetwork(){
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);	
		boolean flag = Tools.getConnectNetState(connectivityManager);
		if(flag){
			ProtocolSoundVerification _protocol = new ProtocolSoundVerification().setDelegate(this);
			// Default city code used when no city config is stored; a saved config supplies its
			// own code.
			String city = "010";
			SharePreferenceTools pref = new SharePreferenceTools(this);
			if(pref.getCityConfig()!=null)
				city = pref.getCityConfig().getCity_code();
			_protocol.setData(UserVerifyInfoModel.getInstance().getMobile(), city,
			          "1", getAppChannel(ActivityRegister.this));
			  Network _network = new Network();
			  _network.send(_protocol, 1);
		 }else{
			  // Resets the flag so a later tap can retry once the network is back.
			  voice_flag = 0;
			  Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
		 }
	}
	
	/**
	 * 获取APP渠道号
	 */
	public static final String getAppChannel(Context context) {
		// Returned unchanged when the context is null or the package lookup throws.
		String channel = "exception";
		if (context != null) {
			PackageManager manager = context.getPackageManager();
			try {
				ApplicationInfo applicationInfo = manager
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = applicationInfo.metaData;
				// Reads the channel name from the manifest meta-data key UMENG_CHANNEL; a manifest
				// without meta-data keeps the fallback.
				if (bundle != null)
					channel = bundle.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				// On NameNotFoundException the trace is printed and the fallback channel is kept.
				e.printStackTrace();
			}
		}
		return channel;
	}
	
	@Override
	public void loginSuccess(UserInfoModel user) {
		// The user model passed in is not used here.
		handler.sendEmptyMessage(LOGIN_SUCCESS);
	}


	@Override
	public void loginFailed(String msg) {
		result = msg;
		// Stored before posting so the handler finds the message when LOGIN_FAILED is processed.
		handler.sendEmptyMessage(LOGIN_FAILED);
	}
	
	@Override
	public void registerSuccess(String msg) {
		result = msg;
		handler.sendEmptyMessage(REGISTER_SUCCESS);
	}

	@Override
	public void registerFailed(String msg) {
		result = msg;
		handler.sendEmptyMessage(REGISTER_FAILED);
	}
	
	@Override
	public void registerClientSuccess(String msg) {
	}

	@Override
	public void registerClientFailed(String msg) {
	}
	@Override
	public void getSoundVerificationSuccess(String msg) {
		handler.sendEmptyMessage(SENDING_VOICE_CODE);
	}
	@Override
	public void getSoundVerificationFailed(String msg) {
		// The stored text is not shown; the handler displays a fixed failure message instead.
		result = msg;
		handler.sendEmptyMessage(SENDING_VOICE_FAILED);
	}
	
}
