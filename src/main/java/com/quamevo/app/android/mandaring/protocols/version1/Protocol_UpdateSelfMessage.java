/*
 * Sends an update of a student's profile fields (name, nickname, gender, signature) together with
 * the token, and reports the result through a delegate. setData fills every field in one call and
 * must come before packaging the body. The delegate must be set before parseProtocol runs.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.SelfInfoModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//更新个人信息
public class Protocol_UpdateSelfMessage extends ProtocolBase {

	public Protocol_UpdateSelfMessage setDelegate(
			ProtocolUpdateSelfMessageDelegate UpdateSelfMessageDelegate) {
		this.delegate = UpdateSelfMessageDelegate;
		return this;
	}

	private String token;
	private String studentid;
	private String studentName;
	private String nickName;
	private int gender;
	private String sign;

	final static String CMD = "updateStudentInfo";
	ProtocolUpdateSelfMessageDelegate delegate;
	ArrayList<SelfInfoModel> selfList;

	public void setData(String token, String studentid, String studentName,
			String nickName, int gender, String sign) {
		this.token = token;
		this.studentid = studentid;
		this.studentName = studentName;
		this.nickName = nickName;
		this.gender = gender;
		this.sign = sign;
	}

	@Override
	public String getUrl() {
		return URL + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("token", token);
			_joRequest.put("studentId", studentid);
			_joRequest.put("studentName", studentName);
			_joRequest.put("nickName", nickName);
			// gender goes out as a JSON number and the other fields as strings. JSONObject.put
			// with a null value leaves that key out of the body.
			_joRequest.put("gender", gender);
			_joRequest.put("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			JSONObject jsObjc;
			try {
				jsObjc = new JSONObject(strResponse);
				// optInt yields 0 for a missing or non-numeric code, so a reply without a usable
				// code takes the success branch.
				int code = jsObjc.optInt("code");
				if (code == 0) {
					delegate.UpdateSelfMessageSuccess();
					return false;
				}
				// optString yields an empty string when msg is absent, so the failure callback can
				// receive an empty message.
				String msg = jsObjc.optString("msg");
				delegate.UpdateSelfMessageFailed(msg);
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.UpdateSelfMessageFailed("数据请求失败");
				return false;
			}

		}
		// Reached for a null or empty response, which uses the same message as a parse failure.
		delegate.UpdateSelfMessageFailed("数据请求失败");
		return false;
	}

	public interface ProtocolUpdateSelfMessageDelegate {
		public void UpdateSelfMessageSuccess();

		public void UpdateSelfMessageFailed(String errorMsg);
	}

}
