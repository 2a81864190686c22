/*
 * Collects a phone number and asks the server for a verification code. onCreate inflates the
 * layout, looks up the views, then wires the close area and the get-code button to onClick. A
 * valid number is stored in the PhoneStore singleton before the request reads it back from there.
 * The request's callbacks only record the token and send a message to the handler.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.data.PhoneStore;
import com.quamevo.app.android.mandaring.request.RegisterRequest;
import com.quamevo.app.android.mandaring.request.RegisterRequest.RegisterCallback;
import com.quamevo.app.android.mandaring.util.RequestExecutor;

public class ActivityRegister extends Activity implements View.OnClickListener,
		RegisterCallback {
	private EditText phoneInput;

	private Button getPasswordButton;

	private ImageView closeImage;

	private RelativeLayout closeLayout;

	String phone;
	String token = "";
	/**
	 * Receives message 2 after a token arrives and message 1 after a failed request; how each is
	 * handled is defined in RegisterHandler.
	 */
	Handler handler = new RegisterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		initViews();
		bindListeners();
	}

	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.et_verify_phone_num);
		getPasswordButton = (Button) findViewById(R.id.btn_getpassword);
		closeImage = (ImageView) findViewById(R.id.img_close_register);
		closeLayout = (RelativeLayout) findViewById(R.id.verify_activity_close_register);
	}

	private void bindListeners() {
		closeLayout.setOnClickListener(this);
		getPasswordButton.setOnClickListener(this);
	}

	/**
	 * 点击获取验证码的操作
	 */
	private void submitPhone() {
		phone = phoneInput.getText().toString().trim();
		if (phone != null && !"".equals(phone)) {
			// Both bounds are 11, so only exactly 11 characters pass; 10 or 12 characters show the
			// length toast.
			if (phone.length() >= 11 && phone.length() <= 11) {
				// The number must be in PhoneStore before requestVerifyCode runs, because the
				// request takes it from there rather than from the input field.
				PhoneStore.getInstance().setPhone(phone);
				requestVerifyCode();
			} else {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "手机号为空，请您检查输入", Toast.LENGTH_LONG).show();
		}
	}

	private void requestVerifyCode() {
		RegisterRequest request = new RegisterRequest().setCallback(this);
		request.setParams(PhoneStore.getInstance().getPhone(), "010", "1");
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_activity_close_register:
			finish();
			InputMethodManager imm = (InputMethodManager) getSystemService(ActivityRegister.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(closeImage.getWindowToken(), 0); // 隐藏软键盘
			break;
		case R.id.btn_getpassword:
			// The soft keyboard is hidden whether or not the phone number passed validation.
			submitPhone();
			InputMethodManager imm2 = (InputMethodManager) getSystemService(ActivityRegister.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(getPasswordButton.getWindowToken(), 0); // 隐藏软键盘
			break;
		default:
			break;
		}
	}

	@Override
	public void onTokenReceived(String token) {
		// The token is kept in the field before message 2 is sent, so code reading the field after
		// the handler runs sees the new value.
		this.token = token;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onRequestFailed(int error, String msg) {
		handler.sendEmptyMessage(1);
	}
}
