/*
 * Base class for Robolectric screen tests run against the StandInServer, which startServer opens
 * once per test class on the port named by the "server.port" system property. The JVM's
 * http.proxyPort decides where requests go: reply() points it at a local server that returns one
 * fixed body, and standInReplies restores it after every test. The helpers start activities
 * through their whole setup and pump the main looper until asynchronous replies have landed. Other
 * helpers read what screens leave behind in shared preferences, in the Volley queue and in the
 * view tree.
 */
package cn.rentevio.finder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import cn.rentevio.finder.activity.RegisterActivity;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.server.StandInServer;
import cn.rentevio.finder.utils.SharedPreferencesUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Runs screens in Robolectric against the server stand-in, which the JVM reaches as its http proxy.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Static and shared by every subclass; startServer sets it before any test in the class runs.
	 */
	protected static StandInServer server;
	private static HttpServer replies;

	@BeforeClass
	public static void startServer() throws Exception {
		// The same "server.port" property is what standInReplies writes back as the proxy port, so
		// the proxy and this server stay on one port.
		server = StandInServer.running(Integer.getInteger("server.port"));
	}

	/**
	 * Until the test ends (or standInReplies), every http request gets this body instead of the
	 * server stand-in's reply; an empty one parses to nothing.
	 */
	protected static void reply(String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		replies.createContext("/", ex -> {
			// In HttpServer a length of -1 means no body, whereas 0 would mean a chunked body of
			// unknown length; so an empty string sends headers only.
			ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			// Closing the exchange ends the response; without it the client would wait for more
			// bytes.
			ex.close();
		});
		replies.start();
		// Only the port changes, so every later request through the JVM proxy reaches this server
		// until standInReplies runs.
		System.setProperty("http.proxyPort", String.valueOf(replies.getAddress().getPort()));
	}

	@After
	public void standInReplies() {
		// Runs after every test, including those that never called reply(), so each test starts
		// with the proxy on the StandInServer.
		System.setProperty("http.proxyPort", System.getProperty("server.port"));
		if (replies != null) {
			// A delay of 0 stops the server at once, without waiting for open exchanges.
			replies.stop(0);
			replies = null;
		}
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app(), screen));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() drives the activity through create, start, resume and visible, so its views
		// exist and its first requests have been queued.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		return controller.get();
	}

	/** Runs the main looper until the condition holds: replies arrive on other threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, 15 s from the first call.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Running queued main-looper tasks delivers the callbacks that network threads have
			// posted, so the condition sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short real sleep gives worker threads time to finish; a condition that is
			// already true returns after a single idle pass.
			Thread.sleep(20);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// ShadowToast returns null when no toast has been shown, and text.equals(null) is
				// false, so the loop keeps waiting.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static String pref(String key) {
		// A missing key reads as "", which register() treats as logged out.
		return SharedPreferencesUtils.getString(app(), Configs.SP_NAME, key, "");
	}

	protected static void setPref(String key, String value) {
		SharedPreferencesUtils.saveString(app(), Configs.SP_NAME, key, value);
	}

	/** Registers mobile / password through the register screen, which logs the member in. */
	protected static void register(String mobile, String password) throws Exception {
		Activity reg = start(RegisterActivity.class);
		((EditText) reg.findViewById(R.id.et_username)).setText(mobile);
		((EditText) reg.findViewById(R.id.et_password)).setText(password);
		// The key is captured before the click, so the wait ends only once a new, non-empty
		// session has been saved.
		final String before = pref(Configs.SESSION_KEY);
		reg.findViewById(R.id.btn_login).performClick();
		waitFor(() -> !pref(Configs.SESSION_KEY).equals(before) && !pref(Configs.SESSION_KEY).equals(""));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The next activity the given one started, or null. */
	protected static Intent next(Activity a) {
		// Robolectric removes the intent it returns, so a second call yields the next started
		// activity, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** A device location fix, as the GPS gives it. */
	protected static void fix(double lat, double lng) {
		// Without the permission the screens cannot use location, so it is granted before the
		// simulated reading.
		shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		// Both clocks are set to now so the reading counts as fresh.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** The parameters of the request the screen has just queued. */
	@SuppressWarnings("unchecked")
	protected static Map<String, String> posted(Activity a) {
		// The fields are read by name, so a rename in the activity or in Volley breaks this call.
		// The request must still be in flight: call it right after the click and before any
		// waitFor lets the reply finish it.
		RequestQueue queue = ReflectionHelpers.getField(a, "mQueue");
		Set<Request<?>> current = ReflectionHelpers.getField(queue, "mCurrentRequests");
		// Exactly one request is expected; none or two both fail the test.
		assertEquals(1, current.size());
		return (Map<String, String>) ReflectionHelpers.getField(current.iterator().next(), "params");
	}

	/** Every visible text on the screen, in layout order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// GONE and INVISIBLE views add nothing, and neither do their children.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty texts are skipped; an EditText counts because it is a TextView.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Children are visited in index order, so the result follows the layout order
				// depth-first.
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
