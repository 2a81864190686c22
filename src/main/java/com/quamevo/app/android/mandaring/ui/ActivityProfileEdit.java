/*
 * Edits the user's profile. The form is filled from intent extras and, on save, its trimmed values
 * are read back with the sex text mapped to 0 or 1. After a network check they are sent in a
 * ProfileUpdateRequest with AppConfig's token and user id. Success closes the screen; failure
 * shows a toast and keeps the form open.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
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
import com.quamevo.app.android.mandaring.request.ProfileUpdateRequest;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.ErrorMessages;
import com.quamevo.app.android.mandaring.util.NetworkUtil;
import com.quamevo.app.android.mandaring.util.RequestExecutor;

public class ActivityProfileEdit extends Activity implements View.OnClickListener,
		ProfileUpdateRequest.ProfileUpdateListener {

	private TextView cancelView, saveView;
	private TextView studentNameView;
	private EditText phoneInput;
	private EditText trueNameInput;
	private EditText nickNameInput;
	private EditText sexInput;
	private EditText signInput;
	
	/**
	 * Values read back by readFields and passed to submitProfile; sex is 0 for 男 and 1 for 女.
	 */
	private String trueName;
	private String nickName;
	private int sex;
	private String sign;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit);
		
		initViews();
	}
	
	private void initViews(){
		cancelView = (TextView) findViewById(R.id.up_cancel);
		cancelView.setOnClickListener(this);
		saveView = (TextView) findViewById(R.id.up_ok);
		saveView.setOnClickListener(this);
		studentNameView = (TextView)findViewById(R.id.tv_student_name);
		phoneInput = (EditText) findViewById(R.id.tv_telephone);
		trueNameInput = (EditText) findViewById(R.id.up_username_ture);
		nickNameInput = (EditText) findViewById(R.id.up_username);
		sexInput = (EditText) findViewById(R.id.up_sex);
		signInput = (EditText) findViewById(R.id.up_name_sgin);
		fillFields();
	}
	
	private void fillFields(){
		Intent intent = getIntent();
		// The phone number is shown, but readFields never reads it back, so it is not part of the
		// update.
		phoneInput.setText(intent.getStringExtra("phone"));
		trueNameInput.setText(intent.getStringExtra("studentName"));
		nickNameInput.setText(intent.getStringExtra("nickName"));
		signInput.setText(intent.getStringExtra("sign"));
		studentNameView.setText(intent.getStringExtra("nickName"));
		// The sex extra is a numeric string: 0 shows 男, any other number shows 女, and a missing or
		// non-numeric value throws.
		if(Integer.parseInt(intent.getStringExtra("sex")) == 0){
			sexInput.setText("男");
		}else{
			sexInput.setText("女");
		}
	}
	
	/**
	 * Text other than 男 or 女 leaves sex at its previous value, which is 0 before the first save.
	 */
	private void readFields(){
		trueName = trueNameInput.getText().toString().trim();
		nickName = nickNameInput.getText().toString().trim();
		sign = signInput.getText().toString().trim();
		if(sexInput.getText().toString().trim().equals("男")){
			sex = 0;
		}else if(sexInput.getText().toString().trim().equals("女")){
			sex = 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Both buttons hide the soft keyboard through the focused view's window token before
		// closing or saving.
		case R.id.up_cancel:
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(ActivityProfileEdit.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
			break;
		case R.id.up_ok:
			/**隐藏软键盘**/
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(ActivityProfileEdit.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			readFields();
			submitProfile(trueName, nickName, sex, sign);
			break;
		}
	}

	private void submitProfile(String trueName,String nickName,int sex,String sign){
		//检查网络是否连接
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connection it shows a toast and returns without sending; otherwise the reply
		// arrives in onUpdateSuccess or onUpdateError.
		if(!NetworkUtil. isNetworkAvailable(connectivityManager)){
			Toast.makeText(this, ErrorMessages.NO_NETWORK, Toast.LENGTH_LONG).show();;
			return;
		}
		ProfileUpdateRequest request = new ProfileUpdateRequest();
		request.setListener(this);
		request.configure(AppConfig.getInstance().token,AppConfig.getInstance().userId,
							trueName,nickName,sex,sign);
		RequestExecutor executor = new RequestExecutor();
		executor.execute(request, 1);
	}
	@Override
	public void onUpdateSuccess() {
		// The screen closes only once the update has succeeded.
		this.finish();
		
	}

	/**
	 * The screen stays open with the entered values, and the server text is appended to 更新失败.
	 */
	@Override
	public void onUpdateError(String error) {
		Toast.makeText(this, "更新失败"+error, Toast.LENGTH_LONG).show();
		
	}
}
