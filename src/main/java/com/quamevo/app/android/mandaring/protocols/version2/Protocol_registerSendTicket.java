/*
 * Builds the coupon-registration request and turns the server's JSON reply into one of two
 * delegate callbacks. A caller sets the delegate and then the token and user id. packageProtocol
 * turns those into the JSON body. parseProtocol then reports success or failure with the server's
 * msg, or failure with a fixed local message.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_registerSendTicket extends ProtocolBase {

	static final String CMD = "/apiCouponAction/registerSendTicket";

	private Protocol_registerSendTicketDelegate delegate;

	/**
	 * Returns this so the call can be chained. parseProtocol calls the delegate with no null
	 * check, so it must be set before any reply is parsed.
	 */
	public Protocol_registerSendTicket setDelegate(
			Protocol_registerSendTicketDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	private String token;
	private String userId;

	@Override
	public String getUrl() {
		return "https://api.app.example" + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			// A null token or userId drops its key from the body, because JSONObject.put removes
			// the mapping for a null value.
			_joRequest.put("token", token);
			_joRequest.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {

		if (!TextUtils.isEmpty(strResponse)) {

			try {
				JSONObject joRoot = new JSONObject(strResponse);
				// The code is read as a string and then parsed, so a reply code of 1 and a reply
				// code of "1" both take the success branch.
				if (Integer.valueOf(joRoot.getString("code")) == 1) {
					// Throws if the response carries no "data" object
					joRoot.getJSONObject("data");
					String _suc = joRoot.getString("msg");
					delegate.bindCouponSuccess(_suc);
				} else {
					String _error = joRoot.getString("msg");
					delegate.bindCouponFailed(_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.bindCouponFailed("数据解析失败");
			}

		} else {
			delegate.bindCouponFailed("获取失败，请检查您的网络连接");

		}

		// Returns false on every path, so the outcome reaches the caller only through the
		// delegate.
		return false;

	}

	public interface Protocol_registerSendTicketDelegate {
		void bindCouponSuccess(String msg);

		void bindCouponFailed(String msg);
	}

}
