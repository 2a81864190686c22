/**
 * Stand-in for the Getui (个推) push SDK: no push service. initialize hands the app a client id
 * as the service does, by the broadcast "com.igexin.sdk.action.<PUSH_APPID of the manifest>" with
 * PushConsts.GET_CLIENTID; messages reach the app's receiver by the same broadcast with
 * GET_MSG_DATA, sent by whoever stands in for the service.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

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
		String clientId = UUID.randomUUID().toString().replace("-", "");
		Log.d("PushManager", "initialize (stand-in): client id " + clientId);
		try {
			String appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
			Intent intent = new Intent("com.igexin.sdk.action." + appId);
			intent.setPackage(context.getPackageName());
			intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
			intent.putExtra("clientid", clientId);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Log.w("PushManager", "no PUSH_APPID in the manifest: " + e);
		}
	}
}
