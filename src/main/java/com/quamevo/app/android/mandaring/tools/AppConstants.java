package com.quamevo.app.android.mandaring.tools;

/**
 * App-wide texts. net_connect_tip is toasted when a screen finds no network before a request.
 */
public class AppConstants {

	public static final String net_connect_tip = "网络连接失败，请检查您的网络";
}
