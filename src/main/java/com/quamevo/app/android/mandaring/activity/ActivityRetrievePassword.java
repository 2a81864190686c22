/*
 * Drives the phone-verification part of password recovery: it checks for an 11-digit phone number,
 * asks the server for an SMS code, runs a 60-second resend countdown, can request a voice code,
 * and passes the typed code to ActivityResetPassword. Network replies arrive through the
 * ProtocolRegister and ProtocolSoundVerification delegate methods, which only post message codes
 * to messageHandler, whose switch does the view work. The countdown is shared state: a
 * java.util.Timer decrements countdown every second, a CountdownTask per tick writes the label,
 * and message 1000 stops the timer and re-enables the button.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolRegister;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolLogin;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolSoundVerification;
import com.quamevo.app.android.mandaring.model.versionOld.UserVerifyInfoModel;
import com.quamevo.app.android.mandaring.c.BookedCourse;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.service.AppointmentCourse_Service;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityRetrievePassword extends BaseActivity implements
		View.OnClickListener,
		ProtocolSoundVerification.ProtocolSoundVerificationDelegate,
		ProtocolLogin.ProtocolLoginDelegate,
		ProtocolRegister.ProtocolRegisterDelegate {

	/**
	 * Offset by 1000: the label shows countdown - 1000, so the start value 1060 means 60 seconds
	 * and 1000 means finished.
	 */
	int countdown;
	Timer countdownTimer;
	String phone;
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button submitButton;
	private Button getCodeButton;
	private Button voiceButton;
	private ImageButton closeButton;
	private ImageView clearButton;
	private LinearLayout voiceLayout;
	private LinearLayout sendingLayout;
	private AppointmentCourse_Service accountService;
	private ArrayList<BookedCourse> regions;
	private CustomDialog confirmDialog;
	private String verifyToken;
	private SharePreferenceTools helper;
	private int resultCode = 1;
	private CountdownTask countdownTask;
	/**
	 * Stays empty unless the launching intent carries a "destination" extra.
	 */
	private String destination = "";
	private CustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);

		accountService = new AppointmentCourse_Service(this);
		regions = new ArrayList<BookedCourse>();
		initViews();
		bindListeners();
		initData();
	}

	private void initViews() {
		helper = new SharePreferenceTools(this);
		phoneEdit = (EditText) findViewById(R.id.et_verify_phone_num);
		codeEdit = (EditText) findViewById(R.id.et_login_code);
		closeButton = (ImageButton) findViewById(R.id.img_close_register);
		submitButton = (Button) findViewById(R.id.btn_submit);
		getCodeButton = (Button) findViewById(R.id.btn_getpassword);
		voiceButton = (Button) findViewById(R.id.btn_tel_verify);
		voiceLayout = (LinearLayout) findViewById(R.id.send_voice_code);
		sendingLayout = (LinearLayout) findViewById(R.id.sending_voice);
		clearButton = (ImageView) findViewById(R.id.register_clean);

		/**
		 * get destination flag
		 */
		if (getIntent().getStringExtra("destination") != null) {
			destination = getIntent().getStringExtra("destination");
		}
	}

	void bindListeners() {
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close_register:
			finish();
			break;
		case R.id.btn_submit:
			Intent setPwdActivity = new Intent(ActivityRetrievePassword.this,
					ActivityResetPassword.class);
			// The code is passed on unchecked; an empty field gives an empty "code" extra.
			setPwdActivity.putExtra("code", codeEdit.getText().toString().trim());
			startActivity(setPwdActivity);
			break;
		case R.id.register_clean:
			phoneEdit.setText("");
			break;
		case R.id.btn_getpassword:
			// validatePhone also sends the SMS request, so the toast, keyboard hiding and
			// countdown start only once that request has been issued.
			if (validatePhone()) {
				Toast.makeText(getApplication(), "验证码已发送", Toast.LENGTH_SHORT)
						.show();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCodeButton.getWindowToken(), 0);
				getCodeButton.setEnabled(false);

				getCodeButton.setBackgroundColor(getResources().getColor(
						R.color.mandaring_gray));
				getCodeButton.setTextColor(getResources().getColor(
						R.color.verify_code));
				countdownTimer = new Timer();
				// Trace: after 15 ticks countdown is 1045 and the background check posts 300 to
				// reveal the voice option; after 60 ticks it reaches 1000.
				countdown = 1060;
				// The first run comes after one second and then every second, on the Timer's own
				// thread; each tick starts a CountdownTask for the label and, at 1000, cancels
				// that task and posts 1000 so the handler stops the timer and restores the button.
				countdownTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						countdown--;
						countdownTask = new CountdownTask();
						countdownTask.execute();
						if (countdown == 1000) {
							countdownTask.cancel(true);
							messageHandler.sendEmptyMessage(1000);
						}
					}
				}, 1000, 1000);
			}
			break;
		case R.id.btn_tel_verify:
			// Only the first tap requests a voice code; voiceRequested is set to 1 and nothing in
			// this class sets it back.
			if (voiceRequested == 0) {
				voiceRequested = 1;
				voiceButton.setText("语音验证码已发送");
				voiceButton.setTextColor(getResources().getColor(
						R.color.text_title_color));
				Toast.makeText(ActivityRetrievePassword.this, "语音验证码已发送",
						Toast.LENGTH_SHORT).show();
				sendingLayout.setVisibility(View.VISIBLE);
				requestVoiceCode();
			}
			break;
		}
	}

	protected void dismissDialog() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
	}

	/**
	 * Returns false with a toast for an empty field or any length other than exactly 11; otherwise
	 * it stores the number in UserVerifyInfoModel and sends the SMS request before returning true.
	 * A 10-digit entry, for example, fails the combined length check.
	 */
	private boolean validatePhone() {
		phone = phoneEdit.getText().toString().trim();
		if (phone == null || "".equals(phone)) {
			Toast.makeText(this, "手机号为空，请您检查输入", Toast.LENGTH_LONG).show();
			return false;
		}
		if (phone.length() >= 11 && phone.length() <= 11) {
			UserVerifyInfoModel.getInstance().setMobile(phone);
		} else {
			Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
			return false;
		}
		// requestVerifyCode reads the phone back from UserVerifyInfoModel, so it must follow setMobile.
		requestVerifyCode();
		return true;
	}

	private void requestVerifyCode() {
		ProtocolRegister request = new ProtocolRegister().setDelegate(this);
		// set params of request.
		MyLocationModel locationInfo = MyLocationModel.getInstance();
		String Text = locationInfo.getCity();
		Log.d("cityCode", Text);
		String Text1 = "register" + locationInfo.getCityCode();
		Log.d("cityCode", Text1);
		// The "1" and the channel go along with the mobile and city code; the reply comes back to
		// registerSuccess or registerFailed because this activity is the delegate.
		request.setData(UserVerifyInfoModel.getInstance().getMobile(), locationInfo.getCityCode(), "1",
				getUmengChannel(ActivityRetrievePassword.this));
		// execute request.
		Network executor = new Network();
		executor.send(request, 1);
	}

	/**
	 * Reads the UMENG_CHANNEL meta-data entry from the app's own manifest; "exception" is returned
	 * for a null context or an unknown package, and Bundle.getString yields null when the key is
	 * absent.
	 */
	public final static String getUmengChannel(Context context) {
		String channel = "exception";
		if (context != null) {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo info;
			try {
				info = manager.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				// A manifest without meta-data keeps the fallback.
				if (info.metaData != null)
					channel = info.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
		return channel;
	}

	private void requestVoiceCode() {
		ProtocolSoundVerification request = new ProtocolSoundVerification().setDelegate(this);
		// set params of request.
		String phone = phoneEdit.getText().toString().trim();
		request.setData(phone, MyLocationModel.getInstance().getCityCode(), "1",
				getUmengChannel(ActivityRetrievePassword.this));
		// execute request.
		Network executor = new Network();
		executor.send(request, 1);
	}

	@Override
	public void loginSuccess(UserInfoModel user) {
		messageHandler.sendEmptyMessage(32);
	}

	@Override
	public void loginFailed(String s) {
		messageHandler.sendEmptyMessage(31);

	}

	@Override
	public void registerFailed(String s) {
		// errorMessage must be set before 22 is posted, since the handler reads it when it shows
		// the toast.
		this.errorMessage = s;
		messageHandler.sendEmptyMessage(22);
	}

	@Override
	public void registerSuccess(String s1) {
		// Keeps the server's message from the SMS request.
		this.verifyToken = s1;
		messageHandler.sendEmptyMessage(21);

	}

	@Override
	public void getSoundVerificationSuccess(String s) {
		// Message 100 shows a dialog whose only button, cancel, dismisses it.
		messageHandler.sendEmptyMessage(100);
	}

	@Override
	public void getSoundVerificationFailed(String s) {

	}

	/**
	 * One instance runs per tick: doInBackground posts 300 only when countdown is exactly 1045,
	 * and onPostExecute writes the remaining seconds, so 1059 shows 59.
	 */
	private class CountdownTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (countdown == 1045) {
				messageHandler.sendEmptyMessage(300);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getCodeButton.setText("已发送(" + (countdown - 1000) + ")");
		}
	}

	/**
	 * Built during construction on the thread that creates the activity, so each case runs there
	 * and may touch views; the delegate callbacks and the timer only send message codes.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 22:
				Toast.makeText(ActivityRetrievePassword.this, errorMessage, Toast.LENGTH_SHORT)
						.show();
				break;
			case 100:
				Context dialogContext = new ContextThemeWrapper(
						ActivityRetrievePassword.this, R.style.alert_dialog);
				CustomDialog.ConfirmDialogBuilder builder = new CustomDialog.ConfirmDialogBuilder(
						ActivityRetrievePassword.this);
				builder.setTitle("语音验证码")
						.setMessage("语音验证码已经发送到您的手机")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				confirmDialog = builder.create();
				confirmDialog.show();
				break;
			// Closes any loading dialog, opens ActivityRegister_step1 and finishes this screen.
			case 110:
				dismissDialog();
				Intent resetActivity = new Intent();
				resetActivity.setClass(ActivityRetrievePassword.this,
						ActivityRegister_step1.class);
				startActivity(resetActivity);
				finish();
				break;
			case 111:
				dismissDialog();
				break;
			case 300:
				voiceLayout.setVisibility(View.VISIBLE);
				break;
			case 1000:
				// Stops further ticks and returns the button to its enabled look and original
				// text, so another code can be requested.
				countdownTimer.cancel();
				getCodeButton.setText("获取验证码");
				getCodeButton.setEnabled(true);

				getCodeButton.setBackgroundColor(getResources().getColor(
						R.color.main_color));
				getCodeButton.setTextColor(getResources().getColor(
						R.color.white));
				break;
			}
		}
	};
	private int voiceRequested = 0;
	String errorMessage = "";
	private int retryLimit = 2;

}
