/*
 * This is the base class for the screen tests. Before each test it starts a fresh server
 * replacement on a free port and routes the app's HTTP through it with the proxy properties; after
 * each test it stops the server. Subclasses sign in, start activities and then wait with
 * waitUntil, settle or nextStarted. These waits are needed because replies come back on worker
 * threads and reach the UI only when the main looper runs. unreachable switches the proxy port so
 * that later requests fail.
 */
package com.nordefen.pinsen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordefen.pinsen.network.ConnectionUntil;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.network.NetWork;
import com.nordefen.pinsen.until.PreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The shared helper of the tests: a fresh server replacement per test, the proxy setting pointing the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * A new server is made for every test. Tests read and change its data to set up state or to
	 * check what the app sent.
	 */
	protected AppServer server;
	protected Context ctx;

	@Before
	public void startServer() {
		// Port 0 lets the server pick any free port, which is then read back through port() for
		// the proxy setting.
		server = AppServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", server.port() + "");
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs in as LoginActivity does: the profile of user.login stored through LoginReq.getStatus. */
	protected void signIn(String phone, String password) {
		// The login request is made from the test thread, and its reply goes straight to
		// LoginReq.getStatus. The host in the URL is never contacted directly, because the proxy
		// setting carries the request to the local server.
		LoginReq.getStatus(ctx, NetWork.getHttp(Arrays.asList(new BasicNameValuePair("phone", phone),
				new BasicNameValuePair("password", password)),
				"http://server.example/interface/index.php?method=user.login"));
		// The phone is also stored under the name preference, after the profile has been stored.
		new PreferencesHelper(ctx).setValue("name", phone);
	}

	/** Runs the main looper until the condition holds (replies arrive on worker threads), 10 s at most. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time. idle runs only what is already queued, so the loop
		// has to sleep and poll to catch replies that worker threads post later.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			// If the condition still fails after about 10 s, the test fails with "timed out". The
			// condition is checked once after every idle.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	/** Points the app at a port where nothing listens, so its requests fail (true), or back at the server (false). */
	protected void unreachable(boolean down) {
		// The new port affects only requests made after this call; the port-1 value is used here
		// as one with nothing listening.
		System.setProperty("http.proxyPort", down ? "1" : server.port() + "");
	}

	/** Waits until the replies to the requests sent so far are handled: request tasks run one at a time, so a marker's reply comes after theirs. */
	protected void settle() throws Exception {
		// The flag is a one-element array because the anonymous handler can only capture an
		// effectively final local.
		boolean[] done = new boolean[1];
		// A marker request goes through the same GetJson path the screens use. Its handler sets
		// the flag on the main looper, so the wait ends once this reply is handled.
		ConnectionUntil.GetJson(ctx, "home.getPackageInfo", "", "", 0, new ArrayList<BasicNameValuePair>(), false, "0", false,
				new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						done[0] = true;
					}
				});
		waitUntil(() -> done[0]);
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start and resume, so its first requests are
		// already sent when it returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected Intent intent(Class<?> cls) {
		return new Intent(ctx, cls);
	}

	/** Waits for the screen to open its next screen, and returns that intent. */
	protected static Intent nextStarted(Activity activity) throws Exception {
		Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the polled intent. getNextStartedActivity
		// removes it from the shadow's queue, so a later call sees the next one.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
