package com.quamevo.app.android.mandaring.tools;

import android.util.Log;

import com.quamevo.app.android.mandaring.BuildConfig;

/**
 * Null-safe logging. Callers pass raw server replies, which are null on a network failure, so
 * tag and message go through String.valueOf. d and i are only written when DEBUG is on; e is
 * always written.
 */
public class MyLog {

	public static boolean DEBUG = BuildConfig.DEBUG;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}
}
