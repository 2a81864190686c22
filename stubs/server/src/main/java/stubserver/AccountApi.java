package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * users: verification codes (SMS or voice, printed on the console), login with a code or an md5
 * password, password reset with a code, tokens, profiles (v3 user/detailInfo, v2 apiMember, v1 updateStudentInfo), push
 * clients, the "signed in elsewhere" state, notifications and their configuration, feedback.
 * Users and notifications are seeded from seed_account.json; everything else is kept here.
 */
class AccountApi {

	/** The app's DES3Utils key and IV (its placeholders, shared with the app). */
	private static final String DES3_KEY = "mandaring3des0placeholdr";
	private static final String DES3_IV = "01234567";

	/** The nine notification switches, 1 = on, 2 = off. */
	private static final String[] CONF_KEYS = { "orderSuccessConf", "orderStartingConf",
			"orderPurchaseCompleteConf", "orderOutdatingConf", "orderOutdatedConf", "orderDrawbackConf",
			"couponInvitecodeConf", "couponPromotionConf", "systemVersionConf" };

	private final Store mStore;
	private final SecureRandom mRandom = new SecureRandom();
	/** userId -> user {userId, mobile, password (md5 hex or ""), nickname, birthday, gender, headImage}. */
	private final Map<String, JSONObject> mUsers = new LinkedHashMap<String, JSONObject>();
	/** mobile -> the last code sent to it (md5 hex), until a login uses it. */
	private final Map<String, String> mCodes = new HashMap<String, String>();
	/** userId -> the token of its latest login. */
	private final Map<String, String> mLatestToken = new HashMap<String, String>();
	/** Tokens replaced by a later login of the same user: "signed in elsewhere". */
	private final Set<String> mElsewhere = new HashSet<String>();
	/** userId -> push client ids registered for it. */
	private final Map<String, Set<String>> mClients = new HashMap<String, Set<String>>();
	/** userId -> notification switches. */
	private final Map<String, JSONObject> mConf = new HashMap<String, JSONObject>();
	private final List<JSONObject> mNotifications;
	private final List<JSONObject> mFeedback = new ArrayList<JSONObject>();
	private int mNextUserId = 2001;

	AccountApi(Store store) {
		mStore = store;
		try {
			JSONObject seed = Store.seed("seed_account.json");
			for (JSONObject u : Store.list(seed.getJSONArray("users"))) {
				String pw = u.optString("password");
				u.put("password", pw.isEmpty() ? "" : md5(pw));
				mUsers.put(u.getString("userId"), u);
			}
			mNotifications = Store.list(seed.getJSONArray("notifications"));
		} catch (Exception e) {
			throw new IllegalStateException("bad seed_account.json", e);
		}
	}

	void addTo(StubServer server) {
		server.route("/user/register", this::sendCode);
		server.route("/user/soundVerification", this::sendCode);
		server.route("/user/login", this::login);
		server.route("/user/resetPassword", this::resetPassword);
		server.route("/user/registerClient", this::registerClient);
		server.route("/user/unRegisterClient", this::unRegisterClient);
		server.route("/unRegisterClient", this::unRegisterClientV1);
		server.route("GET", "/user/detailInfo", this::detailInfo);
		server.route("POST", "/user/detailInfo", this::modifyDetailInfo);
		server.route("/apiMember/queryMember", this::queryMember);
		server.route("/apiMember/modifyMember", this::modifyMember);
		server.route("/updateStudentInfo", this::updateStudentInfo);
		server.route("/common/notification/list", this::notificationList);
		server.route("GET", "/common/notification/configuration", this::configuration);
		server.route("POST", "/common/notification/configuration", this::modifyConfiguration);
		server.route("/user/feedback", this::feedback);
	}

	// ---- codes and login

	/**
	 * user/register and user/soundVerification: mobile (11 digits). Makes the user when the number
	 * is new and "sends" a 6-digit code: it is printed on the console.
	 */
	synchronized JSONObject sendCode(Request req) throws Exception {
		String mobile = req.get("mobile").trim();
		if (!mobile.matches("1\\d{10}")) {
			return V3.fail(V3.CODE_FAILED, "请输入正确的手机号码");
		}
		if (userByMobile(mobile) == null) {
			JSONObject u = new JSONObject();
			u.put("userId", String.valueOf(mNextUserId++));
			u.put("mobile", mobile);
			u.put("password", "");
			u.put("nickname", "");
			u.put("birthday", "");
			u.put("gender", "");
			mUsers.put(u.getString("userId"), u);
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(mobile, md5(code));
		boolean voice = req.path.endsWith("soundVerification");
		System.out.println("[stub] " + (voice ? "voice" : "SMS") + " code for " + mobile + ": " + code);
		return V3.ok(voice ? "语音验证码已发送" : "验证码已发送", null);
	}

	/**
	 * mobile, password (md5 hex of the last code sent or of the user's password). A new login ends
	 * the user's earlier session: its token now gets the "signed in elsewhere" answer.
	 * r.user {userId, token, hxKey}.
	 */
	synchronized JSONObject login(Request req) throws Exception {
		String mobile = req.get("mobile").trim();
		String password = req.get("password").toLowerCase();
		JSONObject u = userByMobile(mobile);
		if (u == null) {
			return V3.fail(V3.CODE_FAILED, "该手机号尚未注册，请先获取验证码");
		}
		boolean byCode = password.equals(mCodes.get(mobile));
		boolean byPassword = !u.optString("password").isEmpty() && password.equals(u.optString("password"));
		if (!byCode && !byPassword) {
			return V3.fail(V3.CODE_FAILED, "验证码或密码错误");
		}
		if (byCode) {
			mCodes.remove(mobile);
		}
		String userId = u.getString("userId");
		String old = mLatestToken.get(userId);
		if (old != null) {
			mElsewhere.add(old);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		mLatestToken.put(userId, token);
		mStore.addSession(token, userId);
		JSONObject user = new JSONObject();
		user.put("userId", userId);
		user.put("token", token);
		user.put("hxKey", "hx" + userId);
		return V3.ok("登录成功", new JSONObject().put("user", user));
	}

	/**
	 * mobile, code (as typed), password (md5 hex of the new password): the code must be the last one
	 * sent to the mobile; it is used up and the user's password becomes the new one.
	 */
	synchronized JSONObject resetPassword(Request req) throws Exception {
		String mobile = req.get("mobile").trim();
		String password = req.get("password").toLowerCase();
		JSONObject u = userByMobile(mobile);
		if (u == null || !md5(req.get("code").trim()).equals(mCodes.get(mobile))) {
			return V3.fail(V3.CODE_FAILED, "验证码错误，请重新获取");
		}
		if (!password.matches("[0-9a-f]{32}")) {
			return V3.fail(V3.CODE_FAILED, "请输入新密码");
		}
		mCodes.remove(mobile);
		u.put("password", password);
		return V3.ok("密码设置成功", null);
	}

	/**
	 * The user of a v3 request (userId, token), or null after writing the failure into out[0]:
	 * not logged in, or signed in elsewhere.
	 */
	private JSONObject session(String userId, String token, JSONObject[] out) throws Exception {
		if (mElsewhere.contains(token)) {
			out[0] = V3.fail(V3.CODE_NOT_LOGGED_IN, "您的账号已在其他地方登录，请重新登录");
			return null;
		}
		if (userId.isEmpty() || !mStore.isLoggedIn(userId, token)) {
			out[0] = V3.notLoggedIn();
			return null;
		}
		return user(userId);
	}

	/** A user by id; a session made outside the login (tests) gets an empty profile. */
	private JSONObject user(String userId) throws Exception {
		JSONObject u = mUsers.get(userId);
		if (u == null) {
			u = new JSONObject().put("userId", userId).put("mobile", "").put("password", "")
					.put("nickname", "").put("birthday", "").put("gender", "");
			mUsers.put(userId, u);
		}
		return u;
	}

	private JSONObject userByMobile(String mobile) {
		for (JSONObject u : mUsers.values()) {
			if (u.optString("mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	// ---- push clients

	/** userId, token, clientId, osType: the device gets this user's pushes. */
	synchronized JSONObject registerClient(Request req) throws Exception {
		JSONObject[] fail = new JSONObject[1];
		JSONObject u = session(req.get("userId"), req.get("token"), fail);
		if (u == null) {
			return fail[0];
		}
		clientsOf(req.get("userId")).add(req.get("clientId"));
		return V3.ok("注册成功", null);
	}

	/** The same fields; the device stops getting pushes. Accepted from a replaced session too. */
	synchronized JSONObject unRegisterClient(Request req) throws Exception {
		String userId = req.get("userId");
		String token = req.get("token");
		if (!mStore.isLoggedIn(userId, token)) {
			return V3.notLoggedIn();
		}
		clientsOf(userId).remove(req.get("clientId"));
		return V3.ok("注销成功", null);
	}

	/** v1: studentId (DES3), token, clientId, registerOS. {code:0, msg}. */
	synchronized JSONObject unRegisterClientV1(Request req) throws Exception {
		String userId = des3Decode(req.get("studentId"));
		if (userId == null || !mStore.isLoggedIn(userId, req.get("token"))) {
			return v1(1, "您还尚未登录，请先登录");
		}
		clientsOf(userId).remove(req.get("clientId"));
		return v1(0, "注销成功");
	}

	private Set<String> clientsOf(String userId) {
		Set<String> s = mClients.get(userId);
		if (s == null) {
			s = new HashSet<String>();
			mClients.put(userId, s);
		}
		return s;
	}

	// ---- profile

	/** GET userId, token. r.user {userId, token, nickname, birthday, gender, headImage?}. */
	synchronized JSONObject detailInfo(Request req) throws Exception {
		JSONObject[] fail = new JSONObject[1];
		JSONObject u = session(req.get("userId"), req.get("token"), fail);
		if (u == null) {
			return fail[0];
		}
		JSONObject user = new JSONObject();
		user.put("userId", u.getString("userId"));
		user.put("token", req.get("token"));
		user.put("nickname", u.optString("nickname"));
		user.put("birthday", u.optString("birthday"));
		user.put("gender", u.optString("gender"));
		if (!u.optString("headImage").isEmpty()) {
			user.put("headImage", new JSONObject().put("thumbnail", u.optString("headImage"))
					.put("image", u.optString("headImage")));
		}
		return V3.ok("获取成功", new JSONObject().put("user", user));
	}

	/** POST userId, token, birthday? ("yyyy-MM-01"), gender ("1"/"2"), nickname?, headImg?, cityCode?. */
	synchronized JSONObject modifyDetailInfo(Request req) throws Exception {
		JSONObject[] fail = new JSONObject[1];
		JSONObject u = session(req.get("userId"), req.get("token"), fail);
		if (u == null) {
			return fail[0];
		}
		String birthday = req.get("birthday");
		if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return V3.fail(V3.CODE_FAILED, "出生年月格式不正确");
		}
		String nickname = req.get("nickname").trim();
		if (nickname.length() > 20) {
			return V3.fail(V3.CODE_FAILED, "昵称不能超过20个字");
		}
		if (!birthday.isEmpty()) {
			u.put("birthday", birthday);
		}
		if (req.get("gender").equals("1") || req.get("gender").equals("2")) {
			u.put("gender", req.get("gender"));
		}
		if (!nickname.isEmpty()) {
			u.put("nickname", nickname);
		}
		if (!req.get("headImg").isEmpty()) {
			u.put("headImage", req.get("headImg"));
		}
		return V3.ok("修改成功", null);
	}

	/** v2: token, memberId (DES3). d.member {headImg, nickName, gender (0 男, 1 女), age}. */
	synchronized JSONObject queryMember(Request req) throws Exception {
		String userId = des3Decode(req.get("memberId"));
		if (userId == null || !mStore.isLoggedIn(userId, req.get("token"))) {
			return v2(0, "您还尚未登录，请先登录", null);
		}
		JSONObject u = user(userId);
		JSONObject member = new JSONObject();
		member.put("headImg", u.optString("headImage"));
		member.put("nickName", u.optString("nickname"));
		member.put("gender", u.optString("gender").equals("2") ? 1 : 0);
		member.put("age", age(u.optString("birthday")));
		return v2(1, "查询成功", new JSONObject().put("member", member));
	}

	/** v2: token, memberId (DES3), nickName?, age?, gender? (0 男, 1 女), headImg, cityCode?. */
	synchronized JSONObject modifyMember(Request req) throws Exception {
		String userId = des3Decode(req.get("memberId"));
		if (userId == null || !mStore.isLoggedIn(userId, req.get("token"))) {
			return v2(0, "您还尚未登录，请先登录", null);
		}
		JSONObject u = user(userId);
		if (!req.get("nickName").trim().isEmpty()) {
			u.put("nickname", req.get("nickName").trim());
		}
		int age = req.getInt("age", 0);
		if (age > 0) {
			// 只知道年龄：生日记为那一年的 1 月 1 日
			u.put("birthday", (Calendar.getInstance().get(Calendar.YEAR) - age) + "-01-01");
		}
		int gender = req.getInt("gender", -1);
		if (gender > -1) {
			u.put("gender", gender == 0 ? "1" : "2");
		}
		if (!req.get("headImg").isEmpty()) {
			u.put("headImage", req.get("headImg"));
		}
		return v2(1, "修改成功", null);
	}

	/** v1: token, studentId, nickName?, studentName? (and gender, sign, idCard, not kept). {code:0}. */
	synchronized JSONObject updateStudentInfo(Request req) throws Exception {
		String userId = req.get("studentId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return v1(1, "您还尚未登录，请先登录");
		}
		JSONObject u = user(userId);
		String name = req.get("nickName").trim().isEmpty() ? req.get("studentName").trim() : req.get("nickName").trim();
		if (!name.isEmpty()) {
			u.put("nickname", name);
		}
		return v1(0, "修改成功");
	}

	/** Whole years from a "yyyy-MM-dd" birthday to today; 0 when unknown. */
	private static int age(String birthday) {
		if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
		int monthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		if (monthDay < Integer.parseInt(birthday.substring(5, 7) + birthday.substring(8, 10))) {
			age--;
		}
		return Math.max(0, age);
	}

	// ---- notifications

	/** GET userId, token, type? (1 订单, 2 优惠, 3 系统). r.notifications[] {type, content, pushTime}, newest first. */
	synchronized JSONObject notificationList(Request req) throws Exception {
		JSONObject[] fail = new JSONObject[1];
		String userId = req.get("userId");
		if (session(userId, req.get("token"), fail) == null) {
			return fail[0];
		}
		int type = req.getInt("type", 0);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject n : mNotifications) {
			boolean forUser = !n.has("userId") || n.optString("userId").equals(userId);
			if (forUser && (type == 0 || n.optInt("type") == type)) {
				mine.add(n);
			}
		}
		Collections.sort(mine, (a, b) -> b.optString("pushTime").compareTo(a.optString("pushTime")));
		JSONArray ar = new JSONArray();
		for (JSONObject n : mine) {
			ar.put(new JSONObject().put("type", n.optInt("type")).put("content", n.optString("content"))
					.put("pushTime", n.optString("pushTime")));
		}
		return V3.ok("获取成功", new JSONObject().put("notifications", ar));
	}

	/** GET userId, token. r {the nine switches}, all 1 until the user changes them. */
	synchronized JSONObject configuration(Request req) throws Exception {
		JSONObject[] fail = new JSONObject[1];
		if (session(req.get("userId"), req.get("token"), fail) == null) {
			return fail[0];
		}
		return V3.ok("获取成功", confOf(req.get("userId")));
	}

	/** POST userId, token and the nine switches (1/2). */
	synchronized JSONObject modifyConfiguration(Request req) throws Exception {
		JSONObject[] fail = new JSONObject[1];
		if (session(req.get("userId"), req.get("token"), fail) == null) {
			return fail[0];
		}
		JSONObject conf = new JSONObject();
		for (String k : CONF_KEYS) {
			int v = req.getInt(k, 0);
			if (v != 1 && v != 2) {
				return V3.fail(V3.CODE_FAILED, "设置项不正确");
			}
			conf.put(k, v);
		}
		mConf.put(req.get("userId"), conf);
		return V3.ok("设置已保存", null);
	}

	private JSONObject confOf(String userId) throws Exception {
		JSONObject conf = mConf.get(userId);
		if (conf == null) {
			conf = new JSONObject();
			for (String k : CONF_KEYS) {
				conf.put(k, 1);
			}
		}
		return new JSONObject(conf.toString());
	}

	// ---- feedback

	/** POST userId, token, feedback (1-200 chars), mobile, osType, appVersion. */
	synchronized JSONObject feedback(Request req) throws Exception {
		JSONObject[] fail = new JSONObject[1];
		if (session(req.get("userId"), req.get("token"), fail) == null) {
			return fail[0];
		}
		String text = req.get("feedback").trim();
		if (text.isEmpty()) {
			return V3.fail(V3.CODE_FAILED, "请输入反馈内容");
		}
		if (text.length() > 200) {
			return V3.fail(V3.CODE_FAILED, "反馈内容不能超过200字");
		}
		mFeedback.add(new JSONObject().put("userId", req.get("userId")).put("feedback", text)
				.put("mobile", req.get("mobile")).put("appVersion", req.get("appVersion")));
		System.out.println("[stub] feedback from " + req.get("userId") + ": " + text);
		return V3.ok("提交成功，感谢您的反馈", null);
	}

	// ---- envelopes and encodings

	/** The v1 envelope: {code, msg}; 0 = success. */
	private static JSONObject v1(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	/** The v2 envelope of apiMember: {code, msg, data?}; 1 = success. */
	private static JSONObject v2(int code, String msg, JSONObject data) throws Exception {
		JSONObject root = new JSONObject().put("code", code).put("msg", msg);
		if (data != null) {
			root.put("data", data);
		}
		return root;
	}

	static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	/** Reverses the app's DES3Utils.encode; null when the text is not such a value. */
	static String des3Decode(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("desede").generateSecret(
							new DESedeKeySpec(DES3_KEY.getBytes(StandardCharsets.UTF_8))),
					new IvParameterSpec(DES3_IV.getBytes(StandardCharsets.UTF_8)));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
