/*
 * Drives the main screen end to end under Robolectric, checking what each screen shows and which
 * activity it starts next. Each test logs in through the real login screen, or enters as a
 * visitor, then taps tabs, pulls lists and clicks rows. Server answers arrive asynchronously, so
 * user actions are followed by TestSupport.replies and by TestSupport.waitFor polling a condition,
 * rather than by an immediate assert. The helpers find the current tab fragment, click adapter
 * rows by position, unwrap course adapters from header-wrapped lists, and read the course id out
 * of the next started CourseActivity intent.
 */
package com.lanrevo.contral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.TestSupport;
import com.lanrevo.act.CourseActivity;
import com.lanrevo.contral.activity.LectureActivity;
import com.lanrevo.contral.activity.LectureDetailActivity;
import com.lanrevo.contral.activity.LoginActivity;
import com.lanrevo.contral.activity.MainActivity;
import com.lanrevo.contral.activity.SearchActivity;
import com.lanrevo.contral.adapter.CourseAdapter;
import com.lanrevo.contral.fragment.BnzFragment;
import com.lanrevo.contral.fragment.CourseFragment;
import com.lanrevo.contral.fragment.MainFragment;
import com.lanrevo.contral.fragment.MyFragmentCenter;
import com.lanrevo.widget.AutoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.Backend;

/** The main screen's tabs, home list and banners, search, categories, teachers. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	/**
	 * Runs before every test, so each one starts from TestSupport.freshBackend rather than from
	 * what an earlier test changed, such as a renamed course.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshBackend();
	}

	/**
	 * JUnit runs this after a failing test too, so a session left signed in cannot leak into the
	 * next test.
	 */
	@After
	public void tearDown() {
		TestSupport.signOut();
	}

	/** Types the account on a login screen and taps login. */
	private static void logIn(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		// Only clicks; callers pick up whatever the login screen started next, or check that it
		// finished.
		login.findViewById(R.id.tv_login_login).performClick();
	}

	/**
	 * Whatever the login screen started next is cast to MainActivity, so a login that leads to any
	 * other screen fails the cast here.
	 */
	private static MainActivity login(String phone, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, phone, password);
		return (MainActivity) TestSupport.next(login);
	}

	/**
	 * Default account for most tests; tests that need another user's data pass that account in.
	 */
	private static MainActivity login() {
		return login("13800000001", "secret1");
	}

	/**
	 * Advances the main looper's clock by ms, which runs delayed posts due in that window, such as
	 * scroll callbacks and the banner pager's automatic page change.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The fragment currently in the tab host's content container; tests compare it by type to tell
	 * tabs apart and by identity to see whether a tab was rebuilt.
	 */
	private static Fragment tab(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.mytabhost_content);
	}

	/**
	 * The row view is built straight from the adapter and the click fired with position as both
	 * position and id, so position counts header views such as the pull indicator and the banner
	 * header.
	 */
	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The course id the CourseActivity that {@code from} started got. */
	private static String openedCourse(Activity from) {
		// Takes the next started intent off the shadow's queue, so two calls in a row see two
		// different starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(CourseActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("courseid");
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter once headers or footers are added; unwrapping
	 * it gives the CourseAdapter, whose count leaves those views out.
	 */
	private static CourseAdapter courses(ListView list) {
		return (CourseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void tabsShowHomeLiveCategoriesAndMine() {
		MainActivity main = login("13800000002", "secret2"); // Bob: two groups, listed on the live tab
		assertTrue(tab(main) instanceof MainFragment);
		// Each tab click sends requests; replies lets them be answered before waitFor polls for
		// the new fragment and its two rows.
		main.findViewById(R.id.tab_live).performClick();
		TestSupport.replies();
		TestSupport.waitFor(() -> tab(main) instanceof CourseFragment
				&& ((ListView) main.findViewById(R.id.course_listview)).getCount() == 2);
		main.findViewById(R.id.tab_category).performClick();
		TestSupport.replies();
		// The category tab shows its filter in a popup window, found through Robolectric's latest
		// popup rather than in the view tree.
		TestSupport.waitFor(() -> tab(main) instanceof BnzFragment && popup() != null && popup().isShowing());
		main.findViewById(R.id.tab_mine).performClick();
		TestSupport.replies();
		TestSupport.waitFor(() -> tab(main) instanceof MyFragmentCenter
				&& TestSupport.texts(main.getWindow().getDecorView()).contains("Bob"));
		// Selection follows the tab tapped: Mine is selected now, and after Home is tapped only
		// Home is.
		assertTrue(main.findViewById(R.id.tab_mine).isSelected());
		main.findViewById(R.id.tab_home).performClick();
		TestSupport.waitFor(() -> tab(main) instanceof MainFragment);
		assertTrue(main.findViewById(R.id.tab_home).isSelected());
		assertFalse(main.findViewById(R.id.tab_mine).isSelected());
	}

	@Test
	public void visitorTabsGoToLoginAndAfterLoginShowTheUser() {
		// Guest entrance: the main screen is built from the intent the login screen started,
		// keeping the controller so it can be paused and resumed later.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_guest_entrance).performClick();
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		MainActivity main = host.get();
		Fragment home = tab(main);
		// For a visitor the category tab opens login instead of switching, so the home fragment
		// stays.
		main.findViewById(R.id.tab_category).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(tab(main) instanceof MainFragment);

		Activity again = TestSupport.start(toLogin);
		logIn(again, "13800000001", "secret1");
		// Logging in from this screen only finishes it and starts nothing, which returns to the
		// existing main screen rather than opening a new one.
		TestSupport.waitFor(again::isFinishing);
		assertNull(shadowOf(again).getNextStartedActivity());
		host.pause().resume(); // back on the main screen: its tabs are built anew for the user
		TestSupport.replies();
		// The home fragment must be a new instance, compared by identity with the one captured
		// before login.
		TestSupport.waitFor(() -> tab(main) instanceof MainFragment && tab(main) != home);
		main.findViewById(R.id.tab_mine).performClick();
		TestSupport.replies();
		TestSupport.waitFor(() -> tab(main) instanceof MyFragmentCenter
				&& TestSupport.texts(main.getWindow().getDecorView()).contains("Ann"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void homeListPagesRefreshesEndsGoesBackToTopAndOpensCourse() {
		MainActivity main = login();
		PullToRefreshListView pull = main.findViewById(R.id.main_listview);
		ListView list = pull.getRefreshableView();
		CourseAdapter adapter = courses(list);
		// The first page holds 20 courses.
		TestSupport.waitFor(() -> adapter.getCount() == 20);
		click(list, 2); // under the pull indicator and the banner header
		assertEquals("3001", openedCourse(main));

		// Changes the course in the backend, so only a reload from the server can show the new
		// name at row 0 after the pull-down.
		Backend.state().course("3001").put("course_name", "Java 入门（新版）");
		pull.pull(Mode.PULL_FROM_START);
		TestSupport.waitFor(() -> adapter.getItem(0).getCourse_name().contains("新版"));

		// A pull-up adds the second page of 5, for 25 in all.
		pull.pull(Mode.PULL_FROM_END);
		TestSupport.waitFor(() -> adapter.getCount() == 25);
		// A further pull-up finds nothing more and adds a no-more-data footer, which makes two
		// footers with the list's own.
		pull.pull(Mode.PULL_FROM_END);
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 2);
		// The no-more-data footer view is kept as a tag on the pull view under the tv_no_more_data
		// id.
		View noMore = (View) pull.getTag(R.id.tv_no_more_data);
		assertEquals(main.getString(R.string.no_more_data), ((TextView) noMore).getText().toString());
		pull.pull(Mode.PULL_FROM_END); // past the last page: no more pulls up, no second footer
		idle(500);
		assertEquals(2, list.getFooterViewsCount());

		View top = main.findViewById(R.id.iv_main_frg_back_top);
		// Scrolling down to row 22 shows the back-to-top button; clicking it scrolls up and hides
		// it again.
		list.setSelection(22);
		idle(100);
		assertEquals(View.VISIBLE, top.getVisibility());
		top.performClick();
		idle(100);
		assertEquals(View.GONE, top.getVisibility());
		assertTrue(list.getFirstVisiblePosition() <= 1); // the banner header (under the flat pull indicator)

		pull.pull(Mode.PULL_FROM_START); // a refresh takes the footer away again
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 1 && adapter.getCount() == 20);
	}

	@Test
	public void bannersLoadImagesScrollByThemselvesAndOpenTheCourse() {
		MainActivity main = login();
		AutoScrollViewPager pager = main.findViewById(R.id.view_pager);
		// Three banners load, and the page indicator shows with them.
		TestSupport.waitFor(() -> pager.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.indicator).getVisibility());
		// Waits until the first banner's image has been set on its page.
		TestSupport.waitFor(() -> page(pager, "3001").getDrawable() != null);
		// After 3100 ms of looper time the pager has moved on by exactly one page on its own.
		idle(3100);
		assertEquals(1, pager.getCurrentItem());
		// Pages are found by image URL, not by position, so clicking one that is not on screen
		// still opens its own course.
		page(pager, "3013").performClick();
		assertEquals("3013", openedCourse(main));
	}

	/** The banner page whose image URL names the course. */
	private static ImageView page(ViewGroup pager, String courseId) {
		// Only pages the pager has created are children; each carries its image URL as a tag under
		// the view_pager id.
		for (int i = 0; i < pager.getChildCount(); i++) {
			Object url = pager.getChildAt(i).getTag(R.id.view_pager);
			// Matches on the slash as well: a tag ending in /3013.jpg matches course 3013, one
			// ending in /13013.jpg does not.
			if (url != null && url.toString().endsWith("/" + courseId + ".jpg")) {
				return (ImageView) pager.getChildAt(i);
			}
		}
		// Fails the test when no created page carries that course's image.
		throw new AssertionError("no banner page for " + courseId);
	}

	@Test
	public void searchCoursesPagedAndTeachers() {
		// Adds 20 courses with ids 3910 to 3929 whose names share a keyword, so a search for java
		// finds 25 courses and the second keyword exactly these 20.
		for (int i = 0; i < 20; i++) {
			// Passing true makes the fastjson object keep its keys in insertion order.
			JSONObject c = new JSONObject(true);
			// Copies every field of course 3003 first, so the new courses differ from it only in
			// id and name.
			c.putAll(Backend.state().course("3003"));
			c.put("course_id", "39" + (10 + i));
			c.put("course_name", "Java 专题 " + i);
			Backend.state().courses.add(c);
		}
		MainActivity main = login();
		main.findViewById(R.id.main_topright).performClick();
		SearchActivity search = (SearchActivity) TestSupport.next(main);
		PullToRefreshListView pull = search.findViewById(R.id.search_course);
		ListView list = pull.getRefreshableView();
		((EditText) search.findViewById(R.id.lesson_search)).setText("java");
		search.findViewById(R.id.btn_search).performClick();
		// The first page shows 20 rows while the count label reports all 25 matches.
		TestSupport.waitFor(() -> courses(list).getCount() == 20);
		assertEquals("25", ((TextView) search.findViewById(R.id.search_num_tv)).getText().toString());
		pull.pull(Mode.PULL_FROM_END);
		// The pull-up loads the last 5 and adds the no-more-data footer.
		TestSupport.waitFor(() -> courses(list).getCount() == 25 && list.getFooterViewsCount() == 2);
		// Position 1 is the first course row, after the pull indicator header.
		click(list, 1);
		assertEquals("3001", openedCourse(search));

		// Exactly one full page: the empty page a pull-up brings keeps the rows and hides the hint.
		((EditText) search.findViewById(R.id.lesson_search)).setText("专题");
		search.findViewById(R.id.btn_search).performClick();
		TestSupport.waitFor(() -> courses(list).getCount() == 20 && list.getFooterViewsCount() == 1);
		pull.pull(Mode.PULL_FROM_END);
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 2);
		assertEquals(20, courses(list).getCount());
		assertEquals("20", ((TextView) search.findViewById(R.id.search_num_tv)).getText().toString());
		assertEquals(View.GONE, search.findViewById(R.id.ll_search_0_hint).getVisibility());

		// Opens the search type buttons; picking the second type searches teachers with the new
		// keyword and switches the type label.
		search.findViewById(R.id.ll_search_type).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.button_group).getVisibility());
		((EditText) search.findViewById(R.id.lesson_search)).setText("王老师");
		search.findViewById(R.id.switch_button_2).performClick();
		TestSupport.waitFor(() -> "6".equals(((TextView) search.findViewById(R.id.search_num_tv)).getText().toString()));
		assertEquals(6, courses(list).getCount());
		assertEquals("导师", ((TextView) search.findViewById(R.id.tv_search_type)).getText().toString());
	}

	@Test
	public void searchRefusesAnEmptyKeywordAndHintsAtZeroResults() {
		// Started without logging in.
		Activity search = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		// An empty keyword is refused with a toast.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("搜索内容不能为空", TestSupport.toast());
		((EditText) search.findViewById(R.id.lesson_search)).setText("量子力学");
		search.findViewById(R.id.btn_search).performClick();
		View none = search.findViewById(R.id.ll_search_0_hint);
		// With no match the zero-result hint shows the keyword, and the course list is hidden.
		TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("量子力学", ((TextView) search.findViewById(R.id.search_hint_ll_tv)).getText().toString());
		assertEquals(View.GONE, search.findViewById(R.id.search_course).getVisibility());
	}

	@Test
	public void categoryPopupFiltersCoursesAndOpensOne() {
		MainActivity main = login();
		main.findViewById(R.id.tab_category).performClick();
		TestSupport.replies();
		TestSupport.waitFor(() -> popup() != null && popup().isShowing());
		// The popup holds three list columns, one per category level; a pick in one column fills
		// the next.
		ViewGroup columns = (ViewGroup) popup().getContentView();
		click((ListView) columns.getChildAt(0), 0); // 技术
		click((ListView) columns.getChildAt(1), 0); // 编程
		// After the first two picks the third column holds 2 entries.
		assertEquals(2, ((ListView) columns.getChildAt(2)).getAdapter().getCount());
		click((ListView) columns.getChildAt(2), 0); // Java
		// Picking from the third column closes the popup and loads 4 courses into the category
		// list.
		assertFalse(popup().isShowing());
		ListView list = main.findViewById(R.id.bnz_listview);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
		click(list, 0);
		assertEquals("3001", openedCourse(main));

		// The popup is reopened on each tap of the category tab, not only the first.
		main.findViewById(R.id.tab_category).performClick(); // tapped again: the popup comes back
		assertTrue(popup().isShowing());
	}

	/**
	 * Robolectric records the most recently shown popup for the whole application; callers check
	 * for null before the first one appears.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void teachersGridToDetailToCourse() {
		login(); // nothing in the app opens the teachers' grid: it is started by its declared name
		Activity grid = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LectureActivity.class));
		AdapterView<?> teachers = grid.findViewById(R.id.lecture_gridview);
		// The grid loads four teachers; clicking the first opens its detail screen.
		TestSupport.waitFor(() -> teachers.getAdapter().getCount() == 4);
		click(teachers, 0);
		LectureDetailActivity detail = (LectureDetailActivity) TestSupport.next(grid);
		TextView name = detail.findViewById(R.id.lecturedetail_name);
		TextView count = detail.findViewById(R.id.lecturedetail_coursecount);
		// Name and course count both come from the server, so they are awaited together.
		TestSupport.waitFor(() -> "王老师".equals(name.getText().toString()) && "课程数：6".equals(count.getText().toString()));
		ListView list = detail.findViewById(R.id.lecturedetail_listview);
		// Position 1 in the detail list opens course 3002.
		click(list, 1);
		assertEquals("3002", openedCourse(detail));
	}
}
