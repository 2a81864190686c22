package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. No payment is made: pay() answers
 * resultStatus={6001} (cancelled by the user), unless a test sets {@link #paid}, then
 * resultStatus={9000} (paid). Runs synchronously; callers call it off the UI thread.
 */
public class PayTask {

	/** Test switch: true makes pay() answer paid. */
	public static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={}";
		}
		return "resultStatus={6001};memo={};result={}";
	}
}
