package com.quamevo.app.android.mandaring.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * QQ好友 entry of the share grid: QQ sharing is not offered, so this says so and closes.
 */
public class TestWechat extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "暂不支持QQ分享", Toast.LENGTH_SHORT).show();
		finish();
	}
}
