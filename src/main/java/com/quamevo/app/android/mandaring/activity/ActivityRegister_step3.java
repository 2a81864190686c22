/*
 * Shows a cyclic wheel of the numbers 1 to 100 for a registration step and mirrors the selected
 * number in a label. onCreate fills numbers, wires the close, skip and next buttons, then gives
 * the wheel a NumberAdapter that reads the same array, so numbers must be filled before the wheel
 * asks for counts or views. Each selection change reruns updateSelectedText. Next opens
 * ActivityRegister_step4 on top of this screen, while skip jumps to Navigation and finishes this
 * screen.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.Navigation;
import com.quamevo.app.android.mandaring.R;
import com.third_party.wheel.DensityUtil;
import com.third_party.wheel.widget.TosAdapterView;
import com.third_party.wheel.widget.TosGallery;
import com.third_party.wheel.widget.WheelView;

public class ActivityRegister_step3 extends BaseActivity implements
		View.OnClickListener {

	WheelView wheel = null;
	TextView selectedText = null;
	View decorView = null;
	boolean pendingSelect = false;
	private ImageButton closeButton;
	private Button skipButton;
	private Button nextButton;
	/**
	 * Every selection change rewrites the label through updateSelectedText; a cleared selection
	 * leaves the last value shown.
	 */
	private TosAdapterView.OnItemSelectedListener itemSelectedListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> orginal, View selectView, int position,
				long item) {
			updateSelectedText();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> orginal) {
		}

	};
	/**
	 * Holds 1..100 at indices 0..99 and is shared by the adapter and the label.
	 */
	private int[] numbers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step3);
		fillNumbers();
		initViews();

		selectedText = (TextView) findViewById(R.id.sel_password);
		wheel = (WheelView) findViewById(R.id.wheel1);

		wheel.setScrollCycle(true);
		wheel.setAdapter(new NumberAdapter());
		wheel.setOnItemSelectedListener(itemSelectedListener);

		// Index 20 starts the wheel at the value 21; the updateSelectedText call that follows sets
		// the label without relying on the listener firing for this programmatic selection.
		wheel.setSelection(20);

		updateSelectedText();

		decorView = getWindow().getDecorView();
	}

	/**
	 * Shows the value from numbers at the wheel position, so at position 20 the label reads 21.
	 */
	private void updateSelectedText() {
		String txt = "" + numbers[wheel.getSelectedItemPosition()];
		selectedText.setText(txt);
	}

	private void initViews() {
		closeButton = (ImageButton) findViewById(R.id.img_close_register);
		closeButton.setOnClickListener(this);

		skipButton = (Button) findViewById(R.id.skip);
		skipButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.next_step);
		nextButton.setOnClickListener(this);

	}

	/**
	 * Index i-1 gets i, so the 100 slots run from 1 to 100; this must run before getCount or
	 * getView read the array.
	 */
	void fillNumbers() {
		numbers = new int[100];
		for (int i = 1; i < 101; i++) {
			numbers[i - 1] = i;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close_register:
			finish();
			break;

		case R.id.next_step:
			Intent registerStep4 = new Intent(ActivityRegister_step3.this,
					ActivityRegister_step4.class);
			startActivity(registerStep4);
			break;
		case R.id.skip:
			Intent navigation = new Intent(ActivityRegister_step3.this,
					Navigation.class);
			// CLEAR_TOP drops the activities above an existing Navigation instance, and finish
			// removes this screen as well.
			navigation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(navigation);
			finish();
			break;
		}

	}

	/**
	 * Supplies one centered TextView per number; getItem and getItemId carry no data, so the
	 * position is the only key into numbers.
	 */
	private class NumberAdapter extends BaseAdapter {

		int itemHeight = 50;

		public NumberAdapter() {
			// The 50 is in dip and is converted to pixels once, giving every row the same height.
			this.itemHeight = (int) DensityUtil.dipToPx(ActivityRegister_step3.this,
					itemHeight);
		}

		@Override
		public int getCount() {
			return numbers != null ? numbers.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View resultView = convertView;
			TextView textView = null;
			// Only fresh rows get layout and styling; a recycled convertView is cast to TextView
			// and only has its text replaced.
			if (convertView == null) {
				textView = new TextView(ActivityRegister_step3.this);

				ViewGroup.LayoutParams lp = new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
				textView.setLayoutParams(lp);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				textView.setTextColor(0xFF000000);
				textView.setGravity(Gravity.CENTER);
				resultView = textView;
			}
			String text = String.valueOf(numbers[position]);
			if (textView == null) {
				textView = (TextView) resultView;
			}
			textView.setText(text);

			return resultView;
		}

	}

}
