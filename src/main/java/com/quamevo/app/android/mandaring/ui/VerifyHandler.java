package com.quamevo.app.android.mandaring.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Handler of ActivityVerify on the main thread for the send-code result. ActivityVerify opens
 * ActivityRegister itself right after sending, so here 1 (code sent) only confirms with a toast and
 * 2 (failure) shows the server's text from obj.
 */
class VerifyHandler extends Handler {

	private final WeakReference<ActivityVerify> mActivity;

	VerifyHandler(ActivityVerify activity) {
		super(Looper.getMainLooper());
		mActivity = new WeakReference<ActivityVerify>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ActivityVerify activity = mActivity.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
