/*
 * Submits a scanned check-in code for a course order and reports the result to a delegate. The
 * delegate and setData must be in place before packageProtocol and parseProtocol run. The fields
 * are public, so they can also be set directly.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_check_code extends ProtocolBase {
	static final String CMD = "/apiStudent/signInCourseOrder";
	Protocol_checkCodeDelegate delegate;
	public String memberId;
	public String token;
	public String orderId;
	public String checkCode;

	public Protocol_check_code setDelegate(Protocol_checkCodeDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * token comes first here even though memberId is declared first. All four parameters are
	 * strings, so callers must keep this order themselves.
	 */
	public void setData(String token, String memberId, String orderId, String checkCode) {
		this.checkCode = checkCode;
		this.orderId = orderId;
		this.memberId = memberId;
		this.token=token;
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
			// The value given as checkCode is sent under the key qrCodeContent.
			_joRequest.put("qrCodeContent", checkCode);
			_joRequest.put("memberId", memberId);
			_joRequest.put("token", token);
			_joRequest.put("orderId", orderId);


		} catch (Exception e) {
			e.printStackTrace();
		}

		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {

		if (!TextUtils.isEmpty(strResponse)) {
			try {

				JSONObject _joRoot = new JSONObject(strResponse);
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("msg");
				// Code 0 means success. A reply lacking code also reads as 0 through optInt.
				if (_code == 0) {
					delegate.checkCodeSuccess(msg);
				} else {
					delegate.checkCodeFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.checkCodeFailed("数据解析失败");
			}

		} else {
			delegate.checkCodeFailed("获取失败，请检查您的网络连接");
		}
		// This is false on every path, so only the delegate carries the outcome.
		return false;
	}



	public interface Protocol_checkCodeDelegate {

		public void checkCodeSuccess(String msg);

		public void checkCodeFailed(String msg);

	}


}
