/*
 * Drives the chat features end to end through Robolectric: the live tab's group list or direct
 * group chat, sending and reading text, image and voice, group members and friend requests,
 * friends and one-to-one chat, and group check-in. Each test starts from a fresh backend and signs
 * out afterwards, and several switch accounts inside one test by signing out and logging in again,
 * so what one account sends is read back by another. Incoming chat events are injected with
 * TestSupport.chatServer, and server replies are let through with TestSupport.replies before their
 * effects are read. The private helpers log in, open tabs, scroll rows into sight and unwrap
 * adapters; row and count allow for list headers and footers, while invitationState and answer
 * index visible children directly.
 */
package com.lanrevo.contral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lanrevo.R;
import com.lanrevo.TestSupport;
import com.lanrevo.contral.activity.AddUserActivity;
import com.lanrevo.contral.activity.GroupChatActivity;
import com.lanrevo.contral.activity.GroupUserActivity;
import com.lanrevo.contral.activity.InvatationActivity;
import com.lanrevo.contral.activity.LoginActivity;
import com.lanrevo.contral.activity.MyFriendApplyActivity;
import com.lanrevo.contral.activity.MyFriendsActivity;
import com.lanrevo.contral.activity.PhotoActivity;
import com.lanrevo.contral.activity.MySoftSetActivity;
import com.lanrevo.db.TalkManage;
import com.lanrevo.media.Music;
import com.lanrevo.model.entity.Talk;
import com.lanrevo.util.PreferenceUtil;
import com.umeng.socialize.controller.UMServiceFactory;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** My groups, group and one-to-one chat, group members and friend requests, friends. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshBackend();
	}

	@After
	public void tearDown() {
		TestSupport.signOut();
	}

	@Test
	public void oneGroupOpensStraightIntoItsChat() {
		// The first account has exactly one group, so the live tab skips the list and opens that
		// chat, keyed g2001 with isgroup set.
		Activity chat = liveTab(login("13800000001", "secret1"));
		assertTrue(chat instanceof GroupChatActivity);
		assertEquals("g2001", chat.getIntent().getStringExtra("key"));
		assertTrue(chat.getIntent().getBooleanExtra("isgroup", false));
		// The group's name must appear somewhere in the chat's window.
		assertTrue(TestSupport.texts(chat.getWindow().getDecorView()).contains("Java Class"));
	}

	@Test
	public void groupsAreListedAndNoGroupsShowsTheLearnMoreLink() {
		// The second account has two groups and gets the list instead.
		Activity main = login("13800000002", "secret2");
		// the live tab is left before its groups arrive
		main.findViewById(R.id.tab_live).performClick();
		// The tab is shown, the looper run once and the tab left again, so the groups' reply lands
		// while another tab is up; the list must still fill when the tab returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.tab_home).performClick();
		idle(1000);
		TestSupport.replies();
		ListView list = groupList(main);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		// Position 1 is the second group, whose key and name the chat intent must carry.
		list.performItemClick(null, 1, 1);
		Activity chat = TestSupport.next(main);
		assertEquals("g2002", chat.getIntent().getStringExtra("key"));
		assertEquals("Design Class", chat.getIntent().getStringExtra("name"));

		TestSupport.signOut();
		// A third account with no groups sees the no-group view, and its link opens the web page
		// through an ACTION_VIEW intent.
		main = login("13800000003", "secret3");
		main.findViewById(R.id.tab_live).performClick();
		TestSupport.replies();
		assertEquals(View.VISIBLE, main.findViewById(R.id.course_nogroup).getVisibility());
		main.findViewById(R.id.tv_jump2tmb).performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.eduportal.example/Corporate.html", link.getDataString());
	}

	@Test
	public void groupChatSendsTextImageAndVoiceThatTheOtherAccountReads() throws Exception {
		GroupChatActivity chat = (GroupChatActivity) liveTab(login("13800000001", "secret1"));
		List<EMMessage> messages = EMChatManager.getInstance().getConversation("g2001").getAllMessages();
		// Tapping send with an empty input must add nothing: only three messages are expected
		// below.
		chat.findViewById(R.id.chat_send).performClick();
		((EditText) chat.findViewById(R.id.chat_input)).setText("hello bob");
		chat.findViewById(R.id.chat_send).performClick();
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		chat.findViewById(R.id.chat_image).performClick();
		// The image button asks for a picture with ACTION_PICK, and the result hands back the 8×8
		// PNG written above.
		Intent pick = new ShadowActivityResult(chat).intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		View record = chat.findViewById(R.id.chat_record);
		// A press and release on the record button sends one voice message.
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		// Messages keep send order (text, image, voice), and every one must reach SUCCESS.
		TestSupport.waitFor(() -> messages.size() == 3 && sent(messages));
		assertEquals(EMMessage.Type.TXT, messages.get(0).getType());
		assertEquals(EMMessage.Type.IMAGE, messages.get(1).getType());
		assertEquals(EMMessage.Type.VOICE, messages.get(2).getType());

		// copy a text, open the sent picture full screen and save it
		ListView list = chat.getListView();
		// The list shows the same three as rows once its adapter has caught up.
		TestSupport.waitFor(() -> count(list) == 3);
		TextView text = (TextView) row(list, 0).findViewById(R.id.item_chat_txts_content);
		text.performLongClick();
		// The long press opens a popup, and its pop_del entry is the one that puts the text on the
		// clipboard, as checked next.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_del).performClick();
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello bob", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// Tapping the sent picture opens PhotoActivity with the picked file's path.
		row(list, 1).findViewById(R.id.item_chat_imgs_content).performClick();
		Activity photo = TestSupport.next(chat);
		assertTrue(photo instanceof PhotoActivity);
		assertEquals(png.getAbsolutePath(), photo.getIntent().getStringExtra("path"));
		android.widget.ImageView shown = photo.findViewById(R.id.photo_photo);
		// An intrinsic width of 8 shows the real bitmap has been decoded.
		TestSupport.waitFor(() -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 8);
		photo.findViewById(R.id.btn_photo_save).performClick();
		TestSupport.waitFor(() -> TestSupport.toast() != null && TestSupport.toast().startsWith("图片已保存到"));
		// The success toast ends with the saved file's path, and that file must hold bytes.
		assertTrue(new File(TestSupport.toast().substring("图片已保存到".length())).length() > 0);
		File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
		java.nio.file.Files.write(notAPicture.toPath(), "not a picture".getBytes("UTF-8"));
		// With invalid data no longer allowed, decoding the text file fails, so saving it must
		// report failure.
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device decodes it
		Activity broken = TestSupport.start(new Intent(chat, PhotoActivity.class).putExtra("path", notAPicture.getPath()));
		broken.findViewById(R.id.btn_photo_save).performClick();
		TestSupport.waitFor(() -> "保存失败".equals(TestSupport.toast()));

		TestSupport.signOut();
		// The second account now reads the same conversation.
		Activity main = login("13800000002", "secret2");
		ListView groups = groupList(main);
		TestSupport.waitFor(() -> groups.getAdapter().getCount() == 2);
		groups.performItemClick(null, 0, 0);
		GroupChatActivity bobChat = (GroupChatActivity) TestSupport.next(main);
		// Three rows must arrive in the second account's chat before they are read.
		TestSupport.waitFor(() -> count(bobChat.getListView()) == 3);
		ListView bobList = bobChat.getListView();
		assertEquals("hello bob", ((TextView) row(bobList, 0).findViewById(R.id.item_chat_txtr_content)).getText().toString());
		assertEquals(View.VISIBLE, row(bobList, 1).findViewById(R.id.item_chat_imgr).getVisibility());
		// The voice message's local file, used below to register media info for the player.
		String voice = ((com.easemob.chat.VoiceMessageBody) EMChatManager.getInstance().getConversation("g2001").getAllMessages().get(2).getBody()).getLocalUrl();
		// a clip the player can't open is not started (a device's player throws then)
		shadowOf(Music.getInstance().player).setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		row(bobList, 2).findViewById(R.id.item_chat_voicer_content).performClick();
		assertFalse(Music.getInstance().isPlay);
		// Registering a 1000 ms clip with no preparation delay for that file lets the second tap
		// play it.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		row(bobList, 2).findViewById(R.id.item_chat_voicer_content).performClick();
		assertTrue(Music.getInstance().isCurrent(voice));

		// a message arriving while the chat is open shows through the new-message broadcast
		TestSupport.chatServer("send", "from", "ann", "to", "g2001", "chat_type", "GroupChat", "type", "TXT", "msg_id", "m-late",
				"time", String.valueOf(System.currentTimeMillis()), "text", "are you there");
		// The injected text must show without reopening the chat.
		TestSupport.waitFor(() -> TestSupport.texts(bobChat.getWindow().getDecorView()).contains("are you there"));
	}

	@Test
	public void memberSendsFriendRequestThatTheOtherAccepts() throws Exception {
		// An invite from cat to ann is queued before login, so ann's invitation list holds two
		// later.
		TestSupport.chatServer("invite", "user", "cat", "to", "ann", "reason", "cat here");
		Activity main = login("13800000002", "secret2");
		ListView groups = groupList(main);
		TestSupport.waitFor(() -> groups.getAdapter().getCount() == 2);
		groups.performItemClick(null, 0, 0);
		Activity chat = TestSupport.next(main);
		// head_Right_tv2 on the group chat opens the member list.
		chat.findViewById(R.id.head_Right_tv2).performClick();
		Activity members = TestSupport.next(chat);
		assertTrue(members instanceof GroupUserActivity);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) members.findViewById(R.id.groupuser_listview)).getRefreshableView();
		// Two members are listed: row 0 offers an add button, row 1 none.
		TestSupport.waitFor(() -> count(list) == 2);
		TextView add = (TextView) row(list, 0).findViewById(R.id.item_groupuser_add);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_groupuser_add).getVisibility());
		add.performClick();
		// The add button starts AddUserActivity for a result; the test starts it by hand from the
		// recorded intent and later feeds its result back.
		ShadowActivityResult request = new ShadowActivityResult(members);
		Activity addUser = TestSupport.start(request.intent);
		assertTrue(addUser instanceof AddUserActivity);
		((EditText) addUser.findViewById(R.id.adduser_reason)).setText("from class");
		addUser.findViewById(R.id.adduser_send).performClick();
		TestSupport.waitFor(addUser::isFinishing);
		// Passing the result back is what turns row 0's label into 等待验证.
		shadowOf(members).receiveResult(request.intent, shadowOf(addUser).getResultCode(), shadowOf(addUser).getResultIntent());
		TestSupport.waitFor(() -> "等待验证".equals(((TextView) row(list, 0).findViewById(R.id.item_groupuser_add)).getText().toString()));

		// rows bound while the list scrolls show the default head; once it stops, the real heads show again
		View annRow = row(list, 0);
		ImageView head = annRow.findViewById(R.id.item_groupuser_headimg);
		// The real head must load first, or the default-head check below would prove nothing.
		TestSupport.waitFor(() -> realHead(head));
		BaseAdapter adapter = adapter(list);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// The listener is called directly: while the state is TOUCH_SCROLL a rebound row gets the
		// default head, and IDLE brings the real one back.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		adapter.getView(0, annRow, list);
		assertTrue(defaultHead(head));
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.waitFor(() -> realHead(head));
		// offline, Ann's row reused for Bob, whose head is not kept yet, shows the default head
		for (File kept : new File(com.lanrevo.util.Utils.creatAndGetCacheForder("g2001")).listFiles()) {
			kept.delete();
		}
		android.net.ConnectivityManager net = (android.net.ConnectivityManager) members.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		// Binding row 1 into row 0's view must not keep row 0's old head; the default shows
		// instead.
		adapter.getView(1, annRow, list);
		assertTrue(defaultHead(head));
		// The network is restored so later steps can reach the server.
		shadowOf(net).setActiveNetworkInfo(online);

		TestSupport.signOut();
		Activity friends = friendsScreen(login("13800000001", "secret1"));
		friends.findViewById(R.id.myfriends_invitation).performClick();
		Activity invitations = TestSupport.next(friends);
		ListView rows = (ListView) invitations.findViewById(R.id.invatation_listview);
		TestSupport.waitFor(() -> rows.getChildCount() == 2);
		// Row order isn't fixed, so the second account's invitation is found by its reason text.
		int bob = TestSupport.texts(rows.getChildAt(0)).contains("from class") ? 0 : 1;
		// Bob's is accepted, and Cat's entry is opened before that answer is back
		rows.performItemClick(rows.getChildAt(bob), bob, bob);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Stepping the looper one task at a time, rather than idling it, keeps the next item click
		// between the accept request and its reply.
		while (dialog.isShowing()) { // the button's click reaches the screen, then the dialog closes
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		// The other invitation is opened before the accept reply returns, and the reply must still
		// update the right row.
		rows.performItemClick(rows.getChildAt(1 - bob), 1 - bob, 1 - bob);
		TestSupport.waitFor(() -> "已同意".equals(invitationState(rows, bob)));
		assertEquals("请求加您为好友", invitationState(rows, 1 - bob));
		// Logging in again reloads the friends list, where the accepted account is now the only
		// friend.
		friends = friendsScreen(login("13800000001", "secret1"));
		ListView friendList = (ListView) friends.findViewById(R.id.myfriends_listview);
		TestSupport.waitFor(() -> friendList.getChildCount() == 1);
		assertTrue(TestSupport.texts(friendList).contains("Bob"));
	}

	@Test
	public void friendsAcceptRequestRefuseInvitationAndChatOneToOne() throws Exception {
		TestSupport.chatServer("invite", "user", "cat", "to", "ann", "reason", "cat here");
		TestSupport.chatServer("invite", "user", "bob", "to", "ann", "reason", "hi ann");
		Activity friends = friendsScreen(login("13800000001", "secret1"));
		// The new-request flag or the stored count may change first, so either ends the first
		// wait; the second wait then needs both requests stored.
		TestSupport.waitFor(() -> friends.findViewById(R.id.myfriends_new_flag).getVisibility() == View.VISIBLE
				|| pending(friends) == 2);
		TestSupport.waitFor(() -> pending(friends) == 2);

		friends.findViewById(R.id.myfriends_apply).performClick();
		Activity apply = TestSupport.next(friends);
		assertTrue(apply instanceof MyFriendApplyActivity);
		ListView applyList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) apply.findViewById(R.id.lv_myfriend_apply)).getRefreshableView();
		TestSupport.waitFor(() -> count(applyList) == 2);
		// The request from bob is found by its reason text.
		int bob = TestSupport.texts(row(applyList, 0)).contains("hi ann") ? 0 : 1;
		View bobRow = row(applyList, bob);
		TextView agree = (TextView) bobRow.findViewById(R.id.tv_myfriend_apply_wait_agree);
		agree.performClick();
		TestSupport.waitFor(() -> "已通过".equals(((TextView) row(applyList, bob).findViewById(R.id.tv_myfriend_apply_wait_agree)).getText().toString()));
		// the accepted row's view, reused for Cat, who still waits, offers 同意
		View reused = adapter(applyList).getView(1 - bob, bobRow, applyList);
		assertEquals("同意", ((TextView) reused.findViewById(R.id.tv_myfriend_apply_wait_agree)).getText().toString());

		friends.findViewById(R.id.myfriends_invitation).performClick();
		Activity invitations = TestSupport.next(friends);
		ListView rows = (ListView) invitations.findViewById(R.id.invatation_listview);
		TestSupport.waitFor(() -> rows.getChildCount() == 1);
		// Refuses the first waiting invitation with the dialog's negative button.
		answer(rows, DialogInterface.BUTTON_NEGATIVE, "已拒绝");

		Activity again = friendsScreen(login("13800000001", "secret1"));
		ListView friendList = (ListView) again.findViewById(R.id.myfriends_listview);
		TestSupport.waitFor(() -> friendList.getChildCount() == 1);
		friendList.getChildAt(0).performClick();
		GroupChatActivity chat = (GroupChatActivity) TestSupport.next(again);
		// A friend's chat is one-to-one: isgroup false and key bob.
		assertFalse(chat.getIntent().getBooleanExtra("isgroup", true));
		assertEquals("bob", chat.getIntent().getStringExtra("key"));
		// another account of this device has its own conversation row with bob
		ContentValues cat = new ContentValues();
		cat.put("userkey", "bob");
		cat.put("mykey", "u1003");
		cat.put("content", "from cat");
		new com.lanrevo.db.DBHelp(chat).getWritableDatabase().insert("talks", null, cat);
		((EditText) chat.findViewById(R.id.chat_input)).setText("hi friend");
		chat.findViewById(R.id.chat_send).performClick();
		((EditText) chat.findViewById(R.id.chat_input)).setText("again");
		chat.findViewById(R.id.chat_send).performClick();
		List<EMMessage> sent = EMChatManager.getInstance().getConversation("bob").getAllMessages();
		TestSupport.waitFor(() -> sent.size() == 2 && sent(sent));
		// After two sends the list holds one row, only this account's, with the partner's name and
		// the latest text; the u1003 row is left out.
		List<Talk> talks = new TalkManage(chat).getList();
		assertEquals(1, talks.size());
		assertEquals("bob", talks.get(0).getUserkey());
		assertEquals("Bob", talks.get(0).getUname());
		assertEquals("again", talks.get(0).getContent());
	}

	@Test
	public void checkInIsSharedLoggedAndReachesOnlyMembersWithTheGreetingOn() {
		// The controller is kept so that the screen's pause, stop and destroy can be driven.
		ActivityController<GroupChatActivity> annChat = annsGroup();
		GroupChatActivity chat = annChat.get();
		ListView list = chat.getListView();
		checkIn(chat);
		// The check-in sends the greeting, whose row shows a share icon once it has gone out.
		TestSupport.waitFor(() -> count(list) == 1 && row(list, 0).findViewById(R.id.iv_share).getVisibility() == View.VISIBLE);
		assertEquals("大家好，我来了~", ((TextView) row(list, 0).findViewById(R.id.item_chat_txts_content)).getText().toString());
		row(list, 0).findViewById(R.id.iv_share).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 微信
		TestSupport.waitFor(() -> "分享成功".equals(TestSupport.toast()));
		List<String[]> posts = UMServiceFactory.getUMSocialService("com.umeng.share").getPosts();
		assertEquals("WEIXIN", posts.get(posts.size() - 1)[0]);
		// The post text must carry the group invitation line.
		assertTrue(posts.get(posts.size() - 1)[1].contains("加入学习群，和同学一起学习课程"));
		// The back button finishes the screen; destroying it and letting replies through completes
		// the log records read next.
		chat.findViewById(R.id.head_left_tv).performClick();
		assertTrue(chat.isFinishing());
		annChat.pause().stop().destroy();
		TestSupport.replies();
		StringBuilder inOut = new StringBuilder();
		for (Map<String, String> entry : Backend.state().log) {
			if ("g2001".equals(entry.get("group_id")) && "1001".equals(entry.get("userid"))) {
				inOut.append(entry.get("status"));
			}
		}
		// For group g2001 and user 1001 the log holds exactly two entries, status 0 then 1.
		assertEquals("01", inOut.toString());

		// Bob (greeting on) gets it; he turns the greeting off in settings, and Ann's next check-in passes him by
		TestSupport.signOut();
		Activity main = login("13800000002", "secret2");
		ListView bobList = bobsGroup(main).getListView();
		// The second account received the greeting as one row.
		assertEquals(1, count(bobList));
		assertEquals("大家好，我来了~", ((TextView) row(bobList, 0).findViewById(R.id.item_chat_txtr_content)).getText().toString());
		main.findViewById(R.id.tab_mine).performClick();
		TestSupport.replies();
		main.findViewById(R.id.tv_my_setting).performClick();
		Activity settings = TestSupport.next(main);
		assertTrue(settings instanceof MySoftSetActivity);
		// Toggling the group greeting setting stores 0 for isReceiveHello.
		settings.findViewById(R.id.rl_my_setup_group_hello).performClick();
		TestSupport.waitFor(() -> "0".equals(PreferenceUtil.getInstance().isReceiveHello()));
		TestSupport.signOut();
		// The first account checks in again.
		checkIn(annsGroup().get());
		TestSupport.signOut();
		GroupChatActivity bobChat = bobsGroup(login("13800000002", "secret2"));
		idle(1500); // a poll of the chat stand-in
		// After 1.5 seconds the second account's chat still has only the first greeting.
		assertEquals(1, count(bobChat.getListView()));
	}

	/** Taps 签到 and answers the 签到成功 dialog once the check-in has gone out. */
	private static void checkIn(GroupChatActivity chat) {
		// head_Right_tv must read 签到; after the tap the success dialog is expected at once, and
		// the helper then waits until all g2001 messages are sent.
		TextView checkIn = chat.findViewById(R.id.head_Right_tv);
		assertEquals("签到", checkIn.getText().toString());
		checkIn.performClick();
		assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("签到成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_on_dialog).performClick();
		List<EMMessage> messages = EMChatManager.getInstance().getConversation("g2001").getAllMessages();
		TestSupport.waitFor(() -> sent(messages));
	}

	/** Ann's one group, opened from the live tab, with its controller so that leaving it can be played. */
	private static ActivityController<GroupChatActivity> annsGroup() {
		Activity main = login("13800000001", "secret1");
		main.findViewById(R.id.tab_live).performClick();
		// The chat is started from main but rebuilt here through a controller with the same
		// intent, so its lifecycle can be driven.
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityController<GroupChatActivity> chat = Robolectric.buildActivity(GroupChatActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		TestSupport.replies();
		return chat;
	}

	/** Bob's first group (g2001), opened from the live tab's list once its history is shown. */
	private static GroupChatActivity bobsGroup(Activity main) {
		ListView groups = groupList(main);
		TestSupport.waitFor(() -> groups.getAdapter().getCount() == 2);
		groups.performItemClick(null, 0, 0);
		GroupChatActivity chat = (GroupChatActivity) TestSupport.next(main);
		// At least one history row must show before the chat is returned.
		TestSupport.waitFor(() -> count(chat.getListView()) >= 1);
		return chat;
	}

	/** Logs in through the login screen and returns the main screen it opens. */
	private static Activity login(String phone, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		login.findViewById(R.id.tv_login_login).performClick();
		// Returns the screen the login started, then waits one real second for its startup
		// requests.
		Activity main = TestSupport.next(login);
		idle(1000);
		return main;
	}

	/** The row view of a list position, scrolled into sight. */
	private static View row(ListView list, int at) {
		// Header rows come before the data, so position at is shifted by their count; setSelection
		// scrolls it into sight and the child index is taken from the first visible position. E.g.
		// one header, at 2, first visible 1: child index 2.
		int position = at + list.getHeaderViewsCount();
		list.setSelection(position);
		TestSupport.waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Rows of a list, its header and footer left out. */
	private static int count(ListView list) {
		// E.g. a count of 5 with one header and one footer gives 3 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Lets the screen's requests finish. */
	private static void idle(long ms) {
		// Measures real time rather than looper time, polling through waitFor until ms
		// milliseconds have passed.
		long end = System.currentTimeMillis() + ms;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
	}

	private static ListView groupList(Activity main) {
		// Shows the live tab and lets replies through before returning its list; the caller waits
		// for the rows.
		main.findViewById(R.id.tab_live).performClick();
		TestSupport.replies();
		return (ListView) main.findViewById(R.id.course_listview);
	}

	private static Activity liveTab(Activity main) {
		main.findViewById(R.id.tab_live).performClick();
		// Meant for an account with one group, where the tab opens the chat straight away.
		return TestSupport.next(main);
	}

	/** The friends screen, through the Mine tab's "my friends" entry. */
	private static Activity friendsScreen(Activity main) {
		main.findViewById(R.id.tab_mine).performClick();
		TestSupport.replies();
		main.findViewById(R.id.tv_my_friend).performClick();
		Activity friends = TestSupport.next(main);
		assertTrue(friends instanceof MyFriendsActivity);
		return friends;
	}

	private static int pending(Context context) {
		// Counts invitations stored locally by InvataManage, not the rows on screen.
		return new com.lanrevo.db.InvataManage(context).getInvatations().size();
	}

	/** Taps the first invitation still waiting and answers its dialog. */
	private static void answer(ListView rows, int button, String shown) {
		// Scans visible children in order and fails the test if none shows the waiting label.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ("请求加您为好友".equals(invitationState(rows, i))) {
				rows.performItemClick(rows.getChildAt(i), i, i);
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
				final int row = i;
				TestSupport.waitFor(() -> shown.equals(invitationState(rows, row)));
				return;
			}
		}
		throw new AssertionError("no waiting invitation");
	}

	/** What the invitation row at a child index says of its state. */
	private static String invitationState(ListView rows, int i) {
		// Takes a child index, so it works only for rows currently laid out.
		return ((TextView) rows.getChildAt(i).findViewById(R.id.item_invatation_add)).getText().toString();
	}

	/** The app's own adapter behind a list's header and footer wrapper. */
	private static BaseAdapter adapter(ListView list) {
		// Throws ClassCastException if the list's adapter isn't a HeaderViewListAdapter.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static boolean defaultHead(ImageView head) {
		// Compares the drawable's source resource with defaulthead; a missing drawable counts as
		// neither default nor real.
		return head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == R.drawable.defaulthead;
	}

	/** A head loaded from its address, not the default one. */
	private static boolean realHead(ImageView head) {
		return head.getDrawable() != null && !defaultHead(head);
	}

	private static boolean sent(List<EMMessage> messages) {
		// Returns false at the first message not yet at SUCCESS.
		for (EMMessage m : messages) {
			if (m.status != EMMessage.Status.SUCCESS) {
				return false;
			}
		}
		return true;
	}

	private static MotionEvent touch(int action) {
		// Down time and event time are both now, at (10, 10) with no meta state.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
	}

	/** The request an activity started for a result. */
	private static final class ShadowActivityResult {
		final Intent intent;

		ShadowActivityResult(Activity activity) {
			// Takes the for-result request, then also takes the next plain started intent off its
			// queue, so a later lookup of the next started screen isn't handed this request.
			intent = shadowOf(activity).getNextStartedActivityForResult().intent;
			shadowOf(activity).getNextStartedActivity();
		}
	}
}
