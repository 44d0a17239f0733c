package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.MyFansActivity;
import com.calbetec.demo_one.activity.ShowInfoProject;
import com.calbetec.demo_one.entity.NewsCustom;

import io.rong.imkit.RongIM;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	String me;

	@Before
	public void setUp() {
		startServer();
		prefs("first_run", false);
		RongIM.lastScreen = null;
		me = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
	}

	/** Plays another user's action through the server's own calls. */
	static void call(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + "/app/" + path).openConnection();
		assertEquals(200, c.getResponseCode());
	}

	/** Waits for the app to start a screen and returns the intent, without launching it. */
	static Intent started(Class<? extends Activity> cls) {
		final Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void notificationsListMarksOneReadAndOpensWhatItIsAbout() throws Exception {
		String fan = StubServer.addUser("13800000002", "secret2", "李四", "投资人");
		String pid = StubServer.addProject(me, "好项目", "互联网", "种子期", "广东", "深圳");
		call("uFollowHandler/saveFollow.action?fuid=" + me + "&fbeuid=" + fan);
		call("project/addProjectFollow.action?pid=" + pid + "&uid=" + fan);
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_message_checked);
		ListView list = (ListView) home.findViewById(R.id.message_listview);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals(View.VISIBLE, home.findViewById(R.id.srlayout2).getVisibility());

		NewsCustom follow = (NewsCustom) list.getItemAtPosition(2);
		assertEquals("项目关注", follow.getNews().getType());
		assertEquals(0, (int) follow.getNews().getLook());
		list.performItemClick(null, 2, 0);
		assertEquals(Integer.parseInt(pid), started(ShowInfoProject.class).getIntExtra("pid", -1));
		assertEquals(1, (int) follow.getNews().getLook());

		list.performItemClick(null, 3, 0);
		assertEquals(3, started(MyFansActivity.class).getIntExtra("type", -1));
		list.performItemClick(null, 2, 0);
		started(ShowInfoProject.class);

		list.performItemClick(null, 0, 0);
		assertEquals(RongIM.SCREEN_PRIVATE_CHAT, RongIM.lastScreen);
		assertEquals("客服", RongIM.lastTitle);
	}

	@Test
	public void withoutNotificationsTheServiceAndConversationRowsAskForChats() {
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_message_checked);
		waitUntil(() -> home.findViewById(R.id.srlayout).getVisibility() == View.VISIBLE);
		assertEquals("客服", text(home, R.id.name));
		click(home, R.id.customer);
		assertEquals(RongIM.SCREEN_PRIVATE_CHAT, RongIM.lastScreen);
		assertEquals("客服", RongIM.lastTitle);
		assertTrue(Integer.parseInt(RongIM.lastTargetUserId) > 0);
		click(home, R.id.message);
		assertEquals(RongIM.SCREEN_CONVERSATION_LIST, RongIM.lastScreen);
	}
}
