/*
 * Checks the edge and failure paths of the course, search, favourites, gym and coach screens.
 * These are a filter with no matches, an unreachable server, an unknown id, a stale token, no
 * network, and a comments page asked for again after failed loads. The no-network cases set the
 * ConnectivityManager's active network to null through its shadow and then put it back. The
 * unreachable-server cases point mandaring.server at a port just freed by a closed ServerSocket,
 * and AppTest restores the property after each test. Results are read from toasts, no-data panels
 * and list row counts, each polled with waitFor.
 */
package com.quamevo.app.android.mandaring;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.activity.ActivityCourseDetails;
import com.quamevo.app.android.mandaring.activity.ActivityGymDetails;
import com.quamevo.app.android.mandaring.activity.ActivityKeywordSearch;
import com.quamevo.app.android.mandaring.activity.ActivityMyFavorite;
import com.quamevo.app.android.mandaring.activity.ActivityPrivateCoach;
import com.quamevo.app.android.mandaring.activity.ActivityShowComments;
import com.quamevo.app.android.mandaring.model.version3.FilterConditionModel;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths under the course, search and favourites jobs. */
public class CatalogRulesTest extends AppTest {

	@After
	public void resetFilter() {
		// Some tests here set prices on the filter singleton directly, so it must be cleared
		// before the next test.
		FilterConditionModel.getInstance().clearInstance();
	}

	@Test
	public void filterThatNothingMatchesShowsTheNoDataPanel() throws Exception {
		// A 500 to 600 price range with the filter flag on is stored before home starts, so the
		// first list load already uses it and nothing matches.
		FilterConditionModel filter = FilterConditionModel.getInstance();
		filter.setCourseMinPrice(500);
		filter.setCourseMaxPrice(600);
		filter.setFilterFlag(1);
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 1);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		waitFor(() -> home.findViewById(R.id.tv_no_more_course).isShown());
		assertEquals(0, CatalogJobsTest.rows(CatalogJobsTest.courseList(home)));
	}

	@Test
	public void courseListWithoutTheServerSaysSo() throws Exception {
		int closedPort;
		// Binding port 0 gets a free port, and closing the socket at once leaves a port that
		// refuses connections.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("mandaring.server", "http://127.0.0.1:" + closedPort);
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 1);
		Robolectric.buildActivity(HomeActivity.class, intent).setup();
		// The toast is polled because it only appears once the failed request's answer runs on the
		// main looper.
		waitFor(() -> "获取失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void grouponDetailShowsTheDealAndItsComments() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDetails.class)
				.putExtra("courseId", 11).putExtra("type", 2);
		final ActivityCourseDetails detail = Robolectric.buildActivity(ActivityCourseDetails.class, intent).setup().get();
		waitFor(() -> texts(detail).contains("瑜伽月卡团购") && texts(detail).contains("1条评论"));
		assertTrue(texts(detail).contains("￥399"));
		assertTrue(texts(detail).contains("悦享瑜伽(三里屯店)"));
	}

	@Test
	public void unknownCourseFailsToLoad() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDetails.class)
				.putExtra("courseId", 9999).putExtra("type", 1);
		Robolectric.buildActivity(ActivityCourseDetails.class, intent).setup();
		// showedToast checks every toast shown, not just the latest one.
		waitFor(() -> ShadowToast.showedToast("加载失败，请您重试"));
	}

	@Test
	public void searchWithoutMatchesShowsNoData() throws Exception {
		// No city is stored here; a keyword with no match must leave the list's adapter empty and
		// show the no-data panel.
		final ActivityKeywordSearch search = Robolectric.buildActivity(ActivityKeywordSearch.class).setup().get();
		((EditText) search.findViewById(R.id.search_area)).setText("游泳");
		search.findViewById(R.id.btn_search).performClick();
		waitFor(() -> search.findViewById(R.id.llNoData).isShown());
		assertEquals(0, ((ListView) search.findViewById(R.id.search_result_list)).getAdapter().getCount());
	}

	@Test
	public void favouritesWithAStaleTokenShowTheServerMessage() throws Exception {
		UserInfoModel user = UserInfoModel.getInstance();
		user.setUserId("903");
		user.setToken("expired");
		// The server holds no session for this token, so the request is answered with the
		// not-logged-in message, shown as a toast.
		final ActivityMyFavorite mine = Robolectric.buildActivity(ActivityMyFavorite.class).setup().get();
		waitFor(() -> "您还尚未登录，请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(mine.findViewById(R.id.llNoFavData).isShown());
	}

	@Test
	public void gymPageWithoutItsDetailOrANumberStillOpens() throws Exception {
		// Offline the detail never comes; the phone icon still opens the dial screen.
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live network info is saved so it can be put back once the offline page has been
		// checked.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGymDetails.class).putExtra("gymId", "502");
		ActivityGymDetails offline = Robolectric.buildActivity(ActivityGymDetails.class, intent).setup().get();
		offline.findViewById(R.id.ivTel).performClick();
		// follow asserts that the dial screen started even though no gym detail was loaded.
		follow(offline);
		shadowOf(network).setActiveNetworkInfo(online);

		// A gym that lists no number shows its page with the number left empty.
		final ActivityGymDetails gym = Robolectric.buildActivity(ActivityGymDetails.class, intent).setup().get();
		waitFor(() -> texts(gym).contains("钱江健身(城站店)"));
		assertEquals("", ((TextView) gym.findViewById(R.id.gymTel)).getText().toString());
	}

	@Test
	public void coachCommentWithAShortNumberShowsItAsItIs() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPrivateCoach.class).putExtra("coachId", "9002");
		final ActivityPrivateCoach coach = Robolectric.buildActivity(ActivityPrivateCoach.class, intent).setup().get();
		waitFor(() -> texts(coach).contains("讲解细致，腰不酸了。"));
		// An 8-digit number is shown whole, with no digits starred.
		assertTrue(texts(coach).contains("65051234"));
	}

	@Test
	public void commentsPageThatDidNotLoadIsAskedForAgain() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShowComments.class)
				.putExtra("courseId", "1002").putExtra("comments_type", ActivityShowComments.COMMENT_TYPE_COURSE);
		final ActivityShowComments comments = Robolectric.buildActivity(ActivityShowComments.class, intent).setup().get();
		final ListView rows = (ListView) comments.findViewById(R.id.comments);
		// 15 rows fill the first page; the row to tap for more is the parent of more_comments.
		waitFor(() -> CatalogJobsTest.rows(rows) == 15);
		View more = (View) comments.findViewById(R.id.more_comments).getParent();

		// Page 2 is tapped for offline, then while the server is out of reach ...
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// The first tap is made with no active network, and the second with the network back but
		// the server moved to a closed port; after both, page 2 can still be asked for.
		shadowOf(network).setActiveNetworkInfo(null);
		more.performClick();
		shadowOf(network).setActiveNetworkInfo(online);
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("mandaring.server", "http://127.0.0.1:" + socket.getLocalPort());
		}
		more.performClick();
		// Lets the failed request's thread end and its answer run before the server address is
		// restored.
		awaitAnswers();

		// ... and once the server is back, the same tap brings the 16th comment.
		System.setProperty("mandaring.server", "http://127.0.0.1:" + server.getPort());
		more.performClick();
		// 16 rows: the 15 of page 1 plus the single comment on page 2.
		waitFor(() -> CatalogJobsTest.rows(rows) == 16);
	}
}
