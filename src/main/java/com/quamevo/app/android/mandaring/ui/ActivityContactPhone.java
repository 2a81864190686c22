/*
 * A screen without a title bar that shows the phone number passed in the "contact_phone" intent
 * extra. Tapping call starts an ACTION_CALL intent to that number, and tapping cancel closes the
 * screen.
 */
package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

public class ActivityContactPhone extends Activity implements View.OnClickListener{
	private TextView phoneView,cancelView,callView;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact_service);
		// This value is null when the extra is absent, and callPhone needs it to be non-null.
		phone = getIntent().getStringExtra("contact_phone");
		System.out.println("接受电话"+phone);
		initViews();
	}
	
	private void initViews(){
		callView = (TextView)findViewById(R.id.tv_call);
		cancelView = (TextView)findViewById(R.id.tv_service_cancel);
		phoneView = (TextView)findViewById(R.id.tv_service_phone);
		phoneView.setText(phone);
		callView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}
	
	private void callPhone(){
		// An empty number skips the call. ACTION_CALL dials immediately, which needs the
		// CALL_PHONE permission.
		if(phone.length() != 0){
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:"+phone));
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_service_cancel:
			finish();
			break;
		case R.id.tv_call:
			callPhone();
			break;
		default:
			break;
		}
	}
}
