/*
 * Checks the rules under the fitness plan and share screens: daily check-in, loading earlier days,
 * the package and login gates, empty body data being refused, an unreachable server, sharing to
 * WeChat when WeChat is absent, and the welcome and fragment views of the plan. Members come from
 * seed_plan.json and are logged in through PlanJobsTest.logIn, whose dialog and list helpers this
 * class also uses. planOf901 opens the plan of the member whose plan is running and returns once
 * ten days are listed. Most tests start from it or from logIn.
 */
package com.quamevo.app.android.mandaring;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.activity.ActivityFitnessMain;
import com.quamevo.app.android.mandaring.activity.ActivityFitnessPlanStep1;
import com.quamevo.app.android.mandaring.activity.ActivityFitnessPlanStep3;
import com.quamevo.app.android.mandaring.activity.ActivityFitnessPlanStep4;
import com.quamevo.app.android.mandaring.activity.ActivityFitnessWelcome;
import com.quamevo.app.android.mandaring.activity.ActivityPay;
import com.quamevo.app.android.mandaring.activity.ActivityRegister;
import com.quamevo.app.android.mandaring.activity.MyFitnessPlanFragment;
import com.quamevo.app.android.mandaring.ui.ActivityShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import java.time.LocalDate;

import static com.quamevo.app.android.mandaring.PlanJobsTest.dialogSaying;
import static com.quamevo.app.android.mandaring.PlanJobsTest.logIn;
import static com.quamevo.app.android.mandaring.PlanJobsTest.planList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the fitness plan and sharing rest on: check-in, history, package, login, bad body data,
 * no server, no WeChat; and the plan's other screens.
 */
public class PlanRulesTest extends AppTest {

	/** Member 901 of seed_plan.json: a plan of 14 days with 4 marks; today is a training day. */
	private ActivityFitnessMain planOf901() throws Exception {
		logIn("901");
		final ActivityFitnessMain main = Robolectric.buildActivity(ActivityFitnessMain.class).setup().get();
		final ListView days = planList(main);
		// Ten of the fourteen days are listed at first. Footer rows are not days, so they are
		// subtracted from the count.
		waitFor(() -> days.getCount() - days.getFooterViewsCount() == 10);
		return main;
	}

	@Test
	public void pullingThePlanDownOpensTheHeaderAboveTheDays() throws Exception {
		ListView days = planList(planOf901());
		days.setSelection(0);
		advance(100);
		// The touch goes down at y 100 and then moves to 150, 200, 250 and 300, a 200 pixel pull.
		// A list top below the view's start, above 0, means the header above the days has opened.
		long t = SystemClock.uptimeMillis();
		days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		for (int y = 150; y <= 300; y += 50) {
			days.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		advance(100);
		assertTrue(days.getTop() > 0);
	}

	@Test
	public void checkInCountsTodayOnce() throws Exception {
		ActivityFitnessMain main = planOf901();
		View check = main.findViewById(R.id.check_card);
		// Today is a training day, so the button is shown and enabled, and four marks are counted.
		assertTrue(check.isShown() && check.isEnabled());
		assertTrue(texts(main).contains("已坚持了4天"));

		check.performClick();
		waitFor(() -> dialogSaying("打卡成功，已坚持5天") != null);
		// Once the mark succeeds, the button is disabled, so today cannot be marked a second time
		// from this screen.
		assertFalse(check.isEnabled());

		// Opened again, the server still holds today's mark.
		final ActivityFitnessMain again = Robolectric.buildActivity(ActivityFitnessMain.class).setup().get();
		// A new screen reads five marks back from the server and also keeps the button disabled.
		waitFor(() -> texts(again).contains("已坚持了5天"));
		assertFalse(again.findViewById(R.id.check_card).isEnabled());
	}

	@Test
	public void pullDownPutsEarlierDaysOnTop() throws Exception {
		ActivityFitnessMain main = planOf901();
		final ListView days = planList(main);
		// Calling onRefresh directly loads the ten earlier days in front of the first ten, so 20
		// day rows are expected.
		main.onRefresh();
		waitFor(() -> days.getCount() - days.getFooterViewsCount() == 20);
		days.setSelection(0);
		advance(100);
		View first = days.getChildAt(0);
		// The top row is dated ten days before today, in the yyyy-MM-dd form that
		// LocalDate.toString gives.
		assertEquals(LocalDate.now().minusDays(10).toString(),
				((TextView) first.findViewById(R.id.plan_date)).getText().toString());
		// Day -10 of seed_plan.json is marked.
		assertTrue(first.findViewById(R.id.is_checked).isShown());
	}

	@Test
	public void withoutPackageStartLeadsToPayment() throws Exception {
		logIn("902");
		ActivityFitnessMain main = Robolectric.buildActivity(ActivityFitnessMain.class).setup().get();
		final TextView welcome = (TextView) main.findViewById(R.id.btn_welcome);
		// Member 902 has no package, so the welcome button reads as a monthly package purchase and
		// opens ActivityPay.
		waitFor(() -> welcome.isShown() && "购买包月套餐".equals(welcome.getText().toString()));
		welcome.performClick();
		assertTrue(follow(main) instanceof ActivityPay);
	}

	@Test
	public void withoutLoginThePlanOffersLogin() throws Exception {
		// No member is logged in here, so the login panel is shown and the plan panel is hidden.
		ActivityFitnessMain main = Robolectric.buildActivity(ActivityFitnessMain.class).setup().get();
		assertTrue(main.findViewById(R.id.ll_none_login).isShown());
		assertFalse(main.findViewById(R.id.ll_has_login).isShown());
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(ActivityRegister.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyHeightIsRefusedWhenSaving() throws Exception {
		logIn("900");
		waitFor(() -> MainApplication.cityMaps != null && MainApplication.cityMaps.size() > 0);
		final ActivityFitnessPlanStep1 step1 = Robolectric.buildActivity(ActivityFitnessPlanStep1.class).setup().get();
		final EditText height = (EditText) step1.findViewById(R.id.user_height);
		waitFor(() -> "175".equals(height.getText().toString()));
		// An emptied height gets through steps 1 and 3. It is refused only when step 4 saves, and
		// no next screen is started.
		height.setText("");
		step1.findViewById(R.id.next_step).performClick();
		ActivityFitnessPlanStep3 step3 = follow(step1);
		step3.findViewById(R.id.next_step).performClick();
		ActivityFitnessPlanStep4 step4 = follow(step3);
		step4.findViewById(R.id.select_position_1).performClick();
		step4.findViewById(R.id.next_step).performClick();
		waitFor(() -> dialogSaying("请填写正确的身高和体重") != null);
		assertEquals(null, shadowOf(step4).getNextStartedActivity());
	}

	@Test
	public void welcomeScreenOpensThePlan() throws Exception {
		logIn("900");
		ActivityFitnessWelcome welcome = Robolectric.buildActivity(ActivityFitnessWelcome.class).setup().get();
		welcome.findViewById(R.id.start).performClick();
		assertTrue(follow(welcome) instanceof ActivityFitnessMain);
	}

	@Test
	public void planFragmentShowsThePlan() throws Exception {
		logIn("901");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new MyFitnessPlanFragment()).commit();
		// Running the pending transactions at once puts the fragment's views in place, so
		// fitness_list can be looked up.
		host.getSupportFragmentManager().executePendingTransactions();
		final ListView days = ((com.quamevo.app.android.mandaring.views.CustomPullDownView)
				host.findViewById(R.id.fitness_list)).getListView();
		waitFor(() -> days.getCount() - days.getFooterViewsCount() == 10);
		// Member 901's plan title names its goal and level, 减脂 中级.
		assertTrue(texts(host).contains("我的健身计划 减脂 中级"));
	}

	@Test
	public void sharingToWechatWithoutWechatSaysSo() throws Exception {
		logIn("900");
		ActivityShare share = Robolectric.buildActivity(ActivityShare.class).setup().get();
		final GridView grid = (GridView) share.findViewById(R.id.share_apps);
		waitFor(() -> grid.getAdapter() != null);
		PlanJobsTest.tap(grid, "微信朋友");
		// No WeChat app is registered with the package manager, so tapping the WeChat target shows
		// a toast and starts nothing.
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void planWithoutServerShowsTheFailure() throws Exception {
		logIn("901");
		int closedPort;
		// Binding to port 0 takes a free port from the system. Closing the socket leaves that port
		// with no listener, so the plan's request fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("mandaring.server", "http://127.0.0.1:" + closedPort);
		ActivityFitnessMain main = Robolectric.buildActivity(ActivityFitnessMain.class).setup().get();
		waitFor(() -> dialogSaying("获取失败，请检查您的网络连接") != null);
		// A failed request leaves no day rows, only footer rows if there are any.
		assertEquals(0, planList(main).getCount() - planList(main).getFooterViewsCount());
	}
}
