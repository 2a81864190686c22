/*
 * Runs the verify/login screen's UI reactions on the main looper for messages sent from other
 * threads, such as the countdown timer. It holds the activity weakly and drops any message once
 * that activity is gone or finishing. A successful login (31) starts syncDatabase, whose outcome
 * arrives later as 110 or 111; both hide the loading indicator and finish the screen.
 */
package com.quamevo.app.android.mandaring.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.views.CustomDialog;

import java.lang.ref.WeakReference;

/**
 * Handler of ActivityVerify_Register_Login on the main thread. Codes: 22 code request failed
 * (server text in authToken), 31 login ok → sync the bookings, 32 login failed, 100 voice code
 * dialog, 110 sync done, 111 sync failed (text in obj), 300 show the voice code entry, 1000
 * countdown end.
 */
class LoginHandler2 extends Handler {

	private final WeakReference<ActivityVerify_Register_Login> mActivity;

	LoginHandler2(ActivityVerify_Register_Login activity) {
		// Binding to the main looper lets background threads, such as the Timer thread, post here
		// and still touch views safely on the UI thread.
		super(Looper.getMainLooper());
		// A weak reference keeps queued messages from holding a closed screen in memory.
		mActivity = new WeakReference<ActivityVerify_Register_Login>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		final ActivityVerify_Register_Login activity = mActivity.get();
		// Skipping a finishing screen avoids showing toasts or a dialog on a window that is going
		// away.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 22:
			Toast.makeText(activity, activity.authToken, Toast.LENGTH_SHORT).show();
			break;
		case 31:
			Toast.makeText(activity, activity.getResources().getText(R.string.login_success),
					Toast.LENGTH_SHORT).show();
			// 登录成功后同步预约课程到本地数据库
			UserInfoModel user = UserInfoModel.getInstance();
			activity.syncDatabase(user.getToken(), user.getUserIdAsInt());
			break;
		case 32:
			Toast.makeText(activity, "登录失败，请检查验证码", Toast.LENGTH_LONG).show();
			break;
		case 100:
			CustomDialog.ConfirmDialogBuilder builder = new CustomDialog.ConfirmDialogBuilder(activity);
			builder.setTitle("语音验证码").setMessage("语音验证码已经发送到您的手机")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			activity.verifyDialog = builder.create();
			activity.verifyDialog.show();
			break;
		case 110:
			activity.hideLoading();
			activity.finish();
			break;
		case 111:
			activity.hideLoading();
			Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 300:
			activity.voiceCodeLayout.setVisibility(View.VISIBLE);
			break;
		case 1000:
			// Cancelling the Timer stops the per-second ticks before the button is re-enabled for
			// a new request.
			activity.countdownTimer.cancel();
			activity.getCodeButton.setText("获取验证码");
			activity.getCodeButton.setEnabled(true);
			activity.getCodeButton.setBackgroundColor(activity.getResources().getColor(R.color.main_color));
			activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.white));
			break;
		}
	}
}
