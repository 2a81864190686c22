package stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Courses, group deals, gyms, coaches, keyword search and the favourites list. seed_catalog.json
 * adds courses (joined to the store's list at start, so every area finds them), comments, gym
 * types and coaches. Prices are kept in cents and shown as "￥" yuan.
 */
class CatalogApi {

	/** cover/search kinds: a course category, a gym, courses of one name. */
	static final int SEARCH_TYPE = 1;
	static final int SEARCH_GYM = 2;
	static final int SEARCH_COURSE = 3;
	/** The older gym list's default radius, in metres. */
	static final int DEFAULT_GYM_DISTANCE = 5000;

	private final Store mStore;
	private final JSONObject mCourseComments;
	private final JSONObject mGrouponComments;
	private final List<JSONObject> mGymTypes;
	private final List<JSONObject> mCoaches;
	/** userId -> favourite coach ids, in the order added. */
	private final Map<String, Set<Integer>> mFavCoaches = new HashMap<String, Set<Integer>>();

	CatalogApi(Store store) {
		mStore = store;
		try {
			JSONObject seed = Store.seed("seed_catalog.json");
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			for (JSONObject c : Store.list(seed.getJSONArray("courses"))) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, c.optInt("dayOffset"));
				c.put("courseDate", day.format(cal.getTime()));
				if (store.course(c.optInt("courseId")) == null) {
					store.courses.add(c);
				}
			}
			mCourseComments = seed.getJSONObject("courseComments");
			mGrouponComments = seed.getJSONObject("grouponComments");
			mGymTypes = Store.list(seed.getJSONArray("gymTypes"));
			mCoaches = Store.list(seed.getJSONArray("coaches"));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("bad seed_catalog.json", e);
		}
	}

	void addTo(StubServer server) {
		server.route("/course/list", this::courseList);
		server.route("/course/detail", this::courseDetail);
		server.route("/course/recommend", this::courseRecommend);
		server.route("GET", "/course/comments", this::courseComments);
		server.route("/groupon/detailInfo", this::grouponDetail);
		server.route("/groupon/recommend", this::grouponRecommend);
		server.route("GET", "/groupon/comments", this::grouponComments);
		server.route("/cover/search", this::search);
		server.route("/cover/searchDetail", this::searchDetail);
		server.route("/gym/detailInfo", this::gymDetail);
		server.route("/gym/list", this::gymList);
		server.route("/gym/type", this::gymType);
		server.route("/getGymList", this::oldGymList);
		server.route("/getCourseList", this::oldCourseList);
		server.route("GET", "/favorit", this::favoritList);
		server.route("/apiinstructor/getInstDetail", this::coachDetail);
		server.route("/apiinstructor/getInstCourseList", this::coachCourses);
		server.route("/apiinstructor/addFavoriteInst", this::addFavouriteCoach);
		server.route("/apiinstructor/deleteFavInst", this::removeFavouriteCoach);
	}

	// ---- courses

	/**
	 * userId?, token?, pageStart, pageSize, needInstructor (1 = 教练课, the coached courses, whose
	 * needInstructor is 1; 2 = 自助课, the others), nearbyLogtitude?, nearbyLatitude?, courseDate, cityCode; the filter variant adds
	 * courseTypes, commercialDistrictId, startTime, endTime, hasWifi/hasLock/hasShower (1 = must
	 * have), minPrice, maxPrice (yuan, "1000+" open), isAuto/isGroup/isTriger (1 = must be).
	 * r.search[]: the day's courses of the city, by start time (nearest first with a location).
	 */
	JSONObject courseList(Request req) throws Exception {
		final double lat = req.getDouble("nearbyLatitude", 0);
		final double lon = req.getDouble("nearbyLogtitude", 0);
		String city = req.get("cityCode");
		String date = req.get("courseDate");
		int need = req.getInt("needInstructor", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : mStore.courses) {
			JSONObject gym = mStore.gym(c.optInt("gymId"));
			if (!gym.optString("cityCode").equals(city)) {
				continue;
			}
			if (!date.isEmpty() && !date.equals("null") && !date.equals(c.optString("courseDate"))) {
				continue;
			}
			if ((need == 1 || need == 2) && c.optInt("needInstructor") != 2 - need) {
				continue;
			}
			if (matchesFilter(req, c, gym)) {
				found.add(c);
			}
		}
		Collections.sort(found, Comparator.comparing((JSONObject c) -> c.optString("startTime")));
		if (lat != 0 || lon != 0) {
			Collections.sort(found, Comparator.comparingDouble(c -> distanceTo(mStore.gym(c.optInt("gymId")), lat, lon)));
		}
		return V3.ok("获取成功", new JSONObject().put("search", items(req.page(found), lat, lon)));
	}

	/**
	 * v2 getCourseList (the older course list): JSON {V, client, studentId, token, courseDate,
	 * areaCode (city code), pageStart (0-based), pageSize, courseTypes? / baCodes? / gymCodes?
	 * (comma lists), startTime_2? / endTime_2?, nearbyLatitude?, nearbyLogti?, ...}. d {notifyDescription,
	 * courseCount, courseList[]}: the day's courses of the city, by start time (nearest first with a
	 * location), distances in metres.
	 */
	JSONObject oldCourseList(Request req) throws Exception {
		final double lat = req.getDouble("nearbyLatitude", 0);
		final double lon = req.getDouble("nearbyLogti", 0);
		String date = req.get("courseDate");
		String types = "," + req.get("courseTypes") + ",";
		String areas = "," + req.get("baCodes") + ",";
		String gyms = "," + req.get("gymCodes") + ",";
		String start = req.get("startTime_2");
		String end = req.get("endTime_2");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : mStore.courses) {
			JSONObject gym = mStore.gym(c.optInt("gymId"));
			if (!gym.optString("cityCode").equals(req.get("areaCode"))
					|| asks(date) && !date.equals(c.optString("courseDate"))
					|| asks(req.get("courseTypes")) && !types.contains("," + c.optString("typeId") + ",")
					|| asks(req.get("baCodes")) && !areas.contains("," + gym.optString("baCode") + ",")
					|| asks(req.get("gymCodes")) && !gyms.contains("," + gym.optString("gymId") + ",")
					|| asks(start) && c.optString("startTime").compareTo(start) < 0
					|| asks(end) && c.optString("startTime").compareTo(end) >= 0) {
				continue;
			}
			found.add(c);
		}
		Collections.sort(found, Comparator.comparing((JSONObject c) -> c.optString("startTime")));
		if (lat != 0 || lon != 0) {
			Collections.sort(found, Comparator.comparingDouble(c -> distanceTo(mStore.gym(c.optInt("gymId")), lat, lon)));
		}
		int size = Math.max(1, req.getInt("pageSize", 16));
		int from = Math.max(0, req.getInt("pageStart", 0)) * size;
		JSONArray list = new JSONArray();
		for (JSONObject c : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
			JSONObject gym = mStore.gym(c.optInt("gymId"));
			list.put(new JSONObject()
					.put("courseId", c.optInt("courseId"))
					.put("courseName", c.optString("courseName"))
					.put("typeName", typeName(c.optInt("typeId")))
					.put("courseDate", c.optString("courseDate"))
					.put("week", "")
					.put("startTime", c.optString("startTime"))
					.put("duration", String.valueOf(minutes(c)))
					.put("need", c.optString("needInstructor"))
					.put("gymName", gym.optString("gymName"))
					.put("baName", mStore.baName(gym.optInt("baCode")))
					.put("address", gym.optString("gymAddress"))
					.put("number", 20)
					.put("surplusNumber", "")
					.put("surplusSeats", 0)
					.put("gymStatus", 1)
					.put("promotFlag", 0)
					.put("vipTag", 0)
					.put("showSNumberFlag", 0)
					.put("isAnytime", c.optJSONObject("property").optString("isAuto"))
					.put("isFav", "0")
					.put("surplusQuantity", "")
					.put("courseStatus", "1")
					.put("distance", lat != 0 || lon != 0 ? (int) Math.round(distanceTo(gym, lat, lon) * 1000) : 0)
					.put("mark", (int) Math.round(c.optDouble("rank", 0)))
					.put("coursePkgrating", "0")
					.put("customText", "")
					.put("customBGColor", "")
					.put("customFontColor", "")
					.put("isPtCourseTag", c.optString("needInstructor"))
					.put("showRecommendTag", 0)
					.put("isTriggerCourse", c.optJSONObject("property").optInt("isTriger"))
					.put("surplusNumberTCMsg", "")
					.put("surplusNumberTC", 0)
					.put("minNumber", 0)
					.put("makerNumber", 0)
					.put("closingDuration", ""));
		}
		return v2ok(new JSONObject()
				.put("notifyDescription", found.isEmpty() ? "当天没有符合条件的课程" : "")
				.put("courseCount", found.size())
				.put("courseList", list));
	}

	/** A course's length in minutes, from its start and end times. */
	private static int minutes(JSONObject course) {
		String[] start = course.optString("startTime").split(":");
		String[] end = course.optString("endTime").split(":");
		return (Integer.parseInt(end[0]) - Integer.parseInt(start[0])) * 60
				+ Integer.parseInt(end[1]) - Integer.parseInt(start[1]);
	}

	/** The filter variant's conditions; absent, empty and "0" ask nothing. */
	private boolean matchesFilter(Request req, JSONObject c, JSONObject gym) {
		String type = req.get("courseTypes");
		if (asks(type) && !type.equals(c.optString("typeId"))) {
			return false;
		}
		String area = req.get("commercialDistrictId");
		if (asks(area) && !area.equals(gym.optString("baCode"))) {
			return false;
		}
		String start = req.get("startTime");
		String end = req.get("endTime");
		if (asks(start) && c.optString("startTime").compareTo(start) < 0) {
			return false;
		}
		if (asks(end) && c.optString("startTime").compareTo(end) >= 0) {
			return false;
		}
		JSONObject equipment = gym.optJSONObject("equipment");
		if (req.get("hasWifi").equals("1") && equipment.optInt("wifi") != 1
				|| req.get("hasLock").equals("1") && equipment.optInt("lock") != 1
				|| req.get("hasShower").equals("1") && equipment.optInt("shower") != 1) {
			return false;
		}
		double yuan = c.optInt("price") / 100.0;
		if (yuan < req.getDouble("minPrice", 0)) {
			return false;
		}
		if (yuan > req.getDouble("maxPrice", Double.MAX_VALUE)) {
			return false;
		}
		JSONObject p = c.optJSONObject("property");
		if (req.get("isAuto").equals("1") && p.optInt("isAuto") != 1
				|| req.get("isGroup").equals("1") && p.optInt("isGroup") != 1
				|| req.get("isTriger").equals("1") && p.optInt("isTriger") != 1) {
			return false;
		}
		return true;
	}

	private static boolean asks(String value) {
		return !value.isEmpty() && !value.equals("0") && !value.equals("null");
	}

	/** userId?, token?, courseId. r: the course with its gym, comment summary and favourite mark. */
	JSONObject courseDetail(Request req) throws Exception {
		JSONObject c = mStore.course(req.getInt("courseId", 0));
		if (c == null) {
			return V3.fail(V3.CODE_FAILED, "课程不存在");
		}
		JSONObject gym = mStore.gym(c.optInt("gymId"));
		JSONObject r = new JSONObject()
				.put("courseId", c.optInt("courseId"))
				.put("courseName", c.optString("courseName"))
				.put("stopBookingTime", c.optString("courseDate") + " " + c.optString("startTime"))
				.put("price", c.optInt("price"))
				.put("costPrice", c.optInt("costPrice"))
				.put("displayPrice", yuan(c.optInt("price")))
				.put("displayCostPrice", yuan(c.optInt("costPrice")))
				.put("courseDate", c.optString("courseDate"))
				.put("startTime", c.optString("startTime"))
				.put("endTime", c.optString("endTime"))
				.put("canPurchase", 1)
				.put("canDrawback", 1)
				.put("isFavorite", favourite(req, "1", c.optString("courseId")))
				.put("introduction", c.optString("introduction"))
				.put("categoryDescription", typeName(c.optInt("typeId")))
				.put("needInstructor", c.optString("needInstructor"))
				.put("headImag", urls(new JSONArray().put(c.optString("courseImage"))))
				.put("transitionImag", new JSONArray())
				.put("useTips", "课程开始前2小时可免费取消预约")
				.put("property", c.optJSONObject("property"))
				.put("comments", summary(mCourseComments.optJSONArray(c.optString("courseId"))))
				.put("gym", gymBlock(gym));
		return V3.ok("获取成功", r);
	}

	/** userId?, token?, courseId. r.search[]: up to 5 other courses of the same type in the city, then of the same gym. */
	JSONObject courseRecommend(Request req) throws Exception {
		JSONObject c = mStore.course(req.getInt("courseId", 0));
		if (c == null) {
			return V3.fail(V3.CODE_FAILED, "课程不存在");
		}
		String city = mStore.cityOf(c);
		List<JSONObject> similar = new ArrayList<JSONObject>();
		for (JSONObject o : mStore.courses) {
			if (o != c && o.optInt("typeId") == c.optInt("typeId") && mStore.cityOf(o).equals(city)) {
				similar.add(o);
			}
		}
		for (JSONObject o : mStore.courses) {
			if (o != c && !similar.contains(o) && o.optInt("gymId") == c.optInt("gymId")) {
				similar.add(o);
			}
		}
		return V3.ok("获取成功", new JSONObject().put("search",
				items(similar.subList(0, Math.min(5, similar.size())), 0, 0)));
	}

	/** userId?, token?, courseId, pageStart, pageSize. r.comments {counts, data[]}. */
	synchronized JSONObject courseComments(Request req) throws Exception {
		if (mStore.course(req.getInt("courseId", 0)) == null) {
			return V3.fail(V3.CODE_FAILED, "课程不存在");
		}
		return comments(req, mCourseComments.optJSONArray(req.get("courseId")));
	}

	// ---- group deals

	/** userId?, token?, grouponId. r: the deal with its gym (always), comment summary and favourite mark. */
	JSONObject grouponDetail(Request req) throws Exception {
		JSONObject g = mStore.groupon(req.getInt("grouponId", 0));
		if (g == null) {
			return V3.fail(V3.CODE_FAILED, "团购不存在");
		}
		JSONObject r = new JSONObject()
				.put("grouponId", g.optInt("grouponId"))
				.put("grouponName", g.optString("grouponName"))
				.put("subTitle", g.optString("subTitle"))
				.put("price", g.optInt("price"))
				.put("costPrice", g.optInt("costPrice"))
				.put("displayPrice", yuan(g.optInt("price")))
				.put("displayCostPrice", yuan(g.optInt("costPrice")))
				.put("courseDate", g.optString("courseDate"))
				.put("canPurchase", 1)
				.put("canDrawback", 1)
				.put("isFavorite", favourite(req, g.optString("type"), g.optString("grouponId")))
				.put("headImag", urls(new JSONArray().put(g.optString("bgUrl"))))
				.put("transitionImag", new JSONArray())
				.put("introductionDesc", g.optString("subTitle"))
				.put("introduction", g.optString("introduction"))
				.put("useTips", g.optString("useTips"))
				.put("comments", summary(mGrouponComments.optJSONArray(g.optString("grouponId"))))
				.put("gym", gymBlock(mStore.gym(g.optInt("gymId"))));
		return V3.ok("获取成功", r);
	}

	/** userId?, token?, grouponId. r.search[]: the other deals of the city, as course-list rows. */
	JSONObject grouponRecommend(Request req) throws Exception {
		JSONObject g = mStore.groupon(req.getInt("grouponId", 0));
		if (g == null) {
			return V3.fail(V3.CODE_FAILED, "团购不存在");
		}
		JSONArray search = new JSONArray();
		for (JSONObject o : mStore.groupons) {
			if (o != g && mStore.cityOf(o).equals(mStore.cityOf(g)) && search.length() < 5) {
				JSONObject gym = mStore.gym(o.optInt("gymId"));
				search.put(new JSONObject()
						.put("courseId", o.optInt("grouponId"))
						.put("courseName", o.optString("grouponName"))
						.put("gymName", gym.optString("gymName"))
						.put("price", o.optString("price"))
						.put("displayPrice", yuan(o.optInt("price")))
						.put("costPrice", o.optString("costPrice"))
						.put("displayCostPrice", yuan(o.optInt("costPrice")))
						.put("startTime", o.optString("courseDate"))
						.put("endTime", "")
						.put("commercialDistrict", mStore.baName(gym.optInt("baCode")))
						.put("distance", "")
						.put("needInstructor", "0")
						.put("rank", gym.optString("rank"))
						.put("courseImage", o.optString("bgUrl"))
						.put("property", new JSONObject()));
			}
		}
		return V3.ok("获取成功", new JSONObject().put("search", search));
	}

	/** userId?, token?, grouponId, pageStart, pageSize. r.comments {counts, data[]}. */
	synchronized JSONObject grouponComments(Request req) throws Exception {
		if (mStore.groupon(req.getInt("grouponId", 0)) == null) {
			return V3.fail(V3.CODE_FAILED, "团购不存在");
		}
		return comments(req, mGrouponComments.optJSONArray(req.get("grouponId")));
	}

	// ---- keyword search

	/**
	 * userId?, token?, cityCode, longitude, latitude, keyword. r.search[] {keyId, type, name,
	 * count}: the city's course categories, gyms and course names that contain the keyword, each
	 * with the number of the city's courses behind it. A category's or a name's keyId carries the
	 * city ("1@010"), so searchDetail (which gets no city) lists that city's courses.
	 */
	JSONObject search(Request req) throws Exception {
		String city = req.get("cityCode");
		String keyword = req.get("keyword").trim();
		JSONArray search = new JSONArray();
		if (keyword.isEmpty()) {
			return V3.ok("获取成功", new JSONObject().put("search", search));
		}
		for (JSONObject t : mStore.courseTypes) {
			String keyId = t.optString("typeId") + "@" + city;
			int n = searchHits(SEARCH_TYPE, keyId).size();
			if (t.optString("typeName").contains(keyword) && n > 0) {
				search.put(result(keyId, SEARCH_TYPE, t.optString("typeName"), n));
			}
		}
		for (JSONObject gym : mStore.gyms) {
			if (gym.optString("cityCode").equals(city) && gym.optString("gymName").contains(keyword)) {
				search.put(result(gym.optString("gymId"), SEARCH_GYM, gym.optString("gymName"),
						searchHits(SEARCH_GYM, gym.optString("gymId")).size()));
			}
		}
		List<String> names = new ArrayList<String>();
		for (JSONObject c : mStore.courses) {
			String name = c.optString("courseName");
			if (mStore.cityOf(c).equals(city) && name.contains(keyword) && !names.contains(name)) {
				names.add(name);
				String keyId = name + "@" + city;
				search.put(result(keyId, SEARCH_COURSE, name, searchHits(SEARCH_COURSE, keyId).size()));
			}
		}
		return V3.ok("获取成功", new JSONObject().put("search", search));
	}

	/** userId?, token?, type, keyId, pageStart, pageSize, latitude, longitude. r.search[]: the courses behind a search result. */
	JSONObject searchDetail(Request req) throws Exception {
		double lat = req.getDouble("latitude", 0);
		double lon = req.getDouble("longitude", 0);
		List<JSONObject> hits = searchHits(req.getInt("type", 0), req.get("keyId"));
		Collections.sort(hits, Comparator.comparing((JSONObject c) -> c.optString("courseDate") + c.optString("startTime")));
		return V3.ok("获取成功", new JSONObject().put("search", items(req.page(hits), lat, lon)));
	}

	/** The courses behind a search result: keyId "typeId@city", gymId or "name@city". */
	private List<JSONObject> searchHits(int type, String keyId) {
		int at = keyId.lastIndexOf('@');
		String key = at < 0 ? keyId : keyId.substring(0, at);
		String city = at < 0 ? null : keyId.substring(at + 1);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject c : mStore.courses) {
			if (city != null && !mStore.cityOf(c).equals(city)) {
				continue;
			}
			if (type == SEARCH_TYPE && c.optString("typeId").equals(key)
					|| type == SEARCH_GYM && c.optString("gymId").equals(key)
					|| type == SEARCH_COURSE && c.optString("courseName").equals(key)) {
				hits.add(c);
			}
		}
		return hits;
	}

	private static JSONObject result(String keyId, int type, String name, int count) throws JSONException {
		return new JSONObject().put("keyId", keyId).put("type", type).put("name", name).put("count", count);
	}

	// ---- gyms

	/** userId?, token?, gymId. r.gym: as the gym block of course/detail. */
	JSONObject gymDetail(Request req) throws Exception {
		JSONObject gym = mStore.gym(req.getInt("gymId", 0));
		if (gym == null) {
			return V3.fail(V3.CODE_FAILED, "场馆不存在");
		}
		return V3.ok("获取成功", new JSONObject().put("gym", gymBlock(gym)));
	}

	/** cityCode, longitude, latitude. r.gyms[]: the city's gyms, nearest first. */
	JSONObject gymList(Request req) throws Exception {
		final double lat = req.getDouble("latitude", 0);
		final double lon = req.getDouble("longitude", 0);
		List<JSONObject> found = gymsOf(req.get("cityCode"));
		if (lat != 0 || lon != 0) {
			Collections.sort(found, Comparator.comparingDouble(g -> distanceTo(g, lat, lon)));
		}
		JSONArray gyms = new JSONArray();
		for (JSONObject g : found) {
			gyms.put(new JSONObject()
					.put("gymId", g.optInt("gymId"))
					.put("gymName", g.optString("gymName"))
					.put("gymType", g.optString("gymType"))
					.put("gymAddress", g.optString("gymAddress"))
					.put("longitude", g.optDouble("longitude"))
					.put("latitude", g.optDouble("latitude"))
					.put("gymTelephone", numbers(g)));
		}
		return V3.ok("获取成功", new JSONObject().put("gyms", gyms));
	}

	/** cityCode. r.gymType[] {typeName, typeId}: the gym kinds that the city has. */
	JSONObject gymType(Request req) throws Exception {
		List<JSONObject> gyms = gymsOf(req.get("cityCode"));
		JSONArray types = new JSONArray();
		for (JSONObject t : mGymTypes) {
			for (JSONObject g : gyms) {
				if (g.optString("gymType").equals(t.optString("typeId"))) {
					types.put(new JSONObject().put("typeName", t.optString("typeName")).put("typeId", t.optString("typeId")));
					break;
				}
			}
		}
		return V3.ok("获取成功", new JSONObject().put("gymType", types));
	}

	/**
	 * v2 getGymList: JSON {V, client, city, pageSize, pageStart (0-based), pkgRating?, gymTypes?
	 * (comma list), baIds? (comma list), distance? (metres), nearbyLatitude?, nearbyLogti?}.
	 * d.gymList[] nearest first when a location is given (distance in metres), with
	 * d.defaultDistance (metres) and d.notifyDescription, which names it in km.
	 */
	JSONObject oldGymList(Request req) throws Exception {
		final double lat = req.getDouble("nearbyLatitude", 0);
		final double lon = req.getDouble("nearbyLogti", 0);
		boolean located = lat != 0 || lon != 0;
		double within = req.getDouble("distance", 0);
		String types = "," + req.get("gymTypes") + ",";
		String areas = "," + req.get("baIds") + ",";
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : gymsOf(req.get("city"))) {
			if (asks(req.get("gymTypes")) && !req.get("gymTypes").equals("-1") && !types.contains("," + g.optString("gymType") + ",")) {
				continue;
			}
			if (asks(req.get("baIds")) && !areas.contains("," + g.optString("baCode") + ",")) {
				continue;
			}
			if (located && within > 0 && distanceTo(g, lat, lon) * 1000 > within) {
				continue;
			}
			found.add(g);
		}
		if (located) {
			Collections.sort(found, Comparator.comparingDouble(g -> distanceTo(g, lat, lon)));
		}
		int size = Math.max(1, req.getInt("pageSize", 10));
		int from = Math.max(0, req.getInt("pageStart", 0)) * size;
		JSONArray list = new JSONArray();
		for (JSONObject g : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
			list.put(new JSONObject()
					.put("gymId", g.optInt("gymId"))
					.put("gymType", g.optString("gymType"))
					.put("gymName", g.optString("gymName"))
					.put("baName", mStore.baName(g.optInt("baCode")))
					.put("baId", g.optInt("baCode"))
					.put("cityCode", g.optString("cityCode"))
					.put("gymBgImagePath", g.optJSONArray("images").optString(0))
					.put("longitude", g.optDouble("longitude"))
					.put("latitude", g.optDouble("latitude"))
					.put("typeName", gymTypeName(g.optString("gymType")))
					.put("promotFlag", 0)
					.put("vipTag", 0)
					.put("pkgRating", 1)
					.put("distance", located ? Math.round(distanceTo(g, lat, lon) * 1000) : 0)
					.put("gymAddress", g.optString("gymAddress")));
		}
		JSONObject data = new JSONObject()
				.put("notifyDescription", "附近" + DEFAULT_GYM_DISTANCE / 1000 + "公里内的场馆")
				.put("defaultDistance", DEFAULT_GYM_DISTANCE)
				.put("gymList", list);
		return v2ok(data);
	}

	private List<JSONObject> gymsOf(String city) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : mStore.gyms) {
			if (g.optString("cityCode").equals(city)) {
				found.add(g);
			}
		}
		return found;
	}

	private String gymTypeName(String typeId) {
		for (JSONObject t : mGymTypes) {
			if (t.optString("typeId").equals(typeId)) {
				return t.optString("typeName");
			}
		}
		return "";
	}

	// ---- coaches (v2, code 0)

	private JSONObject coach(String instId) {
		for (JSONObject c : mCoaches) {
			if (c.optString("instId").equals(instId)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * JSON {V, client, instructorid, memberid}. d: the coach {instid, instname, instdes, instcity,
	 * insttype, instheadphoto, instavg, instcommentcount, isFav (1 yes), instimgs[], instWorkYears}
	 * and the newest comment (commentid, commentmemname, commentmark, commentcontent, commenttime...).
	 */
	JSONObject coachDetail(Request req) throws Exception {
		JSONObject c = coach(req.get("instructorid"));
		if (c == null) {
			return v2fail(1, "教练不存在");
		}
		JSONArray comments = c.optJSONArray("comments");
		double sum = 0;
		for (int i = 0; i < comments.length(); i++) {
			sum += comments.optJSONObject(i).optInt("mark");
		}
		boolean fav;
		synchronized (this) {
			fav = favouriteSet(mFavCoaches, req.get("memberid")).contains(c.optInt("instId"));
		}
		JSONObject d = new JSONObject()
				.put("instid", c.optInt("instId"))
				.put("instname", c.optString("instName"))
				.put("instdes", c.optString("description"))
				.put("instcity", mStore.gym(c.optInt("gymId")).optString("cityCode"))
				.put("insttype", c.optString("instType"))
				.put("instheadphoto", c.optString("headImg"))
				.put("instavg", comments.length() == 0 ? "0" : String.format("%.1f", sum / comments.length()))
				.put("instcommentcount", comments.length())
				.put("isFav", fav ? 1 : 0)
				.put("instimgs", c.optJSONArray("photoWall"))
				.put("instWorkYears", c.optInt("workYears"));
		if (comments.length() > 0) {
			JSONObject last = comments.optJSONObject(comments.length() - 1);
			d.put("commentid", comments.length())
					.put("commentmemname", last.optString("studentName"))
					.put("commentmemphoto", "")
					.put("commentmemmobil", last.optString("mobile"))
					.put("commentmark", last.optInt("mark"))
					.put("commentcontent", last.optString("content"))
					.put("commenttime", last.optString("createTime"))
					.put("commentimgs", new JSONArray());
		}
		return v2ok(d);
	}

	/**
	 * JSON {V, client, instructorid, memberid?, week, courseDate, pageStart, pageSize, ...}. d.count
	 * and d.courseList[] {courseid, instructorid, teacherid (gym), coursename, starttime, duration
	 * (minutes), avgmark, teachername (gym name), distance, isFav}: the coach's courses of that day.
	 */
	JSONObject coachCourses(Request req) throws Exception {
		JSONObject c = coach(req.get("instructorid"));
		if (c == null) {
			return v2fail(1, "教练不存在");
		}
		String date = req.get("courseDate");
		JSONArray list = new JSONArray();
		JSONArray ids = c.optJSONArray("courses");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject course = mStore.course(ids.optInt(i));
			if (course == null || asks(date) && !date.equals(course.optString("courseDate"))) {
				continue;
			}
			JSONObject gym = mStore.gym(course.optInt("gymId"));
			list.put(new JSONObject()
					.put("courseid", course.optInt("courseId"))
					.put("instructorid", c.optInt("instId"))
					.put("teacherid", gym.optInt("gymId"))
					.put("coursename", course.optString("courseName"))
					.put("starttime", course.optString("startTime"))
					.put("duration", minutes(course))
					.put("avgmark", (int) Math.round(course.optDouble("rank", 0)))
					.put("teachername", gym.optString("gymName"))
					.put("distance", 0)
					.put("isFav", "0"));
		}
		return v2ok(new JSONObject().put("count", list.length()).put("courseList", list));
	}

	/** JSON {V, client, memberId, instructorId, token}. */
	JSONObject addFavouriteCoach(Request req) throws Exception {
		String userId = req.get("memberId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return v2fail(1, "您还尚未登录，请先登录");
		}
		JSONObject c = coach(req.get("instructorId"));
		if (c == null) {
			return v2fail(1, "教练不存在");
		}
		synchronized (this) {
			favouriteSet(mFavCoaches, userId).add(c.optInt("instId"));
		}
		return v2ok(new JSONObject()).put("msg", "收藏成功");
	}

	/** JSON {V, client, memberId, instructorId, token}. Removing what is not a favourite also succeeds. */
	JSONObject removeFavouriteCoach(Request req) throws Exception {
		String userId = req.get("memberId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return v2fail(1, "您还尚未登录，请先登录");
		}
		synchronized (this) {
			favouriteSet(mFavCoaches, userId).remove(req.getInt("instructorId", 0));
		}
		return v2ok(new JSONObject()).put("msg", "已取消收藏");
	}

	// ---- favourites

	/**
	 * GET userId, token, pageStart, pageSize, typeId (0 = all). r.favorit {counts {total, course,
	 * gym, instructor}, data[]}: the user's favourite courses and deals, newest first.
	 */
	JSONObject favoritList(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return V3.notLoggedIn();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int courses = 0;
		int coaches;
		synchronized (this) {
			coaches = favouriteSet(mFavCoaches, userId).size();
		}
		List<String> favs = mStore.favouritesOf(userId);
		Collections.reverse(favs);
		for (String fav : favs) {
			String typeId = fav.substring(0, fav.indexOf('-'));
			int id = Integer.parseInt(fav.substring(fav.indexOf('-') + 1));
			JSONObject row = typeId.equals("1") ? favouriteCourse(mStore.course(id)) : favouriteGroupon(mStore.groupon(id));
			if (row != null) {
				row.put("type", typeId);
				rows.add(row);
				courses += typeId.equals("1") ? 1 : 0;
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject row : req.page(rows)) {
			data.put(row);
		}
		JSONObject counts = new JSONObject()
				.put("total", String.valueOf(rows.size()))
				.put("course", String.valueOf(courses))
				.put("gym", "0")
				.put("instructor", String.valueOf(coaches));
		return V3.ok("获取成功", new JSONObject().put("favorit", new JSONObject().put("counts", counts).put("data", data)));
	}

	private JSONObject favouriteCourse(JSONObject c) throws JSONException {
		if (c == null) {
			return null;
		}
		JSONObject gym = mStore.gym(c.optInt("gymId"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		return new JSONObject()
				.put("id", c.optString("courseId"))
				.put("title", c.optString("courseName"))
				.put("price", yuan(c.optInt("price")))
				.put("costPrice", yuan(c.optInt("costPrice")))
				.put("subtitle", c.optString("startTime"))
				.put("endTime", c.optString("endTime"))
				.put("content", gym.optString("gymName"))
				.put("commercialDistrict", mStore.baName(gym.optInt("baCode")))
				.put("distance", "")
				.put("needInstructor", c.optString("needInstructor"))
				.put("rank", c.optString("rank"))
				.put("imageUrl", c.optString("courseImage"))
				.put("isExpired", c.optString("courseDate").compareTo(today) < 0 ? 1 : 0)
				.put("property", c.optJSONObject("property"));
	}

	private JSONObject favouriteGroupon(JSONObject g) throws JSONException {
		if (g == null) {
			return null;
		}
		JSONObject gym = mStore.gym(g.optInt("gymId"));
		return new JSONObject()
				.put("id", g.optString("grouponId"))
				.put("title", g.optString("grouponName"))
				.put("price", yuan(g.optInt("price")))
				.put("costPrice", yuan(g.optInt("costPrice")))
				.put("subtitle", g.optString("courseDate"))
				.put("endTime", "")
				.put("content", gym.optString("gymName"))
				.put("commercialDistrict", mStore.baName(gym.optInt("baCode")))
				.put("distance", "")
				.put("needInstructor", "0")
				.put("rank", gym.optString("rank"))
				.put("imageUrl", g.optString("bgUrl"))
				.put("isExpired", 0)
				.put("property", new JSONObject());
	}

	/** The user's set in the map, made when missing; callers hold this object's lock. */
	private Set<Integer> favouriteSet(Map<String, Set<Integer>> map, String userId) {
		Set<Integer> s = map.get(userId);
		if (s == null) {
			s = new LinkedHashSet<Integer>();
			map.put(userId, s);
		}
		return s;
	}

	// ---- shared pieces

	/** Course-list rows (the layout of course/list, course/recommend and cover/searchDetail). */
	private JSONArray items(List<JSONObject> courses, double lat, double lon) throws JSONException {
		JSONArray search = new JSONArray();
		for (JSONObject c : courses) {
			JSONObject gym = mStore.gym(c.optInt("gymId"));
			search.put(new JSONObject()
					.put("courseId", c.optInt("courseId"))
					.put("courseName", c.optString("courseName"))
					.put("gymName", gym.optString("gymName"))
					.put("price", c.optString("price"))
					.put("displayPrice", yuan(c.optInt("price")))
					.put("costPrice", c.optString("costPrice"))
					.put("displayCostPrice", yuan(c.optInt("costPrice")))
					.put("startTime", c.optString("startTime"))
					.put("endTime", c.optString("endTime"))
					.put("commercialDistrict", mStore.baName(gym.optInt("baCode")))
					.put("distance", lat != 0 || lon != 0 ? String.format("%.1fkm", distanceTo(gym, lat, lon)) : "")
					.put("needInstructor", c.optString("needInstructor"))
					.put("rank", c.optString("rank"))
					.put("courseImage", c.optString("courseImage"))
					.put("property", c.optJSONObject("property")));
		}
		return search;
	}

	/** The gym block of the detail answers. */
	private JSONObject gymBlock(JSONObject gym) throws JSONException {
		JSONArray images = new JSONArray();
		JSONArray seedImages = gym.optJSONArray("images");
		for (int i = 0; i < seedImages.length(); i++) {
			images.put(seedImages.optString(i));
		}
		return new JSONObject()
				.put("gymName", gym.optString("gymName"))
				.put("gymId", gym.optString("gymId"))
				.put("rank", gym.optString("rank"))
				.put("gymAddress", gym.optString("gymAddress"))
				.put("longitude", gym.optString("longitude"))
				.put("latitude", gym.optString("latitude"))
				.put("gymTelephone", numbers(gym))
				.put("images", urls(images))
				.put("equipment", gym.optJSONObject("equipment"));
	}

	private static JSONArray numbers(JSONObject gym) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray tel = gym.optJSONArray("gymTelephone");
		for (int i = 0; i < tel.length(); i++) {
			out.put(new JSONObject().put("number", tel.optString(i)));
		}
		return out;
	}

	private static JSONArray urls(JSONArray plain) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < plain.length(); i++) {
			out.put(new JSONObject().put("url", plain.optString(i)));
		}
		return out;
	}

	/** {count, rank (average, one decimal), displayComment (the newest)}. */
	private static JSONObject summary(JSONArray comments) throws JSONException {
		JSONObject s = new JSONObject().put("count", comments == null ? 0 : comments.length());
		if (comments == null || comments.length() == 0) {
			return s.put("rank", "0");
		}
		double sum = 0;
		for (int i = 0; i < comments.length(); i++) {
			sum += comments.optJSONObject(i).optInt("rank");
		}
		JSONObject last = comments.optJSONObject(comments.length() - 1);
		return s.put("rank", String.format("%.1f", sum / comments.length()))
				.put("displayComment", new JSONObject()
						.put("userName", last.optString("commentUserName"))
						.put("rank", last.optString("rank"))
						.put("commentContent", last.optString("commentContent"))
						.put("commentDate", last.optString("commentDate"))
						.put("commentUserProfile", new JSONObject()
								.put("thumbnailImage", last.optString("headImg"))
								.put("image", last.optString("headImg"))));
	}

	/** A rating made on an order joins the item's comments (type 1 course, 2 groupon). */
	synchronized void addComment(int type, int id, JSONObject comment) throws JSONException {
		JSONObject all = type == OrderApi.TYPE_COURSE ? mCourseComments : mGrouponComments;
		if (all.optJSONArray(String.valueOf(id)) == null) {
			all.put(String.valueOf(id), new JSONArray());
		}
		all.getJSONArray(String.valueOf(id)).put(comment);
	}

	/** One page of comments, newest first: r.comments {counts (text), rank (the summary's), data[]}. */
	private static JSONObject comments(Request req, JSONArray seeded) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (int i = seeded == null ? -1 : seeded.length() - 1; i >= 0; i--) {
			all.add(seeded.optJSONObject(i));
		}
		JSONArray data = new JSONArray();
		for (JSONObject c : req.page(all)) {
			data.put(new JSONObject()
					.put("commentContent", c.optString("commentContent"))
					.put("commentDate", c.optString("commentDate"))
					.put("rank", c.optString("rank"))
					.put("commentUserName", c.optString("commentUserName"))
					.put("headImg", c.optString("headImg")));
		}
		return V3.ok("获取成功", new JSONObject().put("comments",
				new JSONObject().put("counts", String.valueOf(all.size()))
						.put("rank", summary(seeded).getString("rank")).put("data", data)));
	}

	/** 1 when the logged-in user keeps it as a favourite, else 2 (also without a valid token). */
	private int favourite(Request req, String typeId, String id) {
		String userId = req.get("userId");
		boolean fav = mStore.isLoggedIn(userId, req.get("token")) && mStore.isFavourite(userId, typeId, id);
		return fav ? CoverApi.IS_FAVORITE : CoverApi.NOT_FAVORITE;
	}

	private String typeName(int typeId) {
		for (JSONObject t : mStore.courseTypes) {
			if (t.optInt("typeId") == typeId) {
				return t.optString("typeName");
			}
		}
		return "";
	}

	private static double distanceTo(JSONObject gym, double lat, double lon) {
		return Store.distanceKm(lat, lon, gym.optDouble("latitude"), gym.optDouble("longitude"));
	}

	/** Cents as the app shows them: 6900 -> "￥69", 6950 -> "￥69.5". */
	static String yuan(int cents) {
		return cents % 100 == 0 ? "￥" + cents / 100 : "￥" + (cents / 100.0);
	}

	/** The v2 envelope of the code-0 family: {code:0, msg, data}. */
	static JSONObject v2ok(JSONObject data) throws JSONException {
		return new JSONObject().put("code", 0).put("msg", "").put("data", data);
	}

	static JSONObject v2fail(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}
}
