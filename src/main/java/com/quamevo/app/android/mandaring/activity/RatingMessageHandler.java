/*
 * Handles the rating submission result for ActivityRating while the owning screen is still alive.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.os.Message;

/**
 * ActivityRating 的结果处理：先关闭提交中的对话框；0 评价成功并关闭页面，1 评价失败（显示 errorMessage）。
 */
public class RatingMessageHandler extends MessageHandler {

	public RatingMessageHandler(Context context, ActivityRating owner) {
		super(context, owner);
	}

	@Override
	public void handleMessage(Message msg) {
		ActivityRating activity = (ActivityRating) getOwner();
		if (activity == null) {
			return;
		}
		// Dismissed before the switch so the dialog closes for every code, including unknown ones.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		switch (msg.what) {
		case 0:
			toastInfo("评价成功");
			activity.finish();
			break;
		case 1:
			// errorMessage must be set on the screen before code 1 is sent.
			toastInfo(activity.errorMessage);
			break;
		default:
			break;
		}
	}
}
