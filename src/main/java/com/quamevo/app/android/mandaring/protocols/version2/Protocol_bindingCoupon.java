/*
 * Asks the server to bind a coupon, identified by its ticket serial, to a user, and forwards the
 * reply's message to a delegate. The caller sets the delegate and calls setData before
 * packageProtocol and parseProtocol. The request carries fixed version and client values plus
 * token, userId and ticketSn.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 绑定优惠券
 * 
 */
public class Protocol_bindingCoupon extends ProtocolBase {
	static final String CMD = "/apiCouponAction/bindingCoupon";
	private Protocol_bindingCouponDelegate delegate;
	private String token;
	private String userId;
	private String ticketSn;

	public Protocol_bindingCoupon setDelegate(Protocol_bindingCouponDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String token,String userId,String ticketSn) {
		this.token = token;
		this.userId = userId;
		this.ticketSn = ticketSn;
	}

	@Override
	public String getUrl() {
		return "http://api.fitness-app.example" + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			 _joRequest .put("V","1.0" );
             _joRequest .put("client","1" );
			 _joRequest.put("token", token);
			_joRequest.put("userId", userId);
			_joRequest.put("ticketSn", ticketSn);
			
		} catch (JSONException e) {
			// The exception is only logged, and the body is returned with the keys put so far.
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {

		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject joRoot = new JSONObject(strResponse);
				int responsCode = joRoot.optInt("code");
				// Code 1 is success here, whereas the favourite-coach requests treat 0 as success.
				if (responsCode == 1) {
					// getString throws when msg is absent, so even a code 1 reply without msg
					// lands in the catch and reports the parse-failure message.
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
			// A null or empty response is reported as a network problem.
			delegate.bindCouponFailed("获取失败，请检查您的网络连接");
		}
		return false;
	}

	public interface Protocol_bindingCouponDelegate {
		
		public void bindCouponSuccess(String msg);

		public void bindCouponFailed(String msg);
		
	}


}
