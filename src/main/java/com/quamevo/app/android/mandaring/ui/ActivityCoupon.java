/*
 * Lets the user submit a coupon code. submitCode trims the input and rejects an empty code with a
 * toast. Otherwise it loads the user id and token through AccountProvider and passes them to
 * requestCoupon. requestCoupon sends a CouponRequest only when NetworkUtil reports a network. The
 * CouponListener callbacks forward the outcome to the handler: code 1 when the coupon is verified,
 * and code 2 with the error text when it is not. Both the back and submit buttons hide the soft
 * keyboard.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.request.CouponRequest;
import com.quamevo.app.android.mandaring.request.CouponRequest.CouponListener;
import com.quamevo.app.android.mandaring.util.AccountProvider;
import com.quamevo.app.android.mandaring.util.AppConfig;
import com.quamevo.app.android.mandaring.util.ErrorMessages;
import com.quamevo.app.android.mandaring.util.NetworkUtil;
import com.quamevo.app.android.mandaring.util.RequestExecutor;

public class ActivityCoupon extends Activity implements View.OnClickListener,CouponListener
{
	EditText codeInput;
	private Button submitButton;
	private ImageButton backButton;
	
	private Button notificationButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initViews();
		setListeners();
	}
	
	private void initViews(){
		codeInput = (EditText)findViewById(R.id.et_coupon_code);
		submitButton = (Button)findViewById(R.id.btn_coupon_submit);
		backButton = (ImageButton)findViewById(R.id.iv_coupon_back);
		notificationButton = (Button)findViewById(R.id.btn_notification);
	}
	
	void setListeners(){
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		notificationButton.setOnClickListener(this);
	}
	
	private void submitCode(){
		String couponCode = codeInput.getText().toString().trim();
		// trim() never returns null, so in practice only the empty-string check rejects input such
		// as "   ".
		if (couponCode==null || "".equals(couponCode)) {
			Toast.makeText(ActivityCoupon.this, "请输入验证码", Toast.LENGTH_LONG).show();
		} 
		else {
			// The account configuration is read at submit time, so the current user id and token
			// are used for each attempt.
			AppConfig appConfig = AccountProvider.load(this);
			requestCoupon(appConfig.getUserId() ,couponCode,
					appConfig.getToken());
		}
	}
	
	void requestCoupon(int userId,String code,String token){
		ConnectivityManager networkManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean networkOK = NetworkUtil.isNetworkAvailable(networkManager);
		 if (networkOK) {
	            // the user is connected on a network
			CouponRequest couponRequest = new CouponRequest().setListener(this);
			couponRequest.setUserId(userId);
			couponRequest.setCode(code);
			couponRequest.setToken(token);
			RequestExecutor requestExecutor = new RequestExecutor();
            // The result arrives asynchronously through onCouponVerified or onCouponError, not as
            // a return value.
            requestExecutor.execute(couponRequest,1);
		 }else{
			 Toast.makeText(this, ErrorMessages.NO_NETWORK, Toast.LENGTH_LONG).show();
		 }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_coupon_back:					
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
			finish();
			break;
		case R.id.btn_coupon_submit:
			submitCode();
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCouponError(String errorMessage) {
		// obtainMessage puts the error string in the message's obj field, so the handler receives
		// the text together with code 2.
		handler.obtainMessage(2,errorMessage).sendToTarget();
	}

	@Override
	public void onCouponVerified() {
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Although it is declared last, this field initialiser runs when the activity is constructed,
	 * before onCreate and before any coupon callback.
	 */
	Handler handler = new CouponHandler(this);

}
