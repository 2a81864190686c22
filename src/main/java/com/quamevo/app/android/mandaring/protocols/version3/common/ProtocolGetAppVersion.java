/*
 * Checks the client version against the server through common/appVersion, sending the version and
 * appType given to setData. parseProtocol has three outcomes on the delegate. Code 2 with a
 * responseObject builds an AppVersionModel for getAppNewVersionSuccess, and code 1 passes the
 * server message to getAppVersionSuccess. Everything else, including empty bodies and JSON errors,
 * reaches getAppVersionFailed.
 */
package com.quamevo.app.android.mandaring.protocols.version3.common;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.AppVersionModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客户端版本信息
 */
public class ProtocolGetAppVersion extends ProtocolBase {

	// 被委托人
	ProtocolGetAppVersionDelegate delegate;

	// 参数
	public String version;

	public String appType;

	// 绑定接口地址
	final static String CMD = "common/appVersion";

	public interface ProtocolGetAppVersionDelegate {

		public void getAppNewVersionSuccess(AppVersionModel appVersionModel);

		public void getAppVersionSuccess(String msg);

		public void getAppVersionFailed(String placeTemplate);
	}

	public ProtocolGetAppVersion setDelegate(ProtocolGetAppVersionDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Must be called before packageProtocol builds the body, since the body reads these two
	 * fields.
	 */
	public void setData(String version, String appType) {
		this.version = version;
		this.appType = appType;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("appType", appType));

		// Fields are encoded in the order added, so version "2.1.0" with appType "android" becomes
		// version=2.1.0&appType=android.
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
				// Code 2 without responseObject matches neither this branch nor the code-1 branch,
				// so it ends at the failure callback with the server message.
				if (code == 2 && responseObject != null) {
					AppVersionModel appVersionModel = new AppVersionModel();

					String latestVersion = responseObject.optString("latestVersion");
					String updateUrl = responseObject.optString("updateUrl");
					String updateStrategy = responseObject.optString("updateStrategy");
					// This local shadows the appType field, so the model carries the server's
					// appType, not the value that was sent.
					String appType = responseObject.optString("appType");

					appVersionModel.setLatestVersion(latestVersion);
					appVersionModel.setUpdateUrl(updateUrl);
					appVersionModel.setUpdateStrategy(updateStrategy);
					appVersionModel.setAppType(appType);
					
					delegate.getAppNewVersionSuccess(appVersionModel);
				} else if (code == 1) {
					// No model is built for code 1; only the server's message is passed on.
					delegate.getAppVersionSuccess(msg);
				} else {
					delegate.getAppVersionFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getAppVersionFailed("数据解析失败");
			}
		} else {
			delegate.getAppVersionFailed("获取失败，请检查您的网络连接");
		}

		return false;
	}
}
