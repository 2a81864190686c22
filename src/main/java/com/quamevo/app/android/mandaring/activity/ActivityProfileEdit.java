/*
 * Shows the user's profile from the launching Intent's string extras, lets the user edit it, and
 * sends the edits to the server. onCreate fills the views once from the Intent. The OK button
 * reads the fields back into the four cached fields and passes them to submitProfile, which sends
 * an update request with this activity as delegate. The screen closes only when the success
 * callback arrives; a failure leaves it open and shows a toast.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.Protocol_UpdateSelfMessage;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;

/**
 * 个人资料编辑界面
 */
public class ActivityProfileEdit extends BaseActivity implements View.OnClickListener, Protocol_UpdateSelfMessage.ProtocolUpdateSelfMessageDelegate {

	private EditText sign_edit;
	private TextView modify_cancel;
	private TextView modify_ok;
	private EditText sex_edit;
	private TextView nickName;
	private EditText studentName;
	private EditText phone;
	private EditText nickNameInput;
	
	private String studentNameStr;
	private String nickNameStr;
	private String signStr;
	/**
	 * Sex code sent to the server: 0 for 男, 1 for 女. It keeps its previous value (initially 0) if
	 * the sex field holds any other text.
	 */
	private int sexInt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit);
		initViews();
	}
	
	private void initViews(){

		modify_cancel = (TextView) findViewById(R.id.up_cancel);
		modify_cancel.setOnClickListener(this);
		modify_ok = (TextView) findViewById(R.id.up_ok);
		modify_ok.setOnClickListener(this);
		nickName = (TextView) findViewById(R.id.tv_student_name);
		phone = (EditText) findViewById(R.id.tv_telephone);
		studentName = (EditText) findViewById(R.id.up_username_ture);
		nickNameInput = (EditText) findViewById(R.id.up_username);
		sex_edit = (EditText) findViewById(R.id.up_sex);
		sign_edit = (EditText) findViewById(R.id.up_name_sgin);// 签名
		
		fillViewsFromIntent();
	}
	
	/**
	 * Every value comes from a string extra. The same "nickName" extra fills both the editable
	 * field and the read-only label.
	 */
	private void fillViewsFromIntent(){
		Intent i = this.getIntent();
		phone.setText(i.getStringExtra("phone"));
		studentName.setText(i.getStringExtra("studentName"));
		nickNameInput.setText(i.getStringExtra("nickName"));
		sign_edit.setText(i.getStringExtra("sign"));
		nickName.setText(i.getStringExtra("nickName"));
		
		// The "sex" extra is a numeric string: "0" shows 男, and any other number, e.g. "1", shows
		// 女.
		if (Integer.parseInt(i.getStringExtra("sex")) == 0) {
			sex_edit.setText("男");
		}else {
			sex_edit.setText("女");
		}
		
	}

	/**
	 * Trims each field before caching it. The phone field is shown but never read back, so it is
	 * not part of the update.
	 */
	private void readInputs(){
		studentNameStr = studentName.getText().toString().trim();
		nickNameStr = nickNameInput.getText().toString().trim();
		signStr = sign_edit.getText().toString().trim();
		if ("男".equals(sex_edit.getText().toString().trim())) {
			sexInt = 0;
		} else if ("女".equals(sex_edit.getText().toString().trim())){
			sexInt = 1;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_cancel:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.up_ok:
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			readInputs();
			submitProfile(studentNameStr, nickNameStr, sexInt, signStr);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks connectivity first; offline, only a toast is shown and nothing is sent. Online, the
	 * request carries the token and user id from the UserInfoModel singleton plus the edited
	 * values.
	 */
	private void submitProfile(String studentName, String nickName, int sex, String sign){
		ConnectivityManager connectionStatus = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Tools.getConnectNetState(connectionStatus)) {
			Protocol_UpdateSelfMessage request = new Protocol_UpdateSelfMessage();
			request.setDelegate(this);
			request.setData(UserInfoModel.getInstance().token, UserInfoModel.getInstance().userId, studentName, nickName, sex, sign);
			new Network().send(request, 1);
		} else {
			Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Closes the editor only after the server accepts the update.
	 */
	@Override
	public void UpdateSelfMessageSuccess() {
		finish();
	}

	@Override
	public void UpdateSelfMessageFailed(final String msg) {
		// The server message is appended directly after the failure text, with no separator.
		// 回调在网络线程，提示放到主线程
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ActivityProfileEdit.this, "更新失败"+msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	

}
