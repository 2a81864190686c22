/*
 * Binds loaded packages to the purchase screen. On code 0 it wraps the screen's plis list in a new
 * AdapterPackageInfo and sets it on lv, so plis must be filled before the message is sent; code 1
 * only toasts a failure.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.quamevo.app.android.mandaring.adapter.AdapterPackageInfo;

/**
 * ActivityPurchaseInfo 的结果处理：0 套餐已加载（绑定列表），1 加载失败。
 */
public class PurchaseInfoMessageHandler extends MessageHandler {

	public PurchaseInfoMessageHandler(Context context, ActivityPurchaseInfo owner) {
		super(context, owner);
	}

	@Override
	public void handleMessage(Message msg) {
		ActivityPurchaseInfo activity = (ActivityPurchaseInfo) getOwner();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 0:
			activity.adapter = new AdapterPackageInfo(context, activity);
			activity.adapter.setData(activity.plis);
			activity.lv.setAdapter(activity.adapter);
			// maxLevelText is visible only when no package came back, that is when plis is empty.
			activity.maxLevelText.setVisibility(activity.plis.size() == 0 ? View.VISIBLE : View.GONE);
			break;
		case 1:
			toastInfo("获取套餐信息失败");
			break;
		default:
			break;
		}
	}
}
