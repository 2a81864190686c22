package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quamevo.app.android.mandaring.activity.ActivityCourseDetails;
import com.quamevo.app.android.mandaring.activity.ActivityKeywordSearch;
import com.quamevo.app.android.mandaring.activity.ActivityMyFavorite;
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

/** The rules and error paths under the course, search and favourites jobs. */
public class CatalogRulesTest extends AppTest {

	@After
	public void resetFilter() {
		FilterConditionModel.getInstance().clearInstance();
	}

	@Test
	public void filterThatNothingMatchesShowsTheNoDataPanel() throws Exception {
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
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("mandaring.server", "http://127.0.0.1:" + closedPort);
		new SharePreferenceTools(RuntimeEnvironment.getApplication())
				.setCityConfig(new CityInfoModel("北京", "010"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("Navi", 1);
		Robolectric.buildActivity(HomeActivity.class, intent).setup();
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
		waitFor(() -> ShadowToast.showedToast("加载失败，请您重试"));
	}

	@Test
	public void searchWithoutMatchesShowsNoData() throws Exception {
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
		final ActivityMyFavorite mine = Robolectric.buildActivity(ActivityMyFavorite.class).setup().get();
		waitFor(() -> "您还尚未登录，请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(mine.findViewById(R.id.llNoFavData).isShown());
	}
}
