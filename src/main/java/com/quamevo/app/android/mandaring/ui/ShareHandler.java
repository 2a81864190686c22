package com.quamevo.app.android.mandaring.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler of ActivityShare on the main thread: once the invite code has loaded, it closes the
 * loading dialog, shows the code and fills the grid of share targets.
 */
class ShareHandler extends Handler {

	/** ActivityShare.MSG_SHARE_INFO */
	private static final int MSG_SHARE_INFO = 211;

	private final WeakReference<ActivityShare> mActivity;

	ShareHandler(ActivityShare activity) {
		super(Looper.getMainLooper());
		mActivity = new WeakReference<ActivityShare>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ActivityShare activity = mActivity.get();
		if (activity == null || activity.isFinishing() || msg.what != MSG_SHARE_INFO) {
			return;
		}
		activity.dismissProgress();
		activity.inviteCodeText.setText(activity.inviteCode);
		activity.appGrid.setAdapter(activity.appAdapter);
	}
}
