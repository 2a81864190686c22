package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders and payment, bookings, ratings, refunds, coupons, balance and gift cards. The
 * catalogue (courses, groupons, gyms) comes from the Store; coupon codes, gift cards, starting
 * balances, the gyms' check-in codes and some past orders from seed_order.json. Money is in fen
 * (cents) throughout, as the app sends and reads it.
 */
class OrderApi {

	static final int TYPE_COURSE = 1;
	static final int TYPE_GROUPON = 2;

	/** Order states: 0 not paid, 1 paid (booked / to use), 2 cancelled, 3 done, 4 done and rated. */
	static final int UNPAID = 0;
	static final int PAID = 1;
	static final int CANCELLED = 2;
	static final int DONE = 3;
	static final int RATED = 4;
	private static final String[] STATUS_TEXT = { "待支付", "待上课", "已取消", "已完成", "已评价" };

	/** drawbackStatus: 0 none, 1 refund under way (to the payment account), 2 refunded. */
	static final int REFUNDING = 1;
	static final int REFUNDED = 2;
	/** drawbackType 1: back to the balance (at once); 2: back to the payment account. */
	static final int DRAWBACK_TO_BALANCE = 1;

	/** isCompleted of order/list: 2 the orders still to come, 1 the finished ones. */
	static final String LIST_FINISHED = "1";

	/** Coupon state in the list: 1 usable, 2 used or expired. status "2" asks for the latter. */
	static final int COUPON_VALID = 1;
	static final int COUPON_INVALID = 2;

	/** purchase/*: needPay 2 = paid from balance and coupons, 1 = the provider must be paid. */
	static final int NO_PAY_NEEDED = 2;
	static final int PAY_NEEDED = 1;

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** One order of a course session or a groupon. */
	static class Order {
		String orderId;
		String userId;
		int type;
		int itemId;
		int quantity;
		int unitPrice;
		int couponMoney;
		int balancePaid;
		/** What the payment provider is to be paid, 0 when balance and coupons cover it. */
		int cashDue;
		List<Coupon> coupons = new ArrayList<Coupon>();
		String payType = "";
		String tradeNo = "";
		int status;
		int drawbackStatus;
		/** yyyy-MM-dd of the course session; purchase day for groupons. */
		String date;
		String checkinCode;
		/** Money taken for the order once paid (balance, provider); coupons not counted. */
		int paidMoney;
		/** Taken off the older history list by deleteHistoryOrder. */
		boolean hidden;
	}

	/** A coupon bound to a user. */
	static class Coupon {
		String couponId;
		String userId;
		JSONObject kind;
		String validDate;
		boolean used;
	}

	private final Store mStore;
	private final Map<String, JSONObject> mCouponKinds = new HashMap<String, JSONObject>();
	private final Map<String, Integer> mGiftcards = new HashMap<String, Integer>();
	private final Set<String> mUsedGiftcards = new HashSet<String>();
	private final Map<Integer, String> mGymCodes = new HashMap<Integer, String>();
	private final List<Order> mOrders = new ArrayList<Order>();
	/** Membership products with their price packages (pkgList). */
	private final List<JSONObject> mProducts = new ArrayList<JSONObject>();
	/** Memberships held: {userId, productId, productRating, endDate (yyyy-MM-dd)}. */
	private final List<JSONObject> mMemberships = new ArrayList<JSONObject>();
	private final List<Coupon> mCoupons = new ArrayList<Coupon>();
	/** userId -> balance in fen. */
	private final Map<String, Integer> mBalances = new HashMap<String, Integer>();
	/** userId -> balance changes {balanceContent, time, amount}, newest first. */
	private final Map<String, List<JSONObject>> mBalanceDetails = new HashMap<String, List<JSONObject>>();
	/** Gym comments: {gymId, userId, commentContent, mark, time}. */
	final List<JSONObject> mGymComments = new ArrayList<JSONObject>();
	/** Where ratings given through the rating screens become the item's comments. */
	private final CatalogApi mCatalog;
	private int mNextOrder = 50001;
	private int mNextCoupon = 7001;

	OrderApi(Store store, CatalogApi catalog) {
		mStore = store;
		mCatalog = catalog;
		try {
			load(Store.seed("seed_order.json"));
		} catch (Exception e) {
			throw new IllegalStateException("bad seed_order.json", e);
		}
	}

	private void load(JSONObject seed) throws Exception {
		for (JSONObject k : Store.list(seed.getJSONArray("couponCodes"))) {
			mCouponKinds.put(k.getString("couponCode"), k);
		}
		for (JSONObject c : Store.list(seed.getJSONArray("userCoupons"))) {
			bindCoupon(c.getString("userId"), mCouponKinds.get(c.getString("couponCode")), c.getInt("validDays"));
		}
		for (JSONObject g : Store.list(seed.getJSONArray("giftcards"))) {
			mGiftcards.put(g.getString("giftcardCode"), g.getInt("amount"));
		}
		for (JSONObject b : Store.list(seed.getJSONArray("balances"))) {
			addBalance(b.getString("userId"), b.getInt("balance"), b.getString("balanceContent"),
					TIME.format(day(b.getInt("dayOffset")).getTime()));
		}
		for (JSONObject g : Store.list(seed.getJSONArray("gymCheckinCodes"))) {
			mGymCodes.put(g.getInt("gymId"), g.getString("code"));
		}
		for (JSONObject o : Store.list(seed.getJSONArray("orders"))) {
			Order order = newOrder(o.getString("userId"), o.getInt("orderType"), o.getInt("id"), o.getInt("quantity"));
			order.date = DAY.format(day(o.getInt("dayOffset")).getTime());
			order.status = o.getInt("status");
			order.paidMoney = o.getInt("paid");
		}
		mProducts.addAll(Store.list(seed.getJSONArray("products")));
		for (JSONObject m : Store.list(seed.getJSONArray("memberPackages"))) {
			mMemberships.add(new JSONObject()
					.put("userId", m.getString("userId"))
					.put("productId", m.getInt("productId"))
					.put("productRating", m.getInt("productRating"))
					.put("endDate", DAY.format(day(m.getInt("endDayOffset")).getTime())));
		}
	}

	void addTo(StubServer server) {
		server.route("/purchase/course", this::purchaseCourse);
		server.route("/purchase/groupon", this::purchaseGroupon);
		server.route("/order/list", this::orderList);
		server.route("/order/detail", this::orderDetail);
		server.route("/order/cancellation", this::orderCancel);
		server.route("/order/mark", this::orderMark);
		server.route("GET", "/purchase/drawback", this::drawbackInfo);
		server.route("POST", "/purchase/drawback", this::drawback);
		server.route("POST", "/course/comments", this::addCourseComment);
		server.route("POST", "/groupon/comments", this::addGrouponComment);
		server.route("GET", "/user/coupon", this::couponList);
		server.route("POST", "/user/coupon", this::exchangeCoupon);
		server.route("/user/balance", this::balance);
		server.route("/user/balanceDetail", this::balanceDetail);
		server.route("/user/giftcard", this::giftcard);
		// the older generation of bookings (v1/v2 envelopes: code 0 = success, msg, data)
		server.route("/myMakeAppointment", this::myMakeAppointment);
		server.route("/myHistoryOrders", this::myHistoryOrders);
		server.route("/makeAppointmentCourse", this::makeAppointmentCourse);
		server.route("/delAppointmentOrder", this::delAppointmentOrder);
		server.route("/deleteHistoryOrder", this::deleteHistoryOrder);
		server.route("/getCourseDetail", this::getCourseDetail);
		server.route("/apiStudent/signInCourseOrder", this::signInCourseOrder);
		server.route("/addGymComment", this::addGymComment);
		// membership packages (v1: code 0 = success; v2 apiPackage/apiMember: code 1 = success)
		server.route("/apiPackage/queryPackageList", this::queryPackageList);
		server.route("/apiPackage/queryGiftPackageList", this::queryPackageList);
		server.route("/apiMember/queryMemberPkgValidity", this::queryMemberPkgValidity);
		server.route("/apiMember/memberCenter", this::memberCenter);
		server.route("/validPayInfo", this::validPayInfo);
		server.route("/validateDateStudent", this::validateDateStudent);
		server.route("/balanceStudent", this::balanceStudent);
		server.route("/getUserInviteCode", this::getUserInviteCode);
		server.route("/apiPay/extendCircle", this::extendCircle);
		server.route("/apiStudent/queryTeacherSingleAmount", this::queryTeacherSingleAmount);
		server.route("/apiPay/getCircleOrderAmount", this::getCircleOrderAmount);
		server.route("/apiPay2/buyPackage", this::buyPackage);
		server.route("/apiPay2/buyTeacherSingle", this::buyTeacherSingle);
		// the older coupon calls ("tickets")
		server.route("/rechargeCoupons", this::rechargeCoupons);
		server.route("/apiCouponAction/bindingCoupon", this::bindingCoupon);
		server.route("/apiCouponAction/registerSendTicket", this::registerSendTicket);
		server.route("/apiCouponAction/myTicketList", this::myTicketList);
		server.route("/apiCouponAction/getOrderTicket", this::getOrderTicket);
	}

	// ---- purchase

	/** JSON {userId, token, courseId, payQuantity, payMount (unit price), payType, coupons?, balance?}. */
	JSONObject purchaseCourse(Request req) throws Exception {
		return purchase(req, TYPE_COURSE, req.getInt("courseId", 0));
	}

	/** As purchase/course, with groupId. */
	JSONObject purchaseGroupon(Request req) throws Exception {
		return purchase(req, TYPE_GROUPON, req.getInt("groupId", 0));
	}

	/**
	 * Places the order. Coupons (ids, comma separated) and balance (fen) are taken off the total;
	 * when they cover it the order is paid at once (needPay 2), otherwise it waits for the
	 * provider: payType "1" gets an Alipay order string in signUrl, "2" the WeChat request fields.
	 * Nothing is taken from the balance or coupons before the order is paid.
	 */
	private synchronized JSONObject purchase(Request req, int type, int itemId) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return V3.notLoggedIn();
		}
		JSONObject item = type == TYPE_COURSE ? mStore.course(itemId) : mStore.groupon(itemId);
		if (item == null) {
			return V3.fail(V3.CODE_FAILED, type == TYPE_COURSE ? "课程不存在" : "团购不存在");
		}
		int quantity = req.getInt("payQuantity", 0);
		if (quantity < 1) {
			return V3.fail(V3.CODE_FAILED, "请选择购买数量");
		}
		int unit = item.optInt("price");
		if (!req.get("payMount").isEmpty() && req.getInt("payMount", -1) != unit) {
			return V3.fail(V3.CODE_FAILED, "订单金额有误，请刷新后重试");
		}
		int total = unit * quantity;
		List<Coupon> coupons = new ArrayList<Coupon>();
		int couponMoney = 0;
		for (String id : req.get("coupons").split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			Coupon c = coupon(userId, id.trim());
			if (c == null || !isValid(c) || c.kind.optInt("minAmount") > total) {
				return V3.fail(V3.CODE_FAILED, "优惠券不可用");
			}
			coupons.add(c);
			couponMoney += c.kind.optInt("price");
		}
		int balance = Math.max(0, req.getInt("balance", 0));
		if (balance > balanceOf(userId)) {
			return V3.fail(V3.CODE_FAILED, "余额不足");
		}
		couponMoney = Math.min(couponMoney, total);
		int balanceUse = Math.min(balance, total - couponMoney);

		Order order = newOrder(userId, type, itemId, quantity);
		order.unitPrice = unit;
		order.couponMoney = couponMoney;
		order.balancePaid = balanceUse;
		order.coupons = coupons;
		order.cashDue = total - couponMoney - balanceUse;
		order.date = type == TYPE_COURSE ? item.optString("courseDate") : DAY.format(new Date());
		JSONObject r = new JSONObject().put("orderId", order.orderId);
		if (order.cashDue == 0) {
			pay(order);
			return V3.ok("购买成功", r.put("needPay", NO_PAY_NEEDED));
		}
		order.status = UNPAID;
		order.payType = req.get("payType");
		order.tradeNo = "T" + order.orderId;
		r.put("needPay", PAY_NEEDED).put("payType", order.payType).put("tradeNo", order.tradeNo);
		String subject = type == TYPE_COURSE ? item.optString("courseName") : item.optString("grouponName");
		if (order.payType.equals("2")) {
			r.put("signUrl", new JSONObject()
					.put("appid", "wx-stand-in")
					.put("partnerid", "1000000")
					.put("prepayid", "wx" + order.tradeNo)
					.put("paypackage", "Sign=WXPay")
					.put("noncestr", order.tradeNo)
					.put("timestamp", "" + System.currentTimeMillis() / 1000)
					.put("sign", Integer.toHexString(order.tradeNo.hashCode())));
		} else {
			r.put("signUrl", "partner=\"stand-in\"&out_trade_no=\"" + order.tradeNo + "\"&subject=\"" + subject
					+ "\"&total_fee=\"" + yuan(order.cashDue) + "\"");
		}
		return V3.ok("订单已提交，请支付", r);
	}

	/** Takes the balance part and the coupons: the order is booked. */
	private void pay(Order order) {
		if (order.balancePaid > 0) {
			addBalance(order.userId, -order.balancePaid, "购买 " + title(order), TIME.format(new Date()));
		}
		for (Coupon c : order.coupons) {
			c.used = true;
		}
		order.paidMoney = order.balancePaid;
		order.status = PAID;
	}

	// ---- orders

	/** userId, token, pageStart, pageSize, isCompleted (2 to come, 1 finished). r.orderList[]. */
	synchronized JSONObject orderList(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return V3.notLoggedIn();
		}
		final boolean finished = req.get("isCompleted").equals(LIST_FINISHED);
		List<Order> list = new ArrayList<Order>();
		for (Order o : mOrders) {
			if (o.userId.equals(userId) && isFinished(o) == finished) {
				list.add(o);
			}
		}
		// To come: soonest first; finished: latest first. Newer orders first within a day.
		Collections.sort(list, new Comparator<Order>() {
			@Override
			public int compare(Order a, Order b) {
				int byDate = finished ? b.date.compareTo(a.date) : a.date.compareTo(b.date);
				return byDate != 0 ? byDate : b.orderId.compareTo(a.orderId);
			}
		});
		JSONArray items = new JSONArray();
		for (Order o : req.page(list)) {
			JSONObject item = itemOf(o);
			items.put(new JSONObject()
					.put("imgUrl", o.type == TYPE_COURSE ? item.optString("courseImage") : item.optString("bgUrl"))
					.put("orderId", o.orderId)
					.put("orderType", o.type)
					.put("orderStatus", o.status)
					.put("courseId", o.itemId)
					.put("orderStatusString", statusText(o))
					.put("orderTitle", title(o))
					.put("orderSubtitle", subtitle(o))
					.put("orderContent", "共" + o.quantity + "份 合计" + yuan(o.unitPrice * o.quantity) + "元")
					.put("checkinCode", o.checkinCode)
					.put("canDrawback", canDrawback(o) || o.drawbackStatus != 0 ? 1 : 0)
					.put("drawbackStatus", o.drawbackStatus)
					.put("gymName", gymName(o)));
		}
		return V3.ok("获取成功", new JSONObject().put("orderList", items));
	}

	/** userId, token, orderId. r {orderId, orderType, orderStatus, orderDisplay*, orderOperate}. */
	synchronized JSONObject orderDetail(Request req) throws Exception {
		Order o = ownOrder(req);
		if (o == null) {
			return orderFault(req);
		}
		boolean cancel = canCancel(o);
		return V3.ok("获取成功", new JSONObject()
				.put("orderId", o.orderId)
				.put("orderType", o.type)
				.put("orderStatus", o.status)
				.put("orderDisplayStatus", statusText(o))
				.put("orderDisplayOperate", cancel ? "可取消" : "")
				.put("orderDisplayAction", cancel ? "取消预约" : statusText(o))
				.put("orderOperate", new JSONObject()
						.put("canComment", o.status == DONE ? 1 : 0)
						.put("canCancle", cancel ? 1 : 0)
						.put("canDrawback", canDrawback(o) ? 1 : 0)));
	}

	/** JSON {userId, token, orderId}: cancels a booking that has not been used yet. */
	synchronized JSONObject orderCancel(Request req) throws Exception {
		Order o = ownOrder(req);
		if (o == null) {
			return orderFault(req);
		}
		if (!canCancel(o)) {
			return V3.fail(V3.CODE_FAILED, "该订单不能取消");
		}
		o.status = CANCELLED;
		return V3.ok("预约已取消", null);
	}

	/** JSON {userId, token, orderId, qrCodeContent}: checks in with the gym's code; the order is done. */
	synchronized JSONObject orderMark(Request req) throws Exception {
		Order o = ownOrder(req);
		if (o == null) {
			return orderFault(req);
		}
		String answer = checkIn(o, req.get("qrCodeContent"));
		return answer == null ? V3.ok("签到成功", null) : V3.fail(V3.CODE_FAILED, answer);
	}

	/** The refusal text, or null when the order is now checked in. */
	private String checkIn(Order o, String code) {
		if (o.status != PAID) {
			return "该订单不能签到";
		}
		if (!code.equals(mGymCodes.get(itemOf(o).optInt("gymId")))) {
			return "签到码错误，请扫描本场馆的签到码";
		}
		o.status = DONE;
		return null;
	}

	// ---- refunds

	/** userId, token, orderId. r {drawbackMount (fen), order {gymName, orderName, date}}. */
	synchronized JSONObject drawbackInfo(Request req) throws Exception {
		Order o = ownOrder(req);
		if (o == null) {
			return orderFault(req);
		}
		return V3.ok("获取成功", new JSONObject()
				.put("drawbackMount", "" + o.paidMoney)
				.put("order", new JSONObject()
						.put("gymName", gymName(o))
						.put("orderName", title(o))
						.put("date", subtitle(o))));
	}

	/**
	 * JSON {userId, token, orderId, drawbackType, drawbackReason}. The booking is cancelled; to
	 * the balance (type 1) the money is back at once, to the payment account it is under way.
	 */
	synchronized JSONObject drawback(Request req) throws Exception {
		Order o = ownOrder(req);
		if (o == null) {
			return orderFault(req);
		}
		if (o.drawbackStatus != 0) {
			return V3.fail(V3.CODE_FAILED, "该订单已申请退款");
		}
		if (!canDrawback(o)) {
			return V3.fail(V3.CODE_FAILED, "该订单不能退款");
		}
		o.status = CANCELLED;
		if (req.getInt("drawbackType", 0) == DRAWBACK_TO_BALANCE) {
			addBalance(o.userId, o.paidMoney, "退款 " + title(o), TIME.format(new Date()));
			o.drawbackStatus = REFUNDED;
			return V3.ok("退款成功，" + yuan(o.paidMoney) + "元已退回余额", null);
		}
		o.drawbackStatus = REFUNDING;
		return V3.ok("退款申请已提交，款项将退回付款账户", null);
	}

	// ---- ratings

	/** JSON {userId, token, courseId, comment, orderId, rank (1-5), isAnonymous}. */
	JSONObject addCourseComment(Request req) throws Exception {
		return addComment(req, TYPE_COURSE, req.getInt("courseId", 0));
	}

	/** JSON {userId, token, grouponId, comment, orderId, rank, isAnonymous}. */
	JSONObject addGrouponComment(Request req) throws Exception {
		return addComment(req, TYPE_GROUPON, req.getInt("grouponId", 0));
	}

	/** A finished order of the user, of this course or groupon, is rated once. */
	private synchronized JSONObject addComment(Request req, int type, int itemId) throws Exception {
		Order o = ownOrder(req);
		if (o == null) {
			return orderFault(req);
		}
		if (o.type != type || o.itemId != itemId) {
			return V3.fail(V3.CODE_FAILED, "订单与评价的内容不符");
		}
		if (o.status == RATED) {
			return V3.fail(V3.CODE_FAILED, "您已评价过该订单");
		}
		if (o.status != DONE) {
			return V3.fail(V3.CODE_FAILED, "课程完成后才能评价");
		}
		int rank = req.getInt("rank", 0);
		if (rank < 1 || rank > 5) {
			return V3.fail(V3.CODE_FAILED, "请为本次课程打分");
		}
		mCatalog.addComment(type, itemId, new JSONObject()
				.put("commentUserName", req.getInt("isAnonymous", 2) == 1 ? "匿名用户" : "用户" + o.userId)
				.put("rank", rank)
				.put("commentContent", req.get("comment"))
				.put("commentDate", DAY.format(new Date()))
				.put("headImg", ""));
		o.status = RATED;
		return V3.ok("评价成功，感谢您的反馈", null);
	}

	// ---- coupons

	/**
	 * userId, token, status ("2" used/expired, else usable), pageStart, pageSize, orderAmount?
	 * (fen: only coupons usable on such an order). r.userCoupon {counts {total, valid, invalid},
	 * data[]}.
	 */
	synchronized JSONObject couponList(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return V3.notLoggedIn();
		}
		int amount = req.getInt("orderAmount", -1);
		boolean wantInvalid = req.get("status").equals("" + COUPON_INVALID);
		List<Coupon> valid = new ArrayList<Coupon>();
		List<Coupon> invalid = new ArrayList<Coupon>();
		int total = 0;
		for (Coupon c : mCoupons) {
			if (!c.userId.equals(userId)) {
				continue;
			}
			total++;
			if (!isValid(c)) {
				invalid.add(c);
			} else if (amount < 0 || c.kind.optInt("minAmount") <= amount) {
				valid.add(c);
			}
		}
		JSONArray data = new JSONArray();
		for (Coupon c : req.page(wantInvalid ? invalid : valid)) {
			data.put(new JSONObject()
					.put("couponId", c.couponId)
					.put("status", isValid(c) ? COUPON_VALID : COUPON_INVALID)
					.put("couponName", c.kind.optString("couponName"))
					.put("couponDescription", c.kind.optString("couponDescription"))
					.put("validDateDescription", "有效期至" + c.validDate)
					.put("validDate", c.validDate)
					.put("isUsed", c.used ? "1" : "0")
					.put("price", "" + c.kind.optInt("price")));
		}
		return V3.ok("获取成功", new JSONObject().put("userCoupon", new JSONObject()
				.put("counts", new JSONObject()
						.put("total", "" + total)
						.put("valid", "" + valid.size())
						.put("invalid", "" + invalid.size()))
				.put("data", data)));
	}

	/** JSON {userId, token, couponCode}: binds a coupon of that code to the user, once a user. */
	synchronized JSONObject exchangeCoupon(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return V3.notLoggedIn();
		}
		String refusal = redeem(userId, req.get("couponCode"));
		return refusal == null ? V3.ok(redeemed(req.get("couponCode")), null) : V3.fail(V3.CODE_FAILED, refusal);
	}

	/** Binds a coupon of the code to the user; the refusal text, or null when done. */
	private String redeem(String userId, String code) {
		code = code.trim();
		if (code.isEmpty()) {
			return "请输入优惠券码";
		}
		JSONObject kind = mCouponKinds.get(code.toUpperCase());
		if (kind == null) {
			return "优惠券码无效";
		}
		if (kind.optInt("validDays") < 0) {
			return "该优惠券活动已结束";
		}
		for (Coupon c : mCoupons) {
			if (c.userId.equals(userId) && c.kind == kind) {
				return "您已领取过该优惠券";
			}
		}
		bindCoupon(userId, kind, kind.optInt("validDays"));
		return null;
	}

	private String redeemed(String code) {
		return "兑换成功，获得" + mCouponKinds.get(code.trim().toUpperCase()).optString("couponName");
	}

	private void bindCoupon(String userId, JSONObject kind, int validDays) {
		Coupon c = new Coupon();
		c.couponId = "" + mNextCoupon++;
		c.userId = userId;
		c.kind = kind;
		c.validDate = DAY.format(day(validDays).getTime());
		mCoupons.add(c);
	}

	private Coupon coupon(String userId, String couponId) {
		for (Coupon c : mCoupons) {
			if (c.couponId.equals(couponId) && c.userId.equals(userId)) {
				return c;
			}
		}
		return null;
	}

	/** Not used and not past its last day. */
	private static boolean isValid(Coupon c) {
		return !c.used && c.validDate.compareTo(DAY.format(new Date())) >= 0;
	}

	// ---- balance and gift cards

	/** userId, token. r.userBalance: fen as text. */
	synchronized JSONObject balance(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return V3.notLoggedIn();
		}
		return V3.ok("获取成功", new JSONObject().put("userBalance", "" + balanceOf(userId)));
	}

	/** userId, token, pageStart, pageSize. r.userBalanceDetail[] {balanceContent, time, amount}, newest first. */
	synchronized JSONObject balanceDetail(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return V3.notLoggedIn();
		}
		List<JSONObject> rows = mBalanceDetails.get(userId);
		JSONArray items = new JSONArray();
		if (rows != null) {
			for (JSONObject row : req.page(rows)) {
				items.put(row);
			}
		}
		return V3.ok("获取成功", new JSONObject().put("userBalanceDetail", items));
	}

	/** JSON {userId, token, giftcardCode}: each card once; its value goes to the balance. */
	synchronized JSONObject giftcard(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return V3.notLoggedIn();
		}
		String code = req.get("giftcardCode").trim().toUpperCase();
		if (code.isEmpty()) {
			return V3.fail(V3.CODE_FAILED, "请输入礼品卡号");
		}
		Integer amount = mGiftcards.get(code);
		if (amount == null) {
			return V3.fail(V3.CODE_FAILED, "礼品卡号无效");
		}
		if (mUsedGiftcards.contains(code)) {
			return V3.fail(V3.CODE_FAILED, "该礼品卡已被使用");
		}
		mUsedGiftcards.add(code);
		addBalance(userId, amount, "礼品卡充值", TIME.format(new Date()));
		return V3.ok("兑换成功，余额增加" + yuan(amount) + "元", null);
	}

	int balanceOf(String userId) {
		Integer b = mBalances.get(userId);
		return b == null ? 0 : b;
	}

	private void addBalance(String userId, int fen, String content, String time) {
		mBalances.put(userId, balanceOf(userId) + fen);
		List<JSONObject> rows = mBalanceDetails.get(userId);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			mBalanceDetails.put(userId, rows);
		}
		try {
			rows.add(0, new JSONObject()
					.put("balanceContent", content)
					.put("time", time)
					.put("amount", (fen >= 0 ? "+" : "-") + yuan(Math.abs(fen))));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the older generation of bookings: course orders only, v1/v2 envelopes

	/** Booking states of the older screens: 0 to confirm, 2 checked in, 3 to check in, 4 cancelled. */
	static final int OLD_TO_CONFIRM = 0;
	static final int OLD_CHECKED_IN = 2;
	static final int OLD_TO_CHECK_IN = 3;
	static final int OLD_CANCELLED = 4;

	/** JSON {V, client, token, studentId, pageStart, pageSize}. d.orderList[]: bookings still to come. */
	synchronized JSONObject myMakeAppointment(Request req) throws Exception {
		return oldList(req, false);
	}

	/** JSON {token, studentId, pageStart, pageSize}. d.orderList[]: past bookings, latest first. */
	synchronized JSONObject myHistoryOrders(Request req) throws Exception {
		return oldList(req, true);
	}

	private JSONObject oldList(Request req, final boolean finished) throws Exception {
		String userId = req.get("studentId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(1, "您还尚未登录，请先登录", null);
		}
		List<Order> list = new ArrayList<Order>();
		for (Order o : mOrders) {
			if (o.userId.equals(userId) && o.type == TYPE_COURSE && isFinished(o) == finished && !o.hidden) {
				list.add(o);
			}
		}
		Collections.sort(list, new Comparator<Order>() {
			@Override
			public int compare(Order a, Order b) {
				return finished ? b.date.compareTo(a.date) : a.date.compareTo(b.date);
			}
		});
		JSONArray items = new JSONArray();
		for (Order o : req.page(list)) {
			JSONObject c = itemOf(o);
			JSONObject gym = mStore.gym(c.optInt("gymId"));
			int status = oldStatus(o);
			items.put(new JSONObject()
					.put("orderId", Integer.parseInt(o.orderId))
					.put("courseId", "" + o.itemId)
					.put("courseName", c.optString("courseName"))
					.put("courseImage", c.optString("courseImage"))
					.put("orderDate", o.date)
					.put("startTime", c.optString("startTime"))
					.put("timeSlot", c.optString("startTime") + "-" + c.optString("endTime"))
					.put("duration", "" + minutes(c))
					.put("need", "" + c.optInt("needInstructor"))
					.put("mark", c.optString("rank"))
					// The older screens call the gym the "teacher".
					.put("teacherId", "" + c.optInt("gymId"))
					.put("teacherName", gym == null ? "" : gym.optString("gymName"))
					.put("headImg", "")
					.put("address", gym == null ? "" : gym.optString("gymAddress"))
					.put("status", status)
					.put("checkinCode", o.checkinCode)
					.put("showCheckinFlag", status == OLD_TO_CHECK_IN ? 1 : 0)
					.put("commentsFlag", o.status == RATED ? "1" : "0")
					.put("isRedBag", "0")
					.put("isPtCourseTag", 0)
					.put("instructorId", 0)
					.put("orderRemark", ""));
		}
		return old(0, "获取成功", new JSONObject().put("orderList", items));
	}

	private static int oldStatus(Order o) {
		switch (o.status) {
		case UNPAID:
			return OLD_TO_CONFIRM;
		case PAID:
			return OLD_TO_CHECK_IN;
		case CANCELLED:
			return OLD_CANCELLED;
		default:
			return OLD_CHECKED_IN;
		}
	}

	/**
	 * JSON {token, studentId, courseId, orderDate, isInitAction}: books a session for a member, no
	 * payment (the membership covers it); once a course and day.
	 */
	synchronized JSONObject makeAppointmentCourse(Request req) throws Exception {
		String userId = req.get("studentId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(1, "您还尚未登录，请先登录", null);
		}
		JSONObject c = mStore.course(req.getInt("courseId", 0));
		if (c == null) {
			return old(1, "课程不存在", null);
		}
		String date = req.get("orderDate").isEmpty() ? c.optString("courseDate") : req.get("orderDate");
		for (Order o : mOrders) {
			if (o.userId.equals(userId) && o.type == TYPE_COURSE && o.itemId == c.optInt("courseId")
					&& o.date.equals(date) && (o.status == PAID || o.status == UNPAID)) {
				return old(1, "您已预约过该课程", null);
			}
		}
		Order o = newOrder(userId, TYPE_COURSE, c.optInt("courseId"), 1);
		o.date = date;
		o.status = PAID;
		return old(0, "预约成功", null);
	}

	/** JSON {token, studentId, orderId}: cancels a booking. */
	synchronized JSONObject delAppointmentOrder(Request req) throws Exception {
		Order o = oldOrder(req, "studentId");
		if (o == null) {
			return old(1, "订单不存在", null);
		}
		if (!canCancel(o)) {
			return old(1, "该预约不能取消", null);
		}
		o.status = CANCELLED;
		return old(0, "预约已取消", null);
	}

	/** JSON {studentId, token, orderId}: takes a past booking off the history list. */
	synchronized JSONObject deleteHistoryOrder(Request req) throws Exception {
		Order o = oldOrder(req, "studentId");
		if (o == null || !isFinished(o)) {
			return old(1, "订单不存在", null);
		}
		o.hidden = true;
		return old(0, "删除成功", null);
	}

	/** JSON {V, client, qrCodeContent, memberId, token, orderId}: checks in with the gym's code. */
	synchronized JSONObject signInCourseOrder(Request req) throws Exception {
		Order o = oldOrder(req, "memberId");
		if (o == null) {
			return old(1, "订单不存在", null);
		}
		String answer = checkIn(o, req.get("qrCodeContent"));
		return answer == null ? old(0, "签到成功", null) : old(1, answer, null);
	}

	/**
	 * JSON {V "2.0", client, token, courseId, studentId (DES3), orderDate}. d.courseMap: the
	 * course with its gym (teacherId = gym id) and who has booked it.
	 */
	synchronized JSONObject getCourseDetail(Request req) throws Exception {
		JSONObject c = mStore.course(req.getInt("courseId", 0));
		if (c == null) {
			return old(1, "课程不存在", null);
		}
		JSONObject gym = mStore.gym(c.optInt("gymId"));
		String typeName = "";
		for (JSONObject t : mStore.courseTypes) {
			if (t.optInt("typeId") == c.optInt("typeId")) {
				typeName = t.optString("typeName");
			}
		}
		int booked = 0;
		for (Order o : mOrders) {
			if (o.type == TYPE_COURSE && o.itemId == c.optInt("courseId") && o.status != CANCELLED) {
				booked++;
			}
		}
		JSONObject equipment = gym.optJSONObject("equipment");
		JSONObject map = new JSONObject()
				.put("courseId", c.optInt("courseId"))
				.put("courseName", c.optString("courseName"))
				.put("typeId", c.optInt("typeId"))
				.put("typeName", typeName)
				.put("typeNames", typeName)
				.put("courseDate", req.get("orderDate").isEmpty() ? c.optString("courseDate") : req.get("orderDate"))
				.put("startTime", c.optString("startTime"))
				.put("duration", "" + minutes(c))
				.put("price", yuan(c.optInt("price")))
				.put("description", c.optString("introduction"))
				.put("image_url", c.optString("courseImage"))
				.put("need", "" + c.optInt("needInstructor"))
				.put("mark", c.optString("rank"))
				.put("teacherId", "" + gym.optInt("gymId"))
				.put("teacherName", gym.optString("gymName"))
				.put("address", gym.optString("gymAddress"))
				.put("baName", mStore.baName(gym.optInt("baCode")))
				.put("latitude", gym.optDouble("latitude"))
				.put("longitude", gym.optDouble("longitude"))
				.put("gymType", gym.optString("gymType"))
				.put("gymContactNumber", gym.optJSONArray("gymTelephone").optString(0))
				.put("contactMobile", gym.optJSONArray("gymTelephone").optString(0))
				.put("headImg", gym.optJSONArray("images").optString(0))
				.put("hasEquWifi", equipment.optInt("wifi"))
				.put("hasEquShower", equipment.optInt("shower"))
				.put("hasEquLock", equipment.optInt("lock"))
				.put("number", "" + booked)
				.put("makerNumber", booked)
				.put("photo_wall", gym.optJSONArray("images"))
				.put("studentList", new JSONArray())
				.put("commentsImgList", new JSONArray())
				.put("courseCommentsCount", 0)
				.put("vipTag", 0)
				.put("vipCourseReservable", 1)
				.put("vipCourseMessage", "");
		return old(0, "获取成功", new JSONObject().put("courseMap", map));
	}

	/** JSON {studentId (DES3), token, gymId (DES3), commentContent, registerOS, mark (1-5)}. */
	synchronized JSONObject addGymComment(Request req) throws Exception {
		String userId = AccountApi.des3Decode(req.get("studentId"));
		if (userId == null || !mStore.isLoggedIn(userId, req.get("token"))) {
			return old(1, "您还尚未登录，请先登录", null);
		}
		String gymId = AccountApi.des3Decode(req.get("gymId"));
		if (gymId == null || mStore.gym(Integer.parseInt(gymId)) == null) {
			return old(1, "场馆不存在", null);
		}
		int mark = req.getInt("mark", 0);
		if (mark < 1 || mark > 5) {
			return old(1, "请为场馆打分", null);
		}
		mGymComments.add(new JSONObject()
				.put("gymId", Integer.parseInt(gymId))
				.put("userId", userId)
				.put("commentContent", req.get("commentContent"))
				.put("mark", mark)
				.put("time", TIME.format(new Date())));
		return old(0, "评价成功", null);
	}

	/** The user's order named by orderId, the user given by idKey (studentId / memberId). */
	private Order oldOrder(Request req, String idKey) {
		String userId = req.get(idKey);
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return null;
		}
		for (Order o : mOrders) {
			if (o.orderId.equals(req.get("orderId").trim()) && o.userId.equals(userId)) {
				return o;
			}
		}
		return null;
	}

	/** The v1/v2 envelope {code (number), msg, data?}. */
	static JSONObject old(int code, String msg, JSONObject data) throws Exception {
		JSONObject root = new JSONObject().put("code", code).put("msg", msg);
		if (data != null) {
			root.put("data", data);
		}
		return root;
	}

	/** Length of a course in minutes, from its start and end times. */
	private static int minutes(JSONObject c) {
		String[] a = c.optString("startTime", "0:0").split(":");
		String[] b = c.optString("endTime", a[0] + ":" + a[1]).split(":");
		return (Integer.parseInt(b[0]) * 60 + Integer.parseInt(b[1])) - (Integer.parseInt(a[0]) * 60 + Integer.parseInt(a[1]));
	}

	// ---- membership packages

	/** v2 code of success for apiPackage/* and apiMember/*. */
	static final int V2_OK = 1;
	static final int VIP_RATING = 2;

	/**
	 * JSON {V, client, status, memberId (DES3), cityCode, isHandsel, mobile?}. d.productList[]:
	 * the products sold in the city, each with its price packages.
	 */
	synchronized JSONObject queryPackageList(Request req) throws Exception {
		String city = req.get("cityCode").isEmpty() ? "010" : req.get("cityCode");
		JSONArray list = new JSONArray();
		for (JSONObject p : mProducts) {
			if (!p.optString("useCityRange").equals(city)) {
				continue;
			}
			JSONArray pkgs = new JSONArray();
			JSONArray src = p.optJSONArray("pkgList");
			for (int i = 0; i < src.length(); i++) {
				JSONObject k = src.optJSONObject(i);
				pkgs.put(new JSONObject(k.toString())
						.put("validityTag", "有效期至" + DAY.format(day(k.optInt("packageTimespan")).getTime())));
			}
			list.put(new JSONObject()
					.put("productRating", p.optInt("productRating"))
					.put("productName", p.optString("productName"))
					.put("productAlias", p.optString("productAlias"))
					.put("productNameExtra", p.optString("productNameExtra"))
					.put("productDesc", p.optString("productDesc"))
					.put("useCityRange", p.optString("useCityRange"))
					.put("cityNameTag", p.optString("cityNameTag"))
					.put("reminder", p.optString("reminder"))
					.put("pkgList", pkgs));
		}
		return old(V2_OK, "获取成功", new JSONObject().put("productList", list));
	}

	/**
	 * JSON {V, client, token, memberId (DES3), productId, productRating, cityCode}.
	 * d.memberPkgValidityDetailList[]: the user's memberships of that product (0 = any), latest end first.
	 */
	synchronized JSONObject queryMemberPkgValidity(Request req) throws Exception {
		String userId = AccountApi.des3Decode(req.get("memberId"));
		if (userId == null || !mStore.isLoggedIn(userId, req.get("token"))) {
			return old(0, "您还尚未登录，请先登录", null);
		}
		int productId = req.getInt("productId", 0);
		int rating = req.getInt("productRating", 0);
		JSONArray list = new JSONArray();
		for (JSONObject m : membershipsOf(userId)) {
			if ((productId != 0 && m.optInt("productId") != productId) || (rating != 0 && m.optInt("productRating") != rating)) {
				continue;
			}
			JSONObject p = product(m.optInt("productId"));
			list.put(new JSONObject()
					.put("productId", p.optInt("productId"))
					.put("productRating", p.optInt("productRating"))
					.put("productName", p.optString("productName"))
					.put("productNameExtra", p.optString("productNameExtra"))
					.put("useCityRange", Integer.parseInt(p.optString("useCityRange")))
					.put("cityNameTag", p.optString("cityNameTag"))
					.put("productAlias", p.optString("productAlias"))
					.put("productRatingTag", p.optString("cityNameTag") + p.optString("productName"))
					.put("validityTag", validityTag(m)));
		}
		return old(V2_OK, "获取成功", new JSONObject().put("memberPkgValidityDetailList", list));
	}

	/** JSON {V, client, token, memberId (DES3), cityCode}. d.member: the member's page. */
	synchronized JSONObject memberCenter(Request req) throws Exception {
		String userId = AccountApi.des3Decode(req.get("memberId"));
		if (userId == null || !mStore.isLoggedIn(userId, req.get("token"))) {
			return old(0, "您还尚未登录，请先登录", null);
		}
		int coupons = 0;
		for (Coupon c : mCoupons) {
			if (c.userId.equals(userId) && isValid(c)) {
				coupons++;
			}
		}
		JSONArray validity = new JSONArray();
		String standard = "未开通";
		String vip = "未开通";
		for (JSONObject m : membershipsOf(userId)) {
			JSONObject p = product(m.optInt("productId"));
			boolean valid = m.optString("endDate").compareTo(DAY.format(new Date())) >= 0;
			validity.put(new JSONObject()
					.put("productId", p.optInt("productId"))
					.put("productRating", p.optInt("productRating"))
					.put("productRatingTag", p.optString("cityNameTag") + p.optString("productName"))
					.put("validityTag", validityTag(m))
					.put("buyNow", valid ? 0 : 1));
			if (valid && p.optInt("productRating") == VIP_RATING) {
				vip = validityTag(m);
			} else if (valid) {
				standard = validityTag(m);
			}
		}
		return old(V2_OK, "获取成功", new JSONObject().put("member", new JSONObject()
				.put("headImg", "")
				.put("nickName", "")
				.put("gender", 0)
				.put("age", 0)
				.put("totalBalance", balanceOf(userId))
				.put("ticketCount", coupons)
				.put("favouriteCount", mStore.favouritesOf(userId).size())
				.put("standardPackageDisplayMsg", standard)
				.put("vipPackageDisplayMsg", vip)
				.put("memberPkgValidityList", validity)));
	}

	/** JSON {token, studentId (DES3), packageId (DES3)}. d {notifyFlag, notifyMessage}: 1 when a membership still runs. */
	synchronized JSONObject validPayInfo(Request req) throws Exception {
		String userId = AccountApi.des3Decode(req.get("studentId"));
		if (userId == null || !mStore.isLoggedIn(userId, req.get("token"))) {
			return old(1, "您还尚未登录，请先登录", null);
		}
		String end = memberEnd(userId);
		JSONObject d = new JSONObject().put("notifyFlag", 0).put("notifyMessage", "");
		if (end != null) {
			d.put("notifyFlag", 1).put("notifyMessage", "您的会员有效期至" + end + "，新套餐将在其后生效");
		}
		return old(0, "获取成功", d);
	}

	/** JSON {token, studentId}. data {code 3 = a member, endDate, vipTag}; other codes: no membership. */
	synchronized JSONObject validateDateStudent(Request req) throws Exception {
		String userId = req.get("studentId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(1, "您还尚未登录，请先登录", new JSONObject().put("code", 1));
		}
		String end = memberEnd(userId);
		JSONObject d = new JSONObject().put("vipTag", isVip(userId) ? 1 : 0);
		if (end == null) {
			return old(0, "您还不是会员", d.put("code", 2).put("endDate", ""));
		}
		return old(0, "获取成功", d.put("code", 3).put("endDate", end));
	}

	/** JSON {studentId, token}: the balance (fen) is sent in msg. */
	synchronized JSONObject balanceStudent(Request req) throws Exception {
		String userId = req.get("studentId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(1, "您还尚未登录，请先登录", null);
		}
		return old(0, "" + balanceOf(userId), null);
	}

	/** JSON {"": "1.0", client, studentId, token}. d: the user's invite code and its share texts. */
	JSONObject getUserInviteCode(Request req) throws Exception {
		String userId = req.get("studentId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(1, "您还尚未登录，请先登录", null);
		}
		String code = "MD" + userId;
		String text = "使用我的邀请码" + code + "注册，首次购买套餐立减20元";
		return old(0, "获取成功", new JSONObject()
				.put("inviteCode", code)
				.put("description", text)
				.put("WXDescription", text)
				.put("WXShareCircleTitle", "一起来健身")
				.put("WXShareCircleContent", text)
				.put("WXShareFriendTitle", "送你一张健身优惠")
				.put("WXShareFriendContent", text));
	}

	/**
	 * JSON {packageId (DES3), studentId (DES3), token, upgrade, inviteCode?, payOrderId, payMount
	 * (DES3), mobile, registerOS, channel}: a paid package extends the membership of its product
	 * by its days, from its current end or today. d.vipTag.
	 */
	synchronized JSONObject extendCircle(Request req) throws Exception {
		String userId = AccountApi.des3Decode(req.get("studentId"));
		if (userId == null) {
			userId = req.get("studentId");
		}
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(1, "您还尚未登录，请先登录", null);
		}
		JSONObject pkg = pkg(AccountApi.des3Decode(req.get("packageId")));
		if (pkg == null) {
			return old(1, "套餐不存在", null);
		}
		String mount = AccountApi.des3Decode(req.get("payMount"));
		if (mount == null || !mount.equals("" + pkg.optInt("discountPrice"))) {
			return old(1, "支付金额有误", null);
		}
		String end = extend(userId, pkg);
		return old(0, "支付成功，会员有效期至" + end, new JSONObject().put("vipTag", isVip(userId) ? 1 : 0));
	}

	/**
	 * JSON {V, client, memberId (DES3), token, teacherId, courseId, courseDate}. d.purTeacherSingle:
	 * what one session with the coach of that course costs.
	 */
	synchronized JSONObject queryTeacherSingleAmount(Request req) throws Exception {
		String userId = AccountApi.des3Decode(req.get("memberId"));
		if (userId == null || !mStore.isLoggedIn(userId, req.get("token"))) {
			return old(0, "您还尚未登录，请先登录", null);
		}
		JSONObject c = mStore.course(req.getInt("courseId", 0));
		if (c == null) {
			return old(0, "课程不存在", null);
		}
		JSONObject gym = mStore.gym(c.optInt("gymId"));
		return old(V2_OK, "获取成功", new JSONObject().put("purTeacherSingle", new JSONObject()
				.put("memberId", Integer.parseInt(userId))
				.put("teacherId", req.getInt("teacherId", 0))
				.put("teacherName", gym == null ? "" : gym.optString("gymName"))
				.put("courseName", c.optString("courseName"))
				.put("courseId", c.optInt("courseId"))
				.put("singleAmount", c.optInt("price"))
				.put("packageId", "")
				.put("courseTimeTag", (req.get("courseDate").isEmpty() ? c.optString("courseDate") : req.get("courseDate"))
						+ " " + c.optString("startTime") + "-" + c.optString("endTime"))
				.put("validityDate", c.optString("courseDate"))
				.put("usageRules", "仅限本节课程使用，开课前2小时可取消")));
	}

	private List<JSONObject> membershipsOf(String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : mMemberships) {
			if (m.optString("userId").equals(userId)) {
				out.add(m);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("endDate").compareTo(a.optString("endDate"));
			}
		});
		return out;
	}

	/** The latest end of the user's running memberships, null when none runs. */
	private String memberEnd(String userId) {
		for (JSONObject m : membershipsOf(userId)) {
			if (m.optString("endDate").compareTo(DAY.format(new Date())) >= 0) {
				return m.optString("endDate");
			}
		}
		return null;
	}

	private boolean isVip(String userId) {
		for (JSONObject m : membershipsOf(userId)) {
			if (m.optInt("productRating") == VIP_RATING && m.optString("endDate").compareTo(DAY.format(new Date())) >= 0) {
				return true;
			}
		}
		return false;
	}

	private JSONObject product(int productId) {
		for (JSONObject p : mProducts) {
			if (p.optInt("productId") == productId) {
				return p;
			}
		}
		return null;
	}

	private static String validityTag(JSONObject m) {
		String end = m.optString("endDate");
		return end.compareTo(DAY.format(new Date())) >= 0 ? "有效期至" + end : "已过期（" + end + "）";
	}

	// ---- older coupon ("ticket") and package payment calls

	/** The coupon kind given to new users by registerSendTicket. */
	static final String NEW_USER_COUPON = "NEW2016";
	/** apiPay2 code: the provider must be paid (with sign data). */
	static final int V2_PAY_NEEDED = 99;

	/** JSON {studentId, couponsCode, token}. v1: code 0 = bound. */
	synchronized JSONObject rechargeCoupons(Request req) throws Exception {
		String userId = req.get("studentId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(1, "您还尚未登录，请先登录", null);
		}
		String refusal = redeem(userId, req.get("couponsCode"));
		return refusal == null ? old(0, redeemed(req.get("couponsCode")), null) : old(1, refusal, null);
	}

	/** JSON {V, client, token, userId, ticketSn}. code 1 = bound. */
	synchronized JSONObject bindingCoupon(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(0, "您还尚未登录，请先登录", null);
		}
		String refusal = redeem(userId, req.get("ticketSn"));
		return refusal == null ? old(V2_OK, redeemed(req.get("ticketSn")), null) : old(0, refusal, null);
	}

	/** JSON {V, client, token, userId}: the new-user coupon, once. code 1 with data. */
	synchronized JSONObject registerSendTicket(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(0, "您还尚未登录，请先登录", null);
		}
		String refusal = redeem(userId, NEW_USER_COUPON);
		if (refusal != null) {
			return old(0, refusal, null);
		}
		return old(V2_OK, "新人优惠券已放入您的账户", new JSONObject().put("couponName",
				mCouponKinds.get(NEW_USER_COUPON).optString("couponName")));
	}

	/** JSON {V, client, token, userId, status (1 usable, 2 used/expired, else all)}. d.tickets[]. */
	synchronized JSONObject myTicketList(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(0, "您还尚未登录，请先登录", null);
		}
		int status = req.getInt("status", 0);
		JSONArray tickets = new JSONArray();
		for (Coupon c : mCoupons) {
			int state = isValid(c) ? COUPON_VALID : COUPON_INVALID;
			if (c.userId.equals(userId) && (status != COUPON_VALID && status != COUPON_INVALID || status == state)) {
				tickets.put(ticket(c, state == COUPON_VALID));
			}
		}
		return old(V2_OK, "获取成功", new JSONObject().put("tickets", tickets));
	}

	/** JSON {V, client, token, userId, packageIds (comma separated)}. d.enableTicket[]: coupons usable on them. */
	synchronized JSONObject getOrderTicket(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(0, "您还尚未登录，请先登录", null);
		}
		int amount = 0;
		for (String id : req.get("packageIds").split(",")) {
			JSONObject pkg = pkg(id.trim());
			amount += pkg == null ? 0 : pkg.optInt("discountPrice");
		}
		JSONArray tickets = new JSONArray();
		for (Coupon c : mCoupons) {
			if (c.userId.equals(userId) && isValid(c) && c.kind.optInt("minAmount") <= amount) {
				tickets.put(ticket(c, true));
			}
		}
		return old(V2_OK, "获取成功", new JSONObject().put("enableTicket", tickets));
	}

	private JSONObject ticket(Coupon c, boolean usable) throws Exception {
		long end = DAY.parse(c.validDate).getTime();
		int min = c.kind.optInt("minAmount");
		return new JSONObject()
				.put("id", Integer.parseInt(c.couponId))
				.put("ticketSn", c.kind.optString("couponCode"))
				.put("ticketMoney", c.kind.optInt("price"))
				.put("ticketStatus", usable ? COUPON_VALID : COUPON_INVALID)
				.put("ticketEnable", usable ? 1 : 0)
				.put("curIsEnable", usable ? 1 : 0)
				.put("ticketTypeId", 1)
				.put("type", 1)
				.put("typeName", c.kind.optString("couponName"))
				.put("orderId", 0)
				.put("useStartDate", end - c.kind.optInt("validDays") * 86400000L)
				.put("useEndDate", end)
				.put("useEndDateStr", c.validDate)
				.put("rangeStr", min > 0 ? "满" + yuan(min) + "元可用" : "无门槛使用");
	}

	/** JSON {pricePackageId, studentId, pricePackageMount} (all DES3). v1 d.payAmount: what is due, fen. */
	synchronized JSONObject getCircleOrderAmount(Request req) throws Exception {
		JSONObject pkg = pkg(AccountApi.des3Decode(req.get("pricePackageId")));
		if (pkg == null) {
			return old(1, "套餐不存在", null);
		}
		return old(0, "获取成功", new JSONObject().put("payAmount", "" + pkg.optInt("discountPrice")));
	}

	/**
	 * JSON {V, client, token, userId, ticketId?, packageId, payType, payAmount (DES3), phId, ppId
	 * (DES3), ...}: a package less its coupon. Nothing due: code 1 and the membership is
	 * extended; otherwise code 99 with the provider's sign data and an unpaid order.
	 */
	synchronized JSONObject buyPackage(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return old(0, "您还尚未登录，请先登录", null);
		}
		JSONObject pkg = pkg(req.get("packageId"));
		if (pkg == null) {
			return old(0, "套餐不存在", null);
		}
		int due = pkg.optInt("discountPrice");
		Coupon c = req.get("ticketId").isEmpty() ? null : coupon(userId, req.get("ticketId"));
		if (!req.get("ticketId").isEmpty() && (c == null || !isValid(c) || c.kind.optInt("minAmount") > due)) {
			return old(0, "优惠券不可用", null);
		}
		due = Math.max(0, due - (c == null ? 0 : c.kind.optInt("price")));
		if (due == 0) {
			if (c != null) {
				c.used = true;
			}
			extend(userId, pkg);
			return old(V2_OK, "购买成功", null);
		}
		return old(V2_PAY_NEEDED, "订单已提交，请支付", payData(userId, "PK" + pkg.optInt("packageId"), due, req.get("payType"),
				pkg.optString("packageName")));
	}

	/** JSON {V, client, memberId (DES3), token, payType, platform, payAmount (DES3), packageId, teacherId, courseId}. */
	synchronized JSONObject buyTeacherSingle(Request req) throws Exception {
		String userId = AccountApi.des3Decode(req.get("memberId"));
		if (userId == null || !mStore.isLoggedIn(userId, req.get("token"))) {
			return old(0, "您还尚未登录，请先登录", null);
		}
		JSONObject c = mStore.course(req.getInt("courseId", 0));
		if (c == null) {
			return old(0, "课程不存在", null);
		}
		if (!("" + c.optInt("price")).equals(AccountApi.des3Decode(req.get("payAmount")))) {
			return old(0, "支付金额有误", null);
		}
		return old(V2_OK, "订单已提交，请支付", payData(userId, "TS" + c.optInt("courseId"), c.optInt("price"),
				req.get("payType"), c.optString("courseName")));
	}

	/** d of the apiPay2 calls: signUrl (Alipay text, or the WeChat fields for payType 2), tradeNo, order. */
	private JSONObject payData(String userId, String what, int fen, String payType, String subject) throws Exception {
		String tradeNo = "T" + what + "-" + mNextOrder++;
		JSONObject d = new JSONObject().put("tradeNo", tradeNo).put("order", new JSONObject()
				.put("id", tradeNo)
				.put("platform", "1")
				.put("desc", subject)
				.put("status", 0)
				.put("studentId", userId)
				.put("money", yuan(fen))
				.put("payType", payType));
		if (payType.equals("2")) {
			return d.put("signUrl", new JSONObject()
					.put("appid", "wx-stand-in")
					.put("partnerid", "1000000")
					.put("prepayid", "wx" + tradeNo)
					.put("package", "Sign=WXPay")
					.put("noncestr", tradeNo)
					.put("timestamp", "" + System.currentTimeMillis() / 1000)
					.put("sign", Integer.toHexString(tradeNo.hashCode())));
		}
		return d.put("signUrl", "partner=\"stand-in\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
				+ "\"&total_fee=\"" + yuan(fen) + "\"");
	}

	/** The price package with this id (as text), null when there is none. */
	private JSONObject pkg(String packageId) {
		for (JSONObject p : mProducts) {
			JSONArray pkgs = p.optJSONArray("pkgList");
			for (int i = 0; i < pkgs.length(); i++) {
				if (("" + pkgs.optJSONObject(i).optInt("packageId")).equals(packageId)) {
					return pkgs.optJSONObject(i);
				}
			}
		}
		return null;
	}

	/** The product a price package belongs to. */
	private JSONObject productOf(JSONObject pkg) {
		for (JSONObject p : mProducts) {
			JSONArray pkgs = p.optJSONArray("pkgList");
			for (int i = 0; i < pkgs.length(); i++) {
				if (pkgs.optJSONObject(i) == pkg) {
					return p;
				}
			}
		}
		return null;
	}

	/** Extends the user's membership of the package's product by its days, from its end or today. */
	private String extend(String userId, JSONObject pkg) throws Exception {
		JSONObject product = productOf(pkg);
		JSONObject held = null;
		for (JSONObject m : membershipsOf(userId)) {
			if (m.optInt("productId") == product.optInt("productId")) {
				held = m;
			}
		}
		Calendar start = Calendar.getInstance();
		if (held != null && held.optString("endDate").compareTo(DAY.format(new Date())) >= 0) {
			start.setTime(DAY.parse(held.optString("endDate")));
		}
		start.add(Calendar.DAY_OF_MONTH, pkg.optInt("packageTimespan"));
		if (held == null) {
			held = new JSONObject().put("userId", userId).put("productId", product.optInt("productId"))
					.put("productRating", product.optInt("productRating"));
			mMemberships.add(held);
		}
		held.put("endDate", DAY.format(start.getTime()));
		return held.optString("endDate");
	}

	// ---- helpers

	private Order newOrder(String userId, int type, int itemId, int quantity) {
		Order o = new Order();
		o.orderId = "" + mNextOrder++;
		o.userId = userId;
		o.type = type;
		o.itemId = itemId;
		o.quantity = quantity;
		JSONObject item = itemOf(o);
		o.unitPrice = item == null ? 0 : item.optInt("price");
		o.checkinCode = "" + (100000 + Math.abs((o.orderId + userId).hashCode()) % 900000);
		mOrders.add(o);
		return o;
	}

	/** The order of the request's orderId when it belongs to the logged-in userId, else null. */
	private Order ownOrder(Request req) {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return null;
		}
		for (Order o : mOrders) {
			if (o.orderId.equals(req.get("orderId").trim()) && o.userId.equals(userId)) {
				return o;
			}
		}
		return null;
	}

	/** Why ownOrder found nothing. */
	private JSONObject orderFault(Request req) throws Exception {
		if (!mStore.isLoggedIn(req.get("userId"), req.get("token"))) {
			return V3.notLoggedIn();
		}
		return V3.fail(V3.CODE_FAILED, "订单不存在");
	}

	private JSONObject itemOf(Order o) {
		return o.type == TYPE_COURSE ? mStore.course(o.itemId) : mStore.groupon(o.itemId);
	}

	private static boolean isFinished(Order o) {
		return o.status != UNPAID && o.status != PAID;
	}

	/** Unused bookings can be cancelled, courses only before their day is over. */
	private static boolean canCancel(Order o) {
		if (o.status == UNPAID) {
			return true;
		}
		return o.status == PAID && (o.type == TYPE_GROUPON || o.date.compareTo(DAY.format(new Date())) >= 0);
	}

	/** Paid money (balance and provider) of an unused or cancelled order comes back once. */
	private static boolean canDrawback(Order o) {
		return (o.status == PAID || o.status == CANCELLED) && o.paidMoney > 0 && o.drawbackStatus == 0;
	}

	private String statusText(Order o) {
		if (o.drawbackStatus == REFUNDED) {
			return "已退款";
		}
		if (o.drawbackStatus == REFUNDING) {
			return "退款中";
		}
		if (o.status == PAID && o.type == TYPE_GROUPON) {
			return "待使用";
		}
		return STATUS_TEXT[o.status];
	}

	private String title(Order o) {
		JSONObject item = itemOf(o);
		return o.type == TYPE_COURSE ? item.optString("courseName") : item.optString("grouponName");
	}

	/** Course: "MM月dd日 19:00-20:00"; groupon: its validity text. */
	private String subtitle(Order o) {
		JSONObject item = itemOf(o);
		if (o.type == TYPE_GROUPON) {
			return item.optString("courseDate");
		}
		return o.date.substring(5, 7) + "月" + o.date.substring(8, 10) + "日 " + item.optString("startTime") + "-"
				+ item.optString("endTime");
	}

	private String gymName(Order o) {
		JSONObject gym = mStore.gym(itemOf(o).optInt("gymId"));
		return gym == null ? "" : gym.optString("gymName");
	}

	private static Calendar day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, offset);
		return cal;
	}

	/** 13800 fen -> "138.00". */
	static String yuan(int fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}
}
