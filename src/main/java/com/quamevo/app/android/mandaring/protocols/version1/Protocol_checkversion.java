/*
 * Asks the server whether a newer app version exists for the given version string, and returns a
 * CheckversionModel with the force-update flag and the download URL. setDelegate returns nothing,
 * unlike the other requests, so it cannot be chained. Success requires code 0, a data object and a
 * non-null delegate. Every other path falls through to checkVersionFailed.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

import android.text.TextUtils;

import com.quamevo.app.android.mandaring.model.versionOld.CheckversionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol_checkversion extends ProtocolBase {

	private Protocol_checkversionDelegate mDelegate;

	public void setDelegate(Protocol_checkversionDelegate obj) {
		mDelegate = obj;
	}

	private String mVersion;

	public void setData(String version) {
		mVersion = version;
	}

	@Override
	public String getUrl() {
		return URL + "checkVersion";
	}

	@Override
	public String packageProtocol() {
		JSONObject _joRequest = new JSONObject();
		try {
			_joRequest.put("version", mVersion);
			// appType is always sent as the string "1"; only version varies from call to call.
			_joRequest.put("appType", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return _joRequest.toString();
	}

	@Override
	public boolean parseProtocol(String strResponse) {
		if (!TextUtils.isEmpty(strResponse)) {
			JSONObject response;
			JSONObject data;
			try {
				response = new JSONObject(strResponse);
				if (response != null) {
					int code = response.optInt("code");
					data = response.optJSONObject("data");
					if (code == 0 && data != null) {
						// optInt and optString default to 0 and an empty string, so a data object
						// without these keys still produces a model.
						int forceUpdateFlag = data.optInt("forceUpdate");
						String latestUrl = data.optString("uploadUrl");
						if (mDelegate != null) {
							CheckversionModel entity = new CheckversionModel(
									forceUpdateFlag, latestUrl);
							mDelegate.checkVersionSuccess(entity);
							return true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mDelegate.checkVersionFailed();
		return false;
	}

	public interface Protocol_checkversionDelegate {
		public void checkVersionSuccess(CheckversionModel entity);

		public void checkVersionFailed();
	}

}
