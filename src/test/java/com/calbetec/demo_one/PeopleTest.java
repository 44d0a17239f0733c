package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertEquals;

import java.net.URL;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.MyFansActivity;
import com.calbetec.demo_one.activity.ShowInfoActivity;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	@Before
	public void setUp() {
		startServer();
		prefs("first_run", false);
	}

	/** The rows of a list (its footer left out), once it holds that many. */
	static ListView rows(Activity a, int id, int count) {
		ListView l = (ListView) a.findViewById(id);
		waitUntil(() -> l.getAdapter().getCount() - l.getFooterViewsCount() == count);
		return l;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens a filter tab and picks an entry of its list. */
	static void pick(Activity a, int tab, int list, int position) {
		click(a, tab);
		ListView l = (ListView) a.findViewById(list);
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		waitUntil(() -> true);
	}

	/** fbeuid follows fuid, through the stand-in's own call. */
	static void follow(String fuid, String fbeuid) throws Exception {
		new URL(StubServer.start() + "/NieChuang/uFollowHandler/saveFollow.action?fuid=" + fuid + "&fbeuid=" + fbeuid)
				.openStream().close();
	}

	/** Taps row i of a list and launches the profile it opens, once it has loaded. */
	static ShowInfoActivity profile(Activity a, int list, int i) {
		ListView l = (ListView) a.findViewById(list);
		l.performItemClick(l.getChildAt(i), i, i);
		ShowInfoActivity info = next(ShowInfoActivity.class);
		waitUntil(() -> info.findViewById(R.id.view).getVisibility() == View.VISIBLE);
		return info;
	}

	static String row(Activity a, int id) {
		return text(a.findViewById(id), R.id.edit_content);
	}

	@Test
	public void recommendTabListsTheThreePagesAndFilters() {
		String me = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		String li = StubServer.addUser("13800000002", "secret2", "李四", "创业者");
		StubServer.setUser(li, "scale", "技术");
		String zhao = StubServer.addUser("13800000003", "secret3", "赵六", "投资人");
		StubServer.setUser(zhao, "money", "10-50万");
		StubServer.addUser("13800000004", "secret4", "钱七", "投资人");
		StubServer.addProject(me, "项目甲", "电子商务", "初创期", "北京", "北京");
		StubServer.addProject(li, "项目乙", "教育培训", "天使期", "上海", "上海");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		rows(home, R.id.fragment_recom_project_list, 2);
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_top_btn).getVisibility());
		pick(home, R.id.recom_top2, R.id.top_listview1, 3);
		ListView projects = rows(home, R.id.fragment_recom_project_list, 1);
		assertEquals("项目乙", text(projects.getChildAt(0), R.id.item_recom_name));

		ViewGroup pages = (ViewGroup) home.findViewById(R.id.home_top_recomTitle);
		pages.getChildAt(1).performClick();
		waitUntil(() -> home.findViewById(R.id.home_top_btn).getVisibility() == View.GONE);
		rows(home, R.id.fragment_recom_ent_list, 2);
		pick(home, R.id.fragment_recom_ent_tab2, R.id.fragmet_ent_toplist1, 1);
		ListView people = rows(home, R.id.fragment_recom_ent_list, 1);
		assertEquals("李四", text(people.getChildAt(0), R.id.item_home_list_name));

		pages.getChildAt(2).performClick();
		rows(home, R.id.fragment_recom_inv_list, 2);
		pick(home, R.id.fragment_recom_inv_top3, R.id.fragmet_inv_toplist1, 2);
		people = rows(home, R.id.fragment_recom_inv_list, 1);
		assertEquals("赵六", text(people.getChildAt(0), R.id.item_home_list_name));
	}

	@Test
	public void profileOfAnEntrepreneurAndOfAnInvestorFromTheLists() {
		StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		String li = StubServer.addUser("13800000002", "secret2", "李四", "创业者");
		StubServer.setUser(li, "gradeuateSchool", "北京大学");
		StubServer.setUser(li, "ability", "产品 设计 产品");
		String zhao = StubServer.addUser("13800000003", "secret3", "赵六", "投资人");
		StubServer.setUser(zhao, "money", "10-50万");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		ViewGroup pages = (ViewGroup) home.findViewById(R.id.home_top_recomTitle);
		pages.getChildAt(1).performClick();
		rows(home, R.id.fragment_recom_ent_list, 2);
		ShowInfoActivity info = profile(home, R.id.fragment_recom_ent_list, 0);
		assertEquals("李四", text(info.getWindow().getDecorView(), R.id.name));
		assertEquals("北京大学", row(info, R.id.act_show_info_school));
		assertEquals(2, ((ViewGroup) info.findViewById(R.id.tagview)).getChildCount());
		assertEquals(View.GONE, info.findViewById(R.id.act_show_info_money).getVisibility());

		pages.getChildAt(2).performClick();
		rows(home, R.id.fragment_recom_inv_list, 1);
		info = profile(home, R.id.fragment_recom_inv_list, 0);
		assertEquals("投", text(info.getWindow().getDecorView(), R.id.act_show_info_type));
		assertEquals("10-50万", row(info, R.id.act_show_info_money));
		assertEquals(View.GONE, info.findViewById(R.id.act_show_info_school).getVisibility());
	}

	@Test
	public void followAndUnfollowOnTheProfile() {
		StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		StubServer.addUser("13800000002", "secret2", "李四", "创业者");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		((ViewGroup) home.findViewById(R.id.home_top_recomTitle)).getChildAt(1).performClick();
		rows(home, R.id.fragment_recom_ent_list, 2);
		ShowInfoActivity info = profile(home, R.id.fragment_recom_ent_list, 0);
		TextView follow = (TextView) info.findViewById(R.id.show_info_follow);
		click(info, R.id.show_info_view_follow);
		assertEquals("关注成功", toast());
		assertEquals("已关注", follow.getText().toString());
		info = profile(home, R.id.fragment_recom_ent_list, 0);
		assertEquals("粉丝    1", text(info.getWindow().getDecorView(), R.id.show_info_fansNum));
		assertEquals("已关注", ((TextView) info.findViewById(R.id.show_info_follow)).getText().toString());
		ShadowToast.reset();
		click(info, R.id.show_info_view_follow);
		assertEquals("取消关注", toast());
		info = profile(home, R.id.fragment_recom_ent_list, 0);
		assertEquals("粉丝    0", text(info.getWindow().getDecorView(), R.id.show_info_fansNum));
	}
}
