/*
 * Sends a request to remove a gym from a student's favorites and reports the outcome through a
 * delegate. Set the fields through setData or the setters, and set the delegate before parsing.
 * The body carries studentId as a string, the token, and the integer gym id. parseProtocol returns
 * true only when the reply's code is 0.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

//删除收藏
public class Protocol_Delete_Favorite extends ProtocolBase {

	public Protocol_Delete_Favorite setDelegate(
			ProtocolDeleteFavoriteDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	private ProtocolDeleteFavoriteDelegate delegate;
	/**
	 * Held as a string here, so it is serialized as a JSON string rather than a number.
	 */
	private String studentId;
	private String token;
	private int favoriteGymId;

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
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

	public Protocol_Delete_Favorite() {
	}

	public void setData(String studentId, String token, int gymId) {
		this.studentId = studentId;
		this.token = token;
		this.favoriteGymId = gymId;
	}

	final static String CMD = "deleteFavoriteGym";

	@Override
	public String getUrl() {
		return URL + CMD;
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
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
				// A missing code throws JSONException, which is handled below with the same
				// failure message as an empty response.
				int _status = Integer.valueOf(_joRoot.getString("code"));
				if (_status == 0) {
					delegate.deleteFavoriteSuccess();
					return true;
				} else {
					// A non-zero code with no msg also throws here and ends in the catch.
					String _error = _joRoot.getString("msg");
					delegate.deleteFavoriteFailed(_error);
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				delegate.deleteFavoriteFailed("收藏失败");
			}
		} else {
			delegate.deleteFavoriteFailed("收藏失败");
		}
		return false;
	}

	public interface ProtocolDeleteFavoriteDelegate {

		public void deleteFavoriteSuccess();

		public void deleteFavoriteFailed(String errorMsg);
	}

}
