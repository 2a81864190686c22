/*
 * Contact screen that shows a phone number passed in the intent and calls it when the call button
 * is tapped. The cancel button just closes the screen.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;

public class ActivitySettingsDailCallCenter extends BaseActivity implements
		View.OnClickListener {

	private TextView btnCall, btnCancel, tvPhoneNum;
	/**
	 * Same action string as Intent.ACTION_CALL, which places the call directly instead of opening
	 * the dialer.
	 */
	public static final String ACTION_CALL = "android.intent.action.CALL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact_service);
		findView();

	}

	private void findView() {
		btnCall = (TextView) findViewById(R.id.tv_call);
		btnCancel = (TextView) findViewById(R.id.tv_service_cancel);
		tvPhoneNum = (TextView) findViewById(R.id.tv_service_phone);
         if (getIntent().getStringExtra("gym_phone")!=null) 
         {
        	 tvPhoneNum.setText(getIntent().getStringExtra("gym_phone"));
         }
         // Checked after gym_phone, so when both extras are present, web_phone is the number shown
         // and called.
         if (getIntent().getStringExtra("web_phone")!=null)
         {
        	 tvPhoneNum.setText(getIntent().getStringExtra("web_phone")); 
         }
		btnCall.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	private void Call() {
		String phoneNum = tvPhoneNum.getText().toString().trim();
		// With no number from either extra, the text stays as the layout set it. If that trims to
		// "", tapping call does nothing.
		if (phoneNum.length() != 0) {
			Intent intent = new Intent(ACTION_CALL, Uri.parse("tel:"
					+ phoneNum));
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
			Call();
			break;

		default:
			break;
		}
	}
}
