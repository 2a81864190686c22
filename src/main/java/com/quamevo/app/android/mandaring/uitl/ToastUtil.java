package com.quamevo.app.android.mandaring.uitl;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast helper (call on the UI thread).
 */
public class ToastUtil {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
