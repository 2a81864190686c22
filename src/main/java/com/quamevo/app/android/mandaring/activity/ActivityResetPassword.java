package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;

/**
 * 重置密码：new password and its confirmation (opened from ActivityRetrievePassword after the code
 * step). Both must be filled in and equal; then a toast and back to the login screen.
 */
public class ActivityResetPassword extends BaseActivity implements View.OnClickListener {

	private ImageButton closeButton;
	private EditText passwordInput;
	private EditText confirmInput;
	private Button submitButton;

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
			Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
			// 回到登录页面，关闭找回密码的页面
			Intent login = new Intent(this, ActivityLogin_2_0.class);
			login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(login);
			finish();
		}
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
