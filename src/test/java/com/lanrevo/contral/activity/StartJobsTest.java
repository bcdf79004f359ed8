package com.lanrevo.contral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.lanrevo.R;
import com.lanrevo.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide and the launch that follows it. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshBackend();
	}

	@After
	public void tearDown() {
		TestSupport.signOut();
	}

	@Test
	public void firstLaunchShowsGuideThenLoginAndLaterLaunchesSkipIt() {
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ViewPager pager = (ViewPager) logo.findViewById(R.id.logo_viewpager);
		LinearLayout dots = (LinearLayout) logo.findViewById(R.id.logo_dots);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());

		pager.setCurrentItem(3, false);
		TestSupport.waitFor(() -> lastPage(pager) != null);
		lastPage(pager).performClick();
		Activity launch = TestSupport.next(logo);
		assertTrue(launch instanceof LauchActivity);
		assertTrue(TestSupport.next(launch) instanceof LoginActivity);

		Activity again = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(LauchActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** The guide page that goes on when tapped: only the last one does. */
	private static android.view.View lastPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}
}
