/*
 * Runs each result message against the owning order-list screen. The screen is looked up through
 * the weak owner reference, so a collected screen drops the message, and the screen methods called
 * here do the actual UI work.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.os.Message;

/**
 * ActivityMyOrderList 的结果处理：301 订单列表已加载（显示剩余有效天数），1 提示 obj 中的文字，
 * 701 服务器错误、702 签到失败（关闭加载框）。
 */
public class OrderListMessageHandler extends MessageHandler {

	public OrderListMessageHandler(Context context, ActivityMyOrderList owner) {
		super(context, owner);
	}

	@Override
	public void handleMessage(Message msg) {
		ActivityMyOrderList activity = (ActivityMyOrderList) getOwner();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 301:
			activity.updateRemainingDays();
			break;
		case 1:
			// obj must be a String; a null obj shows nothing.
			if (msg.obj != null) {
				toastInfo((String) msg.obj);
			}
			break;
		case 701:
		case 702:
			activity.hideLoading();
			break;
		default:
			break;
		}
	}
}
