/*
 * Checks the downloads screen against downloads that a member account starts from course screens,
 * reusing CourseJobsTest's login, open and download helpers. setUp resets the backend, grants
 * membership and logs in before every test, so each download here passes the member check. The
 * tests cover offline play of a finished file, pausing and resuming a transfer held open by a
 * blocking route, and deleting all records and files in edit mode.
 */
package com.lanrevo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.TestSupport;
import com.lanrevo.contral.activity.CourseStudyActivity;
import com.lanrevo.contral.activity.MyDownActivity;
import com.lanrevo.domain.DownloadInfo;
import com.lanrevo.service.DownloadService;
import com.lanrevo.util.DownloadManager;
import com.lanrevo.util.FileUtil;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/** The downloads screen, on downloads a member starts from a course. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshBackend();
		Backend.state().makeMember("1001");
		CourseJobsTest.login("13800000001", "secret1");
	}

	@After
	public void tearDown() {
		TestSupport.signOut();
	}

	private static MyDownActivity downloads() {
		MyDownActivity d = Robolectric.buildActivity(MyDownActivity.class).setup().get();
		// Gives the screen 100 ms of looper time to load its rows from the manager before tests
		// read them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return d;
	}

	private static ListView list(Activity d) {
		return (ListView) d.findViewById(R.id.list);
	}

	private static int statusIcon(ListView list) {
		ImageView status = (ImageView) list.getChildAt(0).findViewById(R.id.iv_my_down_status);
		// 0 means the status icon is hidden, as on a finished download's row; otherwise the
		// drawable's resource id tells a running row from a paused one.
		return status.getVisibility() != View.VISIBLE ? 0 : shadowOf(status.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsTheDownloadAndPlaysItOffline() {
		CourseJobsTest.download("3001");
		File video = CourseJobsTest.videoFile();
		MyDownActivity d = downloads();
		assertEquals(1, list(d).getAdapter().getCount());
		assertTrue(TestSupport.texts(list(d)).contains("Java 入门"));
		assertEquals(0, statusIcon(list(d)));

		// Tapping a finished row opens study on the local file.
		list(d).getChildAt(0).performClick();
		Activity study = TestSupport.next(d);
		assertTrue(study instanceof CourseStudyActivity);
		assertTrue(((TextView) study.findViewById(R.id.player_baidu_play_course)).getText().toString()
				.contains(video.getAbsolutePath()));
	}

	/**
	 * Static and counted once: after it is released it stays open, and only the route in the pause
	 * test waits on it.
	 */
	private static final CountDownLatch gate = new CountDownLatch(1);

	@Test
	public void pauseStopsATransferAndResumeCompletesIt() throws Exception {
		// The route holds each request for up to 10 seconds until the gate opens, which keeps the
		// transfer in STARTED long enough to pause it.
		Backend.startOnce().route("/video/3010.mp4", r -> {
			gate.await(10, TimeUnit.SECONDS);
			return new byte[48 * 1024];
		});
		CourseActivity course = CourseJobsTest.open("3010");
		CourseJobsTest.startDownload(course);
		DownloadManager manager = DownloadService.getDownloadManager(course);
		// Index 0 is this download, since the backend and manager start empty.
		DownloadInfo info = manager.getDownloadInfo(0);

		MyDownActivity d = downloads();
		TestSupport.waitFor(() -> info.getState() == HttpHandler.State.STARTED);
		assertEquals(R.drawable.my_download_play, statusIcon(list(d)));
		// Tapping a running row's icon cancels the transfer; the state changes at once, the icon
		// only after the looper runs.
		list(d).getChildAt(0).findViewById(R.id.iv_my_down_status).performClick();
		assertEquals(HttpHandler.State.CANCELLED, info.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.drawable.my_download_pause, statusIcon(list(d)));

		// Releasing the gate lets the held request end; the sleep gives its late answer time to be
		// handled before the resume click starts a new transfer.
		gate.countDown();
		File file = new File(info.getFileSavePath());
		TestSupport.waitFor(file::exists); // the stopped transfer's answer arrives and is dropped
		Thread.sleep(900);
		list(d).getChildAt(0).findViewById(R.id.iv_my_down_status).performClick();
		TestSupport.waitFor(() -> info.getState() == HttpHandler.State.SUCCESS);
		// Resume must end with the whole 49152-byte file, and the manager must report that path
		// for course 3010.
		assertEquals(48 * 1024, file.length());
		assertEquals(file.getPath(), manager.getDownloadPath("3010"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, statusIcon(list(d)));
	}

	@Test
	public void editModeSelectAllDeletesRecordsAndFilesAndRefusesAnEmptySelection() {
		CourseJobsTest.download("3001");
		CourseJobsTest.download("3002");
		// Two finished records exist before the screen opens.
		assertEquals(2, new DownloadManager(RuntimeEnvironment.getApplication()).getDownloadInfoListCount());
		MyDownActivity d = downloads();
		assertEquals(2, list(d).getAdapter().getCount());

		d.findViewById(R.id.head_Right_tv2).performClick();
		assertEquals("完成", ((TextView) d.findViewById(R.id.head_Right_tv2)).getText().toString());
		// With nothing selected, delete only shows a toast.
		d.findViewById(R.id.btn_delete_down_course).performClick();
		assertEquals("请选中你要操作的课程", TestSupport.toast());

		TextView selectAll = (TextView) d.findViewById(R.id.head_left_second_tv);
		// Select all switches its label to 取消; delete then asks for confirmation.
		selectAll.performClick();
		assertEquals("取消", selectAll.getText().toString());
		d.findViewById(R.id.btn_delete_down_course).performClick();
		CourseJobsTest.press(R.id.btn_confirm_on_dialog);

		// Confirming removes the files from disk, the rows from the list and the records from the
		// manager, and shows the empty view.
		assertEquals(0, new File(FileUtil.getSaveVideoPath()).list().length);
		assertEquals(0, list(d).getAdapter().getCount());
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_empty_view).getVisibility());
		assertEquals(0, new DownloadManager(RuntimeEnvironment.getApplication()).getDownloadInfoListCount());
	}
}
