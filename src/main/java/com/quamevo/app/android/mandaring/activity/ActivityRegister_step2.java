/*
 * Second registration step with no inputs. Next opens ActivityRegister_step3, close finishes this
 * screen, and skip returns to Navigation the same way as step one.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quamevo.app.android.mandaring.Navigation;
import com.quamevo.app.android.mandaring.R;

public class ActivityRegister_step2 extends BaseActivity implements View.OnClickListener {

	private ImageButton closeButton;
	private Button skipButton;
	private Button nextButton;
	
	/* register step 2
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step2);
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
	}

	void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step:
			startActivity(new Intent(this, ActivityRegister_step3.class));
			break;

		case R.id.img_close_register:
			finish();
			break;

		case R.id.skip:
			Intent intent = new Intent(this, Navigation.class);
			// With CLEAR_TOP, a Navigation already in the task is brought forward and the
			// activities above it are finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
