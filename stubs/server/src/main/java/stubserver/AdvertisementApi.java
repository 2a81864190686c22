package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** advertisement/*: the banner ads of a city. */
class AdvertisementApi {

	private final Store mStore;

	AdvertisementApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
		server.route("/advertisement/list", this::list);
	}

	/** cityCode. r.adList[] {adID, adOrder, adImgUrl, adLinkUrl}, the city's ads by adOrder. */
	JSONObject list(Request req) throws Exception {
		String city = req.get("cityCode");
		List<JSONObject> ads = new ArrayList<JSONObject>();
		for (JSONObject ad : mStore.ads) {
			if (ad.optString("cityCode").equals(city)) {
				ads.add(ad);
			}
		}
		Collections.sort(ads, Comparator.comparingInt(ad -> ad.optInt("adOrder")));
		JSONArray adList = new JSONArray();
		for (JSONObject ad : ads) {
			adList.put(new JSONObject()
					.put("adID", ad.optInt("adID"))
					.put("adOrder", ad.optInt("adOrder"))
					.put("adImgUrl", ad.optString("adImgUrl"))
					.put("adLinkUrl", ad.optString("adLinkUrl")));
		}
		return V3.ok("获取成功", new JSONObject().put("adList", adList));
	}
}
