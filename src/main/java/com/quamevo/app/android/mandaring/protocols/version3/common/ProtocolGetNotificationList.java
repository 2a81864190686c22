/*
 * Fetches a user's notification messages from common/notification/list and hands them to the
 * delegate as BalanceDetailModel items. setData stores the user id, the token and an optional type
 * filter, and packageProtocol turns them into form fields. parseProtocol maps each notifications
 * entry's type, content and push time onto an item. Empty bodies, codes other than 1 and JSON
 * errors reach getNotificationListFailed.
 */
package com.quamevo.app.android.mandaring.protocols.version3.common;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.BalanceDetailModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息列表
 */
public class ProtocolGetNotificationList extends ProtocolBase {

	// 被委托人
	ProtocolGetNotificationListDelegate delegate;

	// 参数
	private String userId;

	private String token;

	/**
	 * Zero means no filter, and packageProtocol then leaves the type field out entirely.
	 */
	private int type;

	// 绑定接口地址
	final static String CMD = "common/notification/list";

	public interface ProtocolGetNotificationListDelegate {

		public void getNotificationListSuccess(ArrayList<BalanceDetailModel> items);

		public void getNotificationListFailed(String placeTemplate);
	}

	public ProtocolGetNotificationList setDelegate(ProtocolGetNotificationListDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String userId, String token, int type) {
		this.userId = userId;
		this.token = token;
		this.type = type;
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
		// For userId "42", token "t" and type 3, the body is userId=42&token=t&type=3. With type 0
		// it is only userId=42&token=t.
		if (type != 0) {
			params.add(new BasicNameValuePair("type", type + ""));
		}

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
				// On code 1 the delegate always receives a list, which is empty when
				// responseObject or notifications is missing.
				if (code == 1) {
					ArrayList<BalanceDetailModel> items = new ArrayList<BalanceDetailModel>();
					if (responseObject != null) {
						JSONArray jar = responseObject.optJSONArray("notifications");
						if (jar != null) {
							for (int i = 0; i < jar.length(); i++) {
								JSONObject job = jar.optJSONObject(i);
								BalanceDetailModel item = new BalanceDetailModel();
								// This local shadows the type filter field and holds each
								// message's own type, which is 0 when absent.
								int type = job.optInt("type");
								String content = job.optString("content");
								String pushTime = job.optString("pushTime");
								item.setType(type);
								// The message text is stored as the item name and the push time as
								// the item date, both as empty strings when missing.
								item.setItemName(content);
								item.setItemDate(pushTime);
								items.add(item);
							}
						}

					}
					delegate.getNotificationListSuccess(items);
				} else {
					delegate.getNotificationListFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.getNotificationListFailed("数据解析失败");
			}
		} else {
			delegate.getNotificationListFailed("获取失败，请检查您的网络连接");
		}

		// Always returns false, and results reach callers only through the delegate.
		return false;
	}
}
