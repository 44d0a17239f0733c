package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calbetec.demo_one.activity.HomeActivity;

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
}
