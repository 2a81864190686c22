package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes checks the package manager for
 * WeChat; no payment can be made through it, so a pay request is never taken (answers not
 * paid), and nothing is sent when WeChat is missing.
 */
public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context);
	}

	private static class StandInWXAPI implements IWXAPI {

		// Callers create the api in field initialisers, before the activity is attached, so the
		// context is only used when a method is called.
		private final Context mContext;

		StandInWXAPI(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// No payment can be made here, so a pay request is never taken (not paid); without
			// WeChat nothing is taken either. The app sends no other request through this api.
			return false;
		}
	}
}
