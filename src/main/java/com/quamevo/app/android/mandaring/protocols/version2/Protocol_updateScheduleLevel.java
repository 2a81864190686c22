/*
 * Asks the training schedule endpoint to change a member's level and goal, then routes the JSON
 * reply to one of two delegate callbacks. setData fills the public fields, and packageProtocol
 * serializes them with fixed V and client values. parseProtocol treats code 1 as success and any
 * other code, including a missing one, as failure. An empty reply and an unparsable reply each
 * produce a fixed local message instead of the server's.
 */
package com.quamevo.app.android.mandaring.protocols.version2;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_updateScheduleLevel extends ProtocolBase {

	static final String CMD = "/apiTrainSchedule/updateScheduleLevel";

	Protocol_updateScheduleLevelDelegate delegate;

	public String memberId;
	public String token;
	public int trainLevelId;
	public int trainGoalId;

	public Protocol_updateScheduleLevel setDelegate(
			Protocol_updateScheduleLevelDelegate delegate) {
		this.delegate = delegate;
		return this;
	}

	/**
	 * Both ids are ints, so if setData is never called they go out as 0 rather than being omitted.
	 */
	public void setData(String memberId, String token, int trainLevelId,
			int trainGoalId) {
		this.memberId = memberId;
		this.token = token;
		this.trainLevelId = trainLevelId;
		this.trainGoalId = trainGoalId;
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
			_joRequest.put("trainLevelId", this.trainLevelId);
			_joRequest.put("trainGoalId", this.trainGoalId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {

		// TextUtils.isEmpty treats both null and "" as no reply. That case is reported as a
		// network failure, and the reply is never parsed.
		if (!TextUtils.isEmpty(strResponse)) {

			try {
				JSONObject _joRoot = new JSONObject(strResponse);
				int _code = _joRoot.optInt("code");
				String msg = _joRoot.optString("msg");

				if (_code == 1) {
					delegate.updateScheduleLevelSuccess(msg);
				} else {
					delegate.updateScheduleLevelFailed(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				delegate.updateScheduleLevelFailed("数据解析失败");
			}

		} else {
			delegate.updateScheduleLevelFailed("获取失败，请检查您的网络连接");
		}

		// Returns false whatever the reply held, so callers must rely on the delegate.
		return false;
	}

	public interface Protocol_updateScheduleLevelDelegate {
		void updateScheduleLevelSuccess(String msg);

		void updateScheduleLevelFailed(String msg);
	}

}
