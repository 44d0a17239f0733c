/*
 * Covers the people and profile side of the app: the three recommendation pages with their filters
 * and paging, other users' profiles, following and unfollowing, the fans and follows lists,
 * remarks, and editing one's own profile with its pickers, tags, head picture and failure cases.
 * Each test seeds StubServer, signs in, navigates by clicks and waits on list counts or view
 * visibility, because every screen loads asynchronously. Tests switch StubServer.offline on and
 * off to make requests fail and then succeed again. The helpers build on each other: editScreen
 * underlies complete, which underlies savedOffline, and networkDown checks each failure.
 */
package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calbetec.demo_one.activity.EditInfoActivity;
import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.MyFansActivity;
import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.calbetec.demo_one.activity.choosePicture;
import com.calbetec.demo_one.entity.RecomEntity;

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
		// The match must be exact. The ListView's adapter counts footer views too, so a page of 20
		// rows plus its loading footer reports 21 until the footer is subtracted.
		waitUntil(() -> l.getAdapter().getCount() - l.getFooterViewsCount() == count);
		return l;
	}

	/** Opens a filter tab and picks an entry of its list. */
	static void pick(Activity a, int tab, int list, int position) {
		click(a, tab);
		ListView l = (ListView) a.findViewById(list);
		// Passes the row view built by the adapter for that position, so a click handler that
		// reads the clicked view gets a real row.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		waitUntil(() -> true);
	}

	/** Taps row i of a list and launches the profile it opens, once it has loaded. */
	static ShowInfoActivity profile(Activity a, int list, int i) {
		ListView l = (ListView) a.findViewById(list);
		// Passes the on-screen child, so i must be the index of a row that is currently laid out.
		l.performItemClick(l.getChildAt(i), i, i);
		ShowInfoActivity info = next(ShowInfoActivity.class);
		// R.id.view becoming visible is taken as the sign that the profile has loaded.
		waitUntil(() -> info.findViewById(R.id.view).getVisibility() == View.VISIBLE);
		return info;
	}

	/** Pulls a list down as a person does to refresh it. */
	static void pull(Activity a, int id) throws Exception {
		// SwipeRefreshLayout has no public way to fire its listener. This reads the private
		// mListener field and calls onRefresh, the same callback a pull gesture ends in.
		// getDeclaredField throws if the library has no field of that name.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(id))).onRefresh();
	}

	static String row(Activity a, int id) {
		// Profile rows show their value in a child view with the id edit_content.
		return text(a.findViewById(id), R.id.edit_content);
	}

	/**
	 * Two projects are seeded; picking entry 3 of the second filter leaves one project. Similar
	 * filters cut the entrepreneurs and investors pages down to one row each. Only the projects
	 * page shows the top button.
	 */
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

	/**
	 * The ability "产品 设计 产品" repeats a word, yet the profile shows two tags. An entrepreneur's
	 * profile hides the money row, and an investor's profile hides the school row and shows the
	 * first character of its type.
	 */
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

	/** 张三 and 李四, entrepreneurs: 张三 signs in and opens the recommended entrepreneurs. */
	static HomeActivity entrepreneurs() {
		StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		// Both users are entrepreneurs, so the recommended entrepreneurs list holds two rows.
		StubServer.addUser("13800000002", "secret2", "李四", "创业者");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		((ViewGroup) home.findViewById(R.id.home_top_recomTitle)).getChildAt(1).performClick();
		rows(home, R.id.fragment_recom_ent_list, 2);
		return home;
	}

	/**
	 * Each reopened profile reloads from the server. The fan count reads 1 after following and 0
	 * after unfollowing, shown with the fixed spacing the view uses.
	 */
	@Test
	public void followAndUnfollowOnTheProfile() {
		HomeActivity home = entrepreneurs();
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

	@Test
	public void fansAndFollowsFromTheMeTabWithFollowBack() throws Exception {
		String me = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		String li = StubServer.addUser("13800000002", "secret2", "李四", "创业者");
		String wang = StubServer.addUser("13800000003", "secret3", "王五", "投资人");
		follow(me, li);
		follow(wang, me);
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_me_checked);
		MyFansActivity fans = next(MyFansActivity.class, home, R.id.fragment_me_fanslayout);
		assertEquals("我的粉丝", text(fans.getWindow().getDecorView(), R.id.name));
		ListView l = rows(fans, R.id.my_listview, 1);
		CheckedTextView back = (CheckedTextView) l.getChildAt(0).findViewById(R.id.item_follow_follow);
		assertEquals(false, back.isChecked());
		back.performClick();
		assertEquals("关注成功", toast());
		waitUntil(() -> ((CheckedTextView) l.getChildAt(0).findViewById(R.id.item_follow_follow)).isChecked());

		MyFansActivity follows = next(MyFansActivity.class, home, R.id.fragment_me_followlayout);
		assertEquals("我的关注", text(follows.getWindow().getDecorView(), R.id.name));
		ListView f = rows(follows, R.id.my_listview, 2);
		assertEquals("李四", text(f.getChildAt(0), R.id.item_follow_name));
		assertEquals("王五", text(f.getChildAt(1), R.id.item_follow_name));
		ShadowToast.reset();
		f.getChildAt(1).findViewById(R.id.item_follow_follow).performClick();
		assertEquals("取消关注", toast());
		ShowInfoActivity info = profile(follows, R.id.my_listview, 1);
		assertEquals("王五", text(info.getWindow().getDecorView(), R.id.name));
		assertEquals("关注", ((TextView) info.findViewById(R.id.show_info_follow)).getText().toString());
	}

	@Test
	public void remarkOnAFollowedUserShowsInTheFollowsList() throws Exception {
		String me = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		String li = StubServer.addUser("13800000002", "secret2", "李四", "创业者");
		follow(li, me);
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_me_checked);
		MyFansActivity follows = next(MyFansActivity.class, home, R.id.fragment_me_followlayout);
		rows(follows, R.id.my_listview, 1);
		ShowInfoActivity info = profile(follows, R.id.my_listview, 0);
		click(info, R.id.show_info_remarks);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_tag_edit)).setText("老同学");
		dialog.findViewById(R.id.dialog_tag_determine).performClick();
		// The remark shows at once on the profile, but the follows list shows it only after a pull
		// reloads the list.
		waitUntil(() -> "老同学".equals(row(info, R.id.show_info_remarks)));
		pull(follows, R.id.my_freshable);
		ListView f = (ListView) follows.findViewById(R.id.my_listview);
		waitUntil(() -> "老同学".equals(text(f.getChildAt(0), R.id.item_follow_remaks)));
	}

	/** Picks a new head picture on the edit screen. */
	static void head(EditInfoActivity edit) throws Exception {
		click(edit, R.id.edit_head_portrait);
		// Asks for the result of the picture picker, which must be the choosePicture activity.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(choosePicture.class.getName(), pick.intent.getComponent().getClassName());
		// Removes the plainly started activity from the application's queue, so that later
		// started-activity checks do not find it.
		shadowOf(app()).getNextStartedActivity();
		File picture = new File(app().getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(picture);
		// Writes a 60 by 60 PNG into the cache directory to stand as the picked picture.
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Delivers RESULT_OK with the file's path in the path extra, answering the original
		// request intent.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
	}

	static EditInfoActivity editScreen(HomeActivity home) {
		click(home, R.id.home_me_checked);
		EditInfoActivity edit = next(EditInfoActivity.class, home, R.id.home_top_setting);
		// The scroll view becoming visible is taken as the sign that the user's data has loaded
		// into the form.
		waitUntil(() -> edit.findViewById(R.id.act_edi_my_scroll).getVisibility() == View.VISIBLE);
		return edit;
	}

	@Test
	public void editProfileFromTheMeTabSavesItAndShowsItAgain() throws Exception {
		StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		EditInfoActivity edit = editScreen(home);
		edit(edit, R.id.edit_info_view_name, "张小三");
		// Option 1 of the sex picker later reads back as 女. The address and time pickers are
		// accepted with their preset values.
		click(edit, R.id.edit_info_view_sex);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_gridview)).performItemClick(null, 1, 1);
		click(edit, R.id.edit_info_view_address);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
		// The tag text uses a full-width comma and is expected to become two tags.
		edit(edit, R.id.act_edi_my_biao, "产品，设计");
		edit(edit, R.id.edit_info_view_school, "北京大学");
		edit(edit, R.id.edit_info_view_description, "做产品的");
		click(edit, R.id.edit_info_view_time);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
		// The work list gets a new row first, and the work name is then typed into it.
		click(edit, R.id.edit_info_addlist);
		edit(edit, R.id.edit_info_view_workname, "某公司");
		head(edit);
		click(edit, R.id.accomp_save);
		assertEquals("保存成功", toast());
		assertTrue(edit.isFinishing());
		assertEquals("张小三", ((TextView) home.findViewById(R.id.home_top_title)).getText().toString());
		// After the save, the stored uhead is non-empty, showing that the picked head picture was
		// uploaded.
		assertFalse(MyApplication.getUserInfo().get("uhead").isEmpty());

		EditInfoActivity again = editScreen(home);
		assertEquals("张小三", text(again.getWindow().getDecorView(), R.id.edit_info_name));
		assertEquals("女", text(again.getWindow().getDecorView(), R.id.edit_info_sex));
		assertEquals("北京大学", text(again.getWindow().getDecorView(), R.id.edit_info_school));
		assertEquals("某公司", text(again.getWindow().getDecorView(), R.id.edit_info_workname));
		assertEquals(2, ((ViewGroup) again.findViewById(R.id.tagview)).getChildCount());
		assertFalse(text(again.getWindow().getDecorView(), R.id.edit_info_time).isEmpty());
	}

	@Test
	public void editProfileRefusesAnEmptyAddressAndATakenName() {
		StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		StubServer.addUser("13800000002", "secret2", "李四", "创业者");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		EditInfoActivity edit = editScreen(home);
		click(edit, R.id.accomp_save);
		assertEquals("现居地不能为空", toast());
		click(edit, R.id.edit_info_view_address);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
		edit(edit, R.id.edit_info_view_school, "北京大学");
		edit(edit, R.id.edit_info_view_description, "做产品的");
		edit(edit, R.id.edit_info_view_name, "李四");
		click(edit, R.id.accomp_save);
		waitUntil(() -> "昵称重复".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void investorsPageLoadsTheNextPageAtItsEndRetriesAFailedOneAndRefreshes() throws Exception {
		StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		// i runs from 10 to 51, so every phone has 11 digits and 42 investors exist.
		for (int i = 10; i < 52; i++) {
			StubServer.addUser("139000000" + i, "secret", "投资人" + i, "投资人");
		}
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		((ViewGroup) home.findViewById(R.id.home_top_recomTitle)).getChildAt(2).performClick();
		// The first page shows 20 rows. Selecting the last row loads the next page, which brings
		// the list to 40.
		ListView l = rows(home, R.id.fragment_recom_inv_list, 20);
		l.setSelection(19);
		rows(home, R.id.fragment_recom_inv_list, 40);
		// With the server offline, reaching row 39 fails, and the footer offers a retry.
		StubServer.offline = true;
		l.setSelection(39);
		waitUntil(() -> "加载失败，点击重试".equals(text(l, R.id.listview_refresh_footer_tv)));
		// Back online, a tap on the footer's parent retries the load. The last 2 rows bring the
		// list to 42, and the footer then says there are no more.
		StubServer.offline = false;
		((View) l.findViewById(R.id.listview_refresh_footer_tv).getParent()).performClick();
		rows(home, R.id.fragment_recom_inv_list, 42);
		waitUntil(() -> "没有更多了".equals(text(l, R.id.listview_refresh_footer_tv)));
		// After the pull, the investor added last is expected at position 0.
		StubServer.addUser("13900000099", "secret", "新投资人", "投资人");
		pull(home, R.id.recom_inv_refresh);
		waitUntil(() -> "新投资人".equals(((RecomEntity) l.getItemAtPosition(0)).getUname()));
	}

	@Test
	public void anotherProvinceOfTheProjectsPageStartsAgainFromAllItsCities() {
		String me = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		StubServer.addProject(me, "杭州项目", "电子商务", "初创期", "浙江", "杭州");
		StubServer.addProject(me, "宁波项目", "电子商务", "初创期", "浙江", "宁波");
		StubServer.addProject(me, "深圳项目", "电子商务", "初创期", "广东", "深圳");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		rows(home, R.id.fragment_recom_project_list, 3);
		pick(home, R.id.recom_top1, R.id.top_listview1, 5);
		ListView cities = (ListView) home.findViewById(R.id.top_listview2);
		cities.performItemClick(null, 2, 2);
		assertEquals("深圳项目", text(rows(home, R.id.fragment_recom_project_list, 1).getChildAt(0), R.id.item_recom_name));
		pick(home, R.id.recom_top1, R.id.top_listview1, 6);
		rows(home, R.id.fragment_recom_project_list, 2);
		assertEquals("浙江", ((TextView) ((ViewGroup) home.findViewById(R.id.recom_top1)).getChildAt(0)).getText());
	}

	@Test
	public void investorEditsAnInvestmentRowWithTheMoneyPickerAndSavesIt() {
		StubServer.addUser("13800000001", "secret1", "赵六", "投资人");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		EditInfoActivity edit = editScreen(home);
		click(edit, R.id.edit_info_view_sex);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_gridview)).performItemClick(null, 0, 0);
		click(edit, R.id.edit_info_addobjlist);
		edit(edit, R.id.edit_info_view_objname, "项目甲");
		click(edit, R.id.edit_info_view_objmoney);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_gridview)).performItemClick(null, 2, 2);
		assertEquals("50-200万", text(edit.getWindow().getDecorView(), R.id.edit_info_objmoney));
		assertEquals("男", text(edit.getWindow().getDecorView(), R.id.edit_info_sex));
		click(edit, R.id.edit_info_view_address);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
		edit(edit, R.id.edit_info_view_description, "看项目的");
		click(edit, R.id.accomp_save);
		assertEquals("保存成功", toast());
		EditInfoActivity again = editScreen(home);
		assertEquals("项目甲", text(again.getWindow().getDecorView(), R.id.edit_info_objname));
		assertEquals("50-200万", text(again.getWindow().getDecorView(), R.id.edit_info_objmoney));
	}

	@Test
	public void aRefreshedFollowsListForgetsTheRowsUnfollowedBefore() throws Exception {
		String me = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		follow(StubServer.addUser("13800000002", "secret2", "李四", "创业者"), me);
		follow(StubServer.addUser("13800000003", "secret3", "王五", "投资人"), me);
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_me_checked);
		MyFansActivity follows = next(MyFansActivity.class, home, R.id.fragment_me_followlayout);
		ListView f = rows(follows, R.id.my_listview, 2);
		f.getChildAt(0).findViewById(R.id.item_follow_follow).performClick();
		assertEquals("取消关注", toast());
		pull(follows, R.id.my_freshable);
		rows(follows, R.id.my_listview, 1);
		ShadowToast.reset();
		f.getChildAt(0).findViewById(R.id.item_follow_follow).performClick();
		assertEquals("取消关注", toast());
	}

	/** Waits for the toast that says the network is down and for the loading dialog to close. */
	static void networkDown() {
		assertEquals("网络异常，请检查网络", toast());
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Reset so that the next toast() reads only a toast shown after this point.
		ShadowToast.reset();
	}

	/** The edit screen of a user of that type whose profile is complete. */
	static EditInfoActivity complete(String type) {
		String uid = StubServer.addUser("13800000001", "secret1", "张三", type);
		// Fills the same value into the three required fields, so a save passes the checks made
		// before the request.
		for (String key : new String[] { "presentland", "gradeuateSchool", "description" }) {
			StubServer.setUser(uid, key, "北京");
		}
		return editScreen(SignInTest.login("13800000001", "secret1"));
	}

	/** A user of that type whose profile is complete saves it while the network is down. */
	static EditInfoActivity savedOffline(String type) {
		EditInfoActivity edit = complete(type);
		// Goes offline only after the edit screen has loaded, so only the save fails. Online mode
		// is restored once the failure has been seen.
		StubServer.offline = true;
		click(edit, R.id.accomp_save);
		networkDown();
		StubServer.offline = false;
		return edit;
	}

	@Test
	public void savingTheProfileWithTheNetworkDownSaysSoAndCanBeDoneAgain() throws Exception {
		EditInfoActivity edit = savedOffline("创业者");
		head(edit);
		StubServer.offline = true;
		click(edit, R.id.accomp_save);
		networkDown();
		StubServer.offline = false;
		click(edit, R.id.accomp_save);
		assertEquals("保存成功", toast());
	}

	@Test
	public void aTakenNameIsRefusedWithANewHeadImageToo() throws Exception {
		StubServer.addUser("13800000002", "secret2", "李四", "投资人");
		EditInfoActivity edit = complete("投资人");
		edit(edit, R.id.edit_info_view_name, "李四");
		head(edit);
		click(edit, R.id.accomp_save);
		assertEquals("昵称重复", toast());
		// The taken name is refused even with a new head picture, and the stored uname keeps its
		// old value.
		assertEquals("张三", MyApplication.getUserInfo().get("uname"));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void anInvestorSavingWithTheNetworkDownIsToldSo() {
		assertFalse(savedOffline("投资人").isFinishing());
	}

	@Test
	public void profilesThatCannotLoadSaySoAndCloseTheLoadingDialog() {
		// Offline, both the edit screen and another user's profile fail to load. Each shows the
		// network toast and closes its loading dialog.
		HomeActivity home = entrepreneurs();
		ListView l = (ListView) home.findViewById(R.id.fragment_recom_ent_list);
		click(home, R.id.home_me_checked);
		StubServer.offline = true;
		next(EditInfoActivity.class, home, R.id.home_top_setting);
		networkDown();
		l.performItemClick(l.getChildAt(0), 0, 0);
		next(ShowInfoActivity.class);
		networkDown();
	}

	@Test
	public void tagsAfterARepeatedOneSurviveRemovingAndAddingTags() {
		String me = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		// "产品 产品 运营" becomes two tags, 产品 and 运营. Removing the first tag leaves 运营, and adding 设计
		// brings the count back to two with 运营 first.
		StubServer.setUser(me, "ability", "产品 产品 运营");
		EditInfoActivity edit = editScreen(SignInTest.login("13800000001", "secret1"));
		ViewGroup tags = (ViewGroup) edit.findViewById(R.id.tagview);
		tags.getChildAt(0).performClick();
		edit(edit, R.id.act_edi_my_biao, "设计");
		assertEquals(2, tags.getChildCount());
		assertEquals("运营", ((TextView) tags.getChildAt(0)).getText().toString());
	}

	@Test
	public void theProjectsPageLeavesNoReceiverBehindWhenTheScreenIsRecreated() {
		StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		// A count of zero makes this wait until the empty project list has loaded.
		rows(home, R.id.fragment_recom_project_list, 0);
		home.recreate();
		waitUntil(() -> true);
		// Exactly one RefreshReceiver of RecomProjectFragment may stay registered after the
		// recreate. It is matched by the end of its name because it is a nested class.
		assertEquals(1, shadowOf(app()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver.getClass().getName().endsWith("RecomProjectFragment$RefreshReceiver")).count());
	}
}
