package com.quamevo.app.android.mandaring.ui;

import java.util.TimerTask;

/**
 * The 60 s resend countdown of ActivityVerify_Register_Login, run every second on the Timer's
 * thread. countdown starts at 1060 and the label shows countdown - 1000; each tick runs a
 * CountdownTask (label on the main thread, voice code entry at 1045), and at 1000 the screen's
 * handler gets 1000 to restore the button.
 */
class CountdownTimerTask extends TimerTask {

	private final ActivityVerify_Register_Login mActivity;

	CountdownTimerTask(ActivityVerify_Register_Login activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		mActivity.countdown--;
		mActivity.countdownTask = mActivity.new CountdownTask();
		mActivity.countdownTask.execute();
		if (mActivity.countdown == 1000) {
			// Cancelling keeps onPostExecute from writing 已发送(0) over the restored label.
			mActivity.countdownTask.cancel(true);
			mActivity.handler.sendEmptyMessage(1000);
		}
	}
}
