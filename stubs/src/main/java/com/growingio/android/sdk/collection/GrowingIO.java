/**
 * Stand-in for the GrowingIO analytics SDK: nothing is collected or sent. startTracing only
 * follows the activity lifecycle so that AppState knows the resumed activity.
 */
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class GrowingIO {

	private static final String TAG = "GrowingIO";
	private static boolean sTracing;
	private static String sScheme;

	private GrowingIO() {
	}

	/**
	 * Called from an activity's onCreate; that activity counts as current until another one is
	 * resumed.
	 */
	public static void startTracing(Context context, String projectId) {
		if (context instanceof Activity) {
			AppState.getInstance().setCurrentActivity((Activity) context);
		}
		if (sTracing || !(context.getApplicationContext() instanceof Application)) {
			return;
		}
		sTracing = true;
		Log.d(TAG, "tracing " + projectId);
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					}

					@Override
					public void onActivityStarted(Activity activity) {
					}

					@Override
					public void onActivityResumed(Activity activity) {
						AppState.getInstance().setCurrentActivity(activity);
					}

					@Override
					public void onActivityPaused(Activity activity) {
						if (AppState.getInstance().getCurrentActivity() == activity) {
							AppState.getInstance().setCurrentActivity(null);
						}
					}

					@Override
					public void onActivityStopped(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
					}
				});
	}

	public static void setScheme(String scheme) {
		sScheme = scheme;
	}
}
