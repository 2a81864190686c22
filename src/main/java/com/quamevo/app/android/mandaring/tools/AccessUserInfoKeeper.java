package com.quamevo.app.android.mandaring.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;

/**
 * Keeps the logged-in user (userId, token, mobile, hxKey) in a private preferences file, so the
 * session survives a restart. ProtocolLogin writes it, MainApplication reads it at start-up, the
 * logout paths clear it.
 */
public class AccessUserInfoKeeper {

	/** Not "user_info": UserVerifyInfoModel uses that file for the phone number. */
	private static final String PREFERENCES_NAME = "user_login";

	private static final String KEY_USER_ID = "userId";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_MOBILE = "mobile";
	private static final String KEY_HX_KEY = "hxKey";

	/** Writes the user's session fields. */
	public static void writeUserInfo(Context context, UserInfoModel user) {
		if (context == null || user == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_USER_ID, user.getUserId());
		editor.putString(KEY_TOKEN, user.getToken());
		editor.putString(KEY_MOBILE, user.getMobile());
		editor.putString(KEY_HX_KEY, user.getHxKey());
		editor.commit();
	}

	/** Reads the stored user; never null, an empty user when nothing is stored. */
	public static UserInfoModel readUserInfo(Context context) {
		UserInfoModel user = new UserInfoModel();
		if (context == null) {
			return user;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		user.setUserId(pref.getString(KEY_USER_ID, ""));
		user.setToken(pref.getString(KEY_TOKEN, ""));
		user.setMobile(pref.getString(KEY_MOBILE, ""));
		user.setHxKey(pref.getString(KEY_HX_KEY, ""));
		return user;
	}

	/** 清空登录信息缓存 */
	public static void clearUserInfo(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
	}
}
