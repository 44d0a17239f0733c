/*
 * Drives the signed-in app through its Messages tab, Me tab, settings screens, account binding,
 * password change, suggestions and push handling. Each test first seeds users, projects, dynamics
 * and follows on StubServer, signs in with SignInTest.login, then clicks views and checks which
 * activity was started, which toast appeared, what a view shows or what the server stored. Data
 * arrives asynchronously, so tests wait with waitUntil or by idling the main looper before
 * asserting. The static helpers settings, code, field, push and payload are package-visible so
 * other test classes can reuse them.
 */
package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import com.calbetec.demo_one.activity.BindActivity;
import com.calbetec.demo_one.activity.BindEmailActivity;
import com.calbetec.demo_one.activity.BindPhoneActivity;
import com.calbetec.demo_one.activity.ChangePasswdActivity;
import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.LoginActivity;
import com.calbetec.demo_one.activity.MyDynamicList;
import com.calbetec.demo_one.activity.MyFansActivity;
import com.calbetec.demo_one.activity.MyProjectListActivity;
import com.calbetec.demo_one.activity.SettingActivity;
import com.calbetec.demo_one.activity.ShowDynamicsActivity;
import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.calbetec.demo_one.activity.ShowInfoProject;
import com.calbetec.demo_one.activity.SubmitProposeActivity;
import com.calbetec.demo_one.activity.UserProtocolActivity;
import com.calbetec.demo_one.activity.WelcomeActivity;
import com.calbetec.demo_one.entity.NewsCustom;
import com.calbetec.demo_one.service.PushDemoReceiver;
import com.calbetec.demo_one.view.ViewInfoTv3;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Id that StubServer returned for the account created in setUp; tests compare it with intent
	 * extras and stored server fields.
	 */
	String me;

	@Before
	public void setUp() {
		startServer();
		// The first_run preference is set to false before any screen starts, so each sign-in goes
		// straight to the normal screens.
		prefs("first_run", false);
		// Cleared so that a chat screen recorded by an earlier test cannot make a chat assertion
		// here pass.
		RongIM.lastScreen = null;
		me = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
	}

	/**
	 * Seeds one notice of each kind for the signed-in user: a new fan, a follow on their project
	 * and a like on their dynamic. With the fixed rows, the list is expected to hold six rows once
	 * it has loaded.
	 */
	@Test
	public void notificationsListMarksOneReadAndOpensWhatItIsAbout() throws Exception {
		String fan = StubServer.addUser("13800000002", "secret2", "李四", "投资人");
		String pid = StubServer.addProject(me, "好项目", "互联网", "种子期", "广东", "深圳");
		follow(me, fan);
		call("project/addProjectFollow.action?pid=" + pid + "&uid=" + fan);
		String did = StubServer.addDynamic(me, "第一条动态");
		call("dynamicZambia/saveDynamicZambia.action?zdid=" + did + "&zuid=" + fan);
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_message_checked);
		ListView list = (ListView) home.findViewById(R.id.message_listview);
		// Checks the count for exactly six rows; the notices load asynchronously after the tab is
		// picked.
		waitUntil(() -> list.getAdapter().getCount() == 6);
		assertEquals(View.VISIBLE, home.findViewById(R.id.srlayout2).getVisibility());

		// Row 2 is the like notice. Its look value is 0 before the click and 1 after it, which
		// shows that the click marks only that notice as read.
		NewsCustom praise = (NewsCustom) list.getItemAtPosition(2);
		assertEquals("动态点赞", praise.getNews().getType());
		assertEquals(0, (int) praise.getNews().getLook());
		list.performItemClick(null, 2, 0);
		assertEquals(Integer.parseInt(did), started(ShowDynamicsActivity.class).getIntExtra("did", -1));
		assertEquals(1, (int) praise.getNews().getLook());

		// Row 3 opens the project with its pid. Row 4 opens the fans list with type 3, the same
		// type the Me tab's fans row uses.
		list.performItemClick(null, 3, 0);
		assertEquals(Integer.parseInt(pid), started(ShowInfoProject.class).getIntExtra("pid", -1));
		list.performItemClick(null, 4, 0);
		assertEquals(3, started(MyFansActivity.class).getIntExtra("type", -1));
		// A notice that is already read still opens its dynamic when clicked again.
		list.performItemClick(null, 2, 0);
		started(ShowDynamicsActivity.class);

		// Row 0 is the service row. It opens a private chat through RongIM rather than starting an
		// activity.
		list.performItemClick(null, 0, 0);
		assertEquals(RongIM.SCREEN_PRIVATE_CHAT, RongIM.lastScreen);
		assertEquals("客服", RongIM.lastTitle);
	}

	/**
	 * With no notices seeded, srlayout becomes visible in place of the notice list and holds the
	 * fixed service and conversation rows.
	 */
	@Test
	public void withoutNotificationsTheServiceAndConversationRowsAskForChats() {
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_message_checked);
		waitUntil(() -> home.findViewById(R.id.srlayout).getVisibility() == View.VISIBLE);
		assertEquals("客服", text(home, R.id.name));
		click(home, R.id.customer);
		assertEquals(RongIM.SCREEN_PRIVATE_CHAT, RongIM.lastScreen);
		assertEquals("客服", RongIM.lastTitle);
		// parseInt throws on a non-numeric id, so this asserts that the service chat targets a
		// numeric user id greater than zero.
		assertTrue(Integer.parseInt(RongIM.lastTargetUserId) > 0);
		click(home, R.id.message);
		assertEquals(RongIM.SCREEN_CONVERSATION_LIST, RongIM.lastScreen);
	}

	@Test
	public void unreadChatMessagesShowTheDotOfTheConversationsRow() {
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_message_checked);
		View dot = home.findViewById(R.id.havemessage);
		assertEquals(View.GONE, dot.getVisibility());
		// The dot is only checked after the main looper has run its queued work, so a change
		// posted to the UI thread is visible. A count of 0 must hide it again.
		RongIM.unreadCount(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dot.getVisibility());
		RongIM.unreadCount(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, dot.getVisibility());
	}

	/**
	 * follow(me, li) makes the second user a follower of the signed-in one, so a notice about them
	 * appears in the list. The second user also owns the only project.
	 */
	@Test
	public void chatWithAUserFromTheirProfileAndTheirProject() throws Exception {
		String li = StubServer.addUser("13800000002", "secret2", "李四", "创业者");
		StubServer.addProject(li, "好项目", "互联网", "种子期", "广东", "深圳");
		follow(me, li);
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_message_checked);
		ListView notices = (ListView) home.findViewById(R.id.message_listview);
		// Waits until at least three rows are on screen, so that child 2 exists before its head
		// picture is clicked.
		waitUntil(() -> notices.getChildCount() > 2);
		notices.getChildAt(2).findViewById(R.id.head).performClick();
		ShowInfoActivity profile = next(ShowInfoActivity.class);
		waitUntil(() -> profile.findViewById(R.id.view).getVisibility() == View.VISIBLE);
		click(profile, R.id.show_info_messege);
		assertEquals(RongIM.SCREEN_PRIVATE_CHAT + " " + li + " 李四", RongIM.lastScreen + " "
				+ RongIM.lastTargetUserId + " " + RongIM.lastTitle);

		// Cleared so the second assertion can only pass because of the project screen's message
		// button.
		RongIM.lastScreen = null;
		click(home, R.id.home_recommend_checked);
		ProjectsTest.list(home, R.id.fragment_recom_project_list).performItemClick(null, 0, 0);
		ShowInfoProject project = next(ShowInfoProject.class);
		waitUntil(() -> "好项目".equals(text(project, R.id.name)));
		click(project, R.id.show_project_message);
		assertEquals(RongIM.SCREEN_PRIVATE_CHAT + " " + li + " 李四", RongIM.lastScreen + " "
				+ RongIM.lastTargetUserId + " " + RongIM.lastTitle);
	}

	/**
	 * One dynamic, one follower and no followed users give the expected "1 1 0" for the dynamic,
	 * fans and follow counts.
	 */
	@Test
	public void meTabShowsTheUserAndOpensItsRows() throws Exception {
		String fan = StubServer.addUser("13800000002", "secret2", "李四", "投资人");
		follow(me, fan);
		StubServer.addDynamic(me, "第一条动态");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_me_checked);
		assertEquals("张三", text(home, R.id.home_top_title));
		// The type label shows only the first character of the user's type.
		assertEquals("创", text(home, R.id.fragment_me_type));
		assertEquals("1 1 0", text(home, R.id.dynamic_data) + " " + text(home, R.id.fans_deta) + " "
				+ text(home, R.id.follow_data));
		click(home, R.id.fragment_me_dynamicslayout);
		assertEquals(me, started(MyDynamicList.class).getStringExtra("id"));
		click(home, R.id.fragment_me_project);
		// The project and fans screens are one activity each, told apart by the type extra: 1 and
		// 2 for projects, 3 and 4 for fans and follows.
		assertEquals(1, started(MyProjectListActivity.class).getIntExtra("type", -1));
		click(home, R.id.fragment_me_follow_project);
		assertEquals(2, started(MyProjectListActivity.class).getIntExtra("type", -1));
		click(home, R.id.fragment_me_fanslayout);
		assertEquals(3, started(MyFansActivity.class).getIntExtra("type", -1));
		click(home, R.id.fragment_me_followlayout);
		assertEquals(4, started(MyFansActivity.class).getIntExtra("type", -1));
		click(home, R.id.fragment_me_propose);
		started(SubmitProposeActivity.class);
		click(home, R.id.fragment_me_setting);
		started(SettingActivity.class);
	}

	/**
	 * Counts the receivers before building a second HomeActivity and taking it through its whole
	 * lifecycle. An equal count after destroy means the Me tab unregisters whatever it registered.
	 */
	@Test
	public void theMeTabLetsGoOfItsReceiverWithItsScreen() {
		SignInTest.login("13800000001", "secret1");
		int before = shadowOf(app()).getRegisteredReceivers().size();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		click(home.get(), R.id.home_me_checked);
		home.pause().stop().destroy();
		assertEquals(before, shadowOf(app()).getRegisteredReceivers().size());
	}

	static SettingActivity settings(HomeActivity home) {
		click(home, R.id.home_me_checked);
		// Opens the Me tab and returns the SettingActivity started by its settings row.
		return next(SettingActivity.class, home, R.id.fragment_me_setting);
	}

	@Test
	public void settingsShowTheAccountClearTheCacheAndLogOut() throws Exception {
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		SettingActivity s = settings(home);
		assertEquals("当前账号（phone）", text(s, R.id.setting_account_type));
		// The 11-digit phone keeps its first three and last four digits, and the middle four
		// become stars.
		assertEquals("138****0001", text(s, R.id.setting_userid));
		assertEquals("1.0", text(s, R.id.setting_versionName));
		File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
		// Saves a 9-byte entry first, so the disk cache directory is non-empty and the clean step
		// has something to delete.
		ImageLoader.getInstance().getDiskCache().save("http://img/1.jpg", new ByteArrayInputStream(new byte[9]), null);
		assertTrue(cache.list().length > 0);
		click(s, R.id.setting_clean_cache);
		assertEquals("清除成功", toast());
		assertEquals(0, cache.list().length);
		UserProtocolActivity protocol = next(UserProtocolActivity.class, s, R.id.setting_user_protocol);
		assertEquals("用户协议", text(protocol, R.id.name));
		// Logging out opens the login screen and finishes home.
		click(s, R.id.setting_outLogin);
		next(LoginActivity.class);
		assertTrue(home.isFinishing());
		// Relaunching the welcome screen leads to login again, so the app no longer signs in by
		// itself.
		launch(WelcomeActivity.class);
		next(LoginActivity.class);
	}

	@Test
	public void aShortEmailAccountIsMaskedInSettingsAndBindings() {
		StubServer.addUser("a@b.cn", "secret1", "短邮", "创业者");
		SettingActivity s = settings(SignInTest.login("a@b.cn", "secret1"));
		assertEquals("a@b****", text(s, R.id.setting_userid));
		BindActivity bind = next(BindActivity.class, s, R.id.setting_bind);
		assertEquals("a@b****", ((ViewInfoTv3) bind.findViewById(R.id.bind_email)).getNumText());
	}

	@Test
	public void settingsOfAThirdPartyAccountNameItAndHideThePasswordChange() {
		// Links the new account to a third-party id, and sets a property for the sign-in. The
		// property is cleared in finally so that later tests never see it.
		StubServer.setUser(StubServer.addUser("qquser", "", "企鹅", "创业者"), "uqqid", "qq-9");
		System.setProperty("sharesdk.QQ.userId", "qq-9");
		try {
			click(SignInTest.loginScreen(), R.id.login_qq);
			SettingActivity s = settings(next(HomeActivity.class));
			assertEquals("当前账号（第三方） QQ", text(s, R.id.setting_account_type) + " " + text(s, R.id.setting_userid));
			// A third-party account has no password, and the password-change row is expected to be
			// gone.
			assertEquals(View.GONE, s.findViewById(R.id.setting_change_passwd).getVisibility());
		} finally {
			System.clearProperty("sharesdk.QQ.userId");
		}
	}

	@Test
	public void updateCheckSaysNewestOrDownloadsTheNewerVersion() {
		SettingActivity s = settings(SignInTest.login("13800000001", "secret1"));
		click(s, R.id.setting_updata);
		assertEquals("已经是最新版本", toast());
		// A newest version of 2 is above the app's "1.0", so the second check finds an update.
		StubServer.setNewestVersion(2, "2.0");
		click(s, R.id.setting_updata);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(notice).getTitle());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for a dialog different from the notice. That dialog is expected to hold the
		// download progress bar.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_progress));
		// started(null) takes the next started intent whatever its target; the install intent is
		// recognized by the APK MIME type.
		Intent install = started(null);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	static Object field(Object o, String name) {
		try {
			// getDeclaredField sees only fields declared on the runtime class itself, not
			// inherited ones.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			// Any reflection failure, including a missing field, becomes an AssertionError that
			// carries the cause, so the test fails rather than erroring.
			throw new AssertionError(e);
		}
	}

	/** Asks for a code for that phone or email and types it; true: the right code, false: a wrong one. */
	static void code(Activity a, int edit, int button, int codeEdit, String to, boolean right) {
		type(a, edit, to);
		click(a, button);
		// A non-null sessionid field on the activity is taken as the sign that the code request
		// has been answered. Only after that is the code typed.
		waitUntil(() -> field(a, "sessionid") != null);
		// "000000" is the code this helper uses when a wrong code is wanted.
		type(a, codeEdit, right ? StubServer.lastCode(to) : "000000");
	}

	@Test
	public void bindAnEmailAndAnotherPhoneWithTheirCodes() {
		SettingActivity s = settings(SignInTest.login("13800000001", "secret1"));
		BindActivity bind = next(BindActivity.class, s, R.id.setting_bind);
		ViewInfoTv3 phone = (ViewInfoTv3) bind.findViewById(R.id.bind_phone);
		// The phone row shows the change label together with the masked phone number.
		assertEquals("更换 138****0001", phone.getText() + " " + phone.getNumText());
		BindEmailActivity email = next(BindEmailActivity.class, bind, R.id.bind_email);
		code(email, R.id.act_bind_email_edit, R.id.email_sendverification_btn, R.id.email_sendverification_edit,
				"zhang@example.com", false);
		click(email, R.id.email_bind_btn);
		assertEquals("验证码错误", toast());
		// Resets the recorded toasts so that the next toast() reads only what the second attempt
		// shows.
		ShadowToast.reset();
		// Retypes the right code for the same request without asking for a new one.
		type(email, R.id.email_sendverification_edit, StubServer.lastCode("zhang@example.com"));
		click(email, R.id.email_bind_btn);
		assertEquals("绑定成功", toast());
		assertEquals("zhang@example.com", StubServer.userField(me, "uemail"));
		BindActivity again = launch(BindActivity.class);
		ViewInfoTv3 row = (ViewInfoTv3) again.findViewById(R.id.bind_email);
		// The longer address keeps its first three characters and the part after the fourth
		// character.
		assertEquals("更换 zha****xample.com", row.getText() + " " + row.getNumText());

		ShadowToast.reset();
		BindPhoneActivity other = next(BindPhoneActivity.class, again, R.id.bind_phone);
		assertEquals("绑定手机号码：138****0001", text(other, R.id.act_bind_phone_num));
		code(other, R.id.phone_bind_edit, R.id.phone_sendverification_btn, R.id.phone_sendverification_edit,
				"13900000009", true);
		click(other, R.id.phone_bind_btn);
		assertEquals("绑定成功", toast());
		assertEquals("13900000009", StubServer.userField(me, "phone"));
		// The login user kept in the liec preferences follows the new phone number.
		assertEquals("13900000009", app().getSharedPreferences("liec", 0).getString("loginuser", ""));
	}

	@Test
	public void bindQqThenAWeiboAccountAnotherUserHas() {
		// The Weibo id already belongs to the second user. Binding QQ must succeed, and binding
		// Weibo must be refused as already in use.
		StubServer.setUser(StubServer.addUser("13800000002", "secret2", "李四", "投资人"), "uweiboid", "wb-2");
		System.setProperty("sharesdk.QQ.userId", "qq-1");
		System.setProperty("sharesdk.SinaWeibo.userId", "wb-2");
		try {
			SettingActivity s = settings(SignInTest.login("13800000001", "secret1"));
			BindActivity bind = next(BindActivity.class, s, R.id.setting_bind);
			ViewInfoTv3 qq = (ViewInfoTv3) bind.findViewById(R.id.bind_qq);
			click(bind, R.id.bind_qq);
			// Waits because the QQ row's label changes only after the server replies.
			waitUntil(() -> qq.getText().equals("已绑定"));
			assertEquals("qq-1", StubServer.userField(me, "uqqid"));
			click(bind, R.id.bind_sina);
			assertEquals("该三方账号已使用", toast());
		} finally {
			System.clearProperty("sharesdk.QQ.userId");
			System.clearProperty("sharesdk.SinaWeibo.userId");
		}
	}

	@Test
	public void changeThePasswordThenTheNewOneLogsIn() {
		SettingActivity s = settings(SignInTest.login("13800000001", "secret1"));
		ChangePasswdActivity change = next(ChangePasswdActivity.class, s, R.id.setting_change_passwd);
		type(change, R.id.change_oldPasswd, "wrong");
		type(change, R.id.change_newpasswd, "newpass1");
		type(change, R.id.change_repasswd, "newpass1");
		click(change, R.id.change_ok);
		// With the wrong old password, the change is refused with a toast.
		assertEquals("原密码错误", toast());
		type(change, R.id.change_oldPasswd, "secret1");
		click(change, R.id.change_ok);
		// Waits for the screen to finish, because the change completes asynchronously.
		waitUntil(() -> change.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Relaunching the welcome screen must land on home, so the new password now works for the
		// stored sign-in.
		launch(WelcomeActivity.class);
		next(HomeActivity.class);
	}

	@Test
	public void sendASuggestion() {
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_me_checked);
		SubmitProposeActivity propose = next(SubmitProposeActivity.class, home, R.id.fragment_me_propose);
		type(propose, R.id.propose_content, "希望增加搜索");
		// The counter shows 6 for the six-character text that was typed.
		assertEquals("6", text(propose, R.id.propose_surplus_words));
		click(propose, R.id.propose_submit);
		waitUntil(() -> propose.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	static void push(Bundle extras) {
		// Sends the push broadcast and then idles the main looper, so the receiver has run before
		// the method returns.
		app().sendBroadcast(new Intent("com.igexin.sdk.action.PUSH_APPID").putExtras(extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bundle payload(String json) {
		Bundle b = new Bundle();
		// Action 10001 carries the JSON as payload bytes. The taskid and messageid are fixed
		// values the test does not check.
		b.putInt("action", 10001);
		b.putByteArray("payload", json.getBytes());
		b.putString("taskid", "t1");
		b.putString("messageid", "m1");
		return b;
	}

	@Test
	public void pushMessagesUploadTheClientIdNotifyAndShowTheRedDots() {
		// These lists and feedbacks are static and survive between tests, so they are emptied
		// first.
		PushDemoReceiver.clearDynamicList();
		PushDemoReceiver.clearProjectList();
		PushManager.feedbacks.clear();
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_me_checked);
		Bundle id = new Bundle();
		// Action 10002 delivers a client id. The app keeps it in MyApplication.cid and uploads it
		// to the server asynchronously.
		id.putInt("action", 10002);
		id.putString("clientid", "cid-7");
		push(id);
		assertEquals("cid-7", MyApplication.cid);
		waitUntil(() -> "cid-7".equals(StubServer.userField(me, "cid")));

		ShadowNotificationManager notes = shadowOf((NotificationManager) app().getSystemService(
				Context.NOTIFICATION_SERVICE));
		// A notice for uid 999, which is not the signed-in user, must raise no notification.
		push(payload("{\"uid\":\"999\",\"type\":\"follow\"}"));
		assertEquals(0, notes.size());
		push(payload("{\"uid\":\"" + me + "\",\"type\":\"follow\"}"));
		assertEquals("有人关注了你", notes.getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(View.VISIBLE, home.findViewById(R.id.me_follow_msg).getVisibility());
		// Index 2 of the compound drawables is the right-hand one, which is expected to be set as
		// the Me tab's red dot.
		assertNotNull(((CheckedTextView) home.findViewById(R.id.home_me_checked)).getCompoundDrawables()[2]);
		push(payload("{\"uid\":\"" + me + "\",\"type\":\"dynamic\",\"uname\":\"李四\"}"));
		assertEquals("动态提示", notes.getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(View.VISIBLE, home.findViewById(R.id.me_dynamic_msg).getVisibility());
		// The project notice is addressed through buid, not uid, and records pid 5 in the
		// receiver's project list.
		push(payload("{\"uid\":\"999\",\"buid\":\"" + me + "\",\"type\":\"project\",\"pid\":\"5\"}"));
		assertEquals("项目提示", notes.getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(View.VISIBLE, home.findViewById(R.id.me_project_msg).getVisibility());
		assertEquals("[5]", PushDemoReceiver.getProjectList().toString());
		// Four payload pushes, the ignored one included, each produced one feedback.
		assertEquals(4, PushManager.feedbacks.size());
	}
}
