package com.quamevo.app.android.mandaring;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.quamevo.app.android.mandaring.model.versionOld.MyLocationModel;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;

import com.third_party.pulllistview.PullDownView;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on a free loopback port for each test class,
 * and the app is pointed at it before Robolectric creates MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("mandaring.server", "http://127.0.0.1:" + server.getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("mandaring.server");
	}

	/** The process-wide singletons outlive a test in the same sandbox: back to a fresh start. */
	@After
	public void resetProcessState() throws InterruptedException {
		// Requests still under way answer here, not into the next test's screens.
		awaitAnswers();
		System.clearProperty("mandaring.location");
		System.setProperty("mandaring.server", "http://127.0.0.1:" + server.getPort());
		MyLocationModel location = MyLocationModel.getInstance();
		location.setLatitude(0);
		location.setLongitude(0);
		location.setCity("");
		location.setCityCode("");
		UserInfoModel.getInstance().clearInstance();
		MainApplication.courseTypes = null;
		MainApplication.cityMaps = null;
		MainApplication.adCycleInterval = 3000;
	}

	/** Lets the requests under way finish and their answers run on the main looper. */
	protected static void awaitAnswers() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("Network".equals(thread.getName())) {
				thread.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, its clock going on with real time, until the condition holds; fails after 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met within 10 s");
	}

	/** Lets the given time pass on the main looper, running what falls due. */
	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the home cover lists the server's course types, scrolled to its top. */
	protected static void waitForCover(final HomeActivity home) throws Exception {
		waitFor(() -> home.findViewById(R.id.mPullDownView) != null);
		final ListView list = ((PullDownView) home.findViewById(R.id.mPullDownView)).getListView();
		waitFor(() -> list.getCount() > 2);
		list.setSelection(0);
		waitFor(() -> texts(home).contains("瑜伽"));
	}

	/** The bottom menu's cell of the shown tab (each tab carries its own menu). */
	protected static View menu(HomeActivity home, int id) {
		for (View v : HomeJobTest.find(home, View.class)) {
			if (v.getId() == id) {
				return v;
			}
		}
		throw new AssertionError("no menu cell shown");
	}

	/** The texts a user sees on the screen, in layout order. */
	protected static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
