/*
 * Drives the city picker screen under Robolectric and checks what a pick leaves in
 * SharePreferenceTools and which screen it starts next. Two tests first seed a device location
 * through the welcome screen with locateAt. Two others point the app elsewhere through the
 * mandaring.server system property: once at a local stub that answers an empty city list, and once
 * at a port with nothing listening.
 */
package com.quamevo.app.android.mandaring;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.activity.ActivityCity;
import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.uitl.SharePreferenceTools;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick or change the city; and the rules the city picker rests on. */
public class CityJobTest extends AppTest {

	@Test
	public void pickedCityIsSavedAndHomeOpens() throws Exception {
		final ActivityCity city = Robolectric.buildActivity(ActivityCity.class).setup().get();
		final GridView grid = (GridView) city.findViewById(R.id.city_listview);
		// The click reads position 1 from this adapter, so the grid must first hold the five
		// served cities.
		waitFor(() -> grid.getAdapter().getCount() == 5);
		assertTrue(texts(city).contains("上海"));

		// Position 1 is the city saved with code 021. The third and fourth arguments are the
		// position and the row id.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

		SharePreferenceTools pref = new SharePreferenceTools(city);
		assertEquals("021", pref.getCityConfig().getCity_code());
		// Besides the code, the pick sets the select-city flag to 1, starts HomeActivity with Navi
		// 3 and closes the picker.
		assertEquals(1, pref.getSelectCityFlag());
		Intent next = shadowOf(city).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("Navi", -1));
		assertTrue(city.isFinishing());
	}

	/** The splash takes the fix, as at a start on a device with a location. */
	private static void locateAt(String fix) throws Exception {
		// The fix is one comma-separated string: latitude, longitude, city name, city code and
		// district, in the order the callers pass them.
		System.setProperty("mandaring.location", fix);
		Robolectric.buildActivity(ActivityWelcome.class).setup();
		// A latitude of 0 counts as no fix yet. The MyLocationModel singleton outlives the splash,
		// so the picker built next can see the stored fix.
		waitFor(() -> MyLocationModel.getInstance().getLatitude() != 0);
	}

	@Test
	public void locatedCityIsOfferedWhenItsCodeIsServed() throws Exception {
		locateAt("31.2304,121.4737,上海市,021,黄浦区");
		final ActivityCity city = Robolectric.buildActivity(ActivityCity.class).setup().get();
		final Button located = (Button) city.findViewById(R.id.location_city);
		// The located-city button is expected to show the short name 上海, without 市, only because
		// 021 is among the served codes.
		waitFor(() -> located.isShown() && "上海".equals(located.getText().toString()));
		located.performClick();
		SharePreferenceTools pref = new SharePreferenceTools(city);
		assertEquals("021", pref.getCityConfig().getCity_code());
		assertTrue(pref.getIsCurrentCityFlag());
	}

	@Test
	public void locatedCityOutsideTheListIsNotOffered() throws Exception {
		// Code 0999 is not among the served codes. The picker should therefore report the area as
		// out of range and keep the located-city button hidden.
		locateAt("30.0,120.0,某某市,0999,某区");
		final ActivityCity city = Robolectric.buildActivity(ActivityCity.class).setup().get();
		final TextView noLocation = (TextView) city.findViewById(R.id.none_location);
		waitFor(() -> noLocation.getText().toString().contains("不在我们的适用范围内"));
		assertFalse(city.findViewById(R.id.location_city).isShown());
	}

	@Test
	public void emptyCityListShowsNoCities() throws Exception {
		// Port 0 binds any free loopback port, which is read back through getAddress for the
		// server property. A backlog of 0 takes the system default.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", exchange -> {
			// A success code with an empty cityCollection gives the picker a valid answer that
			// holds no cities, not a failure.
			byte[] body = "{\"code\":1,\"message\":\"\",\"responseObject\":{\"cityCollection\":[]}}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		empty.start();
		try {
			System.setProperty("mandaring.server", "http://127.0.0.1:" + empty.getAddress().getPort());
			final ActivityCity city = Robolectric.buildActivity(ActivityCity.class).setup().get();
			final View none = city.findViewById(R.id.noneCityList);
			// The adapter must be set as well as the empty view shown. Otherwise the count check
			// could see a grid that is still waiting for its answer.
			waitFor(() -> none.isShown() && ((GridView) city.findViewById(R.id.city_listview)).getAdapter() != null);
			assertEquals(0, ((GridView) city.findViewById(R.id.city_listview)).getAdapter().getCount());
		} finally {
			// Stopping in finally frees the port even when the wait or an assertion fails. The 0
			// allows no grace delay for open exchanges.
			empty.stop(0);
		}
	}

	@Test
	public void failedRequestReachesTheScreenAsFailure() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket right away leaves a local port with nothing
		// listening on it, so the picker's request is expected to be refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("mandaring.server", "http://127.0.0.1:" + closedPort);
		final ActivityCity city = Robolectric.buildActivity(ActivityCity.class).setup().get();
		// A failed request surfaces as this toast and still shows the empty-list view, the same as
		// an empty answer does.
		waitFor(() -> "获取失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(city.findViewById(R.id.noneCityList).isShown());
	}
}
