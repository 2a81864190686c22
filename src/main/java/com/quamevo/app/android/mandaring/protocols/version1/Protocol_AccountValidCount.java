/*
 * Builds a request that checks a student's account validity by token and student id, and parses
 * the reply into an AccountChargeInfoModel. Callers set the delegate and the data before packaging
 * the body. The delegate must be set before parseProtocol runs, since every outcome is reported
 * through it. Parsing also writes the reply's vipTag into the shared UserInfoModel instance.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.AccountChargeInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_AccountValidCount extends ProtocolBase {

	public String token;
	public String studentId;
	final static String CMD = "validateDateStudent";
	private ProtocolAccountValidCountDelegate homeTimeDelegate;
	
	public Protocol_AccountValidCount setDelegate(
			ProtocolAccountValidCountDelegate homeFragmentDelegate) {
		this.homeTimeDelegate = homeFragmentDelegate;
		return this;
	}
	
	public void setData(String token,String studentId){
		this.token=token;
		this.studentId = studentId;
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
			_joRequest.put("studentId", studentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			JSONObject _joRoot;
			try {
				_joRoot = new JSONObject(strResponse);
				if (_joRoot != null) {
					// getJSONObject throws when data is missing, and the catch turns that into a
					// failure callback.
					JSONObject data = _joRoot.getJSONObject("data");
					int code = data.optInt("code");
					String endDate = data.optString("endDate");	
					//set vipTag
					UserInfoModel.getInstance().vipTag = data.optInt("vipTag");	
					// Only a data.code of 3 counts as success. Any other code falls through to the
					// failure call below, after vipTag has already been written.
					if(code == 3){
						// The charge amount is always passed as 0, and only endDate comes from the
						// reply.
						AccountChargeInfoModel info = new AccountChargeInfoModel(0, endDate);
						homeTimeDelegate.requestAccountSuccess(info);
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				homeTimeDelegate.requestAccountFailed("获取失败");
				return false;
			}
		}
		homeTimeDelegate.requestAccountFailed("获取失败");
		return false;
	}

	public interface ProtocolAccountValidCountDelegate {
		public void requestAccountSuccess(AccountChargeInfoModel info);

		public void requestAccountFailed(String errorMsg);
	}

}
