/*
 * Handler that can hold an Activity weakly, so toastInfo shows a toast only while that activity is
 * still reachable.
 */
package com.quamevo.app.android.mandaring.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class WeakRefHandler extends Handler {

	private Activity activity;
	private WeakReference<Activity> weakReference;

	/**
	 * Calls Handler's no-argument constructor, which binds to the calling thread's looper.
	 */
	public WeakRefHandler(Activity activity) {
		this.weakReference = new WeakReference<Activity>(
				activity);
	}

	/**
	 * Stores no activity, so toastInfo does nothing for a handler built this way.
	 */
	public WeakRefHandler(Looper mainLooper) {
		super(mainLooper);
	}

	public void toastInfo(String info) {
		Activity activity = weakReference != null ? weakReference.get() : null;
		if (activity != null) {
			Toast.makeText(activity.getApplicationContext(), info,
					Toast.LENGTH_SHORT).show();
		}

	}
}
