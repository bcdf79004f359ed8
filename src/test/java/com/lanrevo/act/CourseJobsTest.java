/*
 * Drives the course detail screen through Robolectric, checking what a guest, a logged-in
 * non-member and a member can do: read the detail and related courses, favourite, share, download
 * and study. Each test resets the backend in setUp and signs out in tearDown, so accounts,
 * favourites and membership made in one test don't carry into the next. The static helpers log in,
 * open a course, press dialog buttons and run a download to completion. DownloadJobsTest reuses
 * login, open, startDownload, download, press and videoFile, so their waits and assertions are
 * steps of its tests too.
 */
package com.lanrevo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bdplayerlib.BdPlayer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.TestSupport;
import com.lanrevo.config.App;
import com.lanrevo.contral.activity.CourseStudyActivity;
import com.lanrevo.contral.activity.LoginActivity;
import com.lanrevo.contral.activity.ToKnowLanrevoActivity;
import com.lanrevo.model.entity.Course;
import com.lanrevo.util.FileUtil;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import backend.Backend;

/** Course detail, favourite, share, download and study. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshBackend();
	}

	@After
	public void tearDown() {
		TestSupport.signOut();
	}

	/** Logs in through the login screen (the server part; the chat login that follows is not needed here). */
	static void login(String phone, String pwd) {
		// A fresh login screen is built on each call, and the wait below polls until the app's
		// user field is set, so this returns only after the server login has succeeded.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
		login.findViewById(R.id.tv_login_login).performClick();
		TestSupport.waitFor(() -> App.getUser_2() != null);
	}

	/** The guest button of the login screen. */
	static void enterAsVisitor() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_guest_entrance).performClick();
		// Fails the test at once if the guest tap didn't put the app into visitor mode.
		assertTrue(App.isVisitor());
	}

	/** Opens a course as the home list does, once its detail has arrived. */
	static CourseActivity open(String courseId) {
		// The course id travels in the courseid extra, the same key the related-course and study
		// checks read back.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("courseid", courseId);
		CourseActivity a = (CourseActivity) TestSupport.start(intent);
		// The title is filled only once the course detail has loaded, so an empty title means the
		// screen isn't ready yet.
		TestSupport.waitFor(() -> text(a, R.id.tv_course_title).length() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int background(View v) {
		// Gives the resource id the background drawable was built from, which lets tests tell
		// icons apart without comparing bitmaps.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Presses a button of the dialog on top. */
	static void press(int buttonId) {
		// Only the most recent dialog is looked at, and it must be showing or the assertion fails
		// before the click.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(buttonId).performClick();
	}

	/** A member downloads the course from its screen until the file is whole. */
	public static CourseActivity download(String courseId) {
		CourseActivity a = open(courseId);
		startDownload(a);
		// The null check covers a moment when the icon has no background yet; the icon turning to
		// R.drawable.download marks a finished file.
		TestSupport.waitFor(() -> a.findViewById(R.id.iv_course_download).getBackground() != null
				&& background(a.findViewById(R.id.iv_course_download)) == R.drawable.download);
		return a;
	}

	/** Taps download; not on Wi-Fi, the app asks first: confirms. */
	static void startDownload(CourseActivity a) {
		a.findViewById(R.id.iv_course_download).performClick();
		// The confirm dialog is awaited rather than read at once, since it may not be up when the
		// click returns.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		press(R.id.btn_confirm_on_dialog);
		assertEquals("课程已加入下载列表", TestSupport.toast());
	}

	public static File videoFile() {
		// Expects exactly one file in the save folder, so a caller must have run a single download
		// first.
		File[] files = new File(FileUtil.getSaveVideoPath()).listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	@Test
	public void detailTeacherLevelRelatedCoursesAndOpeningOne() {
		CourseActivity a = open("3001");
		assertEquals("Java 入门", text(a, R.id.tv_course_title));
		assertEquals("王老师", text(a, R.id.tv_course_teacher_name));
		assertTrue(text(a, R.id.tv_course_content).contains("《Java 入门》由王老师主讲"));
		// tutor_experts is the level badge expected for this course's teacher.
		assertEquals(R.drawable.tutor_experts, background(a.findViewById(R.id.iv_course_teacher_level)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.sll_course_info).getVisibility());

		a.findViewById(R.id.rb_course_related).performClick();
		PullToRefreshListView related = (PullToRefreshListView) a.findViewById(R.id.lv_course_related);
		ListView list = related.getRefreshableView();
		// The related adapter counts two rows besides the courses, so more than 2 means at least
		// one course has arrived; the tab label shows the count minus those two, e.g. 5 rows give
		// 相关课程(3).
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
		assertEquals(View.GONE, a.findViewById(R.id.sll_course_info).getVisibility());
		assertEquals("相关课程(" + (list.getAdapter().getCount() - 2) + ")", text(a, R.id.rb_course_related));
		// Position 0 is one of the extra rows, so the first course sits at position 1.
		Course first = (Course) list.getAdapter().getItem(1);
		assertEquals("Java 集合框架", first.getCourse_name());

		// Clicks position 1 with no view and id 0; the screen it opens must carry 3002 in its
		// courseid extra.
		list.performItemClick(null, 1, 0);
		Activity next = TestSupport.next(a);
		assertEquals("3002", next.getIntent().getStringExtra("courseid"));
		TestSupport.waitFor(() -> text(next, R.id.tv_course_title).equals("Java 集合框架"));

		// Back on the first course, its own buttons still act on it.
		a.findViewById(R.id.bt_course_study).performClick();
		// Opening a related course must not retarget this screen: its study button still sends
		// 3001.
		assertEquals("3001", TestSupport.next(a).getIntent().getStringExtra("courseid"));
	}

	@Test
	public void favouriteAddsOnTheServerAndAFavouritedCourseIsNotSentAgain() {
		login("13800000001", "secret1");
		CourseActivity a = open("3001");
		a.findViewById(R.id.bt_course_collect).performClick();
		TestSupport.waitFor(() -> "收藏成功".equals(TestSupport.toast()));
		// After the click the server holds exactly one favourite, with course_id 3001.
		assertEquals(1, Backend.state().favorites.size());
		assertEquals("3001", Backend.state().favorites.get(0).getString("course_id"));
		assertEquals(R.drawable.collectioned, background(a.findViewById(R.id.bt_course_collect)));

		// A second screen of the same course must load the favourited state and show the
		// collectioned background before any click.
		CourseActivity again = open("3001");
		assertEquals(R.drawable.collectioned, background(again.findViewById(R.id.bt_course_collect)));
		again.findViewById(R.id.bt_course_collect).performClick();
		// The toast is read straight after the click, so it is shown without waiting on a reply,
		// and the favourite count stays at one.
		assertEquals("您已收藏过此课程", TestSupport.toast());
		assertEquals(1, Backend.state().favorites.size());
	}

	@Test
	public void visitorIsSentToLoginFromFavouriteAndDownload() {
		enterAsVisitor();
		CourseActivity a = open("3001");
		a.findViewById(R.id.bt_course_collect).performClick();
		// getNextStartedActivity takes the intent off the queue, so the download check below reads
		// the next one.
		Intent toLogin = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(toLogin.getBooleanExtra("is_from_visitor_activity", false));

		a.findViewById(R.id.iv_course_download).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Neither tap reached the server, so no favourite was stored.
		assertTrue(Backend.state().favorites.isEmpty());
	}

	@Test
	public void shareGoesToTheChosenPlatformWithTheCourse() {
		CourseActivity a = open("3001");
		a.findViewById(R.id.bt_course_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Item 0 of the share chooser is the platform recorded below as WEIXIN.
		shadowOf(dialog).clickOnItem(0);
		TestSupport.waitFor(() -> "分享成功".equals(TestSupport.toast()));
		// Each recorded post is a platform name followed by the post text; the last entry is this
		// share.
		List<String[]> posts = UMServiceFactory.getUMSocialService("com.umeng.share").getPosts();
		String[] post = posts.get(posts.size() - 1);
		assertEquals("WEIXIN", post[0]);
		assertTrue(post[1], post[1].contains("Java 入门"));
	}

	@Test
	public void nonMemberGetsTheMembershipPromptWhoseConfirmExplainsMembership() {
		login("13800000001", "secret1");
		CourseActivity a = open("3001");
		a.findViewById(R.id.iv_course_download).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The membership prompt's text is searched among all texts in the dialog's window.
		assertTrue(TestSupport.texts(d.getWindow().getDecorView()).contains("天马帮会员才有下载特权哦~"));
		press(R.id.btn_confirm_on_dialog);
		assertTrue(TestSupport.next(a) instanceof ToKnowLanrevoActivity);
		// Confirming leads to the membership info screen, and no video is written.
		assertEquals(0, new File(FileUtil.getSaveVideoPath()).list().length);
	}

	@Test
	public void memberDownloadsTheVideoFileStudiesItOfflineAndCannotQueueItTwice() throws Exception {
		// Membership is granted on the backend before login, so the session starts with download
		// rights.
		Backend.state().makeMember("1001");
		login("13800000001", "secret1");
		// A second screen of the same course, opened before the download, is used below to try a
		// duplicate.
		CourseActivity other = open("3001");
		CourseActivity a = download("3001");
		// A finished download leaves the icon unclickable.
		assertFalse(a.findViewById(R.id.iv_course_download).isClickable());
		File video = videoFile();
		assertTrue(video.getName().startsWith("Java 入门"));
		// The whole file must be written: 48 * 1024 = 49152 bytes.
		assertEquals(48 * 1024, video.length());
		byte[] head = new byte[8];
		try (java.io.FileInputStream in = new java.io.FileInputStream(video)) {
			in.read(head);
		}
		// In an MP4 the first box starts with a 4-byte size followed by its type, so bytes 4 to 7
		// read ftyp for a well-formed video.
		assertEquals("ftyp", new String(head, 4, 4, "ISO-8859-1"));

		// A screen of the same course opened before the download: the manager refuses a second one.
		other.findViewById(R.id.iv_course_download).performClick();
		// Awaited because the refusal toast may come after the click returns.
		TestSupport.waitFor(() -> "您下载的课程已经在课程列表里，请勿重复下载".equals(TestSupport.toast()));
		CourseActivity reopened = open("3001");
		// A screen opened after the download shows it as done: the download icon, not clickable.
		assertEquals(R.drawable.download, background(reopened.findViewById(R.id.iv_course_download)));
		assertFalse(reopened.findViewById(R.id.iv_course_download).isClickable());

		a.findViewById(R.id.bt_course_study).performClick();
		Activity study = TestSupport.next(a);
		// The player view's text names what it plays; it must be the local file, so study runs
		// offline.
		assertTrue(((TextView) study.findViewById(R.id.player_baidu_play_course)).getText().toString()
				.contains(video.getAbsolutePath()));
		// 200 seconds is past the 180-second preview limit, and a member's study screen must still
		// be open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
		assertFalse(study.isFinishing());
	}

	/** Opens the study screen from the course and lets the preview run past 3 minutes. */
	private static Activity studyPastPreview() {
		CourseActivity a = open("3001");
		a.findViewById(R.id.bt_course_study).performClick();
		Activity study = TestSupport.next(a);
		BdPlayer player = (BdPlayer) study.findViewById(R.id.player_baidu_play_course);
		// The online address shows the course streams here rather than playing a local file.
		TestSupport.waitFor(() -> player.getText().toString().contains("http://cdn.example/video/3001.mp4"));
		// At 179 seconds the player still shows ▶; 2 seconds later, at 181, it shows ❚❚ 03:00, so
		// playback stops at the 180-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
		assertTrue(player.getText().toString().startsWith("▶"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(player.getText().toString().startsWith("❚❚ 03:00"));
		return study;
	}

	@Test
	public void loggedInNonMemberStopsAtThreeMinutesAndMayLearnAboutMembership() {
		login("13800000001", "secret1");
		Activity study = studyPastPreview();
		// A logged-in non-member gets the membership text; confirming closes study and opens the
		// membership info screen.
		assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("服务期内的天马帮会员可以全部观看"));
		press(R.id.btn_confirm_on_dialog);
		assertTrue(study.isFinishing());
		assertEquals(ToKnowLanrevoActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void visitorPreviewStopsAtThreeMinutesWithTheLoginDialog() {
		enterAsVisitor();
		Activity study = studyPastPreview();
		// A visitor gets the login text instead and is sent to the login screen.
		assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还没登录呢，先去登录吧"));
		press(R.id.btn_confirm_on_dialog);
		assertTrue(study.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
	}
}
