/*
 * Posts one comment on a groupon order and tells a listener whether the server accepted it.
 * setData collects the comment text, the rank and the anonymity flag along with the user, token,
 * groupon and order ids. packageProtocol writes them as a JSON object for the endpoint from
 * getUrl, and parseProtocol turns the reply into a success or failure callback on the delegate
 * from setDelegate.
 */
package com.quamevo.app.android.mandaring.protocols.version3.groupon;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolAddGrouponComment extends ProtocolBase {
	public static interface ProtocolAddGrouponCommentDelegate {
		public void addGrouponCommentFailed(String message);
		
		public void addGrouponCommentSuccess(String message);
	}
	
	static final String CMD = "groupon/comments";
	ProtocolAddGrouponCommentDelegate delegate;
	private String userId;
	private String token;
	private String grouponId;
	private String comment;
	private String orderId;
	/**
	 * rank and isAnonymous are sent as JSON numbers. The other fields are sent as strings and
	 * disappear from the body when null.
	 */
	private int rank;
	private int isAnonymous;


	public ProtocolAddGrouponComment setDelegate(ProtocolAddGrouponCommentDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String userId, String token, 
			String grouponId, String comment, 
			String orderId, int rank, int isAnonymous) {
		this.userId = userId;
		this.token = token;
		this.grouponId = grouponId;
		this.comment = comment;
		this.orderId = orderId;
		this.rank = rank;
		this.isAnonymous = isAnonymous;
	}

	@Override
	public String getUrl() {
		return "http://service.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		// Unlike other requests, this body carries no V or client keys.
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("userId", this.userId);
			_joRequest.put("token", this.token);
			_joRequest.put("grouponId", this.grouponId);
			_joRequest.put("comment", this.comment);
			_joRequest.put("orderId", this.orderId);
			_joRequest.put("rank", this.rank);
			_joRequest.put("isAnonymous", this.isAnonymous);
		} catch (Exception e) {
			// Exception will never be thrown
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
				String msg = _joRoot.optString("message");
				_joRoot.optJSONObject("responseObject");

				 // A missing code reads as 0, so it counts as failure.
				 if (_code == 1) {
					 delegate.addGrouponCommentSuccess(msg);
				 } else {
					 delegate.addGrouponCommentFailed(msg);
				 }
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.addGrouponCommentFailed("数据解析失败");
			}
		} else {
			delegate.addGrouponCommentFailed("获取失败，请检查您的网络连接");
		}
		return false;
	}
}
