/*
 * Turns coupon-redemption results, posted as what codes, into toasts on ActivityCoupon and
 * finishes the page on success; messages are ignored once the owner is gone or finishing.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.os.Message;

/**
 * 优惠券兑换页的消息处理 (ActivityCoupon): 1 = 兑换成功，提示后关闭页面；
 * 2 = 兑换失败，提示 obj 中服务器返回的文字。
 */
class CouponResultHandler extends MessageHandler {

	CouponResultHandler(Context context, ActivityCoupon owner) {
		super(context, owner);
	}

	@Override
	public void handleMessage(Message msg) {
		ActivityCoupon activity = (ActivityCoupon) getOwner();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1:
			toastInfo("兑换成功");
			activity.finish();
			break;
		case 2:
			toastInfo((String) msg.obj);
			break;
		}
	}
}
