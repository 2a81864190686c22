package stubserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fitness plan (apiTrainSchedule/*, v2 envelope {code 1 = ok, msg, data}) and the old
 * start-up version check (checkVersion, v1 envelope {code 0 = ok, msg, data}).
 *
 * A member's plan: body data, a goal and a level, which pick a template (a cycle of days, each a
 * training category or 0 = rest) that runs from the day the plan was saved until the member's
 * monthly package ends. Marks (打卡) are kept per day. Goals, levels, categories, templates, texts
 * and the members with a package come from seed_plan.json; pages of days are 0-based, as the
 * plan screens send them (0 first, then 1, 2 ...).
 */
class PlanApi {

	static final int CODE_OK = 1;
	static final int CODE_FAILED = 0;
	static final int CODE_NOT_LOGGED_IN = -1;
	private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

	/** One member's plan state. */
	private static class Member {
		int gender;
		int height;
		int weight;
		String businessCode = "";
		/** Last day of the monthly package; null = no package. */
		LocalDate paidUntil;
		int goalId;
		int levelId;
		/** First day of the plan; null = no plan saved yet. */
		LocalDate start;
		final TreeSet<LocalDate> marks = new TreeSet<LocalDate>();
	}

	private final Store mStore;
	private final List<JSONObject> mGoals;
	private final List<JSONObject> mLevels;
	private final List<JSONObject> mCategories;
	private final List<JSONObject> mTemplates;
	private final JSONObject mTexts;
	/** memberId -> plan state */
	private final Map<String, Member> mMembers = new HashMap<String, Member>();

	PlanApi(Store store) {
		mStore = store;
		try {
			JSONObject seed = Store.seed("seed_plan.json");
			mGoals = Store.list(seed.getJSONArray("goals"));
			mLevels = Store.list(seed.getJSONArray("levels"));
			mCategories = Store.list(seed.getJSONArray("categories"));
			mTemplates = Store.list(seed.getJSONArray("templates"));
			mTexts = seed.getJSONObject("texts");
			LocalDate today = LocalDate.now();
			for (JSONObject m : Store.list(seed.getJSONArray("members"))) {
				Member member = new Member();
				member.gender = m.optInt("gender");
				member.height = m.optInt("height");
				member.weight = m.optInt("weight");
				member.businessCode = m.optString("businessCode");
				if (m.optInt("daysLeft") > 0) {
					member.paidUntil = today.plusDays(m.optInt("daysLeft") - 1);
				}
				JSONObject plan = m.optJSONObject("plan");
				if (plan != null) {
					member.goalId = plan.optInt("trainGoalId");
					member.levelId = plan.optInt("trainLevelId");
					member.start = today.plusDays(plan.optInt("startOffset"));
					JSONArray marks = plan.optJSONArray("marks");
					for (int i = 0; marks != null && i < marks.length(); i++) {
						member.marks.add(today.plusDays(marks.optInt(i)));
					}
				}
				mMembers.put(m.optString("memberId"), member);
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad seed_plan.json", e);
		}
	}

	void addTo(StubServer server) {
		server.route("/apiTrainSchedule/scheduleIndex", this::scheduleIndex);
		server.route("/apiTrainSchedule/scheduleFutures", this::scheduleFutures);
		server.route("/apiTrainSchedule/scheduleHistorys", this::scheduleHistorys);
		server.route("/apiTrainSchedule/scheduleLevel", this::scheduleLevel);
		server.route("/apiTrainSchedule/baseInfo", this::baseInfo);
		server.route("/apiTrainSchedule/updateBaseInfo", this::updateBaseInfo);
		server.route("/apiTrainSchedule/updateScheduleLevel", this::updateScheduleLevel);
		server.route("/apiTrainSchedule/scheduleMark", this::scheduleMark);
		server.route("/apiTrainSchedule/scheduleCategoryDetail", this::scheduleCategoryDetail);
		server.route("/checkVersion", this::checkVersion);
	}

	// ---- envelopes

	static JSONObject v2(int code, String msg, JSONObject data) throws Exception {
		JSONObject root = new JSONObject().put("code", code).put("msg", msg);
		if (data != null) {
			root.put("data", data);
		}
		return root;
	}

	static JSONObject v2Fail(String msg) throws Exception {
		return v2(CODE_FAILED, msg, null);
	}

	static JSONObject v2NotLoggedIn() throws Exception {
		return v2(CODE_NOT_LOGGED_IN, "您还尚未登录，请先登录", null);
	}

	// ---- plan

	/** The member's state, made empty (no package, no plan) on first use. */
	private Member member(String memberId) {
		Member m = mMembers.get(memberId);
		if (m == null) {
			m = new Member();
			mMembers.put(memberId, m);
		}
		return m;
	}

	private static boolean isPaid(Member m, LocalDate day) {
		return m.paidUntil != null && !day.isAfter(m.paidUntil);
	}

	private JSONObject template(int goalId, int levelId) {
		for (JSONObject t : mTemplates) {
			if (t.optInt("trainGoalId") == goalId && t.optInt("trainLevelId") == levelId) {
				return t;
			}
		}
		return null;
	}

	private static JSONObject byId(List<JSONObject> items, String key, int id) {
		for (JSONObject o : items) {
			if (o.optInt(key) == id) {
				return o;
			}
		}
		return null;
	}

	/** The category trained on a day of the plan, null on a rest day or outside the plan. */
	private JSONObject categoryOn(Member m, LocalDate day) {
		if (m.start == null || day.isBefore(m.start)) {
			return null;
		}
		JSONArray days = template(m.goalId, m.levelId).optJSONArray("days");
		int index = (int) (ChronoUnit.DAYS.between(m.start, day) % days.length());
		return byId(mCategories, "trainCategoryId", days.optInt(index));
	}

	/** One row of the plan list. */
	private JSONObject day(Member m, LocalDate day) throws Exception {
		JSONObject c = categoryOn(m, day);
		return new JSONObject()
				.put("trainDate", day.toString())
				.put("week", WEEK[day.getDayOfWeek().getValue() - 1])
				.put("trainCategoryId", c == null ? 0 : c.optInt("trainCategoryId"))
				.put("trainCategoryName", c == null ? "休息" : c.optString("trainCategoryName"))
				.put("duration", c == null ? 0 : c.optInt("duration"))
				.put("isMark", m.marks.contains(day) ? 1 : 0)
				.put("isPackgEnd", day.equals(m.paidUntil) ? 1 : 0)
				.put("isDetailShow", c == null ? 0 : 1);
	}

	/** {V, client, memberId, token}. data: today's state of the member's plan. */
	synchronized JSONObject scheduleIndex(Request req) throws Exception {
		String memberId = req.get("memberId");
		if (!mStore.isLoggedIn(memberId, req.get("token"))) {
			return v2NotLoggedIn();
		}
		Member m = member(memberId);
		LocalDate today = LocalDate.now();
		boolean hasPlan = m.start != null;
		JSONObject t = hasPlan ? template(m.goalId, m.levelId) : null;
		JSONObject c = categoryOn(m, today);
		JSONObject d = new JSONObject()
				.put("memberId", toInt(memberId))
				.put("currentDate", today.toString())
				.put("isPaid", isPaid(m, today) ? 1 : 0)
				.put("trainGoal", hasPlan ? byId(mGoals, "trainGoalId", m.goalId).optString("name") : "")
				.put("trainLevel", hasPlan ? byId(mLevels, "trainLevelId", m.levelId).optString("name") : "")
				.put("trainCategory", c != null ? c.optString("trainCategoryName") : hasPlan ? "休息" : "")
				.put("isRest", c == null ? 1 : 0)
				.put("trainDays", m.marks.size())
				.put("scheduleIndex", hasPlan ? (int) ChronoUnit.DAYS.between(m.start, today) : 0)
				.put("hasMark", m.marks.contains(today) ? 1 : 0)
				.put("trainTempId", t == null ? 0 : t.optInt("trainTempId"))
				.put("trainLevelId", m.levelId)
				.put("hasSchedule", hasPlan ? 1 : 0);
		for (String key : new String[] {"unPaidShowTitle", "unPaidShowContent", "paidShowTitle", "paidShowContent"}) {
			d.put(key, mTexts.optString(key));
		}
		return v2(CODE_OK, "获取成功", d);
	}

	/**
	 * {memberId, token, pageStart (0-based), pageSize}. data.trainHistorys: the plan's days from
	 * today on, up to the package's last day; empty without a plan.
	 */
	synchronized JSONObject scheduleFutures(Request req) throws Exception {
		String memberId = req.get("memberId");
		if (!mStore.isLoggedIn(memberId, req.get("token"))) {
			return v2NotLoggedIn();
		}
		Member m = member(memberId);
		int size = Math.max(1, req.getInt("pageSize", 10));
		int page = Math.max(0, req.getInt("pageStart", 0));
		JSONArray days = new JSONArray();
		if (m.start != null && m.paidUntil != null) {
			LocalDate first = LocalDate.now().plusDays((long) page * size);
			for (LocalDate d = first; days.length() < size && !d.isAfter(m.paidUntil); d = d.plusDays(1)) {
				days.put(day(m, d));
			}
		}
		return v2(CODE_OK, "获取成功", new JSONObject().put("trainHistorys", days));
	}

	/**
	 * {memberId, token, pageStart (0-based), pageSize}. data.trainHistorys: the plan's past days,
	 * page 0 being the days just before today, each page oldest first (the screen puts it on top).
	 */
	synchronized JSONObject scheduleHistorys(Request req) throws Exception {
		String memberId = req.get("memberId");
		if (!mStore.isLoggedIn(memberId, req.get("token"))) {
			return v2NotLoggedIn();
		}
		Member m = member(memberId);
		int size = Math.max(1, req.getInt("pageSize", 10));
		int page = Math.max(0, req.getInt("pageStart", 0));
		List<JSONObject> newestFirst = new ArrayList<JSONObject>();
		if (m.start != null) {
			LocalDate last = LocalDate.now().minusDays(1 + (long) page * size);
			for (LocalDate d = last; newestFirst.size() < size && !d.isBefore(m.start); d = d.minusDays(1)) {
				newestFirst.add(day(m, d));
			}
		}
		JSONArray days = new JSONArray();
		for (int i = newestFirst.size() - 1; i >= 0; i--) {
			days.put(newestFirst.get(i));
		}
		return v2(CODE_OK, "获取成功", new JSONObject().put("trainHistorys", days));
	}

	/** {memberId, token}. data {trainLevelId, trainGoalId}: the plan's, 0 without a plan. */
	synchronized JSONObject scheduleLevel(Request req) throws Exception {
		String memberId = req.get("memberId");
		if (!mStore.isLoggedIn(memberId, req.get("token"))) {
			return v2NotLoggedIn();
		}
		Member m = member(memberId);
		return v2(CODE_OK, "获取成功", new JSONObject()
				.put("trainLevelId", m.levelId)
				.put("trainGoalId", m.goalId));
	}

	/**
	 * {memberId, token}. data: gender, height, weight and the business area with its district and
	 * city (codes and names; "" when no area is set).
	 */
	synchronized JSONObject baseInfo(Request req) throws Exception {
		String memberId = req.get("memberId");
		if (!mStore.isLoggedIn(memberId, req.get("token"))) {
			return v2NotLoggedIn();
		}
		Member m = member(memberId);
		JSONObject d = new JSONObject()
				.put("gender", m.gender)
				.put("height", m.height)
				.put("weight", m.weight)
				.put("city", "").put("cityName", "")
				.put("district", "").put("districtName", "")
				.put("businessCode", "").put("businessCodeName", "");
		int baCode = toInt(m.businessCode);
		for (JSONObject city : mStore.cities) {
			JSONArray districts = city.optJSONArray("districtList");
			for (int i = 0; i < districts.length(); i++) {
				JSONObject district = districts.optJSONObject(i);
				JSONArray areas = district.optJSONArray("commerciallist");
				for (int j = 0; j < areas.length(); j++) {
					if (areas.optJSONObject(j).optInt("baCode") == baCode) {
						d.put("city", city.optString("cityCode")).put("cityName", city.optString("cityName"))
								.put("district", district.optString("districtId"))
								.put("districtName", district.optString("districtName"))
								.put("businessCode", String.valueOf(baCode))
								.put("businessCodeName", areas.optJSONObject(j).optString("baName"));
					}
				}
			}
		}
		return v2(CODE_OK, "获取成功", d);
	}

	/** {memberId, token, gender, height, weight, businessCode} as texts; height and weight in cm and kg. */
	synchronized JSONObject updateBaseInfo(Request req) throws Exception {
		String memberId = req.get("memberId");
		if (!mStore.isLoggedIn(memberId, req.get("token"))) {
			return v2NotLoggedIn();
		}
		int height = toInt(req.get("height"));
		int weight = toInt(req.get("weight"));
		if (height <= 0 || weight <= 0) {
			return v2Fail("请填写正确的身高和体重");
		}
		String businessCode = req.get("businessCode");
		if (!businessCode.isEmpty() && mStore.baName(toInt(businessCode)).isEmpty()) {
			return v2Fail("所选商圈不存在");
		}
		Member m = member(memberId);
		m.gender = toInt(req.get("gender"));
		m.height = height;
		m.weight = weight;
		m.businessCode = businessCode;
		return v2(CODE_OK, "保存成功", null);
	}

	/**
	 * {memberId, token, trainLevelId, trainGoalId}. Needs a package in force; the plan of that goal
	 * and level starts today (marks made before are kept).
	 */
	synchronized JSONObject updateScheduleLevel(Request req) throws Exception {
		String memberId = req.get("memberId");
		if (!mStore.isLoggedIn(memberId, req.get("token"))) {
			return v2NotLoggedIn();
		}
		int goalId = req.getInt("trainGoalId", 0);
		int levelId = req.getInt("trainLevelId", 0);
		if (template(goalId, levelId) == null) {
			return v2Fail("请选择训练目标和训练水平");
		}
		Member m = member(memberId);
		LocalDate today = LocalDate.now();
		if (!isPaid(m, today)) {
			return v2Fail("您还没有购买包月套餐");
		}
		m.goalId = goalId;
		m.levelId = levelId;
		m.start = today;
		return v2(CODE_OK, "您的健身计划已生成", null);
	}

	/** {memberId, token, trainTempId, scheduleIndex, markDate}: marks today's training. */
	synchronized JSONObject scheduleMark(Request req) throws Exception {
		String memberId = req.get("memberId");
		if (!mStore.isLoggedIn(memberId, req.get("token"))) {
			return v2NotLoggedIn();
		}
		Member m = member(memberId);
		LocalDate today = LocalDate.now();
		if (m.start == null) {
			return v2Fail("您还没有健身计划");
		}
		if (!today.toString().equals(req.get("markDate"))
				|| req.getInt("trainTempId", 0) != template(m.goalId, m.levelId).optInt("trainTempId")) {
			return v2Fail("计划已更新，请刷新后再打卡");
		}
		if (categoryOn(m, today) == null) {
			return v2Fail("今天是休息日，无需打卡");
		}
		if (!m.marks.add(today)) {
			return v2Fail("今天已经打过卡了");
		}
		return v2(CODE_OK, "打卡成功，已坚持" + m.marks.size() + "天", null);
	}

	/** {memberId, token, trainCategoryId, trainDate}. data: the category with its page's address. */
	synchronized JSONObject scheduleCategoryDetail(Request req) throws Exception {
		if (!mStore.isLoggedIn(req.get("memberId"), req.get("token"))) {
			return v2NotLoggedIn();
		}
		JSONObject c = byId(mCategories, "trainCategoryId", req.getInt("trainCategoryId", 0));
		if (c == null) {
			return v2Fail("训练内容不存在");
		}
		return v2(CODE_OK, "获取成功", new JSONObject()
				.put("trainCategoryId", c.optInt("trainCategoryId"))
				.put("trainCategoryName", c.optString("trainCategoryName"))
				.put("trainCategoryDes", c.optString("trainCategoryDes"))
				.put("showUrl", c.optString("showUrl")));
	}

	// ---- version check (v1)

	/**
	 * {version, appType}. code 0 with data {forceUpdate, uploadUrl} only when a newer version of
	 * that app type exists (the caller then offers the update); code 1 when current.
	 */
	JSONObject checkVersion(Request req) throws Exception {
		for (JSONObject app : mStore.appVersions) {
			if (!app.optString("appType").equals(req.get("appType"))) {
				continue;
			}
			String latest = app.optString("latestVersion");
			if (CommonApi.compareVersions(req.get("version"), latest) >= 0) {
				return new JSONObject().put("code", 1).put("msg", "当前已是最新版本");
			}
			return new JSONObject().put("code", 0).put("msg", "发现新版本" + latest)
					.put("data", new JSONObject()
							.put("forceUpdate", app.optInt("forceUpdate"))
							.put("uploadUrl", app.optString("updateUrl")));
		}
		return new JSONObject().put("code", 1).put("msg", "未知的客户端类型");
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
