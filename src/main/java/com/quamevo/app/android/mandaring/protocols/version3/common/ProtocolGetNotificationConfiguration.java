/*
 * Reads the user's notification settings from common/notification/configuration, identified by the
 * userId and token given to setData. packageProtocol sends those two values as form fields.
 * parseProtocol copies nine integer flags from responseObject into one NotificationModel and
 * passes it to getNotificationConfigurationSuccess. Empty bodies report the network message and
 * JSON errors report the parse-failure message, both through getNotificationConfigurationFailed.
 */
package com.quamevo.app.android.mandaring.protocols.version3.common;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.version3.NotificationModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息设置
 */
public class ProtocolGetNotificationConfiguration extends ProtocolBase {

	// 被委托人
	ProtocolGetNotificationConfigurationDelegate delegate;

	// 参数
	private String userId;

	private String token;

	// 绑定接口地址
	final static String CMD = "common/notification/configuration";

	public interface ProtocolGetNotificationConfigurationDelegate {

		public void getNotificationConfigurationSuccess(NotificationModel notificationModel);

		public void getNotificationConfigurationFailed(String placeTemplate);
	}

	public ProtocolGetNotificationConfiguration setDelegate(ProtocolGetNotificationConfigurationDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * packageProtocol reads these fields, so this must run before the body is built; until then
	 * both fields are null.
	 */
	public void setData(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("token", token));

		// Fields go out in the order added, so userId "42" with token "t" encodes as
		// userId=42&token=t.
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
				// Only code 1 with a responseObject builds a model. Anything else, including
				// code 0 for a missing one, reports the server message.
				if (code == 1 && responseObject != null) {
					NotificationModel notificationModel = new NotificationModel();

					// Each flag is read with optInt, so a missing or non-numeric field is stored
					// as 0, and a field sent as "1" is coerced to 1.
					notificationModel.setOrderSuccessConf(responseObject.optInt("orderSuccessConf"));
					notificationModel.setOrderStartingConf(responseObject.optInt("orderStartingConf"));
					notificationModel.setOrderPurchaseCompleteConf(responseObject
							.optInt("orderPurchaseCompleteConf"));
					notificationModel.setOrderOutdatingConf(responseObject.optInt("orderOutdatingConf"));
					notificationModel.setOrderOutdatedConf(responseObject.optInt("orderOutdatedConf"));
					notificationModel.setOrderDrawbackConf(responseObject.optInt("orderDrawbackConf"));
					notificationModel.setCouponInvitecodeConf(responseObject.optInt("couponInvitecodeConf"));
					notificationModel.setCouponPromotionConf(responseObject.optInt("couponPromotionConf"));
					notificationModel.setSystemVersionConf(responseObject.optInt("systemVersionConf"));

					// The model reaches the delegate only after all nine flags have been set.
					delegate.getNotificationConfigurationSuccess(notificationModel);
				} else {
					delegate.getNotificationConfigurationFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getNotificationConfigurationFailed("数据解析失败");
			}
		} else {
			delegate.getNotificationConfigurationFailed("获取失败，请检查您的网络连接");
		}

		// Always returns false, and the outcome travels only through the delegate.
		return false;
	}
}
