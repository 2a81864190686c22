/*
 * Drives the course, search, gym, coach and favourites screens under Robolectric against the
 * StubServer that AppTest starts, and checks what each screen shows once the server's answers
 * arrive. Each test builds an activity from an intent or a stored city and polls with waitFor
 * until the expected rows or texts appear. It then uses follow to open whatever activity the
 * screen started. The helpers here count list rows without header and footer views, find course
 * rows by name, drag the price bar as touch events and find or tap views by their visible text.
 * The filter singleton is cleared after each test, on top of AppTest's reset of location, user and
 * application state.
 */
package com.quamevo.app.android.mandaring;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.activity.ActivityAroundGymSearch;
import com.quamevo.app.android.mandaring.activity.ActivityCourseDetails;
import com.quamevo.app.android.mandaring.activity.ActivityFilter;
import com.quamevo.app.android.mandaring.activity.ActivityFilterNew_Gym;
import com.quamevo.app.android.mandaring.activity.ActivityGymDetails;
import com.quamevo.app.android.mandaring.activity.ActivityKeywordSearch;
import com.quamevo.app.android.mandaring.activity.ActivityMyFavorite;
import com.quamevo.app.android.mandaring.activity.ActivityPrivateCoach;
import com.quamevo.app.android.mandaring.activity.ActivitySearchResult;
import com.quamevo.app.android.mandaring.activity.ActivitySelectGymType;
import com.quamevo.app.android.mandaring.activity.ActivitySettingsDailCallCenter;
import com.quamevo.app.android.mandaring.activity.ActivityShowComments;
import com.quamevo.app.android.mandaring.model.version3.CourseCommentModel;
import com.quamevo.app.android.mandaring.model.version3.CourseDetailModel;
import com.quamevo.app.android.mandaring.model.version3.CoverEntityModel;
import com.quamevo.app.android.mandaring.model.version3.FilterConditionModel;
import com.quamevo.app.android.mandaring.model.version3.SearchResultModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.SelectTypeCodeModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.quamevo.app.android.mandaring.views.FavoriteAreaView;
import com.quamevo.app.android.mandaring.views.FilterSelectSingleDimensionView;
import com.quamevo.app.android.mandaring.views.RangeSeekBar;
import com.third_party.pulllistview.PullDownView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses, search, gyms, coaches and favourites. */
public class CatalogJobsTest extends AppTest {

	@After
	public void resetFilter() {
		// FilterConditionModel is a process-wide singleton, so conditions chosen in the filter
		// test would otherwise still hold for the next test's course list.
		FilterConditionModel.getInstance().clearInstance();
	}

	/** Home on the course list tab of Beijing, switched from 教练课 to 自助课, the group classes. */
	static ActivityController<HomeActivity> openCourseList() throws Exception {
		// The city config is stored before the activity is built, because the tests below expect
		// Beijing's courses.
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		// With Navi set to 1 home opens on the course list tab; the tab test reaches the cover
		// through the bottom menu instead.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 1);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		final ListView list = courseList(home.get());
		// The first answer fills the default 教练课 tab. Waiting for it, and then for every running
		// request, keeps a late answer from landing in the 自助课 list after the switch.
		waitFor(() -> rows(list) > 0);
		awaitAnswers();
		home.get().findViewById(R.id.btnSelfCourse).performClick();
		// More than two rows tells the group classes apart from the two coached courses that the
		// other tab shows.
		waitFor(() -> rows(list) > 2);
		return home;
	}

	/** Scrolls to the end of the list and taps its footer. */
	private static void tapFooter(ListView list) {
		// Selecting the last adapter position scrolls the footer into view, and advance lets the
		// layout run, so the footer is the last child when it is tapped.
		list.setSelection(list.getAdapter().getCount() - 1);
		advance(100);
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	/** The course rows of a list, without its header and footer. */
	static int rows(ListView list) {
		// Counts data rows only; for example, an adapter count of 18 with one header and one
		// footer gives 16.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static ListView courseList(Activity home) {
		return ((PullDownView) home.findViewById(R.id.pull_down_view)).getListView();
	}

	/** The list position of the course of that name, -1 when not listed. */
	static int rowOf(ListView list, String name) {
		// Scans only the data positions between headers and footers and casts each item to
		// CourseDetailModel, so it suits only lists whose adapter holds course models.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if (name.equals(((CourseDetailModel) list.getAdapter().getItem(i)).getCourseName())) {
				return i;
			}
		}
		return -1;
	}

	/** Drags a thumb of the price bar from one point to another, as a finger would. */
	private static void drag(View bar, float fromX, float toX) {
		// All three events share the down time t, and the move and up come 50 and 100 ms later, so
		// they arrive in the order a finger makes them; y stays at mid-height to keep the touch on
		// the bar.
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	private static int price(Activity a, int id) {
		// Every non-digit is stripped, so a label such as ￥120 becomes 120; a label with no digits
		// at all would make parseInt throw.
		return Integer.parseInt(((TextView) a.findViewById(id)).getText().toString().replaceAll("[^0-9]", ""));
	}

	@Test
	public void courseListPagesAndFilterNarrowsIt() throws Exception {
		ActivityController<HomeActivity> controller = openCourseList();
		final HomeActivity home = controller.get();
		final ListView list = courseList(home);
		// 16 a page: today's 18 Beijing group classes fill more than one.
		assertEquals(16, rows(list));
		assertTrue(rowOf(list, "哈他瑜伽") >= 0);
		// At the end of the list, a tap on the footer loads the next page.
		tapFooter(list);
		// The second page adds the remaining 2 courses: 16 + 2 = 18.
		waitFor(() -> rows(list) == 18);
		// Page 3 comes back empty once; after it the footer says the list has ended.
		tapFooter(list);
		// The first tap's request and its answer are run to the end here; the end text is awaited
		// only after the tap that follows.
		advance(100);
		awaitAnswers();
		tapFooter(list);
		waitFor(() -> texts(home).contains("没有更多了"));
		// The ended list keeps its 18 rows, since the empty page added none.
		assertEquals(18, rows(list));

		home.findViewById(R.id.ivFilter).performClick();
		// follow builds the ActivityFilter that home started, with home's own intent.
		final ActivityFilter filter = follow(home);
		View bar = ((ViewGroup) filter.findViewById(R.id.layoutRangeBar)).getChildAt(0);
		assertTrue(bar instanceof RangeSeekBar);
		// Moves the thumb at the right edge to 20% of the width, then the thumb at the left edge
		// to 5%, narrowing the range from both sides.
		drag(bar, bar.getWidth(), bar.getWidth() * 0.2f);
		drag(bar, 0, bar.getWidth() * 0.05f);
		// The labels are read after the drags, so min and max hold whatever bounds the bar settled
		// on; the test checks only that both moved inside 1 to 1000.
		final int min = price(filter, R.id.minPrice);
		final int max = price(filter, R.id.maxPrice);
		assertTrue(min > 1 && max < 1000);
		FilterSelectSingleDimensionView type = (FilterSelectSingleDimensionView) filter.findViewById(R.id.filterCourseType);
		// Opening the type picker fills its lvSelect list before an item is chosen.
		type.findViewById(R.id.itemRl).performClick();
		ListView types = (ListView) type.findViewById(R.id.lvSelect);
		// yoga ends as the last index whose type name is 瑜伽.
		int yoga = -1;
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			if ("瑜伽".equals(((SelectTypeCodeModel) types.getAdapter().getItem(i)).getTypeName())) {
				yoga = i;
			}
		}
		// performItemClick needs a row view, so getView builds one off screen; the position also
		// serves as the id.
		types.performItemClick(types.getAdapter().getView(yoga, null, types), yoga, yoga);
		filter.findViewById(R.id.btnConfirm).performClick();
		assertTrue(filter.isFinishing());

		// Back on the list: it reloads with the conditions.
		controller.pause().resume();
		// Fewer than 16 rows shows that the filtered answer replaced the full page and did not add
		// to the old rows.
		waitFor(() -> rows(list) > 0 && rows(list) < 16);
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			CourseDetailModel c = (CourseDetailModel) list.getAdapter().getItem(i);
			// The price comes as a string in hundredths of a yuan, so "6900" gives 69, the same
			// unit the slider labels show.
			int yuan = Integer.parseInt(c.getPrice()) / 100;
			assertTrue(c.getCourseName() + " " + yuan, yuan >= min && yuan <= max);
			assertTrue(c.getCourseName(), c.getCourseName().contains("瑜伽"));
		}
	}

	/** 教练课 lists the coached courses, 自助课 the others; a type's tile on the cover opens its tab. */
	@Test
	public void coachTabListsCoachedCoursesAndATileOpensItsTypesTab() throws Exception {
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 1);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		final ListView list = courseList(home);
		// Before the 自助课 switch, the coached tab shows exactly the two coached courses named
		// below.
		waitFor(() -> rows(list) == 2);
		assertTrue(rowOf(list, "一对一私教体验课") >= 0 && rowOf(list, "力量私教课") >= 0);
		// Lets the coached tab's requests finish before the switch, so their answers can't refill
		// the list after the group classes load.
		awaitAnswers();
		home.findViewById(R.id.btnSelfCourse).performClick();
		waitFor(() -> rows(list) > 2);
		assertTrue(rowOf(list, "哈他瑜伽") >= 0);
		// -1 shows that the coached course left the list and was not kept beside the group
		// classes.
		assertEquals(-1, rowOf(list, "力量私教课"));

		// 首页 → the 私教 tile (a coached type) → back on 课程, now 教练课 of that type.
		menu(home, R.id.ll_img_course).performClick();
		// waitForCover also scrolls the cover list to its top, so the tile rows are there to be
		// searched.
		waitForCover(home);
		ListView cover = ((PullDownView) home.findViewById(R.id.mPullDownView)).getListView();
		// The search starts after the header rows and walks the adapter until the 私教 tile.
		int tile = cover.getHeaderViewsCount();
		while (!"私教".equals(((CoverEntityModel) cover.getAdapter().getItem(tile)).getTitle())) {
			tile++;
		}
		cover.performItemClick(cover.getAdapter().getView(tile, null, cover), tile, tile);
		// isShown confirms the course tab is in front again, and 2 rows shows the list was
		// narrowed to the coached type.
		waitFor(() -> list.isShown() && rows(list) == 2);
		assertTrue(rowOf(list, "力量私教课") >= 0);
	}

	@Test
	public void courseDetailShowsCourseGymCommentsAndSimilarCourses() throws Exception {
		ActivityController<HomeActivity> controller = openCourseList();
		final HomeActivity home = controller.get();
		final ListView list = courseList(home);
		// rowOf returns an adapter position that counts the header, which is the position
		// performItemClick expects.
		int row = rowOf(list, "哈他瑜伽");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		final ActivityCourseDetails detail = follow(home);
		// Waits for the name and the comment count together, so the checks below run on a page
		// filled with both.
		waitFor(() -> texts(detail).contains("哈他瑜伽") && texts(detail).contains("3条评论"));
		List<String> shown = texts(detail);
		assertTrue(shown.contains("￥69"));
		assertTrue(shown.contains("￥99"));
		assertTrue(shown.contains("悦享瑜伽(三里屯店)"));
		// Today's date in the MM月dd日 form is looked for anywhere in the joined texts.
		String month = new SimpleDateFormat("MM月dd日").format(new Date());
		assertTrue(shown.toString(), shown.toString().contains(month));
		// Similar courses: the other yoga classes of the city.
		waitFor(() -> texts(detail).contains("流瑜伽"));

		detail.findViewById(R.id.go_comments).performClick();
		final ActivityShowComments comments = follow(detail);
		final ListView rows = (ListView) comments.findViewById(R.id.comments);
		// Exactly 3 rows: one for each comment, with the list's header and footer left out.
		waitFor(() -> rows(rows) == 3);
		assertTrue(texts(comments).contains("3条评论"));
		// The summary's score (5, 4 and 5), rated as on the detail page.
		assertTrue(texts(comments).contains("4.7分"));
		// The detail page's bar must show above 4 and match the comments page within 0.01, since
		// (5 + 4 + 5) / 3 is about 4.67.
		float rank = ((RatingBar) detail.findViewById(R.id.gym_rating)).getRating();
		assertTrue(rank > 4);
		assertEquals(rank, ((RatingBar) comments.findViewById(R.id.gym_rating)).getRating(), 0.01f);
		// Item 0 is checked through its model; the other comment is checked through the screen
		// texts.
		assertEquals("适合初学者，推荐。", ((CourseCommentModel) rows.getAdapter().getItem(0)).getCommentContent());
		assertTrue(texts(comments).contains("老师讲解很细致，呼吸节奏把握得很好。"));
	}

	@Test
	public void keywordSearchListsMatchesAndTheirCourses() throws Exception {
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		final ActivityKeywordSearch search = Robolectric.buildActivity(ActivityKeywordSearch.class).setup().get();
		((EditText) search.findViewById(R.id.search_area)).setText("瑜伽");
		search.findViewById(R.id.btn_search).performClick();
		final ListView results = (ListView) search.findViewById(R.id.search_result_list);
		// The null check keeps the poll from failing before any adapter is set.
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		// The category, the yoga studio and the yoga classes by name, each with its count.
		List<String> shown = texts(search);
		// In layout order, the category name is expected two texts before the studio's name.
		assertEquals("瑜伽", shown.get(shown.indexOf("悦享瑜伽(三里屯店)") - 2));
		assertTrue(shown.contains("哈他瑜伽"));

		// The count shown on the first result must equal the number of course rows that its result
		// page lists.
		final int count = ((SearchResultModel) results.getAdapter().getItem(0)).getCount();
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		final ActivitySearchResult courses = follow(search);
		// The result page's list sits in a PullDownView, so rows() leaves out its header and
		// footer.
		final ListView list = ((PullDownView) courses.findViewById(R.id.searchResult)).getListView();
		waitFor(() -> rows(list) > 0);
		assertEquals(count, rows(list));
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			assertTrue(((CourseDetailModel) list.getAdapter().getItem(i)).getCourseName().contains("瑜伽"));
		}
	}

	@Test
	public void gymPageFromACourseShowsTheGymAndDialsIt() throws Exception {
		// Opening the detail directly by course id skips the list; 1003 is the course whose gym is
		// checked below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDetails.class)
				.putExtra("courseId", 1003).putExtra("type", 1);
		final ActivityCourseDetails detail = Robolectric.buildActivity(ActivityCourseDetails.class, intent).setup().get();
		waitFor(() -> texts(detail).contains("燃脂单车"));
		detail.findViewById(R.id.go_course_gym).performClick();
		final ActivityGymDetails gym = follow(detail);
		waitFor(() -> texts(gym).contains("乐动健身(国贸店)"));
		assertTrue(texts(gym).contains("北京市朝阳区建国门外大街1号国贸商城B1层"));
		assertTrue(texts(gym).contains("010-65051234"));

		// The phone icon starts the dial screen, which must show the same number the gym page
		// listed.
		gym.findViewById(R.id.ivTel).performClick();
		ActivitySettingsDailCallCenter dial = follow(gym);
		assertTrue(texts(dial).contains("010-65051234"));
	}

	@Test
	public void nearbyGymsShowOnTheMapAndAMarkerOpensTheGymPanel() throws Exception {
		// The position is set on the singleton before the map screen is built; AppTest sets it
		// back to zero after the test.
		MyLocationModel here = MyLocationModel.getInstance();
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		// The intent carries zero coordinates and "0" for gym_areas; the markers expected below
		// are still those of Beijing, the configured city.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAroundGymSearch.class)
				.putExtra("Lon", 0.0).putExtra("Lat", 0.0).putExtra("gym_areas", "0");
		final ActivityAroundGymSearch map = Robolectric.buildActivity(ActivityAroundGymSearch.class, intent).setup().get();
		// A marker per Beijing gym, none of the other cities.
		waitFor(() -> texts(map).contains("动感空间(王府井店)"));
		assertTrue(texts(map).contains("力美健身(中关村店)"));
		// A gym of another city must have no marker.
		assertFalse(texts(map).contains("型动健身(陆家嘴店)"));

		// tap climbs from the text to its first clickable ancestor, here that gym's marker, and
		// the click brings up the gym panel.
		tap(map, "乐动健身(国贸店)");
		assertTrue(map.findViewById(R.id.gymInfo).isShown());
		assertEquals("北京市朝阳区建国门外大街1号国贸商城B1层", ((TextView) map.findViewById(R.id.gymAddress)).getText().toString());
		assertEquals("010-65051234", ((TextView) map.findViewById(R.id.gymTel)).getText().toString());
		map.findViewById(R.id.ivNavigation).performClick();
		// The navigation icon opens a dialog, not an activity, so the latest dialog is checked.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The part of the gym filter that runs: its type picker lists the city's gym kinds from the server. */
	@Test
	public void gymFilterOffersTheCitysGymTypes() throws Exception {
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		final ActivityFilterNew_Gym filter = Robolectric.buildActivity(ActivityFilterNew_Gym.class).setup().get();
		// The course-type field starts the gym type picker, which is followed like any started
		// activity.
		filter.findViewById(R.id.select_course_type).performClick();
		final ActivitySelectGymType types = follow(filter);
		final ListView list = (ListView) types.findViewById(R.id.listView);
		// Exactly 3 entries, with 搏击馆 not among them, show that the list holds only the city's
		// kinds.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertTrue(texts(types).contains("瑜伽馆"));
		assertFalse(texts(types).contains("搏击馆"));

		tap(types, "瑜伽馆");
		types.findViewById(R.id.confirm_button).performClick();
		// The picker hands back its choice as a result intent, read here through the shadow; the
		// name is trimmed before it is compared.
		Intent result = shadowOf(types).getResultIntent();
		assertEquals("瑜伽馆", result.getStringExtra("filter_course_type").trim());
		assertEquals("2", result.getStringExtra("filter_course_type_code"));
	}

	@Test
	public void heartOnACourseKeepsItInMyFavourites() throws Exception {
		// A user id and token on the singleton, plus a matching session in the server's store, let
		// the favourite requests pass as a logged-in user.
		UserInfoModel user = UserInfoModel.getInstance();
		user.setUserId("901");
		user.setToken("token-901");
		server.getStore().addSession("token-901", "901");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDetails.class)
				.putExtra("courseId", 1001).putExtra("type", 1);
		final ActivityCourseDetails detail = Robolectric.buildActivity(ActivityCourseDetails.class, intent).setup().get();
		waitFor(() -> texts(detail).contains("哈他瑜伽"));
		final FavoriteAreaView heart = (FavoriteAreaView) detail.findViewById(R.id.favoriteArea);
		heart.findViewById(R.id.rlFav).performClick();
		// The flag turns 1 once the add is answered, so polling it waits for the server.
		waitFor(() -> heart.getFavFlag() == 1);

		// The controller is kept so the favourites screen can be paused and resumed after the
		// heart is tapped again.
		ActivityController<ActivityMyFavorite> favourites = Robolectric.buildActivity(ActivityMyFavorite.class).setup();
		final ActivityMyFavorite mine = favourites.get();
		final ListView list = ((PullDownView) mine.findViewById(R.id.mFavorite)).getListView();
		waitFor(() -> rows(list) == 1);
		assertTrue(texts(mine).contains("哈他瑜伽"));
		assertTrue(texts(mine).contains("悦享瑜伽(三里屯店)"));

		// A second tap on the still-open detail page removes the favourite, and the flag leaving 1
		// shows the answer arrived.
		heart.findViewById(R.id.rlFav).performClick();
		waitFor(() -> heart.getFavFlag() != 1);
		favourites.pause().resume();
		// After the resume the list is asked for again, and with no favourites left the empty
		// panel shows.
		waitFor(() -> mine.findViewById(R.id.llNoFavData).isShown());
	}

	@Test
	public void myFavouritesShowEachCoursesOwnGroupAndTriggerBadges() throws Exception {
		// OrderJobsTest.login sets up user 904 as logged in.
		OrderJobsTest.login("904");
		// In the seed 哈他瑜伽 carries the group flag only, 燃脂单车 the group and the trigger flags.
		for (String[] course : new String[][] {{"1001", "哈他瑜伽"}, {"1003", "燃脂单车"}}) {
			// Each course's detail page is opened and its heart tapped in turn, and the flag is
			// awaited before the next course.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDetails.class)
					.putExtra("courseId", Integer.parseInt(course[0])).putExtra("type", 1);
			final ActivityCourseDetails detail = Robolectric.buildActivity(ActivityCourseDetails.class, intent).setup().get();
			waitFor(() -> texts(detail).contains(course[1]));
			final FavoriteAreaView heart = (FavoriteAreaView) detail.findViewById(R.id.favoriteArea);
			heart.findViewById(R.id.rlFav).performClick();
			waitFor(() -> heart.getFavFlag() == 1);
		}

		final ActivityMyFavorite mine = Robolectric.buildActivity(ActivityMyFavorite.class).setup().get();
		final ListView list = ((PullDownView) mine.findViewById(R.id.mFavorite)).getListView();
		// getChildCount of at least 2 makes sure both rows exist as views and are not just counted
		// in the adapter.
		waitFor(() -> rows(list) == 2 && list.getChildCount() >= 2);
		// Adapter positions become child indices by subtracting the first visible position,
		// because the list holds views only for visible rows.
		View yoga = list.getChildAt(rowOf(list, "哈他瑜伽") - list.getFirstVisiblePosition());
		View cycling = list.getChildAt(rowOf(list, "燃脂单车") - list.getFirstVisiblePosition());
		assertTrue(yoga.findViewById(R.id.isGroup).isShown());
		assertFalse(yoga.findViewById(R.id.isTriger).isShown());
		assertTrue(cycling.findViewById(R.id.isGroup).isShown());
		assertTrue(cycling.findViewById(R.id.isTriger).isShown());
	}

	@Test
	public void coachPageShowsTheCoachAndTheHeartKeepsHim() throws Exception {
		UserInfoModel user = UserInfoModel.getInstance();
		user.setUserId("902");
		user.setToken("token-902");
		server.getStore().addSession("token-902", "902");
		// Here coachId is a string extra, unlike the numeric courseId extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPrivateCoach.class).putExtra("coachId", "9001");
		final ActivityPrivateCoach coach = Robolectric.buildActivity(ActivityPrivateCoach.class, intent).setup().get();
		waitFor(() -> texts(coach).contains("王磊") && texts(coach).contains("一对一私教体验课"));
		assertTrue(texts(coach).contains("国家一级健身指导员，擅长增肌与体态矫正，带课8年。"));
		assertTrue(texts(coach).contains("1条评论"));
		// A full-length phone number in a comment shows with its middle digits starred;
		// CatalogRulesTest covers a short number.
		assertTrue(texts(coach).contains("139****5678"));

		coach.findViewById(R.id.btn_favorite).performClick();
		// The loading dialog comes first; the answer's dialog follows it.
		waitFor(() -> {
			List<String> dialog = new ArrayList<String>();
			if (ShadowDialog.getLatestDialog() != null) {
				collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
			}
			return dialog.contains("添加收藏教练成功");
		});

		// Opened again, the coach shows as a favourite.
		final ActivityPrivateCoach again = Robolectric.buildActivity(ActivityPrivateCoach.class, intent).setup().get();
		final ImageButton heart = (ImageButton) again.findViewById(R.id.btn_favorite);
		waitFor(() -> heart.isShown());
		// The button shows no text, so its state is checked by the resource its drawable was made
		// from.
		assertEquals(R.drawable.yishoucang, shadowOf(heart.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Works like texts() in AppTest but skips the visibility check, so it also reads the views of
	 * a dialog window.
	 */
	private static void collectTexts(View view, List<String> out) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Taps the clickable view that shows this text. */
	private static void tap(Activity activity, String text) {
		// findText returns the first shown TextView whose text is exactly this one, searching
		// depth first.
		View v = findText(activity.getWindow().getDecorView(), text);
		// Walks up the parents to the first clickable view, because the text itself is often not
		// clickable; if no view shows the text, v is null and performClick throws.
		while (v != null && !v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View findText(View view, String text) {
		// Only shown views match, so hidden copies of the same text are passed over.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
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
}
