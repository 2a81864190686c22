/*
 * Button handler for the offline sign-in success dialog: pressing it only dismisses the dialog, so
 * the order list stays open unchanged.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * ActivityMyOrderList 签到成功（离线）结果框的 "确定"：关闭结果框。
 */
public class ScanSuccessListener implements DialogInterface.OnClickListener {
	private Activity activity;

	public ScanSuccessListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
