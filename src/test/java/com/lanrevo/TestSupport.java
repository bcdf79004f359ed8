/*
 * Helpers shared by the tests. freshBackend resets the backend and sends all app HTTP traffic
 * through a single-thread executor. replies and waitFor drive that executor and the main looper
 * until work settles. start and next build the activities that the app starts. toast, texts and
 * chatServer read the screen's results or act as another chat client.
 */
package com.lanrevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lanrevo.model.dao.HttpImp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** What the tests share: the backend stand-in, following the screens a tap opens, waiting. */
public final class TestSupport {

	/**
	 * The app's HTTP client sends its requests here, one at a time. loopj's AsyncHttpClient hands one
	 * shared HttpContext to every request, and httpclient's interceptors read "the" connection from
	 * it, so with several requests in flight one thread can pick up another's released connection
	 * ("Adapter is detached"); the loopback backend answers so fast that this happens here.
	 */
	private static final ThreadPoolExecutor ONE_AT_A_TIME = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

	private TestSupport() {
	}

	/** Starts the backend stand-in once per sandbox and gives every test fresh seed state. */
	public static void freshBackend() throws Exception {
		Backend.startOnce();
		Backend.reset();
		// This must run before the app sends anything. Requests sent earlier would not go through
		// the single executor that replies() waits on.
		HttpImp.getInstance().getClient().setThreadPool(ONE_AT_A_TIME);
	}

	/** Waits until every request the app has sent is answered and its callbacks (and the requests they send) have run. */
	public static void replies() {
		do {
			// The executor runs tasks in order on one thread, so when this empty task is done,
			// every request sent before it is also done.
			Future<?> barrier = ONE_AT_A_TIME.submit(() -> { });
			waitFor(barrier::isDone);
			// Idling the main looper runs the reply callbacks, and these may send new requests.
			shadowOf(Looper.getMainLooper()).idle();
		} while (ONE_AT_A_TIME.getCompletedTaskCount() != ONE_AT_A_TIME.getTaskCount());
	}

	/** Lets the answers still on their way land in this test, then logs the chat stand-in out so the next test starts signed out. */
	public static void signOut() {
		replies();
		// Waiting for replies first keeps late callbacks from running in the next test.
		EMChatManager.getInstance().logout();
	}

	/** Runs the main looper until the condition holds (at most 15 s, for a loaded machine). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is checked only after the condition, so a condition that is already true
		// returns at once even past 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before each check lets main-thread work that the condition depends on run
			// first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that {@code from} started last (after waiting for one), up to resumed. */
	public static Activity next(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start(intent);
	}

	/** Builds the activity an intent names, brings it to resumed, as the system would, and waits for the replies it asked for. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The intent must name an explicit component. The class is loaded by its name from
			// that component.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, resume and visible, as the system
			// does when it opens a screen.
			Activity activity = Robolectric.buildActivity(c, intent).setup().get();
			replies();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every shown text on the screen, one per line. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that isn't visible hides its whole subtree: its children are never visited.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so the output has no blank lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** What another account's chat client does, sent straight to the chat server stand-in. */
	public static void chatServer(String path, String... fields) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://chat.example/chat/" + path).openConnection();
		c.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		// fields are name, value pairs, so the count must be even. Values are URL-encoded but
		// names are sent unchanged: ("to", "a b") gives to=a+b.
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			String reply = new String(in.readAllBytes(), "UTF-8");
			// Any reply without "code":0 fails the test, and the reply is shown in the error
			// message.
			if (!reply.contains("\"code\":0")) {
				throw new AssertionError(reply);
			}
		}
	}
}
