/*
 * Logs a user in with a phone number and a six-digit code sent by SMS or by voice call. The
 * get-code button checks for an 11-character number, stores it in UserVerifyInfoModel, sends a
 * register request, then disables itself and starts a one-second Timer. The voice button sends a
 * voice-code request once per screen. Submitting sends a login request after a network check.
 * Server callbacks post numbered messages to a LoginHandler2, and booking results replace the
 * local AppointmentCourse_Service rows.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.service.AppointmentCourse_Service;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserVerifyInfoModel;
import com.quamevo.app.android.mandaring.c.BookedCourse;
import com.quamevo.app.android.mandaring.model.versionOld.AppointmentCourseDetailModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_myMakeAppointment;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolLogin;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolRegister;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolSoundVerification;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Timer;

public class ActivityVerify_Register_Login extends Activity implements View.OnClickListener, ProtocolLogin.ProtocolLoginDelegate, Protocol_myMakeAppointment.ProtocolHomeFragmentDelegate, ProtocolRegister.ProtocolRegisterDelegate, ProtocolSoundVerification.ProtocolSoundVerificationDelegate {
	
	private EditText phoneInput;
	private EditText codeInput;
	private Button submitButton;
	Button getCodeButton;//获取验证码
	private Button voiceButton;//获得语音验证码
	private ImageButton closeButton;

	private String phoneNumber;
	private String codeText;
	
	private SharePreferenceTools prefs;
	
	Timer countdownTimer;
	/**
	 * Counter offset by 1000: it is set to 1060 when a code is requested, and the button shows
	 * countdown minus 1000, so 1060 reads "已发送(60)".
	 */
	int countdown;
	CountdownTask countdownTask;
	CustomDialog verifyDialog;
	private CustomProgressDialog loadingDialog;
	
	private AppointmentCourse_Service syncService;
	/**
	 * Reused buffer for one sync; it is cleared before each sync request and then refilled in
	 * requestStartSuccess.
	 */
	private ArrayList<BookedCourse> syncItems;
	
	LinearLayout voiceCodeLayout;
	private LinearLayout sendingVoiceLayout;//语音验证码已发送的背景显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_login);
		
		syncService = new AppointmentCourse_Service(this);
		syncItems = new ArrayList<BookedCourse>();
		
		initViews();
		bindClickListeners();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops the one-second timer from firing after the activity is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
	
	private void initViews() {
		prefs = new SharePreferenceTools(this);
		
		phoneInput = (EditText) findViewById(R.id.et_verify_phone_num);
		codeInput = (EditText) findViewById(R.id.et_login_code);
		closeButton = (ImageButton) findViewById(R.id.img_close_register);
		submitButton = (Button) findViewById(R.id.pay_btn_submit);
		getCodeButton = (Button) findViewById(R.id.btn_getpassword);
		voiceButton = (Button) findViewById(R.id.btn_tel_verify);
		voiceCodeLayout = (LinearLayout) findViewById(R.id.send_voice_code);
		sendingVoiceLayout = (LinearLayout) findViewById(R.id.sending_voice);
		
		// The intent's value replaces the "" from the field initializer only when the extra is
		// present.
		if (getIntent().getStringExtra("destination") != null) {
			destination = getIntent().getStringExtra("destination");
		}
	}
	
	void bindClickListeners() {
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
	}
	
	void initData() {
	}
	
	/**
	 * Checks run in order: empty input gives one toast, and any length other than 6 gives another.
	 * For example, "12345" is rejected and "123456" passes. The phone is read fresh from the
	 * field, not from the number stored by checkPhoneNumber.
	 */
	private void submitCode() {
		codeText = codeInput.getText().toString().trim();
		if (codeText == null || "".equals(codeText)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
		} else if (codeText.length() < 6 || codeText.length() > 6) {
			Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_LONG).show();
		} else {
			String phone = phoneInput.getText().toString().trim();
			requestLogin(phone, codeText);
		}
	}
	
	void requestLogin(String phone, String code) {
		// When there is no connection, a toast is shown and no login request is sent. Otherwise
		// the result returns through loginSuccess or loginFailed.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (!Tools.getConnectNetState(connMgr)) {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
			return;
		}
		
		ProtocolLogin loginRequest = new ProtocolLogin().setDelegate(this);
		loginRequest.setData(phone, code);
		
		Network executor = new Network();
		executor.send(loginRequest, 1);
	}
	
	void syncDatabase(String phone, int page) {
		// A null or empty phone returns silently, before the network check and before the loading
		// dialog is shown.
		if (phone == null || phone.equals("")) {
			return;
		}
		
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (!Tools.getConnectNetState(connMgr)) {
			Toast.makeText(this, AppConstants.net_connect_tip, 
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		showLoading("同步数据库中...");
		
		Protocol_myMakeAppointment syncRequest = new Protocol_myMakeAppointment().setDelegate(this);
		// syncItems is refilled from the delivered bookings in requestStartSuccess, so it is
		// cleared first.
		syncItems.clear();
		syncRequest.setData(new ArrayList<AppointmentCourseDetailModel>(), phone, String.valueOf(page), "0", "100");
		Network executor = new Network();
		executor.send(syncRequest, 1);
	}
	@Override
	public void onClick(View v) {
	    // The input method manager is fetched on every click, so any branch can hide the keyboard.
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.pay_btn_submit:
			submitCode();
			imm.hideSoftInputFromWindow(submitButton.getWindowToken(),0);
			break;
		case R.id.img_close_register:
			finish();
			break;
		case R.id.btn_getpassword:
			// checkPhoneNumber also sends the register request when the number is valid, so this
			// toast appears once the request is sent, before any server reply.
			if (checkPhoneNumber()) {
				Toast.makeText(getApplication(), "验证码已发送", Toast.LENGTH_SHORT).show();
				imm.hideSoftInputFromWindow(getCodeButton.getWindowToken(),0);
				getCodeButton.setEnabled(false);
				getCodeButton.setBackgroundColor(getResources().getColor(R.color.mandaring_gray));
				getCodeButton.setTextColor(getResources().getColor(R.color.verify_code));
				countdownTimer = new Timer();
				countdown = 1060;
				// The first tick comes after one second and each later tick follows one second
				// after that. The task is given this activity so it can reach countdown and
				// getCodeButton.
				countdownTimer.schedule(new CountdownTimerTask(ActivityVerify_Register_Login.this), 1000, 1000);
			}
			break;
			// 点击语音验证码按钮，发送语音验证码
		case R.id.btn_tel_verify:
			// voiceRequested is set to 1 here and never reset in this class, so the voice code can
			// be requested only once per activity instance.
			if(voiceRequested==0){
				voiceRequested = 1;
				voiceButton.setText("语音验证码已发送");
				voiceButton.setTextColor(getResources().getColor(R.color.text_title_color));
				Toast.makeText(ActivityVerify_Register_Login.this, "语音验证码已发送", Toast.LENGTH_SHORT).show();
				sendingVoiceLayout.setVisibility(View.VISIBLE);
				// Sends the phone in the field with the located city code.
				requestVoiceCode();
			}
			break;
		}
	}
	
	protected void showLoading(String text) {
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * 验证手机号码是否正确
	 */
	private boolean checkPhoneNumber() {
		// Returns true only for a non-empty number of exactly 11 characters; for example, "12345"
		// is rejected with the length toast.
		boolean flag = true;
		phoneNumber = phoneInput.getText().toString().trim();
		if (phoneNumber == null || "".equals(phoneNumber)) {
			Toast.makeText(this, "手机号为空，请您检查输入", Toast.LENGTH_LONG).show();
			flag = false;
		} else if (phoneNumber.length() < 11 || phoneNumber.length() > 11) {
			Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
			flag = false;
		} else {
			// Stored before requestRegister, which reads the phone back from UserVerifyInfoModel.
			UserVerifyInfoModel.getInstance().setMobile(phoneNumber);
			requestRegister();
		}
		return flag;
	}
	
	/*
	 * 获得验证码
	 */
	private void requestRegister() {
		ProtocolRegister request = new ProtocolRegister().setDelegate(this);
		MyLocationModel cityInfo = MyLocationModel.getInstance();
		Log.d("cityCode", cityInfo.getCityCode() +cityInfo.getCity());
		Log.d("cityCode", "register" + cityInfo.getCityCode());

		// The type is fixed to "1", and the phone is read from the model where checkPhoneNumber
		// has just stored it.
		request.setData(UserVerifyInfoModel.getInstance().getMobile(), cityInfo.getCityCode(), "1", Utils_6am.getChannel(this));
		
		Network executor = new Network();
		executor.send(request, 1);
	}
	
	private String verifyToken;
	private void requestVoiceCode(){
		ProtocolSoundVerification voiceRequest = new ProtocolSoundVerification().setDelegate(this);
		// The phone comes straight from the field with only a trim; no length check is made on
		// this path.
		voiceRequest.setData(phoneInput.getText().toString().trim(), MyLocationModel.getInstance().getCityCode(), "1", Utils_6am.getChannel(this));
		
		Network executor = new Network();
		executor.send(voiceRequest, 1);
	}
	
	String authToken = "";
	int userType = 1;
	
	@Override
	public void registerFailed(String token) {
		// The failure argument is kept in authToken and the success argument in verifyToken. The
		// handler receives message 22 or 21.
		this.authToken = token;
		handler.sendEmptyMessage(22);
	}
	@Override
	public void registerSuccess(String token) {
		this.verifyToken = token;
		handler.sendEmptyMessage(21);
	}
	@Override
	public void loginFailed(String error) {
		// Login failure posts 32 and success posts 31; neither the error text nor the user object
		// is kept here.
		handler.sendEmptyMessage(32);
	}
	@Override
	public void loginSuccess(UserInfoModel user) {
		handler.sendEmptyMessage(31);
	}

	@Override
	public void getSoundVerificationSuccess(String msg) {
		// Voice-code success posts 100, while its failure callback posts nothing.
		handler.sendEmptyMessage(100);
	}
	
	@Override
	public void getSoundVerificationFailed(String hook) {
		
	}
	
	@Override
	public void requestStartSuccess(ArrayList<AppointmentCourseDetailModel> courses) {
		// One local row per synced booking.
		for (AppointmentCourseDetailModel m : courses) {
			// A courseId that does not parse, such as "abc", leaves the value at 0 instead of
			// failing the sync.
			int courseId = 0;
			try {
				courseId = Integer.parseInt(m.courseId);
			} catch (NumberFormatException e) {
			}
			syncItems.add(new BookedCourse(courseId, m.orderDate, m.startTime, m.duration, m.courseName,
					m.teacherName, m.checkinCode, m.teacherId, m.orderId, m.checkinCode, m.status, m.showCheckinFlag));
		}
		// The local store is emptied before saving, so the synced bookings replace any earlier
		// rows. The handler then receives 110.
		syncService.clear();
		if(syncItems!=null){
			syncService.saveAll(syncItems);
		}else  System.out.println("size!!!0000");
		handler.sendEmptyMessage(110);
	}
	@Override
	public void requestStartFailed(String error) {
		// Sync failure posts 111 with the error text as the message object.
		handler.obtainMessage(111, error).sendToTarget();
	}
	
	String destination = "";
	private int lastMode = 2;
	private int voiceRequested = 0;//0表示语音验证码未请求，1表示请求
	/**
	 * doInBackground posts 300 only when countdown is exactly 1045, which is shown as 45.
	 * onPostExecute then updates the button text on the UI thread.
	 */
	class CountdownTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (countdown == 1045) {
				handler.sendEmptyMessage(300);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getCodeButton.setText("已发送("+(ActivityVerify_Register_Login.this.countdown-1000)+")");
		}
	}
	
	/**
	 * Created by a field initializer, so it exists before any request in onClick can post to it.
	 */
	Handler handler = new LoginHandler2(this);
}
