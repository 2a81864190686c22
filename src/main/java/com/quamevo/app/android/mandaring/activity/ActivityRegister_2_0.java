/*
 * Signs a user in with a phone number and a six-digit SMS code, then registers this device's
 * client id with the server. Sending a code starts a one-second Timer that counts down 60 seconds
 * on the code button and offers a voice code after 15 seconds. Submitting the code sends a login
 * request. The callbacks that act store a string and post a numbered message to uiHandler, which
 * runs on the main looper and makes every UI change. On login success it sends the client
 * registration and closes the screen.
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
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.MainApplication;
import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.c.BookedCourse;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserVerifyInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolLogin;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolRegister;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolRegisterClient;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolSoundVerification;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.service.AppointmentCourse_Service;
import com.quamevo.app.android.mandaring.views.BackAreaView;
import com.quamevo.app.android.mandaring.views.CustomDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityRegister_2_0 extends BaseActivity implements View.OnClickListener, ProtocolRegisterClient.ProtocolRegisterClientDelegate, ProtocolSoundVerification.ProtocolSoundVerificationDelegate, ProtocolLogin.ProtocolLoginDelegate, ProtocolRegister.ProtocolRegisterDelegate {

	private EditText phoneInput;
	private EditText codeInput;
	private Button submitButton;
	private Button sendCodeButton;
	private ImageView clearButton;
	private Button loginButton;
	private Button voiceCodeButton;
	private LinearLayout voiceCodeLayout;
	private LinearLayout sendingVoiceLayout;
	 //语音验证码
    private CustomDialog    voiceDialog;
	private BackAreaView backView;
    private TextView protocolView;
    private SharePreferenceTools dataLoader;
	private String token;
	private int userType = 1;
	private WeakRefHandler uiHandler;
	private String code;
	private AppointmentCourse_Service registerService;
	private ArrayList<BookedCourse> serviceItems;
	Timer countdownTimer;
	/**
	 * Counts down from 1060 to 1000, one step per second. The button shows countdown minus 1000 as
	 * the seconds left.
	 */
	int countdown;
	String phoneNumber;
	/**
	 * Message texts stored by the network callbacks and shown later by uiHandler cases 22 and 32.
	 */
	String errorMessage = "";
	String phoneError = "";
	private int pendingMode = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_2_0);
		registerService = new AppointmentCourse_Service(this);
		serviceItems = new ArrayList<BookedCourse>();
		initViews();
		initListeners();
		initData();
		initHandler();
	}

	/**
	 * Built on the main looper so that messages posted from the Timer thread and the network
	 * callbacks update views on the UI thread. Codes: 21 re-enables the voice button, 22 and 32
	 * show the stored error texts, 31 completes login, 100 shows the voice-code dialog, 101
	 * updates the countdown, 300 reveals the voice option, and 1000 ends the countdown.
	 */
	public void initHandler(){
		uiHandler = new WeakRefHandler(getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 22:
					Toast.makeText(ActivityRegister_2_0.this, errorMessage, Toast.LENGTH_SHORT).show();
					break;
				case 21:
					voiceCodeButton.setEnabled(true);
					break;
				case 31:
					Toast.makeText(ActivityRegister_2_0.this, "登陆成功", Toast.LENGTH_SHORT).show();
					// The client registration is sent before finish(). Its callbacks do nothing
					// here, so its result does not affect closing.
					requestRegister();
					finish();
					break;
				case 32:
					Toast.makeText(ActivityRegister_2_0.this, phoneError, Toast.LENGTH_LONG).show();
					break;
				default:
					if(msg.what == 100){
		                ContextThemeWrapper ctw = new ContextThemeWrapper(
		                        ActivityRegister_2_0.this,
		                        R.style.alert_dialog);
		                CustomDialog.ConfirmDialogBuilder builder = new CustomDialog.ConfirmDialogBuilder(ActivityRegister_2_0.this);
		                builder.setTitle("语音验证码").setMessage("语音验证码已经发送到您的手机") 
		                        .setNegativeButton("取消",
		                            new android.content.DialogInterface.OnClickListener() {
		                                public void onClick(DialogInterface dialog,
		                                        int which) {
		                                    dialog.dismiss();
		                                }
		                            });
		                voiceDialog = builder.create();
		                voiceDialog.show();
		            }else if(msg.what == 101){
		            	// Reads countdown when the message is handled; e.g. the first tick leaves
		            	// 1059, shown as 已发送(59).
		            	sendCodeButton.setText("已发送("+(countdown-1000)+")");
		            }else if(msg.what == 300){
		            	voiceCodeLayout.setVisibility(View.VISIBLE);
		            	voiceCodeButton.setVisibility(View.VISIBLE);
		            }else if(msg.what == 1000){
		            	// Stops the Timer so countdown no longer decrements, then restores the
		            	// button to its enabled, main-color state.
		            	countdownTimer.cancel();
		            	sendCodeButton.setText("获取验证码");
		            	sendCodeButton.setEnabled(true);
		            	sendCodeButton.setBackgroundColor(getResources().getColor(R.color.main_color));
		            	sendCodeButton.setTextColor(getResources().getColor(R.color.white));
		            }
					break;
				}
			}
		};
	}
	@Override
	protected void onPause() {
		super.onPause();
        if (voiceDialog != null && voiceDialog.isShowing()) {
        	voiceDialog.dismiss();
        }
        voiceDialog = null;
	}
	
	private void initViews(){
		
		protocolView = (TextView) findViewById(R.id.tv_register_protocol);
        // Wraps the protocol label in <u> tags so Html.fromHtml renders it underlined; the
        // voice-code button below is set up the same way.
        String underLine = "<u>"+getResources().getString(R.string.register_protocol)+"</u>";
        protocolView.setText(Html.fromHtml(underLine));
        protocolView.setOnClickListener(this);
		dataLoader = new SharePreferenceTools(this);
		phoneInput = (EditText) findViewById(R.id.et_verify_phone_num);
		codeInput = (EditText) findViewById(R.id.et_login_code);
		backView = (BackAreaView) findViewById(R.id.back_Image_View);
		backView.setActivity(ActivityRegister_2_0.this);
		submitButton = (Button) findViewById(R.id.pay_btn_submit);
		sendCodeButton = (Button) findViewById(R.id.btn_getpassword);
        voiceCodeButton = (Button)findViewById(R.id.btn_tel_verify);
        String vcUnderline = "<u>"+getResources().getString(R.string.send_voice_code)+"</u>";
        voiceCodeButton.setText(Html.fromHtml(vcUnderline));
        voiceCodeLayout = (LinearLayout) findViewById(R.id.send_voice_code);
        sendingVoiceLayout = (LinearLayout)findViewById(R.id.sending_voice);
		clearButton = (ImageView) findViewById(R.id.register_clean);
		loginButton = (Button) findViewById(R.id.btn_login);
	}
	
	void initListeners(){
		submitButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		voiceCodeButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}
	
	void initData(){
		
	}
	
	/**
	 * Requires a non-empty code of exactly six characters (the two length tests together mean
	 * length == 6). Otherwise only a toast is shown.
	 */
	private void verifyCode(){
		code = codeInput.getText().toString().trim();
		if (code==null || "".equals(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
		} else {
			if (code.length() >= 6 && code.length() <= 6) {
				registerWithCode(phoneInput.getText().toString().trim(), code);
			} else {
				Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Sends the phone and code as a login request when the device reports a connection. The result
	 * comes back through loginSuccess or loginFailed.
	 */
	void registerWithCode(String phone, String code){
		ConnectivityManager connectionStatus = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Tools.getConnectNetState(connectionStatus)) {
			final ProtocolLogin request = new ProtocolLogin().setDelegate(this);
			request.setData(phone, code);
			Network executor = new Network();
			executor.send(request, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Sends the user id and token from the UserInfoModel singleton together with
	 * MainApplication.clientId. Offline, it only shows a toast.
	 */
	private void requestRegister(){
		ConnectivityManager connectionStatus = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Tools.getConnectNetState(connectionStatus)) {
			ProtocolRegisterClient request = new ProtocolRegisterClient();
			request.setDelegate(this);
			UserInfoModel userInfo = UserInfoModel.getInstance();
			request.setData(userInfo.getUserId(), userInfo.getToken(), MainApplication.clientId, "1");
			new Network().send(request, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close_register:
			finish();
			break;
			
			case R.id.pay_btn_submit:
				 // verifyCode runs first, and the keyboard is hidden whether or not validation
				 // passed.
				 verifyCode();
				 InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm2.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
				break;
				
			case R.id.btn_login:
				startActivity(new Intent(this,ActivityLogin_2_0.class));
				 break;

			case R.id.register_clean:
				phoneInput.setText("");
				break;
			case R.id.btn_getpassword:
				// checkPhoneNumber sends the SMS request itself when the number is valid. The
				// countdown starts only when it returns true.
				if (checkPhoneNumber()) {
					Toast.makeText(getApplication(), "验证码已发送", Toast.LENGTH_SHORT).show();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sendCodeButton.getWindowToken(), 0);
				sendCodeButton.setEnabled(false);
				sendCodeButton.setBackgroundColor(getResources().getColor(R.color.mandaring_gray));
				sendCodeButton.setTextColor(getResources().getColor(R.color.verify_code));
				countdownTimer = new Timer();
				// 60 seconds: with a one-second delay and period, countdown reaches 1045 after 15
				// ticks (voice option shown) and 1000 after 60 ticks (button reset).
				countdown = 1060;
				countdownTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						countdown--;
						if(uiHandler!=null){
							// At 1000, both 101 and 1000 are posted in that order, so the reset
							// text set by 1000 replaces the 已发送(0) text.
							uiHandler.sendEmptyMessage(101);
							if(countdown==1045){
								uiHandler.sendEmptyMessage(300);
							}
							if(countdown==1000){
								uiHandler.sendEmptyMessage(1000);
							}
						}
						
					}
				}, 1000, 1000);
				}
				break;
				
			case R.id.btn_tel_verify:
            	// voiceRequested is set once and never cleared in this class, so a voice code can
            	// be requested only once per screen instance.
            	if(voiceRequested==0){
            		voiceRequested=1;
            		voiceCodeButton.setText("语音验证码已发送");
            		voiceCodeButton.setTextColor(getResources().getColor(R.color.text_title_color));
            		Toast.makeText(this, "语音验证码已发送", Toast.LENGTH_SHORT).show();
            		sendingVoiceLayout.setVisibility(View.VISIBLE);
            		requestVoiceCode();
            	}
	           	break;
	           	
			case R.id.tv_register_protocol:
				Intent intent = new Intent(this, ActivityServiceProtocol.class);
				startActivity(intent);
				break;
	           	
		default:
			break;
		}
	}

	
	private int voiceRequested = 0;
	
    /**
     * Accepts exactly 11 characters. A valid number is stored in the UserVerifyInfoModel
     * singleton, and an SMS code request is sent before returning true.
     */
    private boolean checkPhoneNumber(){
    	phoneNumber = phoneInput.getText().toString().trim();
		if (phoneNumber==null || "".equals(phoneNumber)) {
			Toast.makeText(this, "手机号为空，请您检查输入", Toast.LENGTH_LONG).show();
			return false;
		}
		if (phoneNumber.length() >= 11 && phoneNumber.length() <= 11) {
			UserVerifyInfoModel.getInstance().setMobile(phoneNumber);
			requestSmsCode();
			return true;
		} else {
			Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
			return false;
		}
    }
    
    /**
     * Sends the SMS code request. It reads the phone back from UserVerifyInfoModel, so
     * checkPhoneNumber must store it before calling this.
     */
    private void requestSmsCode(){
    	ProtocolRegister request = new ProtocolRegister().setDelegate(this);
		MyLocationModel location = MyLocationModel.getInstance();
		Log.d("cityCode", location.getCity());
		Log.d("cityCode", "register"+location.getCityCode());
		request.setData(UserVerifyInfoModel.getInstance().getMobile(), location.getCityCode(), "1",getChannelId(this));
		Network executor = new Network();
		executor.send(request, 1);	
	
    }
    /**
     * Returns the UMENG_CHANNEL value from the app's manifest meta-data, or "exception" when ctx
     * is null or the package lookup throws NameNotFoundException.
     */
    public static final String getChannelId(Context ctx) {
        String channelName = "exception";
        if (ctx != null) {
            PackageManager manager = ctx.getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = manager.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                channelName = appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channelName;
    }
    
	/**
	 * Reads the phone straight from the input field, unlike requestSmsCode, and sends the same
	 * city code and channel id.
	 */
	private void requestVoiceCode(){
        ProtocolSoundVerification vcRequest = new ProtocolSoundVerification().setDelegate(this);
        vcRequest.setData(phoneInput.getText().toString().trim(), MyLocationModel.getInstance().getCityCode(), "1", getChannelId(this));
        new Network().send(vcRequest, 1);

	}




	/**
	 * Stores the server text in phoneError so message 32 can toast it on the UI thread.
	 */
	@Override
	public void loginFailed(String msg) {
		phoneError = msg;
		uiHandler.sendEmptyMessage(32);
	}

	@Override
	public void loginSuccess(UserInfoModel user) {
		uiHandler.sendEmptyMessage(31);
		
	}

	@Override
	public void registerFailed(String errMessage) {
		errorMessage = errMessage;
		uiHandler.sendEmptyMessage(22);
	}
	
	@Override
	public void registerSuccess(String msg) {
		// Stores the server's message, then re-enables the voice button through message 21.
		token = msg;
		uiHandler.sendEmptyMessage(21);
	}

	@Override
	public void registerClientSuccess(String resultString) {}

	@Override
	public void registerClientFailed(String msg) {}

	@Override
	public void getSoundVerificationFailed(String errString) {}

	/**
	 * Message 100 builds and shows the dialog confirming that the voice code was sent.
	 */
	@Override
	public void getSoundVerificationSuccess(String msg) {
		uiHandler.sendEmptyMessage(100);
	}
	
	
}
