/*
 * Sends a request to add a gym to a student's favorites and reports the outcome through a
 * delegate. Fill the fields through setData or the setters, then package the body. The delegate
 * must be set before parseProtocol, which calls its success or failure method depending on the
 * reply's code.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_Add_Favorite extends ProtocolBase {

	public Protocol_Add_Favorite setDelegate(
			ProtocolAddFavoriteDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	private ProtocolAddFavoriteDelegate delegate;
	private int studentId;
	private String token;
	private int favoriteGymId;

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getFavoriteGymId() {
		return favoriteGymId;
	}

	public void setFavoriteGymId(int gymId) {
		this.favoriteGymId = gymId;
	}

	public Protocol_Add_Favorite() {
	}

	/**
	 * Sets all three request fields at once, the same as calling the three setters.
	 */
	public void setData(int studentId, String token, int gymId) {
		this.studentId = studentId;
		this.token = token;
		this.favoriteGymId = gymId;
	}

	final static String CMD = "addFavoriteGym";

	@Override
	public String getUrl() {
		return URL + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			// studentId and favoriteGymId go out as JSON numbers, unlike the string studentId in
			// the delete-favorite request.
			_joRequest.put("studentId", this.studentId);
			_joRequest.put("favoriteGymId", this.favoriteGymId);
			_joRequest.put("token", this.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				// code is read as a string and then converted, so a missing code throws
				// JSONException, which the catch below handles.
				int _status = Integer.valueOf(_joRoot.getString("code"));
				if (_status == 0) {// 收藏成功
					delegate.addFavoriteSuccess();
				} else {
					// getString throws if msg is absent, which sends the flow to the catch and its
					// generic parse-error message instead.
					String _error = _joRoot.getString("msg");
					delegate.addFavoriteFailed(_error);
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.addFavoriteFailed("JSON解析异常");
			}
		} else {
			delegate.addFavoriteFailed("收藏失败");
		}
		return false;
	}

	public interface ProtocolAddFavoriteDelegate {

		public void addFavoriteSuccess();

		public void addFavoriteFailed(String errorMsg);
	}

}
