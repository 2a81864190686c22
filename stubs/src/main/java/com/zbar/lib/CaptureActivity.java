/**
 * Stand-in for the ZBar QR scanner screen: without a camera the user types the code instead. OK
 * finishes with RESULT_OK and the text in the "result" extra; back finishes with RESULT_CANCELED
 * and no data. A code set with setNextResult (tests) is returned at once without showing the
 * screen.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	private static String sNextResult;

	private EditText mCodeEdit;

	/** The next started scanner returns this code at once; null shows the entry screen. */
	public static void setNextResult(String result) {
		sNextResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sNextResult != null) {
			String result = sNextResult;
			sNextResult = null;
			finishWithResult(result);
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		TextView tip = new TextView(this);
		tip.setText("请输入二维码内容");
		root.addView(tip);
		mCodeEdit = new EditText(this);
		mCodeEdit.setSingleLine(true);
		root.addView(mCodeEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(mCodeEdit.getText().toString().trim());
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	private void finishWithResult(String result) {
		Intent data = new Intent();
		data.putExtra("result", result);
		setResult(RESULT_OK, data);
		finish();
	}
}
