/*
 * Starts the app's launcher activity under Robolectric with a reset backend, follows each screen
 * it opens, and can walk through the guide pages, then log in with -Dlogin=account:password or
 * enter as a guest with -Dguest. At the end it prints the class and visible texts of the last
 * screen, plus the latest toast if there is one, and renders the screen to target/screen.png.
 * settle is called after every step so later lookups run against the screen the app ended on.
 */
package com.lanrevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): launches the manifest's launcher activity
 * on the backend stand-in as a tap on the icon does, follows the screens it opens, optionally logs in
 * (-Dlogin=account:password) or enters as a guest (-Dguest), prints the texts of the screen it settles on and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The backend must be reset, and the HTTP client switched to one-at-a-time requests,
		// before the first activity starts sending requests.
		TestSupport.freshBackend();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = settle(TestSupport.start(launch));
		String login = System.getProperty("login");
		boolean guest = System.getProperty("guest") != null;
		android.support.v4.view.ViewPager guide = screen.findViewById(R.id.logo_viewpager);
		// The guide is walked only when the run will log in or enter as a guest. A plain run stops
		// on the guide.
		if ((login != null || guest) && guide != null && guide.getAdapter() != null) {
			// goes through the guide as a user does: to its last page, and a tap on it
			guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
			// Idling lets the page change finish before the page views are searched for click
			// listeners.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			for (int i = 0; i < guide.getChildCount(); i++) {
				if (guide.getChildAt(i).hasOnClickListeners()) {
					guide.getChildAt(i).performClick();
				}
			}
			screen = settle(screen);
		}
		if (login != null && screen.findViewById(R.id.et_login_phone) != null) {
			// The limit of 2 splits only at the first colon, so the password may contain colons:
			// "a:b:c" gives account "a" and password "b:c".
			String[] parts = login.split(":", 2);
			((EditText) screen.findViewById(R.id.et_login_phone)).setText(parts[0]);
			((EditText) screen.findViewById(R.id.et_login_pwd)).setText(parts[1]);
			screen.findViewById(R.id.tv_login_login).performClick();
			screen = settle(screen);
		}
		if (guest && screen.findViewById(R.id.iv_guest_entrance) != null) {
			screen.findViewById(R.id.iv_guest_entrance).performClick();
			screen = settle(screen);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.print(TestSupport.texts(root));
		if (TestSupport.toast() != null) {
			System.out.println("(toast) " + TestSupport.toast());
		}
		// The bitmap has the decor view's laid-out size, so the screen must be laid out before
		// this point.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Follows the screens each one opens, for up to two seconds of quiet. */
	private static Activity settle(Activity screen) throws InterruptedException {
		// Each pass sleeps about 20 ms, so 100 quiet passes are about two seconds. A newly started
		// activity resets the count, so the wait starts over on each new screen.
		for (int quiet = 0; quiet < 100; quiet++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			// Intents without a component, which are implicit, are skipped because they can't be
			// built as an Activity here.
			if (next != null && next.getComponent() != null) {
				screen = TestSupport.start(next);
				quiet = 0;
			}
			Thread.sleep(20);
		}
		return screen;
	}
}
