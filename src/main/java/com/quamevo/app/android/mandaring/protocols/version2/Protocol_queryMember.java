/*
 * Fetches a member's head image, nickname, gender and age for a token and member id, and passes
 * either a MemberInfoModel or an error message to the delegate. setData stores the two values.
 * packageProtocol builds the request body with the member id run through DES3Utils.encode.
 * parseProtocol reads the reply and calls one delegate method.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.MemberInfoModel;
import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;
import com.quamevo.app.android.mandaring.uitl.DES3Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息查询
 *
 */
public class Protocol_queryMember extends ProtocolBase {
	static final String CMD = "/apiMember/queryMember";

	private String token;

	private String memberId;

	private Protocol_queryMemberDelegate delegate;

	public interface Protocol_queryMemberDelegate {
		public void queryMemberSuccess(MemberInfoModel member);

		public void queryMemberFailed(String strMsg);

	}

	public Protocol_queryMember setDelegate(Protocol_queryMemberDelegate d) {
		delegate = d;
		return this;
	}

	public void setData(String token, String memberId) {
		this.token = token;
		this.memberId = memberId;
	}

	@Override
	public String getUrl() {
		return "https://api.fitness.example/apiMember/queryMember";
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			_joRequest.put("token", token);
			// Only memberId is passed through the encoder; token goes out as given.
			_joRequest.put("memberId", DES3Utils.encode(memberId));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {

			try {
				JSONObject joRoot = new JSONObject(strResponse);

				String strcode = joRoot.getString("code");
				// code is read as a string and parsed, and 1 means success. A non-numeric code
				// raises NumberFormatException, which the JSONException catch does not handle.
				if (Integer.valueOf(strcode).intValue() == 1) {

					JSONObject jdata = joRoot.getJSONObject("data");
					// The member object is nested under data; if either level is missing, the
					// reply counts as a parse failure.
					JSONObject jmember = jdata.getJSONObject("member");
					MemberInfoModel member = new MemberInfoModel();
					member.setHeadImg(jmember.optString("headImg"));
					member.setNickname(jmember.optString("nickName"));
					// A missing gender or age becomes 0, which cannot be told apart from a real 0.
					member.setGender(jmember.optInt("gender"));
					member.setAge(jmember.optInt("age"));
					delegate.queryMemberSuccess(member);
				} else {

					String _error = joRoot.getString("msg");
					
					delegate.queryMemberFailed(_error);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.queryMemberFailed("数据解析失败");
			}
		} else {

			delegate.queryMemberFailed("获取失败，请检查您的网络连接");
		}

		// Always false; the result reaches the caller only through the delegate.
		return false;
	}

}
