package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** city/*: the cities with their districts and business areas. */
class CityApi {

	private final Store mStore;

	CityApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
		server.route("/city/all", this::all);
		server.route("/city/list", this::list);
	}

	/** No parameters. r.balist: every city with districtList[].commerciallist[]. */
	JSONObject all(Request req) throws Exception {
		JSONArray balist = new JSONArray();
		for (JSONObject city : mStore.cities) {
			balist.put(city);
		}
		return V3.ok("获取成功", new JSONObject().put("balist", balist));
	}

	/** No parameters. r.cityCollection: {cityName, cityCode} of every city. */
	JSONObject list(Request req) throws Exception {
		JSONArray cities = new JSONArray();
		for (JSONObject city : mStore.cities) {
			cities.put(new JSONObject()
					.put("cityName", city.optString("cityName"))
					.put("cityCode", city.optString("cityCode")));
		}
		return V3.ok("获取成功", new JSONObject().put("cityCollection", cities));
	}
}
