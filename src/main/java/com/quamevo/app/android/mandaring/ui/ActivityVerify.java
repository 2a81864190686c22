/*
 * Collects a phone number, asks the server to send a verification code to it, and moves on to
 * ActivityRegister. submitPhone stores the number and the type "1" in the UserVerifyInfoModel
 * singleton, and requestSendCode then reads them back along with the located city code and the
 * channel. The register screen starts as soon as the request is sent, without waiting for the
 * reply. The reply arrives through registerSuccess or registerFailed.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.activity.ActivityRegister;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserVerifyInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.user.ProtocolRegister;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;

public class ActivityVerify extends Activity implements View.OnClickListener, ProtocolRegister.ProtocolRegisterDelegate {
	
	private ImageView backButton;
	private Button nextButton;
	private EditText phoneInput;
	String phone;
	/**
	 * Set by a field initializer, so it is ready before any server callback posts to it.
	 */
	Handler handler = new VerifyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}
	
	void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_register_back);
		nextButton = (Button) findViewById(R.id.btn_register_next);
		phoneInput = (EditText) findViewById(R.id.et_register_phone_num);
		
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}
	
	void submitPhone() {
		phone = phoneInput.getText().toString().trim();
		// Empty or all-space input shows a toast and sends no request.
		if (phone == null || "".equals(phone)) {
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bb\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
		} else {
			// 保存获取信息信息
			UserVerifyInfoModel.getInstance().setMobile(phone);
			UserVerifyInfoModel.getInstance().setType("1");
			
			requestSendCode();
			
			
			Intent intent = new Intent(this, ActivityRegister.class);
			// Starts right after requestSendCode returns, so ActivityRegister opens whether or not
			// the code request later succeeds.
			startActivity(intent);
		}
	}
	
	void requestSendCode() {
		// Phone and type are read back from UserVerifyInfoModel, so they must be set before this call.
		ProtocolRegister request = new ProtocolRegister().setDelegate(this);
		request.setData(UserVerifyInfoModel.getInstance().getMobile(), MyLocationModel.getInstance().getCityCode(),
				UserVerifyInfoModel.getInstance().getType(), Utils_6am.getChannel(this));
		
		Network executor = new Network();
		executor.send(request, 1);
	}
	
	protected void resetState() {
	}

	// 验证码请求结果：交给 VerifyHandler 在主线程提示
	@Override
	public void registerSuccess(String msg) {
		// Success posts message 1 and failure posts message 2, each with the server text as the
		// message object.
		handler.obtainMessage(1, msg).sendToTarget();
	}

	@Override
	public void registerFailed(String msg) {
		handler.obtainMessage(2, msg).sendToTarget();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_back:
			finish();
			break;
		case R.id.btn_register_next:
			submitPhone();
			break;
		}
	}
}
