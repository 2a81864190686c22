package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The version3 envelope: {"code", "message", "responseObject"}. The app's v3 parsers take code 1
 * as success (common/appVersion also 2) and show "message" on any other code.
 */
class V3 {

	static final int CODE_OK = 1;
	static final int CODE_FAILED = 0;
	/** Unknown or stale token; the parsers treat it as a failure and show the message. */
	static final int CODE_NOT_LOGGED_IN = -1;

	static JSONObject ok(String message, JSONObject responseObject) throws JSONException {
		return envelope(CODE_OK, message, responseObject);
	}

	static JSONObject fail(int code, String message) throws JSONException {
		return envelope(code, message, null);
	}

	static JSONObject notLoggedIn() throws JSONException {
		return fail(CODE_NOT_LOGGED_IN, "您还尚未登录，请先登录");
	}

	static JSONObject envelope(int code, String message, JSONObject responseObject) throws JSONException {
		JSONObject root = new JSONObject();
		root.put("code", code);
		root.put("message", message);
		if (responseObject != null) {
			root.put("responseObject", responseObject);
		}
		return root;
	}
}
