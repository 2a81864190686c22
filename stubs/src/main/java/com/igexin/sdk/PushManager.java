/**
 * Stand-in for the Getui (个推) push SDK: no push service; initialize records the context and
 * logs.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static PushManager sInstance;
	private Context mContext;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public void initialize(Context context) {
		mContext = context;
		Log.d("PushManager", "initialize (stand-in: no push service)");
	}
}
