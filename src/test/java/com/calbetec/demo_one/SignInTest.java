/*
 * Drives sign-in, registration, password reset and the first-login profile form under Robolectric
 * against the stub server. loginScreen and login are also used by ProjectsTest: login starts at
 * the welcome screen, types the credentials and returns the home screen. Tests seed accounts in
 * StubServer and read the verification code back from it. They fake outside services through
 * system properties, which tearDown clears. Results are judged by toasts and by which activity
 * starts next.
 */
package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calbetec.demo_one.activity.FirstLogin;
import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.LoginActivity;
import com.calbetec.demo_one.activity.RegisterActivity;
import com.calbetec.demo_one.activity.WelcomeActivity;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() {
		// The server starts before seeding, and first_run is false so the welcome screen leads to
		// login.
		startServer();
		prefs("first_run", false);
	}

	@After
	public void tearDown() {
		System.clearProperty("sharesdk.QQ.userId");
		System.clearProperty("baidu.location.address");
	}

	static LoginActivity loginScreen() {
		launch(WelcomeActivity.class);
		// With no one signed in, the welcome screen opens the login form.
		return next(LoginActivity.class);
	}

	static HomeActivity login(String user, String password) {
		LoginActivity login = loginScreen();
		type(login, R.id.login_username_edit, user);
		type(login, R.id.login_passwd_edit, password);
		click(login, R.id.login_login_btn);
		return next(HomeActivity.class);
	}

	@Test
	public void passwordLoginThenAutomaticLoginAtTheNextStart() {
		StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		login("13800000001", "secret1");
		assertEquals("张三", MyApplication.getUserInfo().get("uname"));
		// A second launch goes straight home, since the login is remembered.
		launch(WelcomeActivity.class);
		next(HomeActivity.class);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		LoginActivity login = loginScreen();
		type(login, R.id.login_username_edit, "13800000001");
		type(login, R.id.login_passwd_edit, "wrong");
		click(login, R.id.login_login_btn);
		assertEquals("密码错误", toast());
		// A refused login starts no activity and leaves the form open.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	static void pick(int id, FirstLogin first, int position) {
		click(first, id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		AdapterView<?> list = (AdapterView<?>) dialog.findViewById(
				id == R.id.first_direction ? R.id.dia_cur_gridview : R.id.dialog_info_gridview);
		list.performItemClick(null, position, position);
		// The dialog is dismissed in every case, since a multiple-choice one stays open.
		dialog.dismiss();
	}

	@Test
	public void registrationThenFirstLoginProfile() {
		System.setProperty("baidu.location.address", "中国广东省深圳市南山区科技园");
		StubServer.addUser("13800000009", "secret1", "李四", "投资人");
		RegisterActivity register = next(RegisterActivity.class, loginScreen(), R.id.login_register_tv);
		type(register, R.id.register_username_edit, "13800000002");
		click(register, R.id.register_sendverification_btn);
		// The code is sent asynchronously, so the test waits for the server to record it and then
		// types it in.
		waitUntil(() -> StubServer.lastCode("13800000002") != null);
		type(register, R.id.register_sendverification_edit, StubServer.lastCode("13800000002"));
		type(register, R.id.register_passwd_edit, "secret2");
		type(register, R.id.register_repasswd_edit, "secret2");
		click(register, R.id.register_btn);
		FirstLogin first = next(FirstLogin.class);
		assertTrue(register.isFinishing());

		click(first, R.id.first_entrepreneur);
		pick(R.id.first_sex, first, 0);
		pick(R.id.first_direction, first, 0);
		pick(R.id.first_status, first, 2);
		// The area is filled from the faked location property.
		assertEquals("广东-深圳", ((android.widget.TextView) first.findViewById(R.id.first_area)).getText().toString());
		type(first, R.id.first_userName, "李四");
		click(first, R.id.first_info_next);
		// The first nickname belongs to the account seeded above, so it is refused.
		assertEquals("昵称已存在", toast());

		ShadowToast.reset();
		type(first, R.id.first_userName, "王五");
		click(first, R.id.first_info_next);
		next(HomeActivity.class);
		assertEquals("王五", MyApplication.getUserInfo().get("uname"));
		// Finishing the profile stores a nonempty head image for the user.
		assertTrue(MyApplication.getUserInfo().get("uhead").length() > 0);
	}

	@Test
	public void firstLoginOfAnAccountTheServerNoLongerHasShowsItsMessageAndStays() {
		System.setProperty("baidu.location.address", "中国广东省深圳市南山区科技园");
		// An empty pre on the server sends this login to FirstLogin rather than home.
		StubServer.setUser(StubServer.addUser("13800000006", "secret6", "", "创业者"), "pre", "");
		LoginActivity login = loginScreen();
		type(login, R.id.login_username_edit, "13800000006");
		type(login, R.id.login_passwd_edit, "secret6");
		FirstLogin first = next(FirstLogin.class, login, R.id.login_login_btn);
		click(first, R.id.first_entrepreneur);
		pick(R.id.first_sex, first, 0);
		pick(R.id.first_direction, first, 0);
		pick(R.id.first_status, first, 2);
		type(first, R.id.first_userName, "王五");
		// Wiping the server before submitting makes it answer 用户不存在; the form stays put and
		// nothing starts.
		StubServer.reset();
		click(first, R.id.first_info_next);
		assertEquals("用户不存在", toast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordThenTheNewOneLogsIn() {
		StubServer.addUser("13800000003", "oldpass", "赵六", "创业者");
		LoginActivity login = loginScreen();
		// The reset link opens RegisterActivity, the same screen used to register.
		RegisterActivity forget = next(RegisterActivity.class, login, R.id.login_forgetPassWd_tv);
		type(forget, R.id.register_username_edit, "13800000003");
		click(forget, R.id.register_sendverification_btn);
		waitUntil(() -> StubServer.lastCode("13800000003") != null);
		type(forget, R.id.register_sendverification_edit, StubServer.lastCode("13800000003"));
		type(forget, R.id.register_passwd_edit, "newpass");
		type(forget, R.id.register_repasswd_edit, "newpass");
		click(forget, R.id.register_btn);
		assertEquals("修改成功", toast());
		next(LoginActivity.class);
		login("13800000003", "newpass");
	}

	@Test
	public void thirdPartyLoginThenAutomaticLoginAtStart() {
		System.setProperty("sharesdk.QQ.userId", "qq-7");
		System.setProperty("sharesdk.QQ.userName", "企鹅");
		// The faked third-party account signs in through FirstLogin.
		click(loginScreen(), R.id.login_qq);
		next(FirstLogin.class);
		// Setting pre to "1" on the server makes the next start skip FirstLogin and go home.
		StubServer.setUser(MyApplication.getUserInfo().get("uid"), "pre", "1");
		launch(WelcomeActivity.class);
		next(HomeActivity.class);
		assertEquals("企鹅", MyApplication.getUserInfo().get("uname"));
	}

	static void expect(android.app.Activity screen, int button, String message) {
		ShadowToast.reset();
		click(screen, button);
		assertEquals(message, toast());
	}

	@Test
	public void registrationChecksItsFieldsInOrder() {
		RegisterActivity register = next(RegisterActivity.class, loginScreen(), R.id.login_register_tv);
		type(register, R.id.register_username_edit, "12345");
		// Fields are checked in order, and each message shows only once the earlier fields pass.
		expect(register, R.id.register_btn, "手机号输入不正确");
		type(register, R.id.register_username_edit, "13800000004");
		expect(register, R.id.register_btn, "密码不能为空");
		type(register, R.id.register_passwd_edit, "abcde");
		// Both passwords are five characters, yet the mismatch is reported before the length.
		type(register, R.id.register_repasswd_edit, "abcdx");
		expect(register, R.id.register_btn, "两次密码输入不一致，请重新输入");
		type(register, R.id.register_repasswd_edit, "abcde");
		expect(register, R.id.register_btn, "密码长度不能小于6位");
		type(register, R.id.register_passwd_edit, "abcdef");
		type(register, R.id.register_repasswd_edit, "abcdef");
		expect(register, R.id.register_btn, "验证码 不能为空");
		type(register, R.id.register_sendverification_edit, "000000");
		// Any code the server did not send is refused.
		expect(register, R.id.register_btn, "验证码错误");
	}

	@Test
	public void bannedAccountIsTurnedAway() {
		String uid = StubServer.addUser("13800000005", "secret5", "钱七", "创业者");
		// This shutupDay value turns the login away, unlike the value in ProjectsTest, which only
		// blocks comments.
		StubServer.setUser(uid, "shutupDay", "99991231");
		LoginActivity login = loginScreen();
		type(login, R.id.login_username_edit, "13800000005");
		type(login, R.id.login_passwd_edit, "secret5");
		expect(login, R.id.login_login_btn, "该账号已被永久封号");
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
