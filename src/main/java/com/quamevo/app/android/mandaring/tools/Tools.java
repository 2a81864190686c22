package com.quamevo.app.android.mandaring.tools;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;

/**
 * Small static helpers: the connection check done before every request, and the md5 used for the
 * login password.
 */
public class Tools {

	/** true when the device has an active, connected network. */
	public static boolean getConnectNetState(ConnectivityManager cm) {
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** MD5 of the UTF-8 bytes as 32 lowercase hex digits; "" for null. */
	public static String md5String(String str) {
		if (str == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
