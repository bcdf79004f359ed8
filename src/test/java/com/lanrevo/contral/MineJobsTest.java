/*
 * Exercises the Mine tab and the screens it opens against the in-process backend, checking both
 * what the screens show and what the backend ends up storing. Most tests go through mine, which
 * logs in, waits for the home tab's course and banner answers, then opens the Mine tab and lets
 * its requests be answered, so later screens start from a settled state. Results are read back
 * through Backend.state() and App.getUser_2(), and toasts that follow a server answer are awaited
 * with waitToast. Each test starts on a fresh backend and signs out afterwards. Gallery answers
 * the media store query during an avatar pick.
 */
package com.lanrevo.contral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.TestSupport;
import com.lanrevo.act.CourseJobsTest;
import com.lanrevo.config.App;
import com.lanrevo.contral.activity.IntegralRuleActivity;
import com.lanrevo.contral.activity.LevelActivity;
import com.lanrevo.contral.activity.LoginActivity;
import com.lanrevo.contral.activity.MainActivity;
import com.lanrevo.contral.activity.MyFriendsActivity;
import com.lanrevo.model.dao.HttpImp;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.PreferenceUtil;
import com.lanrevo.view.MyTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

/** The Mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshBackend();
	}

	@After
	public void tearDown() {
		TestSupport.signOut();
	}

	/** The gallery's side of a pick: the media store row of one picture file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; the test sets the file
		 * path before registering it.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the uri, selection or order, answers one row whose single DATA column holds
			// path.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells Android the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as a PNG image.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: no uri is returned and no rows are reported as affected.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Activity loginScreen() {
		return TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/** Logs in through the login screen and opens the Mine tab. */
	private static MainActivity mine(String phone, String pwd) {
		Activity login = loginScreen();
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_pwd, pwd);
		login.findViewById(R.id.tv_login_login).performClick();
		MainActivity main = (MainActivity) TestSupport.next(login);
		// the home tab's answers arrive first, as a user's later tap would let them
		TestSupport.waitFor(() -> FileUtil.get("mCourses", main) != null && FileUtil.get("mBanners", main) != null);
		main.findViewById(R.id.tab_mine).performClick();
		// the Mine tab's own requests (user info, new version, new messages) are answered first
		TestSupport.replies();
		return main;
	}

	/** Taps a view of {@code from} and returns the screen it opens. */
	private static Activity open(Activity from, int id) {
		// Clicks, then returns whatever activity from started next; callers read views from it or
		// open the next screen from it.
		from.findViewById(id).performClick();
		return TestSupport.next(from);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void waitToast(String text) {
		// Polls until the latest toast is exactly text, since these toasts appear only after the
		// server answers.
		TestSupport.waitFor(() -> text.equals(TestSupport.toast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int background(Activity a, int id) {
		// Compares backgrounds by the resource id Robolectric records a drawable was created from,
		// since the drawable objects themselves cannot be compared.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Rows of a list, without the pull-to-refresh header and footers. */
	private static int count(ListView rows) {
		// For a list with 1 header, 20 rows and 1 footer, getCount is 22 and this gives 20.
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	private static JSONObject ann() {
		// The backend's record for userid 1001, the account the 13800000001 login uses, so tests
		// see what the server stored.
		return Backend.state().user("userid", "1001");
	}

	@Test
	public void mineTabShowsProfileAndBadgesOpensFriendsAndLogsOut() {
		// Set before login; the test then expects the Mine tab's unread marker to be visible.
		PreferenceUtil.getInstance().setBoolean("newf", true);
		MainActivity main = mine("13800000001", "secret1");
		// The name and badge backgrounds arrive with the Mine tab's answers, so they are awaited
		// together.
		TestSupport.waitFor(() -> "Ann".equals(text(main, R.id.tv_my_name))
				&& background(main, R.id.tv_my_setting) == R.drawable.my_setup_n
				&& background(main, R.id.tv_my_message) == R.drawable.my_news_n);
		assertEquals(R.drawable.my_friend_n, background(main, R.id.tv_my_friend));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_mine_unread).getVisibility());

		main.findViewById(R.id.tv_my_friend).performClick();
		assertEquals(MyFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Logging out clears the app's user, finishes the main screen and opens login.
		main.findViewById(R.id.btn_my_exit).performClick();
		assertNull(App.getUser_2());
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void visitorExitOffersLogin() {
		Activity login = loginScreen();
		login.findViewById(R.id.iv_guest_entrance).performClick();
		MainActivity main = (MainActivity) TestSupport.next(login);
		((MyTabHost) main.findViewById(R.id.main_tabhost)).setCurrent(3);
		// The exit button exists only once that tab's view has been built.
		TestSupport.waitFor(() -> main.findViewById(R.id.btn_my_exit) != null);
		main.findViewById(R.id.btn_my_exit).performClick();
		// Runs pending main-looper tasks so the dialog is showing before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming the dialog leads to the login screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accountShowsProfileTakesCroppedAvatarAndRenames() throws Exception {
		Activity account = open(mine("13800000001", "secret1"), R.id.tv_my_infomation);
		assertEquals("Ann", text(account, R.id.tv_my_account_nick));
		assertEquals("Acme", text(account, R.id.tv_my_account_company));
		assertEquals("Engineer", text(account, R.id.tv_my_account_position));

		// The relative path is resolved against the working directory, so the tests must run from
		// the module directory for the copy to find the PNG.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Files.copy(Paths.get("src/main/res/drawable/defaulthead.png"), photo.toPath());
		Gallery.path = photo.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		account.findViewById(R.id.ll_my_account_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.nativePhoto).performClick();
		// The native-photo option must start an ACTION_PICK for result; its answer is delivered by
		// hand with a media uri.
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The pick result makes the account screen start a crop screen for result; the crop screen
		// is run for real and its result fed back.
		Intent cropIntent = shadowOf(account).getNextStartedActivityForResult().intent;
		Activity crop = TestSupport.start(cropIntent);
		crop.findViewById(R.id.btn_crop_ok).performClick();
		assertTrue(crop.isFinishing());
		shadowOf(account).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// After the upload the backend's stored head_img and the app's user must hold the same
		// address.
		waitToast("头像上传成功");
		assertTrue(ann().getString("head_img").startsWith("http://cdn.example/upload/head/1001-"));
		assertEquals(ann().getString("head_img"), App.getUser_2().getHead_img());

		Activity rename = open(account, R.id.ll_my_account_nick);
		type(rename, R.id.edit_activity_rename, "Annie");
		rename.findViewById(R.id.btn_activity_rename_commit).performClick();
		waitToast("设置用户名成功");
		assertEquals("Annie", ann().getString("nick"));
		assertTrue(rename.isFinishing());
	}

	@Test
	public void renameRefusesEmptyAndUnchangedAndAnExpiredAccountIsTold() {
		// This account is expired, which the account screen reports by toast when it opens.
		Activity account = open(mine("13800000003", "secret3"), R.id.tv_my_infomation);
		waitToast("您的账号已过期");
		Activity rename = open(account, R.id.ll_my_account_company);
		// The rename screen opens prefilled with the current company; committing it unchanged is
		// refused, and so is a value of only spaces, which counts as empty.
		assertEquals("Globex", text(rename, R.id.edit_activity_rename));
		rename.findViewById(R.id.btn_activity_rename_commit).performClick();
		assertEquals("您的公司信息还未修改哦~", TestSupport.toast());
		type(rename, R.id.edit_activity_rename, "  ");
		rename.findViewById(R.id.btn_activity_rename_commit).performClick();
		assertEquals("您的公司信息不能为空", TestSupport.toast());
		// Neither refusal closes the screen.
		assertFalse(rename.isFinishing());
	}

	@Test
	public void passwordMismatchIsRefusedThenAChangeIsSaved() {
		Activity pwd = open(open(mine("13800000001", "secret1"), R.id.tv_my_infomation), R.id.ll_my_account_change_pwd);
		type(pwd, R.id.edit_old_password, "secret1");
		type(pwd, R.id.edit_new_password, "newpass");
		// The confirmation differs by one character; the check happens before anything is sent, so
		// the stored password stays.
		type(pwd, R.id.edit_ensure_password, "newpas");
		pwd.findViewById(R.id.btn_re_password_commit).performClick();
		assertEquals("确认密码和新密码不一致", TestSupport.toast());
		assertEquals("secret1", ann().getString("password"));

		type(pwd, R.id.edit_ensure_password, "newpass");
		pwd.findViewById(R.id.btn_re_password_commit).performClick();
		waitToast("修改成功");
		assertEquals("newpass", ann().getString("password"));
		// After the change, the app's user holds the scode the backend now stores for this user.
		assertEquals(ann().getString("scode"), App.getUser_2().getScode());
	}

	/**
	 * Favourite ids start at 9000 and course ids at 3001, so n = 22 gives courses 3001 to 3022,
	 * all for user 1001.
	 */
	private static void favour(int n) {
		for (int i = 0; i < n; i++) {
			JSONObject f = new JSONObject();
			f.put("favorite_id", String.valueOf(9000 + i));
			f.put("userid", "1001");
			f.put("course_id", String.valueOf(3001 + i));
			Backend.state().favorites.add(f);
		}
	}

	@Test
	public void favouritesPageOpenSelectAllAndRemove() {
		favour(22);
		Activity collect = open(mine("13800000001", "secret1"), R.id.tv_my_favorite);
		PullToRefreshListView list = collect.findViewById(R.id.mycollect_listview);
		ListView rows = list.getRefreshableView();
		// The first page shows 20; a pull-up loads the remaining 2.
		TestSupport.waitFor(() -> count(rows) == 20);
		list.pull(PullToRefreshBase.Mode.PULL_FROM_END);
		TestSupport.waitFor(() -> count(rows) == 22);
		// Robolectric lays out rows only on request; populateItems creates the child views so one
		// can be clicked.
		shadowOf(rows).populateItems();
		// The first child after the headers is the row of course 3001.
		rows.getChildAt(rows.getHeaderViewsCount()).performClick();
		assertEquals("3001", shadowOf(collect).getNextStartedActivity().getStringExtra("courseid"));

		// Edit mode changes this button's label, and select-all changes its own label once
		// everything is selected.
		TextView edit = collect.findViewById(R.id.head_Right_tv2);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		TextView all = collect.findViewById(R.id.head_left_second_tv);
		all.performClick();
		assertEquals("取消", all.getText().toString());
		// Removing all 22 empties the backend's list and shows the empty view.
		collect.findViewById(R.id.btn_cancel_collect).performClick();
		waitToast("批量删除成功");
		TestSupport.waitFor(() -> collect.findViewById(R.id.layout_empty_view).getVisibility() == View.VISIBLE);
		assertTrue(Backend.state().favorites.isEmpty());
	}

	@Test
	public void removingWithNothingSelectedIsRefusedAndATickStaysWithItsCourse() {
		favour(20);
		Activity collect = open(mine("13800000001", "secret1"), R.id.tv_my_favorite);
		ListView rows = ((PullToRefreshListView) collect.findViewById(R.id.mycollect_listview)).getRefreshableView();
		TestSupport.waitFor(() -> count(rows) == 20);
		// Enters edit mode and removes with nothing ticked, which is refused by toast with all 20
		// kept.
		collect.findViewById(R.id.head_Right_tv2).performClick();
		collect.findViewById(R.id.btn_cancel_collect).performClick();
		assertEquals("请选中你要操作的课程", TestSupport.toast());
		assertEquals(20, Backend.state().favorites.size());

		// the first course is ticked, then its row view is reused further down: the tick stays with it
		TestSupport.waitFor(() -> rows.getChildCount() > 1 && rows.getChildAt(1).findViewById(R.id.my_collection_lesson_cell_cb).isShown());
		View first = rows.getChildAt(1);
		first.performClick();
		// Scrolls just past that row's bottom so it leaves the top; the next assert checks its
		// view was reused for a row near the end of what is visible.
		rows.scrollListBy(first.getBottom() + 1);
		assertTrue(rows.getPositionForView(first) > rows.getLastVisiblePosition() - 2);
		collect.findViewById(R.id.btn_cancel_collect).performClick();
		waitToast("删除成功");
		// Only the ticked course is removed, leaving 19 that start at course 3002.
		assertEquals(19, Backend.state().favorites.size());
		assertEquals("3002", Backend.state().favorites.get(0).getString("course_id"));
	}

	@Test
	public void messagesAreListedByDay() {
		Activity messages = open(mine("13800000001", "secret1"), R.id.tv_my_message);
		ListView rows = ((PullToRefreshListView) messages.findViewById(R.id.lv_my_message)).getRefreshableView();
		// Three messages are listed under day headings, each heading above that day's messages,
		// the later day first.
		TestSupport.waitFor(() -> count(rows) == 3);
		shadowOf(rows).populateItems();
		String shown = TestSupport.texts(rows);
		assertTrue(shown, shown.startsWith("2024-05-03\n系统将于周六凌晨维护一小时\n新课程《Java 并发编程》已上线\n2024-05-01\n"));
	}

	@Test
	public void settingsShowVersionToggleClearTheCacheAndFindANewVersion() {
		// Made a member before login; the test then downloads a course video so clearing the cache
		// has a file to delete.
		Backend.state().makeMember("1001");
		MainActivity main = mine("13800000001", "secret1");
		CourseJobsTest.download("3001");
		File video = CourseJobsTest.videoFile();
		// The Mine tab's version check must have found a newer version before settings opens, so
		// the new-version mark shows.
		TestSupport.waitFor(() -> MainActivity.isHasNewVersion());
		Activity set = open(main, R.id.tv_my_setting);
		assertEquals("当前版本：1.0.0", text(set, R.id.tv_set_up_version));
		assertEquals(View.VISIBLE, set.findViewById(R.id.iv_has_new_version).getVisibility());

		// Each toggle is checked against the value read just before it, so the test holds whatever
		// the stored preference started as.
		boolean wifi = PreferenceUtil.getInstance().isOnlyWifi();
		set.findViewById(R.id.ll_my_setup_download).performClick();
		assertEquals(!wifi, PreferenceUtil.getInstance().isOnlyWifi());
		boolean sound = PreferenceUtil.getInstance().openSound();
		set.findViewById(R.id.ll_my_setup_news).performClick();
		assertEquals(!sound, PreferenceUtil.getInstance().openSound());
		// The hello setting is a "1" or "0" string; the expected value is the opposite of the
		// current one, and the backend record must end up matching it.
		String hello = "1".equals(PreferenceUtil.getInstance().isReceiveHello()) ? "0" : "1";
		set.findViewById(R.id.rl_my_setup_group_hello).performClick();
		TestSupport.waitFor(() -> hello.equals(PreferenceUtil.getInstance().isReceiveHello()));
		assertEquals(hello, ann().getString("group_msg_receive_status"));

		// Confirming the clear dialog deletes the downloaded video file.
		set.findViewById(R.id.ll_my_setup_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_on_dialog).performClick();
		assertEquals("清除成功", TestSupport.toast());
		assertFalse(video.exists());

		// The update check asks first; confirming opens the newer package's address as the data of
		// the next started intent.
		set.findViewById(R.id.ll_my_setup_update).performClick();
		TestSupport.waitFor(() -> TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("需要立刻更新新版本吗？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_on_dialog).performClick();
		assertEquals(Uri.parse("http://cdn.example/app/course-1.0.1.apk"), shadowOf(set).getNextStartedActivity().getData());
	}

	@Test
	public void noUpdateWhenTheServerHasTheSameVersion() throws Exception {
		// The server reports the app's own version, so the check finds nothing newer.
		Backend.state().appVersion.put("version", "1.0.0");
		Activity set = open(mine("13800000001", "secret1"), R.id.tv_my_setting);
		// two requests at once, both answered before the screen handles either: neither times out later
		set.findViewById(R.id.rl_my_setup_group_hello).performClick();
		set.findViewById(R.id.ll_my_setup_update).performClick();
		// Blocks the test thread until an empty task submitted to the HTTP client's thread pool
		// has run.
		HttpImp.getInstance().getClient().getThreadPool().submit(() -> { }).get();
		waitToast("当前已经是最新版本了！");
		// Then waits 6 seconds of wall-clock time; the latest toast must still be the same one, so
		// no later message replaced it.
		long end = System.currentTimeMillis() + 6000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("当前已经是最新版本了！", TestSupport.toast());
	}

	@Test
	public void feedbackIsChecked() {
		Activity feedback = open(open(mine("13800000001", "secret1"), R.id.tv_my_setting), R.id.ll_my_setup_feedback);
		// The contact field is prefilled with the login phone.
		assertEquals("13800000001", text(feedback, R.id.edit_feed_back_phone));
		View send = feedback.findViewById(R.id.btn_feed_back_commit);
		// The checks run in order, empty content, then empty contact, then a malformed phone; none
		// of them sends, so the backend's feedback list stays empty.
		send.performClick();
		assertEquals("反馈内容不能为空", TestSupport.toast());
		type(feedback, R.id.edit_feed_back_comment, "Please add subtitles");
		type(feedback, R.id.edit_feed_back_phone, "");
		send.performClick();
		assertEquals("联系方式不能为空", TestSupport.toast());
		type(feedback, R.id.edit_feed_back_phone, "12345");
		send.performClick();
		assertEquals("请输入正确的手机号码", TestSupport.toast());
		assertTrue(Backend.state().feedback.isEmpty());
	}

	@Test
	public void feedbackIsSent() {
		Activity feedback = open(open(mine("13800000001", "secret1"), R.id.tv_my_setting), R.id.ll_my_setup_feedback);
		type(feedback, R.id.edit_feed_back_comment, "Please add subtitles");
		// Only the content is typed; the prefilled phone passes the checks, and the backend stores
		// the feedback with the user's id.
		feedback.findViewById(R.id.btn_feed_back_commit).performClick();
		waitToast("反馈信息已发送成功");
		assertEquals("Please add subtitles", Backend.state().feedback.get(0).getString("content"));
		assertEquals("1001", Backend.state().feedback.get(0).getString("userid"));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void pointsRuleAndLevelPages() {
		// These pages need no login: each shows its own title in the top bar and its own drawable.
		Activity rule = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), IntegralRuleActivity.class));
		assertTrue(TestSupport.texts(rule.findViewById(R.id.integral_top)).contains("积分规则"));
		assertEquals(R.drawable.integral_rule, shadowOf(((android.widget.ImageView) rule.findViewById(R.id.integral_img)).getDrawable()).getCreatedFromResId());
		Activity level = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class));
		assertTrue(TestSupport.texts(level.findViewById(R.id.integral_top)).contains("等级说明"));
		assertEquals(R.drawable.integral_level, shadowOf(((android.widget.ImageView) level.findViewById(R.id.integral_img)).getDrawable()).getCreatedFromResId());
	}
}
