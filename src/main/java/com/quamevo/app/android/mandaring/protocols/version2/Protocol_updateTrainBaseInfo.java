/*
 * Sends a member's training base profile (gender, height, weight and a business code) to the
 * training schedule endpoint and reports the reply through a delegate. setData stores the values
 * in public fields, and packageProtocol wraps them in a JSON body with fixed V and client entries.
 * parseProtocol takes the success branch only for code 1. It forwards the server's msg in both
 * branches, and on a missing or malformed reply it uses a fixed message.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_updateTrainBaseInfo extends ProtocolBase {

	static final String CMD = "/apiTrainSchedule/updateBaseInfo";

	Protocol_updateTrainBaseDelegate delegate;

	public String memberId;
	public String token;
	public String gender;
	public String height;
	public String weight;
	public String businessCode;

	public Protocol_updateTrainBaseInfo setDelegate(
			Protocol_updateTrainBaseDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * All six values are strings, height and weight included, so they are sent as JSON strings
	 * exactly as given. A null value is left out of the body.
	 */
	public void setData(String memberId, String token, String gender,
			String height, String weight, String businessCode) {
		this.memberId = memberId;
		this.token = token;
		this.gender = gender;
		this.height = height;
		this.weight = weight;
		this.businessCode = businessCode;
	}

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
			_joRequest.put("memberId", this.memberId);
			_joRequest.put("token", this.token);
			_joRequest.put("gender", this.gender);
			_joRequest.put("height", this.height);
			_joRequest.put("weight", this.weight);
			_joRequest.put("businessCode", this.businessCode);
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
				// A reply without msg passes an empty string to the delegate. For example,
				// {"code":1} leads to updateTrainBaseInfoSuccess("").
				String msg = _joRoot.optString("msg");

				if (_code == 1) {
					delegate.updateTrainBaseInfoSuccess(msg);
				} else {
					delegate.updateTrainBaseInfoFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.updateTrainBaseInfoFailed("数据解析失败");
			}

		} else {
			delegate.updateTrainBaseInfoFailed("获取失败，请检查您的网络连接");
		}

		return false;
	}

	/**
	 * Each parseProtocol call ends in one of these two methods, chosen by the reply's code or by a
	 * parse or empty-reply failure.
	 */
	public interface Protocol_updateTrainBaseDelegate {
		void updateTrainBaseInfoSuccess(String msg);

		void updateTrainBaseInfoFailed(String msg);
	}

}
