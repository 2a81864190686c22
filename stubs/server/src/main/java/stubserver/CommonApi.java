package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** common/*: ad rotation config, app rules, app version check. */
class CommonApi {

	static final int CODE_NEW_VERSION = 2;

	private final Store mStore;

	CommonApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
		server.route("/common/advertiseConfig", this::advertiseConfig);
		server.route("/common/appRules", this::appRules);
		server.route("/common/appVersion", this::appVersion);
	}

	/** city (unused: one config for all). r {adCycleInterval (seconds), version}. */
	JSONObject advertiseConfig(Request req) throws Exception {
		JSONObject r = new JSONObject()
				.put("adCycleInterval", mStore.advertiseConfig.optString("adCycleInterval"))
				.put("version", mStore.advertiseConfig.optString("version"));
		return V3.ok("获取成功", r);
	}

	/** city. r.appRules[] {ruleCode, ruleValue}: the rules for all cities plus the city's own. */
	JSONObject appRules(Request req) throws Exception {
		String city = req.get("city");
		JSONArray rules = new JSONArray();
		for (JSONObject rule : mStore.appRules) {
			String ruleCity = rule.optString("cityCode");
			if (ruleCity.isEmpty() || ruleCity.equals(city)) {
				rules.put(new JSONObject()
						.put("ruleCode", rule.optString("ruleCode"))
						.put("ruleValue", rule.optString("ruleValue")));
			}
		}
		return V3.ok("获取成功", new JSONObject().put("appRules", rules));
	}

	/**
	 * version, appType. Code 2 with r {latestVersion, updateUrl, updateStrategy, appType} when the
	 * client's version is older than the latest of its type; code 1 when it is current.
	 */
	JSONObject appVersion(Request req) throws Exception {
		for (JSONObject app : mStore.appVersions) {
			if (!app.optString("appType").equals(req.get("appType"))) {
				continue;
			}
			String latest = app.optString("latestVersion");
			if (compareVersions(req.get("version"), latest) >= 0) {
				return V3.ok("当前已是最新版本", null);
			}
			JSONObject r = new JSONObject()
					.put("latestVersion", latest)
					.put("updateUrl", app.optString("updateUrl"))
					.put("updateStrategy", app.optString("updateStrategy"))
					.put("appType", app.optString("appType"));
			return V3.envelope(CODE_NEW_VERSION, "发现新版本" + latest, r);
		}
		return V3.fail(V3.CODE_FAILED, "未知的客户端类型");
	}

	/** Compares dotted versions part by part as numbers ("3.0.10" > "3.0.9"); a missing part is 0. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? toInt(pa[i]) : 0;
			int y = i < pb.length ? toInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
