/*
 * Request object for saving notification switches. The caller sets a delegate and passes the
 * credentials and nine switch values to setData. The getUrl, packageProtocol and parseProtocol
 * overrides give ProtocolBase the address, the JSON body and the reply handling. Each parsed reply
 * triggers exactly one delegate callback, so setDelegate must be called before any response is
 * parsed.
 */
package com.quamevo.app.android.mandaring.protocols.version3.common;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改消息设置：九个通知开关，1 开 2 关，JSON 方式 POST。
 */
public class ProtocolModifyNotificationConfiguration extends ProtocolBase {

	// 被委托人
	ProtocolModifyNotificationConfigurationDelegate delegate;

	// 参数
	private String userId;
	private String token;
	private int orderSuccessConf;
	private int orderStartingConf;
	private int orderPurchaseCompleteConf;
	private int orderOutdatingConf;
	private int orderOutdatedConf;
	private int orderDrawbackConf;
	private int couponInvitecodeConf;
	private int couponPromotionConf;
	private int systemVersionConf;

	// 绑定接口地址
	final static String CMD = "common/notification/configuration";

	public interface ProtocolModifyNotificationConfigurationDelegate {

		public void modifyNotificationConfigurationSuccess(String msg);

		public void modifyNotificationConfigurationFailed(String msg);
	}

	/**
	 * Returns this, so construction and delegate setup can be chained.
	 */
	public ProtocolModifyNotificationConfiguration setDelegate(
			ProtocolModifyNotificationConfigurationDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Only copies the values. The switches are not range-checked, so anything other than 1 or 2 is
	 * sent to the server as given.
	 */
	public void setData(String userId, String token, int orderSuccessConf,
			int orderStartingConf, int orderPurchaseCompleteConf,
			int orderOutdatingConf, int orderOutdatedConf, int orderDrawbackConf,
			int couponInvitecodeConf, int couponPromotionConf, int systemVersionConf) {
		this.userId = userId;
		this.token = token;
		this.orderSuccessConf = orderSuccessConf;
		this.orderStartingConf = orderStartingConf;
		this.orderPurchaseCompleteConf = orderPurchaseCompleteConf;
		this.orderOutdatingConf = orderOutdatingConf;
		this.orderOutdatedConf = orderOutdatedConf;
		this.orderDrawbackConf = orderDrawbackConf;
		this.couponInvitecodeConf = couponInvitecodeConf;
		this.couponPromotionConf = couponPromotionConf;
		this.systemVersionConf = systemVersionConf;
	}

	@Override
	public String getUrl() {
		return "https://api.app.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		// Each switch goes into the body as a JSON number, under a key equal to its field name.
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("userId", userId);
			_joRequest.put("token", token);
			_joRequest.put("orderSuccessConf", orderSuccessConf);
			_joRequest.put("orderStartingConf", orderStartingConf);
			_joRequest.put("orderPurchaseCompleteConf", orderPurchaseCompleteConf);
			_joRequest.put("orderOutdatingConf", orderOutdatingConf);
			_joRequest.put("orderOutdatedConf", orderOutdatedConf);
			_joRequest.put("orderDrawbackConf", orderDrawbackConf);
			_joRequest.put("couponInvitecodeConf", couponInvitecodeConf);
			_joRequest.put("couponPromotionConf", couponPromotionConf);
			_joRequest.put("systemVersionConf", systemVersionConf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				// Only code 1 counts as success. A missing code reads as 0 and is reported as a
				// failure with the server message, which may be empty.
				if (code == 1) {
					delegate.modifyNotificationConfigurationSuccess(msg);
				} else {
					delegate.modifyNotificationConfigurationFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that can't be parsed is reported as a failure instead of being thrown.
				delegate.modifyNotificationConfigurationFailed("数据解析失败");
			}
		} else {
			delegate.modifyNotificationConfigurationFailed("获取失败，请检查您的网络连接");
		}
		// Always returns false; the outcome reaches the caller only through the delegate.
		return false;
	}
}
