/*
 * Exercises the home screen's tabs under Robolectric: the course cover with its ad pager and deal
 * cards, the favourite heart, the profile tab, and a city change made while the tabs stay alive.
 * openHome saves 北京 (010) through SharePreferenceTools and opens the cover tab. Tests that need a
 * user set the UserInfoModel singleton and add the same token as a session in the server store, so
 * the app and the store agree on who is logged in. find and collectViews walk the window's view
 * tree and keep only the shown views of one type.
 */
package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.activity.ActivityCity;
import com.quamevo.app.android.mandaring.activity.ActivityShowWebview;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.views.FavoriteAreaView;
import com.quamevo.app.android.mandaring.views.NoScrollViewPager;
import com.third_party.pulllistview.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse the home cover. */
public class HomeJobTest extends AppTest {

	/**
	 * The city is stored before build(), so it is in place during setup. Navi 0 picks the cover
	 * tab; elsewhere 2 picks orders and 3 picks the profile.
	 */
	private HomeActivity openHome() throws Exception {
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 0);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		waitForCover(home);
		return home;
	}

	/** The group deal cards with their hearts follow the course types: scroll to the end. */
	private FavoriteAreaView firstHeart(final HomeActivity home) throws Exception {
		ListView list = coverList(home);
		// Selecting the last position scrolls the list to its end so that the deal cards are laid
		// out. find counts only shown views, so before this scroll it may return none.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> !find(home, FavoriteAreaView.class).isEmpty());
		// The first shown card in depth-first order is taken.
		return find(home, FavoriteAreaView.class).get(0);
	}

	@Test
	public void coverShowsServerDataAndAnAdOpensItsPage() throws Exception {
		final HomeActivity home = openHome();
		List<String> shown = texts(home);
		assertTrue(shown.contains("动感单车"));

		// The ad pager heads the list once the ads are in.
		waitFor(() -> {
			// Selection is reset to 0 on every try because the pager heads the list and has views
			// only while the top of the list is on screen.
			coverList(home).setSelection(0);
			NoScrollViewPager ads = (NoScrollViewPager) home.findViewById(R.id.adList);
			return ads != null && ads.getAdapter() != null && ads.getChildCount() > 0;
		});
		((NoScrollViewPager) home.findViewById(R.id.adList)).getChildAt(0).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityShowWebview.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("web_url").startsWith("http"));
	}

	@Test
	public void heartOnACardKeepsTheFavouriteOnTheServer() throws Exception {
		UserInfoModel user = UserInfoModel.getInstance();
		user.setUserId("900");
		user.setToken("token-900");
		// The favourite is later looked up under user 900 in the store, so the session must map
		// the user's token to that id.
		server.getStore().addSession("token-900", "900");
		final HomeActivity home = openHome();

		final FavoriteAreaView heart = firstHeart(home);
		// The first click should set the flag to 1 and store one favourite. The second click on
		// the same card should reverse both, so together the two clicks check add and remove.
		heart.findViewById(R.id.rlFav).performClick();
		waitFor(() -> heart.getFavFlag() == 1);
		assertEquals(1, server.getStore().favouritesOf("900").size());

		heart.findViewById(R.id.rlFav).performClick();
		waitFor(() -> heart.getFavFlag() != 1);
		assertTrue(server.getStore().favouritesOf("900").isEmpty());
	}

	@Test
	public void heartWithoutLoginSendsNothing() throws Exception {
		final HomeActivity home = openHome();
		FavoriteAreaView heart = firstHeart(home);
		heart.findViewById(R.id.rlFav).performClick();
		// With no user there is no answer to wait for, so the test advances 500 and the flag must
		// still not be 1.
		advance(500);
		assertFalse(heart.getFavFlag() == 1);
	}

	/** 我的 → 课程 at once, the profile's requests still under way: their answers land on the kept tab. */
	@Test
	public void leavingTheProfileTabBeforeItsAnswersKeepsTheApp() throws Exception {
		UserInfoModel user = UserInfoModel.getInstance();
		user.setUserId("1001");
		user.setToken("token-1001");
		server.getStore().addSession("token-1001", "1001");
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 3);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		final HomeActivity home = controller.get();
		// The first round of profile answers is drained before the pause and resume. Only the
		// second round is then pending when the tab is left.
		awaitAnswers();
		// Back from another screen: the tab asks again, and the user leaves it at once.
		controller.pause().resume();
		menu(home, R.id.ll_img_gym).performClick();
		// Running the pending fragment transactions completes the tab switch now, ahead of the
		// answers awaited next.
		home.getSupportFragmentManager().executePendingTransactions();
		awaitAnswers();

		menu(home, R.id.ll_img_userinfo).performClick();
		// Finding this text after going back to the profile tab shows the app kept running and the
		// tab filled again.
		waitFor(() -> texts(home).contains("健身达人"));
	}

	@Test
	public void adPagerTurnsAgainAfterALeftTab() throws Exception {
		final HomeActivity home = openHome();
		waitFor(() -> {
			coverList(home).setSelection(0);
			NoScrollViewPager ads = (NoScrollViewPager) home.findViewById(R.id.adList);
			return ads != null && ads.getAdapter() != null && ads.getChildCount() > 0;
		});
		menu(home, R.id.ll_img_gym).performClick();
		advance(100);
		menu(home, R.id.ll_img_course).performClick();
		advance(100);
		NoScrollViewPager ads = (NoScrollViewPager) home.findViewById(R.id.adList);
		// The page is read after a round trip through another tab. One ad cycle interval later the
		// pager must be exactly one page further, for example 0 then 1.
		int shown = ads.getCurrentItem();
		advance(MainApplication.adCycleInterval);
		assertEquals(shown + 1, ads.getCurrentItem());
	}

	/** City picking with the tabs kept: a city picked from 我的 shows on the cover already opened. */
	@Test
	public void coverFollowsACityPickedFromTheProfileTab() throws Exception {
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 0);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		final HomeActivity home = controller.get();
		waitForCover(home);
		// Seven classes is the count on the Beijing cover. Checking it first means its absence at
		// the end proves the cover reloaded.
		assertTrue(texts(home).contains("7节课程"));
		menu(home, R.id.ll_img_userinfo).performClick();

		// The picker is built on its own, as if opened from the profile tab. The pick at position
		// 1 saves 021, as in the city tests.
		final ActivityCity city = Robolectric.buildActivity(ActivityCity.class).setup().get();
		final GridView grid = (GridView) city.findViewById(R.id.city_listview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// newIntent delivers the picker's next intent to the home activity that already exists, so
		// the kept tabs receive the pick without a new activity being built.
		controller.newIntent(shadowOf(city).getNextStartedActivity());
		menu(home, R.id.ll_img_course).performClick();
		// 上海 has one yoga class; no Beijing count stays.
		waitFor(() -> texts(home).contains("1节课程"));
		assertFalse(texts(home).contains("7节课程"));
	}

	private static ListView coverList(HomeActivity home) {
		// The cover rows sit in the ListView wrapped by the PullDownView.
		return ((PullDownView) home.findViewById(R.id.mPullDownView)).getListView();
	}

	static <T extends View> List<T> find(HomeActivity home, Class<T> type) {
		List<T> out = new ArrayList<T>();
		collectViews(home.getWindow().getDecorView(), type, out);
		return out;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> void collectViews(View view, Class<T> type, List<T> out) {
		// The recursion still enters hidden groups, but their children fail isShown as well,
		// because isShown checks every ancestor.
		if (type.isInstance(view) && view.isShown()) {
			out.add((T) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectViews(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}
}
