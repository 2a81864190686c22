package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserVerifyInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolResetPassword;
import com.quamevo.app.android.mandaring.tools.Network;

/**
 * 重置密码：new password and its confirmation (opened from ActivityRetrievePassword after the code
 * step, extra "code"). Both must be filled in and equal; they go to the server with the phone kept
 * in UserVerifyInfoModel and the code. On success a toast and back to the login screen, otherwise
 * the server's message.
 */
public class ActivityResetPassword extends BaseActivity implements View.OnClickListener,
		ProtocolResetPassword.ProtocolResetPasswordDelegate {

	private ImageButton closeButton;
	private EditText passwordInput;
	private EditText confirmInput;
	private Button submitButton;
	private String errorMessage = "";

	/** The answer comes on the network thread: 1 password set, 2 the server's message. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(ActivityResetPassword.this, "密码设置成功", Toast.LENGTH_SHORT).show();
				// 回到登录页面，关闭找回密码的页面
				Intent login = new Intent(ActivityResetPassword.this, ActivityLogin_2_0.class);
				login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(login);
				finish();
			} else {
				Toast.makeText(ActivityResetPassword.this, errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initViews();
	}

	private void initViews() {
		closeButton = (ImageButton) findViewById(R.id.img_close_register);
		closeButton.setOnClickListener(this);
		passwordInput = (EditText) findViewById(R.id.et_new_password);
		confirmInput = (EditText) findViewById(R.id.et_confirm_password);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	private void submitPassword() {
		String password = passwordInput.getText().toString().trim();
		String confirm = confirmInput.getText().toString().trim();
		if ("".equals(password)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
		} else if (!password.equals(confirm)) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
		} else {
			ProtocolResetPassword request = new ProtocolResetPassword().setDelegate(this);
			request.setData(UserVerifyInfoModel.getInstance().getMobile(),
					getIntent().getStringExtra("code"), password);
			new Network().send(request, 1);
		}
	}

	@Override
	public void resetPasswordSuccess(String msg) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void resetPasswordFailed(String msg) {
		errorMessage = msg;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close_register:
			finish();
			break;
		case R.id.btn_submit:
			submitPassword();
			break;
		default:
			break;
		}
	}
}
