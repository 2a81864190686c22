package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** cover/*: the home page cards. */
class CoverApi {

	/** Card type of a course category; groupons keep their own type (2 groupon, 3 activity). */
	static final int COVER_COURSE_TYPE = 1;
	static final int IS_FAVORITE = 1;
	static final int NOT_FAVORITE = 2;

	private final Store mStore;

	CoverApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
		server.route("/cover/page", this::page);
	}

	/**
	 * userId?, token?, cityCode, longitude, latitude, pageStart, pageSize. r.cover[] {id, type,
	 * title, subTitle, content, bgUrl, price, costPrice (cents as text), commercialDistrict,
	 * isFavorite (1 yes, 2 no), needInstructor}: first a card for each course type offered in the
	 * city, then the city's groupons and activities, nearest first when a location is given. A
	 * missing or stale token just shows no favourites.
	 */
	JSONObject page(Request req) throws Exception {
		String city = req.get("cityCode");
		String userId = req.get("userId");
		boolean loggedIn = mStore.isLoggedIn(userId, req.get("token"));
		final double lon = req.getDouble("longitude", 0);
		final double lat = req.getDouble("latitude", 0);

		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (JSONObject t : mStore.courseTypes) {
			int count = mStore.countCourses(t.optInt("typeId"), city);
			if (count > 0) {
				cards.add(new JSONObject()
						.put("id", t.optInt("typeId"))
						.put("type", COVER_COURSE_TYPE)
						.put("title", t.optString("typeName"))
						.put("subTitle", t.optString("subTitle"))
						.put("content", count + "节课程")
						.put("bgUrl", t.optString("bgUrl"))
						.put("price", "")
						.put("costPrice", "")
						.put("commercialDistrict", "")
						.put("isFavorite", NOT_FAVORITE)
						.put("needInstructor", t.optInt("needInstructor")));
			}
		}

		List<JSONObject> groupons = new ArrayList<JSONObject>();
		for (JSONObject g : mStore.groupons) {
			if (mStore.cityOf(g).equals(city)) {
				groupons.add(g);
			}
		}
		if (lon != 0 || lat != 0) {
			Collections.sort(groupons, Comparator.comparingDouble(g -> {
				JSONObject gym = mStore.gym(g.optInt("gymId"));
				return Store.distanceKm(lat, lon, gym.optDouble("latitude"), gym.optDouble("longitude"));
			}));
		}
		for (JSONObject g : groupons) {
			JSONObject gym = mStore.gym(g.optInt("gymId"));
			String type = g.optString("type");
			String id = g.optString("grouponId");
			boolean fav = loggedIn && mStore.isFavourite(userId, type, id);
			cards.add(new JSONObject()
					.put("id", g.optInt("grouponId"))
					.put("type", g.optInt("type"))
					.put("title", g.optString("grouponName"))
					.put("subTitle", g.optString("subTitle"))
					.put("content", g.optString("content"))
					.put("bgUrl", g.optString("bgUrl"))
					.put("price", g.optString("price"))
					.put("costPrice", g.optString("costPrice"))
					.put("commercialDistrict", mStore.baName(gym.optInt("baCode")))
					.put("isFavorite", fav ? IS_FAVORITE : NOT_FAVORITE)
					.put("needInstructor", 0));
		}

		JSONArray cover = new JSONArray();
		for (JSONObject card : req.page(cards)) {
			cover.put(card);
		}
		return V3.ok("获取成功", new JSONObject().put("cover", cover));
	}
}
