/**
 * Stand-in for the GrowingIO analytics SDK: knows which activity is in front. GrowingIO.startTracing
 * keeps it up to date.
 */
package com.growingio.android.sdk.collection;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AppState {

	private static final AppState sInstance = new AppState();
	private WeakReference<Activity> mCurrent;

	private AppState() {
	}

	public static AppState getInstance() {
		return sInstance;
	}

	/**
	 * The resumed activity, or null when none is.
	 */
	public Activity getCurrentActivity() {
		return mCurrent == null ? null : mCurrent.get();
	}

	void setCurrentActivity(Activity activity) {
		mCurrent = activity == null ? null : new WeakReference<Activity>(activity);
	}
}
