package com.quamevo.app.android.mandaring.uitl;

import android.content.Context;
import android.content.SharedPreferences;

import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;

/**
 * The app's settings in one private preferences file: the selected city, start-up flags, the
 * unread message count, the home screen's leave counter and tip index, and the package dates.
 */
public class SharePreferenceTools {

	/** 默认城市: 北京 */
	public static final String DEFAULT_CITY_CODE = "010";

	private static final String PREFERENCES_NAME = "app_config";

	private static final String KEY_CITY_NAME = "city_name";
	private static final String KEY_CITY_CODE = "city_code";
	private static final String KEY_FIRST_START = "first_start";
	private static final String KEY_SELECT_CITY = "select_city";
	private static final String KEY_IS_CURRENT_CITY = "is_current_city";
	private static final String KEY_CHECK_CITY = "check_city";
	private static final String KEY_MESSAGE_COUNT = "message_count";
	private static final String KEY_LEAVE_COUNT = "leave_count";
	private static final String KEY_TIP_INDEX = "tip_index";
	private static final String KEY_VALID_DATE = "valid_date";
	private static final String KEY_END_DATE = "end_date";

	private SharedPreferences mPreferences;

	public SharePreferenceTools(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/** The selected city, or null when no city code was saved yet. */
	public CityInfoModel getCityConfig() {
		String code = mPreferences.getString(KEY_CITY_CODE, null);
		if (code == null) {
			return null;
		}
		return new CityInfoModel(mPreferences.getString(KEY_CITY_NAME, ""), code);
	}

	public void setCityConfig(CityInfoModel city) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (city == null) {
			editor.remove(KEY_CITY_NAME).remove(KEY_CITY_CODE);
		} else {
			editor.putString(KEY_CITY_NAME, city.getCity_name());
			editor.putString(KEY_CITY_CODE, city.getCity_code());
		}
		editor.commit();
	}

	/** true until the guide has been shown once. */
	public boolean getFirstStartFlag() {
		return mPreferences.getBoolean(KEY_FIRST_START, true);
	}

	public void setFirstStartFlag(boolean flag) {
		mPreferences.edit().putBoolean(KEY_FIRST_START, flag).commit();
	}

	/** 0 until a city was picked once, then 1. */
	public int getSelectCityFlag() {
		return mPreferences.getInt(KEY_SELECT_CITY, 0);
	}

	public void setSelectCityFlag(int flag) {
		mPreferences.edit().putInt(KEY_SELECT_CITY, flag).commit();
	}

	/** Whether the selected city is the located one. */
	public boolean getIsCurrentCityFlag() {
		return mPreferences.getBoolean(KEY_IS_CURRENT_CITY, true);
	}

	public void setIsCurrentCityFlag(boolean flag) {
		mPreferences.edit().putBoolean(KEY_IS_CURRENT_CITY, flag).commit();
	}

	/** Set on logout: the city is to be checked again. */
	public boolean getCheckCityFlag() {
		return mPreferences.getBoolean(KEY_CHECK_CITY, false);
	}

	public void setCheckCityFlag(boolean flag) {
		mPreferences.edit().putBoolean(KEY_CHECK_CITY, flag).commit();
	}

	public int getMessageCount() {
		return mPreferences.getInt(KEY_MESSAGE_COUNT, 0);
	}

	public void setMessageCount(int count) {
		mPreferences.edit().putInt(KEY_MESSAGE_COUNT, count).commit();
	}

	public int getLeaveCount() {
		return mPreferences.getInt(KEY_LEAVE_COUNT, 0);
	}

	public void setLeaveCount(int count) {
		mPreferences.edit().putInt(KEY_LEAVE_COUNT, count).commit();
	}

	public int getTipIndex() {
		return mPreferences.getInt(KEY_TIP_INDEX, 0);
	}

	public void setTipIndex(int index) {
		mPreferences.edit().putInt(KEY_TIP_INDEX, index).commit();
	}

	/** No screen writes it, so it stays "". */
	public String getValidDate() {
		return mPreferences.getString(KEY_VALID_DATE, "");
	}

	public String getEndDate() {
		return mPreferences.getString(KEY_END_DATE, "");
	}

	public void setEndDate(String date) {
		mPreferences.edit().putString(KEY_END_DATE, date).commit();
	}
}
