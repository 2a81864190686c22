/*
 * Button handler for the failed sign-in result dialog: pressing it only dismisses the dialog and
 * leaves the order-list screen as it is.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * ActivityMyOrderList 签到失败结果框的 "确定"：关闭结果框。
 */
public class ScanFailListener implements DialogInterface.OnClickListener {
	private Activity activity;

	public ScanFailListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
