package com.quamevo.app.android.mandaring;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.quamevo.app.android.mandaring.activity.ActivityCity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): runs the program from its launcher against the backend stand-in,
 * follows its own navigation as a user would and prints each screen it reaches. Not part of the
 * test run (see the pom's surefire excludes).
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		show(welcome);
		advance(4600);

		// 第一次启动：引导页，翻到最后一页点开始
		GuideActivity guide = follow(welcome);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		show(guide);
		guide.findViewById(R.id.begin).performClick();

		// 城市列表来自服务器，选第一个城市
		final ActivityCity city = follow(guide);
		final GridView grid = (GridView) city.findViewById(R.id.city_listview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		show(city);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		// 首页 opens on the profile tab after a city pick; the bottom menu leads to the cover
		final HomeActivity home = follow(city);
		show(home);
		home.findViewById(R.id.img_course).performClick();
		waitForCover(home);
		show(home);
	}

	static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : texts(activity)) {
			System.out.println("   " + text.replace('\n', ' '));
		}
	}
}
