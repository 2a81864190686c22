/*
 * First registration step: a nickname and password form whose values are not read in this class.
 * Next opens ActivityRegister_step2. Skip returns to Navigation with FLAG_ACTIVITY_CLEAR_TOP and
 * closes this screen. The eye icon toggles the password between shown and masked.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quamevo.app.android.mandaring.Navigation;
import com.quamevo.app.android.mandaring.R;

public class ActivityRegister_step1 extends BaseActivity implements View.OnClickListener {

	private ImageButton closeButton;
	private Button skipButton;
	private Button nextButton;
	private ImageView passwordToggle;
	private EditText nicknameInput;
	private EditText passwordInput;
	/**
	 * 0 while the password is shown as plain text (the starting input type set in initViews), 1
	 * while it is masked.
	 */
	private int passwordHidden = 0;
	
	/* register step 1
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step1);
		initViews();
		initData();
	}

	private void initViews() {
		closeButton = (ImageButton) findViewById(R.id.img_close_register);
		closeButton.setOnClickListener(this);
		skipButton = (Button) findViewById(R.id.skip);
		skipButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.next_step);
		nextButton.setOnClickListener(this);
		passwordToggle = (ImageView) findViewById(R.id.password_visivle);
		passwordToggle.setOnClickListener(this);
		nicknameInput = (EditText) findViewById(R.id.nickname);
		passwordInput = (EditText) findViewById(R.id.password);
		// Starts with visible text, matching passwordHidden == 0; the toggle depends on the two
		// staying in step.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

	}

	void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step:
			startActivity(new Intent(this, ActivityRegister_step2.class));
			break;

		case R.id.img_close_register:
			finish();
			break;

		case R.id.password_visivle:
			if (passwordHidden == 0) {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordHidden = 1;
			} else {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordHidden = 0;
			}
			break;
			
		case R.id.skip:
			Intent intent = new Intent(this, Navigation.class);
			// CLEAR_TOP brings an existing Navigation instance forward by removing the activities
			// above it, and finish() closes this one as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
}
