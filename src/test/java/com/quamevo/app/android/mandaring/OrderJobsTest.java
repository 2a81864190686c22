/*
 * Walks booking, payment and after-sale screens under Robolectric. Each test logs in a user from
 * the seeded order data, then reads results back through later screens, dialogs, toasts and the
 * wallet. login sets the UserInfoModel singleton and registers a matching session. submitCourse
 * fills the order form for course 1001 and returns the pay screen it opens. The static helpers
 * search the live view trees of activities and of showing dialogs, collecting shown non-empty
 * texts or finding shown clickable text. PayTask.paid is static and is set back to false after
 * every test.
 */
package com.quamevo.app.android.mandaring;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quamevo.app.android.mandaring.activity.ActivityCourseDetails;
import com.quamevo.app.android.mandaring.activity.ActivityCouponProtocol;
import com.quamevo.app.android.mandaring.activity.ActivityMyCouponInfo;
import com.quamevo.app.android.mandaring.activity.ActivityMyOrders;
import com.quamevo.app.android.mandaring.activity.ActivityMyPackages;
import com.quamevo.app.android.mandaring.activity.ActivityMyWallet;
import com.quamevo.app.android.mandaring.activity.ActivityPay;
import com.quamevo.app.android.mandaring.activity.ActivityPurchase;
import com.quamevo.app.android.mandaring.activity.ActivityUpgradePurchase;
import com.quamevo.app.android.mandaring.activity.ActivityOrderInfo;
import com.quamevo.app.android.mandaring.activity.ActivityRatingGym;
import com.zbar.lib.CaptureActivity;
import com.quamevo.app.android.mandaring.activity.ActivityOrderRefund;
import com.quamevo.app.android.mandaring.activity.ActivityRatingCourse;
import com.quamevo.app.android.mandaring.activity.ActivityShowComments;
import com.quamevo.app.android.mandaring.views.OrderSubmitItemView;
import com.quamevo.app.android.mandaring.activity.ActivityOrderPay;
import com.quamevo.app.android.mandaring.activity.ActivityOrderSubmit;
import com.quamevo.app.android.mandaring.activity.ActivityPackageCoupon;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.third_party.pulllistview.PullDownView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking and paying, my orders, cancel, check-in, refund, ratings, coupons, wallet. */
public class OrderJobsTest extends AppTest {

	@After
	public void unpay() {
		// The flag is static and outlives a test, so it is reset here. The cancel test expects it
		// to be false.
		PayTask.paid = false;
	}

	/** Logs in a user of seed_order.json (801: 200 yuan and two coupons; 804/805: past orders). */
	static void login(String userId) {
		UserInfoModel user = UserInfoModel.getInstance();
		user.setUserId(userId);
		user.setToken("token-" + userId);
		// The mobile number is set along with the id and token. The token follows the same
		// token-<id> pattern as the session added next, so both sides match.
		user.mobile = "13800138000";
		server.getStore().addSession("token-" + userId, userId);
	}

	/** The order form as the course detail's "立即购买" opens it for course 1001 (69 yuan). */
	static ActivityOrderPay submitCourse(int count) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderSubmit.class)
				.putExtra("courseName", "哈他瑜伽").putExtra("courseId", 1001)
				.putExtra("courseGym", "悦享瑜伽(三里屯店)").putExtra("courseDate", "今天 19:00")
				.putExtra("typeFlag", 1).putExtra("price", 69);
		ActivityOrderSubmit submit = Robolectric.buildActivity(ActivityOrderSubmit.class, intent).setup().get();
		// The form starts at one seat, so count - 1 clicks on ibAdd reach count. For example,
		// count 2 gives one click and a total of 69 * 2 = 138 yuan; a count of 1 or less clicks
		// nothing.
		for (int i = 1; i < count; i++) {
			submit.findViewById(R.id.ibAdd).performClick();
		}
		assertTrue(texts(submit).contains("合计：" + 69 * count + "元"));
		submit.findViewById(R.id.btnSubmit).performClick();
		final ActivityOrderPay pay = follow(submit);
		// The coupon line ending in 张可用 shows that the user's coupons have loaded, so callers get
		// a filled pay screen.
		waitFor(() -> ((TextView) pay.findViewById(R.id.couponNumber)).getText().toString().endsWith("张可用"));
		return pay;
	}

	@Test
	public void bookACourseWithCouponAndBalance() throws Exception {
		login("801");
		final ActivityOrderPay pay = submitCourse(2);
		// Two seats cost 138 yuan and user 801 holds 200, so the balance line first shows all 138
		// drawn from it.
		waitFor(() -> text(pay, R.id.tvBalance).equals("138元"));

		// Pick the 20 yuan coupon: the balance covers the rest.
		pay.findViewById(R.id.rlCoupon).performClick();
		Intent pick = shadowOf(pay).getNextStartedActivity();
		// The coupon picker is built from the intent the pay screen started. Its result is handed
		// back to the pay screen by hand with receiveResult.
		final ActivityPackageCoupon coupons = Robolectric.buildActivity(ActivityPackageCoupon.class, pick).setup().get();
		final ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		rowWith(list, "新人专享券").performClick();
		coupons.findViewById(R.id.button_confirm).performClick();
		shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		// The 20 yuan coupon leaves 138 - 20 = 118 to pay. That is below the 200 balance, so the
		// balance takes all 118 and the payment amount is 0.
		assertEquals("减20元", text(pay, R.id.couponNumber));
		assertEquals("支付金额：0元", text(pay, R.id.payAmount));
		assertEquals("118元", text(pay, R.id.tvBalance));

		pay.findViewById(R.id.btnSubmit).performClick();
		// The success dialog comes after the payment answer, so the wait is on its 确定 button
		// rather than on the text.
		waitFor(() -> dialogButton("确定") != null);
		assertTrue(dialogTexts().contains("支付成功"));
		dialogButton("确定").performClick();
		HomeActivity home = follow(pay);
		final ListView orders = orderList(home);
		// Confirming leads to the home screen, whose order list should hold the new booking as its
		// only row.
		waitFor(() -> rows(orders) == 1);
		assertTrue(texts(home).contains("哈他瑜伽"));
		assertTrue(texts(home).contains("待上课"));
		// 200 - 118 yuan are left.
		walletShows("82.00");
	}

	@Test
	public void alipayCancelledLeavesTheOrderUnpaid() throws Exception {
		// User 806 pays without a coupon. With PayTask.paid false the payment ends in the cancel
		// toast, and the order stays listed as awaiting payment.
		login("806");
		final ActivityOrderPay pay = submitCourse(1);
		pay.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		HomeActivity home = openOrders();
		waitFor(() -> texts(home).contains("待支付"));
	}

	@Test
	public void myOrdersListUpcomingAndFinished() throws Exception {
		login("804");
		final HomeActivity home = openOrders();
		final ListView orders = orderList(home);
		waitFor(() -> rows(orders) == 1);
		assertTrue(texts(home).contains("哈他瑜伽"));
		assertTrue(texts(home).contains("申请退款"));

		// User 804 has one upcoming order with a refund button. btnFinish switches to the finished
		// list, where one order is still to rate and one is already rated.
		home.findViewById(R.id.btnFinish).performClick();
		waitFor(() -> rows(orders) == 2);
		List<String> shown = texts(home);
		assertTrue(shown.contains("燃脂单车"));
		assertTrue(shown.contains("去评价"));
		assertTrue(shown.contains("动感单车10次卡"));
		assertTrue(shown.contains("已评价"));
	}

	@Test
	public void cancelABookingFromItsDetail() throws Exception {
		login("805");
		final HomeActivity home = openOrders();
		final ListView orders = orderList(home);
		waitFor(() -> rows(orders) == 1);
		// Item positions count the list header, so the first order sits at getHeaderViewsCount().
		orders.performItemClick(row(orders, 0), orders.getHeaderViewsCount(), 0);
		final ActivityCourseDetails detail = follow(home);
		final TextView ok = (TextView) detail.findViewById(R.id.btn_ok);
		// The button only reads 取消预约 once the detail has loaded the order, so the click waits for
		// that label.
		waitFor(() -> ok.getText().toString().equals("取消预约"));
		ok.performClick();
		waitFor(() -> dialogButton("确定") != null);
		assertTrue(dialogTexts().contains("您确认取消本次预约？"));
		dialogButton("确定").performClick();
		waitFor(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
		// A cancelled booking also starts the refund screen; only its class name is checked.
		Intent refund = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityOrderRefund.class.getName(), refund.getComponent().getClassName());

		// A new home screen lists the orders again, and the cancelled booking appears among
		// finished ones as 已取消.
		HomeActivity again = openOrders();
		again.findViewById(R.id.btnFinish).performClick();
		waitFor(() -> texts(again).contains("已取消"));
	}

	@Test
	public void refundAnOrderToTheBalance() throws Exception {
		login("807");
		final HomeActivity home = openOrders();
		final ListView orders = orderList(home);
		waitFor(() -> rows(orders) == 1);
		row(orders, 0).findViewById(R.id.orderRefund).performClick();
		final ActivityOrderRefund refund = follow(home);
		final OrderSubmitItemView price = (OrderSubmitItemView) refund.findViewById(R.id.orderPrice);
		// The price is waited for before submitting. The refunded 59.00 should then be what user
		// 807's wallet shows.
		waitFor(() -> price.getInfo().equals("59元"));
		assertEquals("流瑜伽", text(refund, R.id.courseName));
		refund.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> refund.isFinishing());
		assertEquals("退款成功，59.00元已退回余额", ShadowToast.getTextOfLatestToast());
		walletShows("59.00");

		HomeActivity again = openOrders();
		again.findViewById(R.id.btnFinish).performClick();
		waitFor(() -> texts(again).contains("已退款"));
	}

	@Test
	public void rateAFinishedCourse() throws Exception {
		login("808");
		final HomeActivity home = openOrders();
		final ListView orders = orderList(home);
		home.findViewById(R.id.btnFinish).performClick();
		waitFor(() -> rows(orders) == 1);
		// On a finished order, the content area opens the course rating screen, as follow's type
		// requires.
		row(orders, 0).findViewById(R.id.orderContent).performClick();
		final ActivityRatingCourse rating = follow(home);
		((RatingBar) rating.findViewById(R.id.course_rating)).setRating(4);
		((EditText) rating.findViewById(R.id.course_comment)).setText("教练很专业");
		((CheckBox) rating.findViewById(R.id.cbAnonymous)).setChecked(true);
		// Rating 4, with a comment and the anonymous box ticked. The comment must then appear in
		// course 1003's comments under the name 匿名用户.
		rating.findViewById(R.id.rating_submit).performClick();
		waitFor(() -> dialogTexts().contains("评价成功，感谢您的反馈"));

		final HomeActivity again = openOrders();
		again.findViewById(R.id.btnFinish).performClick();
		waitFor(() -> texts(again).contains("已评价"));
		assertFalse(texts(again).contains("去评价"));

		// The rating is now among the course's comments, anonymously.
		Intent all = new Intent(RuntimeEnvironment.getApplication(), ActivityShowComments.class)
				.putExtra("courseId", "1003").putExtra("comments_type", ActivityShowComments.COMMENT_TYPE_COURSE);
		final ActivityShowComments comments = Robolectric.buildActivity(ActivityShowComments.class, all).setup().get();
		waitFor(() -> texts(comments).contains("教练很专业") && texts(comments).contains("用户：匿名用户"));
	}

	@Test
	public void redeemACouponCode() throws Exception {
		login("802");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 3);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		waitFor(() -> texts(home).contains("优惠券"));
		// The 优惠券 row of the profile tab is tapped through AccountJobsTest's helper. It opens user
		// 802's coupon list, which starts with one coupon.
		AccountJobsTest.tapRow(home, "优惠券");
		final ActivityMyCouponInfo coupons = follow(home);
		final ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		assertTrue(texts(coupons).contains("新人专享券"));

		coupons.findViewById(R.id.add_coupon).performClick();
		((EditText) coupons.findViewById(R.id.etExchangeCoupon)).setText("YOGA10");
		// Code YOGA10 adds a second coupon, so after the success dialog the list grows from 1 to
		// 2.
		coupons.findViewById(R.id.btnExchangeCoupon).performClick();
		waitFor(() -> dialogTexts().contains("兑换成功，获得瑜伽课程券"));
		waitFor(() -> list.getCount() == 2);
		assertTrue(texts(coupons).contains("瑜伽课程券"));

		// The rules link.
		assertTrue(texts(coupons).contains("使用规则"));
		coupons.findViewById(R.id.coupon_protocol).performClick();
		assertTrue(follow(coupons) instanceof ActivityCouponProtocol);
	}

	@Test
	public void walletShowsBalanceAndTakesAGiftCard() throws Exception {
		login("802");
		final ActivityMyWallet wallet = Robolectric.buildActivity(ActivityMyWallet.class).setup().get();
		// User 802 starts at 50.00 with one balance entry. Gift card GIFT100 adds 100.00, giving
		// 150.00 and a second entry.
		waitFor(() -> text(wallet, R.id.myBalance).equals("50.00"));
		final ListView detail = (ListView) wallet.findViewById(R.id.balanceDetail);
		waitFor(() -> detail.getCount() == 1);
		assertTrue(texts(wallet).contains("活动赠送"));

		wallet.findViewById(R.id.btnPay).performClick();
		((EditText) wallet.findViewById(R.id.etGiftCard)).setText("GIFT100");
		wallet.findViewById(R.id.btnGiftCard).performClick();
		waitFor(() -> dialogTexts().contains("兑换成功，余额增加100.00元"));
		waitFor(() -> text(wallet, R.id.myBalance).equals("150.00"));
		waitFor(() -> detail.getCount() == 2);
		assertTrue(texts(wallet).contains("礼品卡充值"));
	}

	@Test
	public void checkInWithTheGymCode() throws Exception {
		login("809");
		final ActivityMyOrders bookings = Robolectric.buildActivity(ActivityMyOrders.class).setup().get();
		final ListView upcoming = (ListView) bookings.findViewById(R.id.will_start_course);
		// The child count is awaited as well as the count, because getChildAt(0) needs a row that
		// is laid out and not just reported by the adapter.
		waitFor(() -> upcoming.getCount() == 1 && upcoming.getChildCount() == 1);
		assertTrue(texts(bookings).contains("待签到"));
		upcoming.getChildAt(0).performClick();
		final ActivityOrderInfo info = follow(bookings);
		info.findViewById(R.id.sign_scan).performClick();
		Intent scan = shadowOf(info).getNextStartedActivity();
		// The scanner is built from the intent that sign_scan started. Its first EditText takes
		// the typed gym code MD104, and its clickable 确定 sets the result.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		EditText code = (EditText) findFirst(scanner.getWindow().getDecorView(), EditText.class);
		code.setText("MD104");
		dialogFree(scanner, "确定").performClick();
		// The scanner's result code and intent go back to the order info screen, which should then
		// show 签到成功.
		shadowOf(info).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		waitFor(() -> dialogTexts().contains("签到成功"));

		final ActivityMyOrders again = Robolectric.buildActivity(ActivityMyOrders.class).setup().get();
		// After check-in, the 爵士舞 booking is expected on the finished tab of a new bookings
		// screen.
		again.findViewById(R.id.btn_finish).performClick();
		waitFor(() -> texts(again).contains("爵士舞"));
	}

	@Test
	public void rateAGym() throws Exception {
		login("810");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRatingGym.class)
				.putExtra("gymId", "102").putExtra("gymName", "悦享瑜伽(三里屯店)").putExtra("gymAddress", "三里屯");
		ActivityRatingGym rating = Robolectric.buildActivity(ActivityRatingGym.class, intent).setup().get();
		assertTrue(texts(rating).contains("悦享瑜伽(三里屯店)"));
		((RatingBar) rating.findViewById(R.id.gym_rating)).setRating(5);
		((EditText) rating.findViewById(R.id.gym_comment)).setText("环境很好");
		rating.findViewById(R.id.rating_submit).performClick();
		waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		// A submitted gym rating shows the 评价成功 toast and also closes the rating screen.
		assertTrue(rating.isFinishing());
	}

	@Test
	public void buyAMembershipPackageUpToTheOrderConfirmation() throws Exception {
		login("812");
		final ActivityPurchase purchase = Robolectric.buildActivity(ActivityPurchase.class).setup().get();
		final ListView products = (ListView) purchase.findViewById(R.id.purchase_listview);
		waitFor(() -> products.getAdapter() != null && products.getCount() == 2);
		assertTrue(texts(purchase).contains("VIP会员"));
		purchase.findViewById(R.id.btn_submit).performClick();
		final ActivityPay pay = follow(purchase);
		final TextView submit = (TextView) pay.findViewById(R.id.pay_btn_submit);
		// The pay button shows the 199 yuan package price once loaded. The confirm dialog then
		// sums up package name, city and amount on three lines.
		waitFor(() -> submit.getText().toString().equals("需支付：199元"));
		waitFor(() -> text(pay, R.id.pay_tv_deadline).startsWith("有效期至"));
		submit.performClick();
		waitFor(() -> dialogTexts().contains("订单确认"));
		assertTrue(dialogTexts().contains("套餐名称：标准会员\n套餐所在城市：北京\n支付金额：199元"));
	}

	@Test
	public void upgradeListsTheHigherPackage() throws Exception {
		login("811");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUpgradePurchase.class).putExtra("phId", 202);
		final ActivityUpgradePurchase upgrade = Robolectric.buildActivity(ActivityUpgradePurchase.class, intent).setup().get();
		final ListView list = (ListView) upgrade.findViewById(R.id.purchase_listview);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		assertTrue(texts(upgrade).contains("VIP会员 季卡"));
		upgrade.findViewById(R.id.btn_submit).performClick();
		Intent next = shadowOf(upgrade).getNextStartedActivity();
		assertEquals(ActivityPay.class.getName(), next.getComponent().getClassName());
		// The upgrade from package 202 lists one higher package, and its price reaches the pay
		// screen as pricePackageMount.
		assertEquals(80700, next.getIntExtra("pricePackageMount", 0));
	}

	@Test
	public void myPackagesShowTheirValidity() throws Exception {
		login("811");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMyPackages.class)
				.putExtra("productId", 1).putExtra("productRating", 1);
		final ActivityMyPackages mine = Robolectric.buildActivity(ActivityMyPackages.class, intent).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.package_listview);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
		List<String> shown = texts(mine);
		assertTrue(shown.toString(), shown.contains("北京标准会员"));
		// Only the 有效期至 prefix is matched, not the date after it. Passing shown.toString() as the
		// message prints every text if the check fails.
		assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("有效期至")));
	}

	// ---- helpers

	/** Opens the wallet and waits for it to show this balance. */
	static void walletShows(final String balance) throws Exception {
		final ActivityMyWallet wallet = Robolectric.buildActivity(ActivityMyWallet.class).setup().get();
		// Each call builds a new wallet screen rather than reusing an open one.
		waitFor(() -> text(wallet, R.id.myBalance).equals(balance));
	}

	static HomeActivity openOrders() throws Exception {
		// Navi 2 opens the home screen on its orders tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 2);
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	static ListView orderList(Activity home) {
		return ((PullDownView) home.findViewById(R.id.mPullDownView)).getListView();
	}

	/** The list's own rows, without the pull list's header and footer. */
	static int rows(ListView list) {
		// For example, a list with one header, one footer and getCount 4 has 2 order rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int index) {
		// getChildAt counts only attached children, starting at the first visible position. The
		// adapter position (headers + index) is therefore shifted by getFirstVisiblePosition: one
		// header, index 0 and no scrolling give child 1. A row off screen gives null.
		return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The row of the list that shows the text. */
	static View rowWith(ListView list, String text) {
		// Only attached rows are searched, so a row scrolled off screen counts as missing. The
		// first row holding the exact text wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> shown = new java.util.ArrayList<String>();
			View row = list.getChildAt(i);
			collectTexts(row, shown);
			if (shown.contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	static View findFirst(View v, Class<?> type) {
		// The search is depth-first and checks the view itself before its children, giving null
		// when nothing matches.
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findFirst(g.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A clickable view of the activity showing the text. */
	static View dialogFree(Activity a, String text) {
		// Unlike dialogButton, this searches the activity's own window for a shown, clickable text
		// view with exactly this text, and fails the test if there is none.
		View v = findText(a.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, v);
		return v;
	}

	/** The texts of the dialogs now showing. */
	static List<String> dialogTexts() {
		List<String> out = new java.util.ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The shown-dialog list can also hold dialogs that were shown earlier and dismissed
			// since, so only those still showing are read.
			if (d.isShowing()) {
				collectTexts(d.getWindow().getDecorView(), out);
			}
		}
		return out;
	}

	/** A visible button of a showing dialog with this text, or null. */
	static View dialogButton(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (!d.isShowing()) {
				continue;
			}
			// Dialogs are searched in list order and the first match is returned. A label that is
			// not clickable does not count.
			View v = findText(d.getWindow().getDecorView(), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static View findText(View v, String text) {
		// A hidden view ends its whole branch, since none of its children can be shown either.
		if (!v.isShown()) {
			return null;
		}
		// The text must match exactly and the view must be clickable, so a dialog message with the
		// same words as a button is passed over.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isClickable()) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collectTexts(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		// Empty texts are skipped. The texts are gathered depth-first in view order, with
		// duplicates kept.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), out);
			}
		}
	}
}
