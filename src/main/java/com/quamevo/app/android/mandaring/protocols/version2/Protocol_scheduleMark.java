/*
 * Sends a schedule mark for a member to the training schedule endpoint and maps the JSON reply
 * onto a success or failure callback. The public fields are filled by setData, or set directly,
 * and packageProtocol reads them along with fixed V and client values. parseProtocol reads only
 * code and msg from the reply. The delegate must be set before parsing, because each branch calls
 * it unguarded.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_scheduleMark extends ProtocolBase {

	static final String CMD = "/apiTrainSchedule/scheduleMark";

	Protocol_scheduleMarkDelegate delegate;

	public String memberId;
	public String token;
	public String trainTempId;
	public int scheduleIndex;
	public String markDate;

	public Protocol_scheduleMark setDelegate(
			Protocol_scheduleMarkDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	public void setData(String memberId, String token, String trainTempId,
			int scheduleIndex, String markDate) {
		this.memberId = memberId;
		this.token = token;
		this.trainTempId = trainTempId;
		this.scheduleIndex = scheduleIndex;
		this.markDate = markDate;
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
			_joRequest.put("trainTempId", this.trainTempId);
			// scheduleIndex goes out as a JSON number and the other values as strings. A null
			// string field is left out of the body instead of being sent as null.
			_joRequest.put("scheduleIndex", this.scheduleIndex);
			_joRequest.put("markDate", this.markDate);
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
				// optInt gives 0 when code is missing or not numeric, so such replies take the
				// failure branch. optString gives an empty msg rather than null.
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("msg");

				if (_code == 1) {
					delegate.scheduleMarkSuccess(msg);
				} else {
					delegate.scheduleMarkFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply ends here with a fixed parse-failure text instead of a server
				// message.
				delegate.scheduleMarkFailed("数据解析失败");
			}

		} else {
			delegate.scheduleMarkFailed("获取失败，请检查您的网络连接");
		}

		// Always false. The result is delivered only through the delegate.
		return false;
	}

	public interface Protocol_scheduleMarkDelegate {
		void scheduleMarkSuccess(String msg);

		void scheduleMarkFailed(String msg);
	}

}
