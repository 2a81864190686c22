/*
 * Reacts to login results for the login screen: what 1 toasts the success text and finishes the
 * screen, and what 2 toasts the failure text. Any other code is ignored.
 */
package com.quamevo.app.android.mandaring.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;

import java.lang.ref.WeakReference;

/**
 * Handler of ActivityLogin on the main thread: 1 = login succeeded (toast, close the screen),
 * 2 = login failed (toast).
 */
class LoginHandler extends Handler {

	private final WeakReference<ActivityLogin> mActivity;

	LoginHandler(ActivityLogin activity) {
		// Uses the main looper, so the toasts and finish run on the UI thread whatever thread
		// sends the message.
		super(Looper.getMainLooper());
		mActivity = new WeakReference<ActivityLogin>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ActivityLogin activity = mActivity.get();
		// Nothing is shown for a screen that has already been collected or is closing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, activity.getResources().getText(R.string.login_success),
					Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 2:
			Toast.makeText(activity, "登录失败，请检查验证码", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
