/*
 * Asks the server to remove a coach from a member's favourites, the counterpart of the
 * add-favourite request, and passes the reply's message to a delegate. Call setDelegate and
 * setData before packageProtocol and parseProtocol. The body holds fixed version and client values
 * with memberId, instructorId and token.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_deleteFavInst extends
        ProtocolBase {
	static final String CMD = "/apiinstructor/deleteFavInst";
	Protocol_deleteFavInstDelegate delegate;
    private String memberId;
    private String instructorId;
	private String token;

    public Protocol_deleteFavInst setDelegate(Protocol_deleteFavInstDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

    /**
     * The argument order is member, instructor, token. All three are strings, so a swapped call
     * still compiles.
     */
    public void setData(String memberId,String instructorId,String token) {
        this.memberId = memberId;
        this.instructorId = instructorId;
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
            _joRequest.put("memberId", memberId);
            _joRequest.put("instructorId", instructorId);
			_joRequest.put("token", token);

		} catch (Exception e) {
			// Errors are only logged, and the returned body carries whatever keys were already
			// put.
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
				// Code 0 is success. A reply with no code also reads as 0 through optInt, and msg
				// becomes an empty string when absent.
				if (_code == 0) {
                    delegate.deleteFavInstSuccess(msg);
				} else {
					delegate.deleteFavInstFailed(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
                delegate.deleteFavInstFailed("数据解析失败");
			}

		} else {
            // A null or empty response is reported as a network failure.
            delegate.deleteFavInstFailed("获取失败，请检查您的网络连接");
		}
		// This is false on every path, so the result travels only through the delegate.
		return false;
	}



	public interface Protocol_deleteFavInstDelegate {

		public void deleteFavInstSuccess(String msg);

		public void deleteFavInstFailed(String msg);

	}

	}
