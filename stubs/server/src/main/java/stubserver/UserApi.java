package stubserver;

import org.json.JSONObject;

/** user/*: so far the anonymous IM account of a device. */
class UserApi {

	private final Store mStore;

	UserApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
		server.route("/user/anonymousHXReg", this::anonymousHXReg);
	}

	/** clientId (device id). r.hxKey: the device's IM account, the same on every call. */
	JSONObject anonymousHXReg(Request req) throws Exception {
		String clientId = req.get("clientId");
		if (clientId.isEmpty()) {
			return V3.fail(V3.CODE_FAILED, "缺少设备号");
		}
		return V3.ok("获取成功", new JSONObject().put("hxKey", mStore.hxKeyFor(clientId)));
	}
}
