/*
 * Dialog-style screen that shows a phone number and either dials it or closes. The number comes
 * from the "gym_phone" intent extra when present, otherwise the layout's own text stays; tapping
 * call reads it back from the TextView and starts the call.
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

public class ActivitySettingsDailCallCenter extends Activity implements
		View.OnClickListener {
	private TextView callButton;
	private TextView cancelButton;
	private TextView phoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact_service);
		initViews();
	}

	private void initViews() {
		callButton = (TextView) findViewById(R.id.tv_call);
		cancelButton = (TextView) findViewById(R.id.tv_service_cancel);
		phoneText = (TextView) findViewById(R.id.tv_service_phone);
		if (getIntent().getStringExtra("gym_phone") != null) {
			phoneText.setText(getIntent().getStringExtra("gym_phone"));
		}
		callButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void callPhone() {
		String number = phoneText.getText().toString().trim();
		// A blank or whitespace-only number skips the call; ACTION_CALL places the call directly
		// rather than opening the dialer.
		if (number.length() != 0) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ number));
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
		}
	}

}
