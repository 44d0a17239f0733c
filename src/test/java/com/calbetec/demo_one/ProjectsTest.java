/*
 * Drives the project screens end to end under Robolectric against the stub server: publishing,
 * viewing, editing, following, commenting on, listing and deleting projects. Each test seeds users
 * and projects straight into StubServer, or through HttpTool as the app would. It then signs in
 * through the login screen, clicks through activities and waits until the views show what the
 * server returned. StubServer.offline switches the network off partway through a test, and it must
 * be switched back before any step that needs an answer. Most checks read the latest toast, so a
 * test resets the toast shadow before the action whose message it checks.
 */
package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.MyProjectListActivity;
import com.calbetec.demo_one.activity.OtherProjectActivity;
import com.calbetec.demo_one.activity.ProjectCommentActivity;
import com.calbetec.demo_one.activity.ReleaseProjectAcivity;
import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.calbetec.demo_one.activity.ShowInfoProject;
import com.calbetec.demo_one.activity.choosePicture;
import com.calbetec.demo_one.tool.HttpTool;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

	/**
	 * Id of the user made in setUp, who owns most seeded projects; addUser returns it as text, and
	 * it is pasted into JSON and query strings.
	 */
	String owner;

	@Before
	public void setUp() {
		// The server starts before any StubServer call, so seeded users land in the running
		// server; first_run is false before any activity starts.
		startServer();
		prefs("first_run", false);
		owner = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		StubServer.setUser(owner, "description", "做农业的创业者");
	}

	// ---- helpers ----

	/** Opens "my projects" (R.id.fragment_me_project) or "followed projects" from the "me" tab. */
	static MyProjectListActivity meList(HomeActivity home, int row) {
		// The me tab has to be shown before its rows can be clicked.
		click(home, R.id.home_me_checked);
		// row is a view id in the me tab, such as R.id.fragment_me_follow_project; next is given
		// the home screen and that id, and returns the list that opens.
		MyProjectListActivity list = next(MyProjectListActivity.class, home, row);
		View footer = list.findViewById(R.id.listview_refresh_footer_tv);
		// While the first page is fetched the footer reads 加载中...; waiting until it is hidden or
		// says anything else means the server has answered before callers read rows.
		waitUntil(() -> footer.getVisibility() != View.VISIBLE || !"加载中...".equals(text(list, footer.getId())));
		return list;
	}

	static void tap(Dialog d, int id) {
		d.findViewById(id).performClick();
		// The always-true condition ends the wait at its first check.
		waitUntil(() -> true);
	}

	/** Picks an entry of the single-choice list that a field opens. */
	static void choose(Activity a, int id, int position) {
		click(a, id);
		// The newest dialog is the one the click just opened; position is passed as both the item
		// index and its id.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_gridview);
		list.performItemClick(null, position, position);
		waitUntil(() -> true);
	}

	/** Ticks one trade in the multiple-choice dialog and closes it. */
	static void trade(Activity release, int position) {
		click(release, R.id.release_project_trade);
		Dialog trade = ShadowDialog.getLatestDialog();
		((AdapterView<?>) trade.findViewById(R.id.dia_cur_gridview)).performItemClick(null, position, position);
		// Ticking an item leaves this dialog open, so the helper closes it itself.
		trade.dismiss();
		waitUntil(() -> true);
	}

	/** Clicks a view that starts choosePicture and hands back a picture file. */
	static void pickPicture(Activity a, View v) throws Exception {
		v.performClick();
		// choosePicture never runs: the intent it was started with is read from the application
		// shadow and answered below.
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(choosePicture.class.getName(), started.getComponent().getClassName());
		// An 8 by 8 PNG is written to a temp file, so the screen gets a real image file at the
		// path it is handed.
		File f = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The answer goes to the started intent with RESULT_OK and the file under the "path"
		// extra, as if choosePicture had finished.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
	}

	static ListView list(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		// Counts must exceed headers plus footers in both the adapter and the laid-out children,
		// so getChildAt finds a data row. With one footer, at least two adapter items are needed.
		waitUntil(() -> l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount()
				&& l.getChildCount() > l.getHeaderViewsCount() + l.getFooterViewsCount());
		return l;
	}

	/** A project of uid with tags, financing and one core member, published as the app does. */
	static void seedProject(String uid, String name) throws Exception {
		// uid goes in unquoted, so it must be numeric text; name is pasted in as is, so it must
		// not contain a quote or backslash.
		String json = "{\"puid\":" + uid + ",\"pname\":\"" + name + "\",\"ptag\":\"农业 电商\",\"pmoney\":50,\"pfill\":8,"
				+ "\"pclass\":\"农业生鲜\",\"psection\":\"初创期\",\"pcontent\":\"种菜\",\"pprovince\":\"广东\",\"pcity\":\"深圳\","
				+ "\"stagedFinancing\":\"天使轮\",\"financingAmount\":\"100万元\"}";
		// The member's name is carried in cdescription, which the project page shows, as
		// viewAProjectFromMyProjects checks.
		String members = "{\"list\":[{\"post\":\"CEO\",\"cdescription\":\"王五\",\"abstract\":\"曾任职农场\"}]}";
		// The project is sent with an empty picture list, and the server's reply text must be
		// exactly "1".
		assertEquals("1", HttpTool.SubmitPost(Constants.IP + "/api/project/saveProject.action",
				new ArrayList<String>(), "pimages", json, "jsonString", members));
	}

	static void comment(String pid, String uid, String content) throws Exception {
		// Posts a comment straight to the server without the UI; pid and uid are unquoted numbers,
		// and content is pasted unescaped.
		HttpTool.sendHttp(Constants.IP + "/app/projectComment/saveComment.action", "{\"pcpid\":" + pid + ",\"pcuid\":"
				+ uid + ",\"pccontent\":\"" + content + "\"}");
	}

	/** Signs in through the login screen, whoever signed in before. */
	static HomeActivity loginAs(String user, String password) {
		// Clearing loginuser before login means the welcome screen leads to the login form rather
		// than straight home.
		prefs("loginuser", "");
		return SignInTest.login(user, password);
	}

	/** The owner has a project and follows one of 李四's, and signs in. */
	HomeActivity ownAndFollowedProject() {
		String li = StubServer.addUser("13800000002", "secret2", "李四", "创业者");
		StubServer.addProject(owner, "云上农场", "农业生鲜", "初创期", "广东", "深圳");
		String other = StubServer.addProject(li, "智能水杯", "智能硬件", "天使期", "北京", "北京");
		// The follow is made on the server before sign-in, so the followed list already has it
		// when first opened.
		call("project/addProjectFollow.action?pid=" + other + "&uid=" + owner);
		return SignInTest.login("13800000001", "secret1");
	}

	/** Opens 李四's profile from the recommended people. */
	static ShowInfoActivity liProfile(HomeActivity home) {
		click(home, R.id.home_recommend_checked);
		((ViewGroup) home.findViewById(R.id.home_top_recomTitle)).getChildAt(1).performClick();
		ListView people = list(home, R.id.fragment_recom_ent_list);
		// The order of recommended people is not fixed: row 0 is used if it shows 李四, otherwise
		// row 1.
		int i = "李四".equals(((TextView) people.getChildAt(0).findViewById(R.id.item_home_list_name)).getText()) ? 0 : 1;
		people.performItemClick(people.getChildAt(i), i, i);
		ShowInfoActivity profile = next(ShowInfoActivity.class);
		// The profile counts as loaded once the view with id view is visible.
		waitUntil(() -> profile.findViewById(R.id.view).getVisibility() == View.VISIBLE);
		return profile;
	}

	static View row(Activity a, int list, int position) {
		// Goes through list(), so it first waits for laid-out rows; position indexes child views,
		// not adapter items.
		return list(a, list).getChildAt(position);
	}

	static void saveSays(Activity release, String message) {
		// Resetting first makes toast() read only the message from this save.
		ShadowToast.reset();
		click(release, R.id.accomp_save);
		assertEquals(message, toast());
	}

	/** Sends what is typed in the comment box. */
	static void send(ProjectCommentActivity comments, String content) {
		ShadowToast.reset();
		((EditText) comments.findViewById(R.id.project_comment_edit)).setText(content);
		click(comments, R.id.project_comment_sendComme);
	}

	// ---- jobs ----

	@Test
	public void publishAProjectFromTheRecommendTab() throws Exception {
		// Publishing starts from the top button on the recommend tab.
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		ReleaseProjectAcivity release = next(ReleaseProjectAcivity.class, home, R.id.home_top_btn);

		// Full-width and ASCII commas both split tags, and the repeated 农业 is dropped, so three
		// pieces give two tags.
		edit(release, R.id.act_rel_pro_biao, "农业，电商,农业");
		assertEquals(2, ((ViewGroup) release.findViewById(R.id.tagview)).getChildCount());
		// Tags add up across edits: 生鲜 is new and 农业 is not, giving three; 水果 makes four.
		edit(release, R.id.act_rel_pro_biao, "农业，生鲜");
		edit(release, R.id.act_rel_pro_biao, "水果");
		assertEquals(4, ((ViewGroup) release.findViewById(R.id.tagview)).getChildCount());
		edit(release, R.id.release_project_name, "云上农场");
		click(release, R.id.release_project_location);
		Dialog area = ShadowDialog.getLatestDialog();
		((AdapterView<?>) area.findViewById(R.id.wv_address_province)).performItemClick(null, 4, 4);
		((AdapterView<?>) area.findViewById(R.id.wv_address_city)).performItemClick(null, 1, 1);
		tap(area, R.id.btn_myinfo_sure);
		edit(release, R.id.release_project_peoplenum, "8");
		edit(release, R.id.release_project_money, "50");
		// Several fields open dialogs and are filled through the helpers rather than typed.
		trade(release, 11);
		choose(release, R.id.release_project_stage, 0);
		edit(release, R.id.release_project_introduce, "线上认养菜地");
		choose(release, R.id.release_project_mstage, 1);
		edit(release, R.id.release_project_mfinancing, "100");
		choose(release, R.id.release_project_mshare, 1);
		click(release, R.id.act_rel_pro_addlist);
		// The member row is added only by the click above, so its head view is found after it.
		ViewGroup member = (ViewGroup) ((ViewGroup) release.findViewById(R.id.act_rel_pro_people)).getChildAt(0);
		pickPicture(release, member.findViewById(R.id.item_edi_peo_head));
		edit(release, R.id.item_edi_peo_project, "CEO");
		edit(release, R.id.item_edi_peo_name, "王五");
		// The first save is made offline and must fail with 发布失败. The same filled form is then
		// saved again online and must succeed.
		StubServer.offline = true;
		click(release, R.id.accomp_save);
		waitUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.offline = false;
		saveSays(release, "发布项目成功");
		// On success the screen closes itself.
		waitUntil(release::isFinishing);
		// The new project shows first in the recommended list.
		ListView recommended = list(home, R.id.fragment_recom_project_list);
		assertEquals("云上农场", ((TextView) recommended.getChildAt(0).findViewById(R.id.item_recom_name)).getText());
	}

	@Test
	public void viewAProjectFromMyProjects() throws Exception {
		seedProject(owner, "云上农场");
		MyProjectListActivity list = meList(SignInTest.login("13800000001", "secret1"), R.id.fragment_me_project);
		list(list, R.id.my_project_listview).performItemClick(null, 0, 0);
		ShowInfoProject show = next(ShowInfoProject.class);
		// The page loads after it opens, so the name is awaited before other fields are read.
		waitUntil(() -> "云上农场".equals(text(show, R.id.name)));
		assertEquals("广东-深圳", text(show, R.id.project_info_location));
		// pmoney 50 is shown with a space and the money unit.
		assertEquals("50 万元", text(show, R.id.project_info_startMoney));
		// ptag "农业 电商" is split on the space into two tags.
		assertEquals(2, ((ViewGroup) show.findViewById(R.id.tagview)).getChildCount());
		ViewGroup members = (ViewGroup) show.findViewById(R.id.project_info_imglayout);
		assertEquals("王五", ((TextView) members.getChildAt(0).findViewById(R.id.item_core_member_introduce)).getText());
		assertEquals("天使轮", text(show, R.id.show_project_mstage));
		// show_project_mtime is hidden for this seeded project.
		assertEquals(View.GONE, show.findViewById(R.id.show_project_mtime).getVisibility());
		assertEquals("项目评论(0)", text(show, R.id.act_pro_info_comments));
		// buttom3 is hidden when the owner views their own project.
		assertEquals(View.GONE, show.findViewById(R.id.buttom3).getVisibility());
	}

	@Test
	public void editMyProjectFromItsPage() throws Exception {
		seedProject(owner, "云上农场");
		MyProjectListActivity list = meList(SignInTest.login("13800000001", "secret1"), R.id.fragment_me_project);
		list(list, R.id.my_project_listview).performItemClick(null, 0, 0);
		ShowInfoProject show = next(ShowInfoProject.class);
		// The edit button shows only once the page knows the viewer owns the project, so it is
		// awaited.
		waitUntil(() -> show.findViewById(R.id.accomp_save).getVisibility() == View.VISIBLE);
		ReleaseProjectAcivity edit = next(ReleaseProjectAcivity.class, show, R.id.accomp_save);
		// The edit form is filled from the server, so the old name is awaited before being
		// overwritten.
		waitUntil(() -> "云上农场".equals(text(edit, R.id.release_project_name)));
		edit(edit, R.id.release_project_name, "云上果园");
		pickPicture(edit, edit.findViewById(R.id.release_project_img));
		click(edit, R.id.accomp_save);

		// No toast reset is needed here, since nothing on this screen showed one before the save.
		assertEquals("发布项目成功", toast());
		waitUntil(edit::isFinishing);
		// Returning reloads the page, which then shows the new name; the location and the single
		// core member are kept.
		back(edit, show);
		waitUntil(() -> "云上果园".equals(text(show, R.id.name)));
		assertEquals("广东-深圳", text(show, R.id.project_info_location));
		assertEquals(1, ((ViewGroup) show.findViewById(R.id.project_info_imglayout)).getChildCount());
	}

	@Test
	public void publishChecksShowTheirMessages() {
		MyProjectListActivity list = meList(SignInTest.login("13800000001", "secret1"), R.id.fragment_me_project);
		// The add button is visible on the owner's own, empty list.
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_pro_btn).getVisibility());
		ReleaseProjectAcivity release = next(ReleaseProjectAcivity.class, list, R.id.add_pro_btn);
		// Checks run in a fixed order: the empty area is reported first, even though the name is
		// also empty.
		saveSays(release, "所在地区不能为空");
		ShadowToast.reset();
		// Name rules are checked while typing: the space alone brings a toast, without a save.
		edit(release, R.id.release_project_name, "云上 农场");
		assertEquals("只支持中英文、数字、\"_\"和\"-\"", toast());
		// This name is eleven characters, one over the limit the message gives.
		edit(release, R.id.release_project_name, "一二三四五六七八九十一");
		saveSays(release, "项目名称小于10个字");
		edit(release, R.id.release_project_name, "云上农场");
		click(release, R.id.release_project_location);
		// Confirming the area dialog without picking still sets an area.
		tap(ShadowDialog.getLatestDialog(), R.id.btn_myinfo_sure);
		saveSays(release, "启动资金不能为空");
		ShadowToast.reset();
		// Money is also checked while typing, so "5万" is rejected at once.
		edit(release, R.id.release_project_money, "5万");
		assertEquals("只支持数字", toast());
		edit(release, R.id.release_project_money, "50");
		saveSays(release, "团队人数不能为空");
		edit(release, R.id.release_project_peoplenum, "8");
		saveSays(release, "所属行业不能为空");
		trade(release, 0);
		saveSays(release, "项目阶段不能为空");
		choose(release, R.id.release_project_stage, 0);
		saveSays(release, "项目介绍不能为空");
		edit(release, R.id.release_project_introduce, "种菜");
		// The empty-name check comes last: it is reached only once every other field passes.
		edit(release, R.id.release_project_name, "");
		saveSays(release, "项目名称不能为空");

		// Leaving with unsaved input asks first, and confirming closes the screen.
		release.onBackPressed();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("是否放弃本次修改？", ((TextView) prompt.findViewById(R.id.dialog_prompt_info)).getText());
		tap(prompt, R.id.dialog_prompt_determine);
		assertTrue(release.isFinishing());
	}

	@Test
	public void followAndUnfollowOnTheListTheProjectAndItsComments() {
		StubServer.addProject(owner, "云上农场", "农业生鲜", "初创期", "广东", "深圳");
		StubServer.addUser("13800000002", "secret2", "李四", "投资人");
		HomeActivity home = SignInTest.login("13800000002", "secret2");
		click(home, R.id.home_recommend_checked);
		// Following from the list row makes that row's count 1 once the server answers.
		row(home, R.id.fragment_recom_project_list, 0).findViewById(R.id.item_recom_follow_layout).performClick();
		waitUntil(() -> "1".equals(((TextView) row(home, R.id.fragment_recom_project_list, 0).findViewById(
				R.id.item_recom_followNumber)).getText().toString()));

		list(home, R.id.fragment_recom_project_list).performItemClick(null, 0, 0);
		ShowInfoProject show = next(ShowInfoProject.class);
		// The page reads the same follow from the server: count 1 and the followed label.
		waitUntil(() -> "关注：1".equals(text(show, R.id.project_info_followNum)));
		assertEquals("已关注", text(show, R.id.show_project_follow));
		// Tapping again unfollows, shown by the 取消关注 toast and the button label.
		click(show, R.id.show_project_follow_choose);
		assertEquals("取消关注", toast());
		assertEquals("关注", text(show, R.id.show_project_follow));

		ProjectCommentActivity comments = next(ProjectCommentActivity.class, show, R.id.act_pro_info_view_comments);
		// The comments page loads its own count, 0 after the unfollow, and following there works
		// too.
		waitUntil(() -> "关注：0".equals(text(comments, R.id.project_comment_followNum)));
		ShadowToast.reset();
		click(comments, R.id.project_comment_follow);
		assertEquals("关注成功", toast());
		assertEquals("已关注", text(comments, R.id.project_comment_follow));
	}

	@Test
	public void commentAndReplyNestedPastId127() throws Exception {
		String li = StubServer.addUser("13800000002", "secret2", "李四", "投资人");
		String pid = StubServer.addProject(owner, "云上农场", "农业生鲜", "初创期", "广东", "深圳");
		String other = StubServer.addProject(li, "别的项目", "电子商务", "初创期", "北京", "北京");
		// 127 comments go on the other project first, so the comment checked below has an id past
		// 127, as the test's name states.
		for (int i = 0; i < 127; i++) {
			comment(other, li, "第" + i + "条");
		}
		comment(pid, li, "好项目");
		MyProjectListActivity list = meList(SignInTest.login("13800000001", "secret1"), R.id.fragment_me_project);
		list(list, R.id.my_project_listview).performItemClick(null, 0, 0);
		ShowInfoProject show = next(ShowInfoProject.class);
		// The owner's page counts only its own project's single comment.
		waitUntil(() -> "项目评论(1)".equals(text(show, R.id.act_pro_info_comments)));
		ProjectCommentActivity comments = next(ProjectCommentActivity.class, show, R.id.act_pro_info_view_comments);
		ViewGroup thread = (ViewGroup) comments.findViewById(R.id.project_comment_commentView);
		waitUntil(() -> thread.getChildCount() == 1);

		// A plain send adds a new top-level comment, giving two.
		send(comments, "欢迎关注");
		waitUntil(() -> thread.getChildCount() == 2);
		// Tapping a comment turns the next send into a reply to its writer, shown in the hint.
		thread.getChildAt(0).performClick();
		assertEquals("回复李四:", ((EditText) comments.findViewById(R.id.project_comment_edit)).getHint());
		send(comments, "谢谢");
		// The reply nests inside the first comment, and the number of top-level comments stays at
		// two.
		waitUntil(() -> ((ViewGroup) thread.getChildAt(0).findViewById(R.id.item_dynamic_rcomment)).getChildCount() == 1);
		TextView reply = (TextView) thread.getChildAt(0).findViewById(R.id.message);
		assertEquals("张三 回复 李四 :   谢谢", reply.getText().toString());
		assertEquals(2, thread.getChildCount());
	}

	@Test
	public void commentChecksShowTheirMessages() throws Exception {
		String pid = StubServer.addProject(owner, "云上农场", "农业生鲜", "初创期", "广东", "深圳");
		comment(pid, owner, "自己的评论");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		row(home, R.id.fragment_recom_project_list, 0).findViewById(R.id.item_recom_comment).performClick();
		ProjectCommentActivity comments = next(ProjectCommentActivity.class);
		ViewGroup thread = (ViewGroup) comments.findViewById(R.id.project_comment_commentView);
		waitUntil(() -> thread.getChildCount() == 1);
		// An empty send is refused before anything reaches the server.
		send(comments, "");
		assertEquals("评论内容不能为空", toast());
		// Tapping one's own comment and replying to it is refused.
		thread.getChildAt(0).performClick();
		send(comments, "回复自己");
		assertEquals("被回复人不能为自己", toast());

		// The server now marks the owner with a shutupDay value, and signing in again picks it up;
		// signing in still works, but sending is refused.
		StubServer.setUser(owner, "shutupDay", "29991231");
		home = loginAs("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		row(home, R.id.fragment_recom_project_list, 0).findViewById(R.id.item_recom_comment).performClick();
		comments = next(ProjectCommentActivity.class);
		send(comments, "禁言中");
		assertEquals("该账号暂时无法发表言论", toast());
	}

	@Test
	public void myProjectsFollowedProjectsAndAnotherUsersProjects() throws Exception {
		HomeActivity home = ownAndFollowedProject();
		MyProjectListActivity mine = meList(home, R.id.fragment_me_project);
		assertEquals("我的项目", text(mine, R.id.name));
		assertEquals("云上农场", ((TextView) row(mine, R.id.my_project_listview, 0).findViewById(R.id.item_project_name)).getText());
		MyProjectListActivity followed = meList(home, R.id.fragment_me_follow_project);
		assertEquals("关注的项目", text(followed, R.id.name));
		list(followed, R.id.my_project_listview).performItemClick(null, 0, 0);
		ShowInfoProject show = next(ShowInfoProject.class);
		waitUntil(() -> "智能水杯".equals(text(show, R.id.name)));

		OtherProjectActivity others = next(OtherProjectActivity.class, liProfile(home), R.id.act_show_info_myobj);
		assertEquals("智能水杯", ((TextView) row(others, R.id.listview, 0).findViewById(R.id.item_project_name)).getText());
		list(others, R.id.listview).performItemClick(null, 0, 0);
		next(ShowInfoProject.class);
	}

	@Test
	public void anotherUsersProjectsWhenNoneAndPastOnePage() {
		String li = StubServer.addUser("13800000002", "secret2", "李四", "创业者");
		ShowInfoActivity profile = liProfile(SignInTest.login("13800000001", "secret1"));
		// With no projects, the other user's list ends at once with 没有更多了 in the footer.
		OtherProjectActivity none = next(OtherProjectActivity.class, profile, R.id.act_show_info_myobj);
		waitUntil(() -> "没有更多了".equals(text(none, R.id.listview_refresh_footer_tv)));
		for (int i = 0; i < 21; i++) {
			StubServer.addProject(li, "项目" + i, "智能硬件", "天使期", "北京", "北京");
		}
		// The screen is opened again after the 21 projects are added, so it loads them fresh.
		OtherProjectActivity all = next(OtherProjectActivity.class, profile, R.id.act_show_info_myobj);
		ListView l = list(all, R.id.listview);
		// Row 19 sits at the end of what first loads. The wait holds only once all 21 projects
		// plus the footer are in the adapter.
		l.setSelection(19);
		waitUntil(() -> l.getAdapter().getCount() == 21 + l.getFooterViewsCount());
	}

	@Test
	public void projectPagesWhenTheNetworkFails() {
		StubServer.addProject(owner, "云上农场", "农业生鲜", "初创期", "广东", "深圳");
		HomeActivity home = SignInTest.login("13800000001", "secret1");
		click(home, R.id.home_recommend_checked);
		ListView projects = list(home, R.id.fragment_recom_project_list);
		StubServer.offline = true;
		ShadowToast.reset();
		// Offline, the project page still opens but shows 加载失败, and its loading dialog is not left
		// showing.
		projects.performItemClick(null, 0, 0);
		next(ShowInfoProject.class);
		assertEquals("加载失败", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ShadowToast.reset();
		projects.getChildAt(0).findViewById(R.id.item_recom_comment).performClick();
		ProjectCommentActivity comments = next(ProjectCommentActivity.class);
		assertEquals("加载失败", toast());
		// These three actions on an unloaded page assert nothing; they only have to run without
		// throwing.
		send(comments, "好项目");
		click(comments, R.id.project_comment_view);
		click(comments, R.id.project_comment_follow);

		StubServer.offline = false;
		projects.getChildAt(0).findViewById(R.id.item_recom_comment).performClick();
		ProjectCommentActivity again = next(ProjectCommentActivity.class);
		// Online again, the page loads, so the later failure comes from sending alone.
		waitUntil(() -> "关注：0".equals(text(again, R.id.project_comment_followNum)));
		StubServer.offline = true;
		send(again, "好项目");
		// A failed send keeps the typed text in the box.
		assertEquals("网络异常，请检查网络", toast());
		assertEquals("好项目", ((EditText) again.findViewById(R.id.project_comment_edit)).getText().toString());
	}

	@Test
	public void deleteMyProjectAndUnfollowFromTheFollowedList() throws Exception {
		HomeActivity home = ownAndFollowedProject();
		MyProjectListActivity mine = meList(home, R.id.fragment_me_project);
		// Deleting one's own project asks nothing; the list empties to its footer.
		row(mine, R.id.my_project_listview, 0).findViewById(R.id.item_project_delete).performClick();
		ListView l = (ListView) mine.findViewById(R.id.my_project_listview);
		waitUntil(() -> l.getAdapter().getCount() == l.getFooterViewsCount());
		// Reopening my projects with none left shows the add button.
		assertEquals(View.VISIBLE, meList(home, R.id.fragment_me_project).findViewById(R.id.add_pro_btn).getVisibility());

		MyProjectListActivity followed = meList(home, R.id.fragment_me_follow_project);
		// Unfollowing from the followed list asks first, and confirming removes the row.
		row(followed, R.id.my_project_listview, 0).findViewById(R.id.item_project_delete).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("是否取消关注此项目？", ((TextView) prompt.findViewById(R.id.dialog_prompt_info)).getText());
		tap(prompt, R.id.dialog_prompt_determine);
		ListView f = (ListView) followed.findViewById(R.id.my_project_listview);
		waitUntil(() -> f.getAdapter().getCount() == f.getFooterViewsCount());
		// The reopened followed list, now empty, shows its empty view.
		assertEquals(View.VISIBLE, meList(home, R.id.fragment_me_follow_project).findViewById(R.id.my_project_null)
				.getVisibility());
	}
}
