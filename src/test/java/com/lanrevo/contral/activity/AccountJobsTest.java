package com.lanrevo.contral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanrevo.R;
import com.lanrevo.TestSupport;
import com.lanrevo.config.App;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Launch, login, guest entry, register, reset password, WeChat and binding, session end. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshBackend();
	}

	@After
	public void tearDown() {
		TestSupport.signOut();
	}

	/** A new start of the app: App reloads what was saved, then the launch screen decides. */
	private static Activity launch() {
		((App) RuntimeEnvironment.getApplication()).onCreate();
		return TestSupport.next(Robolectric.buildActivity(LauchActivity.class).setup().get());
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void waitToast(String text) {
		TestSupport.waitFor(() -> text.equals(TestSupport.toast()));
	}

	private static Activity login(Activity login, String account, String pwd) {
		type(login, R.id.et_login_phone, account);
		type(login, R.id.et_login_pwd, pwd);
		click(login, R.id.tv_login_login);
		return TestSupport.next(login);
	}

	private static void clickDialogButton() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.btn_confirm_on_dialog).performClick();
	}

	@Test
	public void savedUserResumesAndSessionEndSendsNextLaunchToLogin() {
		assertTrue(login(launch(), "13800000001", "secret1") instanceof MainActivity);
		Activity main = launch();
		assertTrue(main instanceof MainActivity);

		// the account signs in elsewhere: this session's next request gets code -1
		Backend.state().user("phone", "13800000001").put("scode", "elsewhere");
		UserDao.getInstance().getUserInfo(new OnBaseHandler((BaseActivity) main));
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickDialogButton();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertNull(App.getUser_2());

		assertTrue(launch() instanceof LoginActivity);
	}

	@Test
	public void loginWithAccountAndPassword() {
		Activity main = login(launch(), "ann", "secret1");
		assertTrue(main instanceof MainActivity);
		assertEquals("1001", App.getUser_2().getUserid());
		assertFalse(App.isVisitor());
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServerMessageForWrongPassword() {
		Activity login = launch();
		click(login, R.id.tv_login_login);
		assertEquals("请输入用户名", TestSupport.toast());
		type(login, R.id.et_login_phone, "13800000001");
		click(login, R.id.tv_login_login);
		assertEquals("请输入密码", TestSupport.toast());
		type(login, R.id.et_login_pwd, "wrong");
		click(login, R.id.tv_login_login);
		waitToast("密码错误");
		assertNull(App.getUser_2());
		assertFalse(login.isFinishing());
	}

	@Test
	public void guestEntryOpensMainAsVisitor() {
		Activity login = launch();
		click(login, R.id.iv_guest_entrance);
		assertTrue(TestSupport.next(login) instanceof MainActivity);
		assertTrue(App.isVisitor());
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerWithPhoneSmsCodeAndPassword() {
		Activity login = launch();
		click(login, R.id.tv_login_register);
		Activity reg = TestSupport.next(login);
		type(reg, R.id.et_regist_phone, "1390000000");
		click(reg, R.id.bt_regist_sms);
		assertEquals("请输入正确的手机号码", TestSupport.toast());
		type(reg, R.id.et_regist_phone, "13900000009");
		click(reg, R.id.bt_regist_sms);
		waitToast("验证码已发送");
		assertFalse(reg.findViewById(R.id.bt_regist_sms).isEnabled());

		type(reg, R.id.et_regist_sms, "abc");
		type(reg, R.id.et_regist_pwd, "newpass1");
		click(reg, R.id.bt_regist_commit);
		waitToast("验证码错误");
		type(reg, R.id.et_regist_sms, Backend.lastCode("13900000009"));
		click(reg, R.id.bt_regist_commit);
		waitToast("注册成功");
		assertTrue(reg.isFinishing());

		assertTrue(login(login, "13900000009", "newpass1") instanceof MainActivity);
	}

	@Test
	public void resetPasswordByPhoneCode() {
		Activity login = launch();
		click(login, R.id.tv_login_forget_pwd);
		Activity reset = TestSupport.next(login);
		type(reset, R.id.et_getpwd_phone, "13800000002");
		click(reset, R.id.bt_getpwd_sms);
		waitToast("验证码已发送");
		type(reset, R.id.et_getpwd_sms, Backend.lastCode("13800000002"));
		type(reset, R.id.et_getpwd_new_pwd, "changed2");
		click(reset, R.id.bt_confirm_getpwd_phone);
		waitToast("密码已重置");
		assertTrue(reset.isFinishing());

		assertTrue(login(login, "13800000002", "changed2") instanceof MainActivity);
	}

	@Test
	public void resetPasswordChecksPhoneCodeAndEmail() {
		Activity reset = TestSupport.next(clickOn(launch(), R.id.tv_login_forget_pwd));
		type(reset, R.id.et_getpwd_phone, "2380000000");
		type(reset, R.id.et_getpwd_sms, "123456");
		type(reset, R.id.et_getpwd_new_pwd, "changed2");
		click(reset, R.id.bt_confirm_getpwd_phone);
		assertEquals("请输入正确的手机号码", TestSupport.toast());
		type(reset, R.id.et_getpwd_phone, "13800000002");
		click(reset, R.id.bt_confirm_getpwd_phone);
		waitToast("验证码错误");

		((android.widget.RadioButton) reset.findViewById(R.id.rb_getpwd_email)).setChecked(true);
		assertEquals(View.VISIBLE, reset.findViewById(R.id.email_view).getVisibility());
		type(reset, R.id.et_getpwd_email, "bob@mail");
		click(reset, R.id.bt_confirm_getpwd_email);
		assertEquals("请输入正确的邮箱地址", TestSupport.toast());
		type(reset, R.id.et_getpwd_email, "bob@mail.example");
		click(reset, R.id.bt_confirm_getpwd_email);
		waitToast("重置密码邮件已发送");
		assertTrue(reset.isFinishing());
	}

	private static Activity clickOn(Activity a, int id) {
		click(a, id);
		return a;
	}

	@Test
	public void wechatSignInGoesToBindingOnceThenStraightIn() {
		click(launch(), R.id.iv_login_wechat);
		assertEquals("您未安装微信客户端", TestSupport.toast());
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = wx.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		Activity login = launch();
		click(login, R.id.iv_login_wechat);
		Activity bind = TestSupport.next(login);
		assertTrue(bind instanceof AccountBindActivity);
		String openId = bind.getIntent().getStringExtra("open_id");
		type(bind, R.id.et_bind_phone, "13800000001");
		type(bind, R.id.et_bind_pwd, "wrong");
		click(bind, R.id.bt_bind_commit);
		waitToast("密码错误");
		type(bind, R.id.et_bind_pwd, "secret1");
		click(bind, R.id.bt_bind_commit);
		Activity main = TestSupport.next(bind);
		assertTrue(main instanceof MainActivity);
		assertTrue(login.isFinishing());
		assertEquals(openId, Backend.state().user("phone", "13800000001").getString("open_id"));

		// logged out, the same WeChat user signs in straight to the main screen
		click(main, R.id.tab_mine);
		TestSupport.replies();
		click(main, R.id.btn_my_exit);
		assertNull(App.getUser_2());
		Activity again = TestSupport.next(main);
		click(again, R.id.iv_login_wechat);
		assertTrue(TestSupport.next(again) instanceof MainActivity);
		assertEquals("1001", App.getUser_2().getUserid());
	}

	@Test
	public void signedInElsewhereLeavesTheNoticeThatClearsSavedLogin() throws Exception {
		assertTrue(login(launch(), "13800000002", "secret2") instanceof MainActivity);
		// the same account signs in on another phone; this client hears of it on its next exchange
		TestSupport.chatServer("login", "h_username", "bob", "h_password", Backend.state().user("h_username", "bob").getString("h_password"));
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent kicked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(kicked.getBooleanExtra("kicked", false));
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(flags, kicked.getFlags() & flags);
		Activity login = TestSupport.start(kicked);
		assertTrue(login instanceof LoginActivity);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(d.getWindow().getDecorView()).contains("您的帐号在其他设备登录"));
		clickDialogButton();
		assertNull(App.getUser_2());
		assertNull(FileUtil.get("user", login));
		assertEquals("", PreferenceUtil.getInstance().getPassword());
		assertFalse(d.isShowing());
	}
}
