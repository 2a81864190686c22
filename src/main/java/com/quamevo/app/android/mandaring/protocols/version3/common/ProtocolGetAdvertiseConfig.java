/*
 * Requests the advertising configuration for one city from common/advertiseConfig and returns the
 * ad cycle interval and version as strings. setData stores the city that packageProtocol
 * form-encodes, so it must be called before the request body is built. parseProtocol then routes
 * the outcome to the delegate.
 */
package com.quamevo.app.android.mandaring.protocols.version3.common;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告配置信息
 */
public class ProtocolGetAdvertiseConfig extends ProtocolBase {

	// 被委托人
	ProtocolGetAdvertiseConfigDelegate delegate;

	// 城市
	public String city;

	// 绑定接口地址
	final static String CMD = "common/advertiseConfig";

	public interface ProtocolGetAdvertiseConfigDelegate {

		public void getAdvertiseConfigSuccess(String adCycleInterval, String version);

		public void getAdvertiseConfigFailed(String placeTemplate);
	}

	public ProtocolGetAdvertiseConfig setDelegate(ProtocolGetAdvertiseConfigDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String city) {
		this.city = city;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("city", city));

		// Encodes the fields as a UTF-8 form, so a city of "a b" becomes city=a+b.
		return URLEncodedUtils.format(params, HTTP.UTF_8);
	}

	@Override
	public boolean parseProtocol(String strResponse) {

		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				JSONObject responseObject = _joRoot.optJSONObject("responseObject");
				// A code-1 response without responseObject is reported as a parse failure here,
				// not as a success with empty values.
				if (code == 1 && responseObject == null) {
					delegate.getAdvertiseConfigFailed("数据解析失败");
				} else if (code == 1) {
					// optString yields an empty string for a missing field, so either value may be
					// "" on success.
					String adCycleInterval = responseObject.optString("adCycleInterval");
					String version = responseObject.optString("version");
					delegate.getAdvertiseConfigSuccess(adCycleInterval, version);
				} else {
					delegate.getAdvertiseConfigFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getAdvertiseConfigFailed("数据解析失败");
			}
		} else {
			delegate.getAdvertiseConfigFailed("获取失败，请检查您的网络连接");
		}

		// Always returns false, and the outcome reaches callers only through the delegate.
		return false;
	}
}
