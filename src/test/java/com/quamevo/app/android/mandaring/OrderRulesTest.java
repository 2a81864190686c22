/*
 * Drives the order, coupon, wallet and rating screens under Robolectric against a server seeded
 * with members picked by user id, and checks the message or state that each refusal or failure
 * leaves behind. Most tests log a member in with OrderJobsTest's login, build an activity, click
 * through it and wait for a toast or dialog text. The dialog, text and list helpers are static
 * imports from OrderJobsTest, so both classes rest on the same seeded members and the same AppTest
 * base.
 */
package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.activity.ActivityMyCouponInfo;
import com.quamevo.app.android.mandaring.activity.ActivityMyOrders;
import com.quamevo.app.android.mandaring.activity.ActivityMyWallet;
import com.quamevo.app.android.mandaring.activity.ActivityOrderInfo;
import com.quamevo.app.android.mandaring.activity.ActivityRatingCourse;
import com.quamevo.app.android.mandaring.activity.ActivityRegister;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.quamevo.app.android.mandaring.OrderJobsTest.dialogFree;
import static com.quamevo.app.android.mandaring.OrderJobsTest.dialogTexts;
import static com.quamevo.app.android.mandaring.OrderJobsTest.findFirst;
import static com.quamevo.app.android.mandaring.OrderJobsTest.login;
import static com.quamevo.app.android.mandaring.OrderJobsTest.openOrders;
import static com.quamevo.app.android.mandaring.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rules and error paths under the order, coupon and wallet jobs. */
public class OrderRulesTest extends AppTest {

	@Test
	public void ordersTabLoggedOutOffersLogin() throws Exception {
		// No member is logged in here, so the orders tab is expected to show its login panel after
		// half a second has been advanced.
		HomeActivity home = openOrders();
		advance(500);
		assertEquals(View.VISIBLE, home.findViewById(R.id.llLogin).getVisibility());
		home.findViewById(R.id.btnLogin).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityRegister.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void staleTokenGetsTheServersMessage() throws Exception {
		// The model gets an id and a token, but no session is added to the server's store as
		// PlanJobsTest.logIn does. The orders request therefore goes out with a token the server
		// does not know.
		UserInfoModel.getInstance().setUserId("804");
		UserInfoModel.getInstance().setToken("expired");
		openOrders();
		// The toast has to carry the not-logged-in text that the test name ties to the server's
		// reply.
		waitFor(() -> "您还尚未登录，请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wrongGymCodeDoesNotCheckIn() throws Exception {
		login("813");
		// 813 has course 1003 (gym 101) booked for today.
		final ActivityMyOrders bookings = Robolectric.buildActivity(ActivityMyOrders.class).setup().get();
		final ListView upcoming = (ListView) bookings.findViewById(R.id.will_start_course);
		// Exactly one upcoming booking is expected for 813 before its row is tapped. Tapping any
		// earlier would find an empty list.
		waitFor(() -> upcoming.getChildCount() == 1);
		upcoming.getChildAt(0).performClick();
		ActivityOrderInfo info = follow(bookings);
		info.findViewById(R.id.sign_scan).performClick();
		Intent scan = shadowOf(info).getNextStartedActivity();
		// The scanner is built from the intent the order screen started, so the result it sets
		// belongs to that request.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		((EditText) findFirst(scanner.getWindow().getDecorView(), EditText.class)).setText("MD999");
		// The code is confirmed through the dialog's button, found by its label, with no camera
		// involved.
		dialogFree(scanner, "确定").performClick();
		// The scanner's result is handed back by hand, together with the intent that started the
		// scan, so the order screen sees it as the answer to its own request.
		shadowOf(info).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		waitFor(() -> dialogTexts().contains("签到码错误，请扫描本场馆的签到码"));

		// A fresh bookings screen shows whether the refused check-in changed anything: the order
		// must still be listed as waiting for check-in.
		final ActivityMyOrders again = Robolectric.buildActivity(ActivityMyOrders.class).setup().get();
		waitFor(() -> texts(again).contains("待签到"));
	}

	@Test
	public void unknownCouponCodeIsRefused() throws Exception {
		login("814");
		ActivityMyCouponInfo coupons = Robolectric.buildActivity(ActivityMyCouponInfo.class).setup().get();
		// The add button opens the exchange field. The code typed into it is meant to match no
		// coupon.
		coupons.findViewById(R.id.add_coupon).performClick();
		((EditText) coupons.findViewById(R.id.etExchangeCoupon)).setText("NOSUCHCODE");
		coupons.findViewById(R.id.btnExchangeCoupon).performClick();
		waitFor(() -> dialogTexts().contains("优惠券码无效"));
	}

	@Test
	public void aGiftCardCountsOnce() throws Exception {
		login("815");
		final ActivityMyWallet wallet = Robolectric.buildActivity(ActivityMyWallet.class).setup().get();
		// The balance starts at 0.00, so the 50.00 that follows comes from the card alone.
		waitFor(() -> text(wallet, R.id.myBalance).equals("0.00"));
		wallet.findViewById(R.id.btnPay).performClick();
		((EditText) wallet.findViewById(R.id.etGiftCard)).setText("GIFT50");
		wallet.findViewById(R.id.btnGiftCard).performClick();
		waitFor(() -> text(wallet, R.id.myBalance).equals("50.00"));
		// The same code, still in the field, is sent a second time. It must be refused, and the
		// balance must stay at 50.00 rather than reach 100.00.
		wallet.findViewById(R.id.btnGiftCard).performClick();
		waitFor(() -> dialogTexts().contains("该礼品卡已被使用"));
		assertEquals("50.00", text(wallet, R.id.myBalance));
	}

	@Test
	public void aRatedOrderIsNotRatedTwice() throws Exception {
		login("804");
		// 804's groupon order (the second seeded order) is rated already.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRatingCourse.class)
				.putExtra("orderId", "50002").putExtra("courseId", 12).putExtra("orderType", 2)
				.putExtra("courseName", "动感单车10次卡").putExtra("courseDate", "");
		// The rating screen is opened directly with order and course extras instead of through the
		// order list. orderType 2 and order 50002 pick the seeded groupon order.
		ActivityRatingCourse rating = Robolectric.buildActivity(ActivityRatingCourse.class, intent).setup().get();
		rating.findViewById(R.id.rating_submit).performClick();
		// The submit is expected to end in the already-rated dialog.
		waitFor(() -> dialogTexts().contains("您已评价过该订单"));
	}

	@Test
	public void serverOutOfReachShowsTheNetworkText() throws Exception {
		login("802");
		// Loopback port 1 normally has no listener, so pointing mandaring.server at it makes the
		// wallet's request fail to connect.
		System.setProperty("mandaring.server", "http://127.0.0.1:1");
		Robolectric.buildActivity(ActivityMyWallet.class).setup().get();
		waitFor(() -> "获取失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ordersOfATabLeftBeforeTheyCameAreNotListed() throws Exception {
		login("804");
		final HomeActivity home = openOrders();
		// One upcoming order is listed before the tabs are switched.
		final ListView orders = OrderJobsTest.orderList(home);
		waitFor(() -> OrderJobsTest.rows(orders) == 1);
		// Finished, then back to upcoming, before either list is in.
		home.findViewById(R.id.btnFinish).performClick();
		home.findViewById(R.id.btnWillStart).performClick();
		// Both tab requests are in flight when the test switches from finished back to upcoming.
		// Once every answer has arrived, the list must still hold only the one upcoming row, so a
		// late finished-orders reply for a tab already left must not be shown.
		awaitAnswers();
		assertEquals(1, OrderJobsTest.rows(orders));
	}
}
