/*
 * Sends a request that adds one item to a user's favorites and reports the server's answer to a
 * listener. setData stores the user, token, type and item id, packageProtocol writes them into a
 * JSON body, getUrl names the endpoint, and parseProtocol turns the reply text into a single call
 * on the listener given to setDelegate.
 */
package com.quamevo.app.android.mandaring.protocols.version3.favorit;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolAddFavorite extends ProtocolBase {
	public static interface ProtocolAddFavoriteDelegate {
		public void addFavoriteFailed(String message);
		
		public void addFavoriteSuccess(String message);
	}
	
	static final String CMD = "favorit/";
	ProtocolAddFavoriteDelegate delegate;
	private String userId;
	private String token;
	private String typeId;
	private String id;


	public ProtocolAddFavorite setDelegate(ProtocolAddFavoriteDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String userId, String token, 
			String typeId, String id) {
		this.userId = userId;
		this.token = token;
		this.typeId = typeId;
		this.id = id;
	}

	@Override
	public String getUrl() {
		return "http://service.example/" + CMD;
	}

	@Override
	public String packageProtocol() {
		// Every body carries the fixed keys V "1.0" and client "1". In org.json, putting a null
		// value drops the key, so a field that setData never set is left out.
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("V", "1.0");
			_joRequest.put("client", "1");
			_joRequest.put("userId", userId);
			_joRequest.put("token", token);
			_joRequest.put("typeId", typeId);
			_joRequest.put("id", id);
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
				int code = _joRoot.optInt("code");
				String msg = _joRoot.optString("message");
				_joRoot.optJSONObject("responseObject");

				 // optInt gives 0 when code is missing, so a reply without it takes the failure
				 // branch with its message, or an empty string.
				 if (code == 1) {
					 delegate.addFavoriteSuccess(msg);
				 } else {
					 delegate.addFavoriteFailed(msg);
				 }
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.addFavoriteFailed("数据解析失败");
			}
		} else {
			delegate.addFavoriteFailed("获取失败，请检查您的网络连接");
		}
		return false;
	}
}
