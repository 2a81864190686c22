/*
 * Walks the fitness plan wizard, the invite share screen, the terms page and the older Navigation
 * dashboard through Robolectric, using members from seed_plan.json. logIn fills the user model and
 * registers a matching session in the server's store, and startPlan builds on it to reach the
 * plan's first step. The remaining static helpers find views by text or by label, and
 * PlanRulesTest reuses them. The plan tests go from step 1 to step 3 to step 4, each screen taken
 * from the one before, and end on the dialog that says the plan was made.
 */
package com.quamevo.app.android.mandaring;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.activity.ActivityFitnessDetails;
import com.quamevo.app.android.mandaring.activity.ActivityFitnessMain;
import com.quamevo.app.android.mandaring.activity.ActivityFitnessPlanStep1;
import com.quamevo.app.android.mandaring.activity.ActivityFitnessPlanStep3;
import com.quamevo.app.android.mandaring.activity.ActivityFitnessPlanStep4;
import com.quamevo.app.android.mandaring.activity.ActivityMySetting;
import com.quamevo.app.android.mandaring.activity.ActivityServiceProtocol;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.ui.ActivityShare;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.views.CustomPullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fitness plan, invite/share, static pages, and the older homes. */
public class PlanJobsTest extends AppTest {

	/**
	 * Member 900 of seed_plan.json has a monthly package and no plan yet; 901 has a running plan;
	 * 903, like 900, has a package and no plan.
	 */
	static void logIn(String userId) {
		UserInfoModel user = UserInfoModel.getInstance();
		user.setUserId(userId);
		// The token is derived from the id, so member 900 gets token-900. The same string is added
		// as that id's session, which means requests sent with the model's token are accepted.
		user.setToken("token-" + userId);
		server.getStore().addSession("token-" + userId, userId);
	}

	/** The shown CustomDialog whose message is the given text, null if none. */
	static Dialog dialogSaying(String message) {
		// The shown-dialog list can still hold dialogs that were dismissed. A dialog therefore
		// matches only if it is showing, has a dialog_message view, and that view's text equals
		// the message exactly.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) d.findViewById(R.id.dialog_message);
			if (d.isShowing() && text != null && message.equals(text.getText().toString())) {
				return d;
			}
		}
		// Returning null lets callers wait until the dialog appears by checking for a non-null
		// result.
		return null;
	}

	static ListView planList(ActivityFitnessMain main) {
		// The days sit in the ListView that the custom pull-down view wraps, not in fitness_list
		// itself.
		return ((CustomPullDownView) main.findViewById(R.id.fitness_list)).getListView();
	}

	/** Logs the member in and goes from the plan's welcome to its first step. */
	static ActivityFitnessPlanStep1 startPlan(String member) throws Exception {
		logIn(member);
		// The application's start-up request has the city tree in hand before the plan steps.
		waitFor(() -> MainApplication.cityMaps != null && MainApplication.cityMaps.size() > 0);
		final ActivityFitnessMain main = Robolectric.buildActivity(ActivityFitnessMain.class).setup().get();
		final View welcome = main.findViewById(R.id.btn_welcome);
		// The welcome button is clicked only once it is shown, so the click comes after the screen
		// has laid out its logged-in state.
		waitFor(() -> welcome.isShown());
		welcome.performClick();
		return follow(main);
	}

	@Test
	public void planIsMadeStepByStepAndItsDaysOpenTheirPages() throws Exception {
		final ActivityFitnessPlanStep1 step1 = startPlan("900");
		final EditText height = (EditText) step1.findViewById(R.id.user_height);
		// Step 1 opens prefilled with height 175 and the area 国贸 for member 900. Only after both
		// appear is the height changed to 178.
		waitFor(() -> "175".equals(height.getText().toString())
				&& "国贸".equals(((TextView) step1.findViewById(R.id.user_area)).getText().toString()));
		height.setText("178");
		step1.findViewById(R.id.next_step).performClick();

		ActivityFitnessPlanStep3 step3 = follow(step1);
		// Position 2 is tapped on the goal screen and position 3 on the level screen. The title
		// checked later, 增肌 高级, has to match these picks.
		step3.findViewById(R.id.select_position_2).performClick();
		step3.findViewById(R.id.next_step).performClick();

		final ActivityFitnessPlanStep4 step4 = follow(step3);
		step4.findViewById(R.id.select_position_3).performClick();
		step4.findViewById(R.id.next_step).performClick();
		waitFor(() -> dialogSaying("您的健身计划已生成") != null);
		dialogSaying("您的健身计划已生成").findViewById(R.id.confirm_button).performClick();
		// Confirming the dialog starts HomeActivity with Navi 2. A -1 result would mean the extra
		// is missing.
		Intent home = shadowOf(step4).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("Navi", -1));

		// Back on the plan: the goal and level chosen, today's training on top of the days.
		final ActivityFitnessMain plan = Robolectric.buildActivity(ActivityFitnessMain.class).setup().get();
		final ListView days = planList(plan);
		// Ten day rows are expected once footer rows are taken away, and more than one child must
		// be laid out before row 0 is read.
		waitFor(() -> days.getCount() - days.getFooterViewsCount() == 10 && days.getChildCount() > 1);
		assertTrue(texts(plan).contains("我的健身计划 增肌 高级"));
		// Scrolling to the first row and advancing lays it out, so child 0 is today's entry.
		days.setSelection(0);
		advance(100);
		View today = days.getChildAt(0);
		assertEquals("上肢力量", ((TextView) today.findViewById(R.id.plan_name)).getText().toString());

		today.performClick();
		final ActivityFitnessDetails detail = follow(plan);
		final WebView page = (WebView) detail.findViewById(R.id.show_webView);
		// The detail page loads the day's category URL, and the WebView shadow reports it as the
		// last one loaded.
		waitFor(() -> "http://m.app.example/train/category/2".equals(shadowOf(page).getLastLoadedUrl()));
		assertTrue(texts(detail).contains("上肢力量"));
	}

	@Test
	public void planWithTheGoalAndLevelShownAtFirstIsGenerated() throws Exception {
		final ActivityFitnessPlanStep1 step1 = startPlan("903");
		waitFor(() -> "国贸".equals(((TextView) step1.findViewById(R.id.user_area)).getText().toString()));
		step1.findViewById(R.id.next_step).performClick();
		// Next on the goal and on the level without tapping one: the ones shown first are taken.
		ActivityFitnessPlanStep3 step3 = follow(step1);
		step3.findViewById(R.id.next_step).performClick();
		ActivityFitnessPlanStep4 step4 = follow(step3);
		step4.findViewById(R.id.next_step).performClick();
		waitFor(() -> dialogSaying("您的健身计划已生成") != null);
	}

	/** The position of a share target in the grid, by its label. */
	static int target(GridView grid, String label) {
		// Each item view is built fresh, with a null convertView, only to read its app_name label.
		// The first match wins, and a missing label fails the test.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (label.equals(((TextView) item.findViewById(R.id.app_name)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no share target " + label);
	}

	/** Taps the row that shows the text, as a user taps a menu entry. */
	static void tapRow(View root, String text) {
		View v = findText(root, text);
		assertTrue("no \"" + text + "\" on screen", v != null);
		// Climbs from the matched text to the nearest ancestor that has a click listener, the way
		// a tap on a label lands on its row. Some ancestor must have one, or the climb runs out of
		// the view tree.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose whole text equals
	 * the given text. Buttons count, since they extend TextView.
	 */
	static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void tap(GridView grid, String label) {
		int i = target(grid, label);
		// The position is passed as both the item position and its row id.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	@Test
	public void inviteCodeIsSharedBySms() throws Exception {
		logIn("900");
		// A messaging app on the device takes the text.
		ResolveInfo sms = new ResolveInfo();
		sms.activityInfo = new ActivityInfo();
		sms.activityInfo.packageName = "com.android.mms";
		sms.activityInfo.name = "com.android.mms.ComposeMessage";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), sms);

		// Beijing is saved as the chosen city before the home screen is built.
		new SharePreferenceTools(RuntimeEnvironment.getApplication()).setCityConfig(new CityInfoModel("北京", "010"));
		// Navi 3 opens the profile tab.
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 3);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
		// The profile tab's menu: scroll down to its entry.
		View row = findText(home.getWindow().getDecorView(), "所在城市");
		// The menu is found as the ListView ancestor of a row known to be on screen. It is then
		// scrolled to its last item so the invite row, further down, gets laid out.
		while (!(row instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView menu = (ListView) row;
		menu.setSelection(menu.getCount() - 1);
		advance(100);
		tapRow(home.getWindow().getDecorView(), "推荐好友");
		final ActivityShare share = follow(home);
		final GridView grid = (GridView) share.findViewById(R.id.share_apps);
		// An adapter on the grid means the share targets have been loaded.
		waitFor(() -> grid.getAdapter() != null);
		String code = ((TextView) share.findViewById(R.id.invite_code)).getText().toString();
		assertFalse(code.isEmpty());

		tap(grid, "短信");
		// The SMS intent is read from the application's shadow, which is where this start is
		// recorded.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		// The message body has to contain the code shown on screen, right after the 我的邀请码 prefix.
		assertTrue(sent.getStringExtra("sms_body").contains("我的邀请码：" + code));
	}

	@Test
	public void termsOpenFromSettingsAndBackClosesThem() throws Exception {
		ActivityMySetting settings = Robolectric.buildActivity(ActivityMySetting.class).setup().get();
		settings.findViewById(R.id.protocolService).performClick();
		ActivityServiceProtocol terms = follow(settings);
		assertTrue(texts(terms).contains("服务条款"));
		WebView page = (WebView) terms.findViewById(R.id.service_protocol);
		// The terms page loads this exact URL.
		assertEquals("http://www.app-terms.example/about/TermOfUse.html", shadowOf(page).getLastLoadedUrl());

		terms.findViewById(R.id.back_area).performClick();
		// Back finishes the terms screen; it does not start another one.
		assertTrue(terms.isFinishing());
	}

	@Test
	public void oldDashboardStartsAndItsButtonsReachTheirScreens() throws Exception {
		Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
		// The version check finds 3.0.1 current: no update dialog.
		advance(1000);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		navigation.findViewById(R.id.navi_btn_reserve).performClick();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());
		navigation.findViewById(R.id.navi_btn_course).performClick();
		// The course button starts its screen with the destination extra set to toCourse.
		assertEquals("toCourse", shadowOf(navigation).getNextStartedActivity().getStringExtra("destination"));
	}
}
