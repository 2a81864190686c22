/*
 * Covers three paths from the welcome screen. A first start goes to the guide and then the city
 * picker. A later start with a saved city goes to the home cover on tab 0. A later start with no
 * city goes to the picker, with Beijing saved as the default. Preferences are set through
 * SharePreferenceTools before the welcome screen is built, and advancing 4600 ms moves time on
 * until the welcome screen has started its next screen.
 */
package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quamevo.app.android.mandaring.activity.ActivityCity;
import com.quamevo.app.android.mandaring.model.versionOld.CityInfoModel;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start the app. */
public class StartJobTest extends AppTest {

	@Test
	public void firstStartShowsSplashThenGuideThenCityPicker() throws Exception {
		ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		// The application's start-up requests fill its lists from the server.
		waitFor(() -> MainApplication.courseTypes != null && MainApplication.courseTypes.size() > 0
				&& MainApplication.cityMaps != null && MainApplication.cityMaps.size() == 5
				&& MainApplication.adCycleInterval == 5000 && MainApplication.rules.size() > 0);
		advance(4600);

		GuideActivity guide = follow(welcome);
		View begin = guide.findViewById(R.id.begin);
		// The begin button is hidden until the last guide page is shown.
		assertFalse(begin.isShown());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertTrue(begin.isShown());
		begin.performClick();

		ActivityCity city = follow(guide);
		assertTrue(guide.isFinishing());
		// Leaving the guide clears the first-start flag, so later starts skip the guide.
		assertFalse(new SharePreferenceTools(city).getFirstStartFlag());
	}

	@Test
	public void laterStartWithChosenCityOpensHomeCover() throws Exception {
		SharePreferenceTools pref = new SharePreferenceTools(RuntimeEnvironment.getApplication());
		pref.setFirstStartFlag(false);
		// Select-city flag 1 together with a saved Shanghai config counts as a chosen city.
		pref.setSelectCityFlag(1);
		pref.setCityConfig(new CityInfoModel("上海", "021"));

		ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		advance(4600);
		// Peeking leaves the intent queued, so follow can still take it afterwards.
		Intent next = shadowOf(welcome).peekNextStartedActivity();
		assertEquals(0, next.getIntExtra("Navi", -1));
		waitForCover((HomeActivity) follow(welcome));
	}

	@Test
	public void startWithoutChosenCitySavesDefaultAndOpensCityPicker() throws Exception {
		SharePreferenceTools pref = new SharePreferenceTools(RuntimeEnvironment.getApplication());
		pref.setFirstStartFlag(false);

		ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		advance(4600);
		android.app.Activity next = follow(welcome);
		assertTrue(next instanceof ActivityCity);
		// With no city chosen, Beijing with code 010 is saved as the default.
		assertEquals("010", pref.getCityConfig().getCity_code());
		assertEquals("北京", pref.getCityConfig().getCity_name());
	}
}
