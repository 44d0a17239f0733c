package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.MyProjectListActivity;
import com.calbetec.demo_one.activity.ReleaseProjectAcivity;
import com.calbetec.demo_one.activity.ShowInfoProject;
import com.calbetec.demo_one.activity.choosePicture;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.view.ViewInfoTv2;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

	String owner;

	@Before
	public void setUp() {
		startServer();
		prefs("first_run", false);
		owner = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		StubServer.setUser(owner, "description", "做农业的创业者");
	}

	// ---- helpers ----

	/** Opens "my projects" (R.id.fragment_me_project) or "followed projects" from the "me" tab. */
	static MyProjectListActivity meList(HomeActivity home, int row) {
		click(home, R.id.home_me_checked);
		MyProjectListActivity list = next(MyProjectListActivity.class, home, row);
		View footer = list.findViewById(R.id.listview_refresh_footer_tv);
		waitUntil(() -> footer.getVisibility() != View.VISIBLE || !"加载中...".equals(text(list, footer.getId())));
		return list;
	}

	static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof ViewInfoTv2 ? ((ViewInfoTv2) v).getText() : ((TextView) v).getText().toString();
	}

	/** Types into the edit dialog that a field opens and confirms it. */
	static void edit(Activity a, int id, String text) {
		click(a, id);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dia_edi_edit)).setText(text);
		tap(d, R.id.dia_edi_btn);
	}

	static void tap(Dialog d, int id) {
		d.findViewById(id).performClick();
		waitUntil(() -> true);
	}

	/** Picks an entry of the single-choice list that a field opens. */
	static void choose(Activity a, int id, int position) {
		click(a, id);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_gridview);
		list.performItemClick(null, position, position);
		waitUntil(() -> true);
	}

	/** Clicks a view that starts choosePicture and hands back a picture file. */
	static void pickPicture(Activity a, View v) throws Exception {
		v.performClick();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(choosePicture.class.getName(), started.getComponent().getClassName());
		File f = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void back(Activity caller, Activity finished) {
		ShadowActivity s = shadowOf(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	static ListView list(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		waitUntil(() -> l.getChildCount() > 0);
		return l;
	}

	/** A project of uid with tags, financing and one core member, published as the app does. Returns its name. */
	static void seedProject(String uid, String name) throws Exception {
		String json = "{\"puid\":" + uid + ",\"pname\":\"" + name + "\",\"ptag\":\"农业 电商\",\"pmoney\":50,\"pfill\":8,"
				+ "\"pclass\":\"农业生鲜\",\"psection\":\"初创期\",\"pcontent\":\"种菜\",\"pprovince\":\"广东\",\"pcity\":\"深圳\","
				+ "\"stagedFinancing\":\"天使轮\",\"financingAmount\":\"100万元\"}";
		String members = "{\"list\":[{\"post\":\"CEO\",\"cdescription\":\"王五\",\"abstract\":\"曾任职农场\"}]}";
		assertEquals("1", HttpTool.SubmitPost(System.getProperty("liec.server") + "/api/project/saveProject.action",
				new ArrayList<String>(), "pimages", json, "jsonString", members));
	}

	// ---- jobs ----

	@Test
	public void publishAProjectFromMyProjects() throws Exception {
		MyProjectListActivity list = meList(SignInTest.login("13800000001", "secret1"), R.id.fragment_me_project);
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_pro_btn).getVisibility());
		ReleaseProjectAcivity release = next(ReleaseProjectAcivity.class, list, R.id.add_pro_btn);

		edit(release, R.id.act_rel_pro_biao, "农业，电商,农业");
		edit(release, R.id.release_project_name, "云上农场");
		click(release, R.id.release_project_location);
		tap(ShadowDialog.getLatestDialog(), R.id.btn_myinfo_sure);
		edit(release, R.id.release_project_peoplenum, "8");
		edit(release, R.id.release_project_money, "50");
		click(release, R.id.release_project_trade);
		Dialog trade = ShadowDialog.getLatestDialog();
		((AdapterView<?>) trade.findViewById(R.id.dia_cur_gridview)).performItemClick(null, 11, 11);
		trade.dismiss();
		choose(release, R.id.release_project_stage, 0);
		edit(release, R.id.release_project_introduce, "线上认养菜地");
		choose(release, R.id.release_project_mstage, 1);
		edit(release, R.id.release_project_mfinancing, "100");
		choose(release, R.id.release_project_mshare, 1);
		click(release, R.id.act_rel_pro_addlist);
		ViewGroup member = (ViewGroup) ((ViewGroup) release.findViewById(R.id.act_rel_pro_people)).getChildAt(0);
		pickPicture(release, member.findViewById(R.id.item_edi_peo_head));
		edit(release, R.id.item_edi_peo_project, "CEO");
		edit(release, R.id.item_edi_peo_name, "王五");
		click(release, R.id.accomp_save);

		assertEquals("发布项目成功", toast());
		waitUntil(release::isFinishing);
		back(list, release);
		ListView l = list(list, R.id.my_project_listview);
		assertEquals("云上农场", ((TextView) l.getChildAt(0).findViewById(R.id.item_project_name)).getText());
	}

	@Test
	public void viewAProjectFromMyProjects() throws Exception {
		seedProject(owner, "云上农场");
		MyProjectListActivity list = meList(SignInTest.login("13800000001", "secret1"), R.id.fragment_me_project);
		list(list, R.id.my_project_listview).performItemClick(null, 0, 0);
		ShowInfoProject show = next(ShowInfoProject.class);
		waitUntil(() -> "云上农场".equals(text(show, R.id.name)));
		assertEquals("广东-深圳", text(show, R.id.project_info_location));
		assertEquals("50 万元", text(show, R.id.project_info_startMoney));
		assertEquals(2, ((ViewGroup) show.findViewById(R.id.tagview)).getChildCount());
		ViewGroup members = (ViewGroup) show.findViewById(R.id.project_info_imglayout);
		assertEquals("王五", ((TextView) members.getChildAt(0).findViewById(R.id.item_core_member_introduce)).getText());
		assertEquals("天使轮", text(show, R.id.show_project_mstage));
		assertEquals(View.GONE, show.findViewById(R.id.show_project_mtime).getVisibility());
		assertEquals("项目评论(0)", text(show, R.id.act_pro_info_comments));
		assertEquals(View.GONE, show.findViewById(R.id.buttom3).getVisibility());
	}

	@Test
	public void editMyProjectFromItsPage() throws Exception {
		seedProject(owner, "云上农场");
		MyProjectListActivity list = meList(SignInTest.login("13800000001", "secret1"), R.id.fragment_me_project);
		list(list, R.id.my_project_listview).performItemClick(null, 0, 0);
		ShowInfoProject show = next(ShowInfoProject.class);
		waitUntil(() -> show.findViewById(R.id.accomp_save).getVisibility() == View.VISIBLE);
		ReleaseProjectAcivity edit = next(ReleaseProjectAcivity.class, show, R.id.accomp_save);
		waitUntil(() -> "云上农场".equals(text(edit, R.id.release_project_name)));
		edit(edit, R.id.release_project_name, "云上果园");
		pickPicture(edit, edit.findViewById(R.id.release_project_img));
		click(edit, R.id.accomp_save);

		assertEquals("发布项目成功", toast());
		waitUntil(edit::isFinishing);
		back(show, edit);
		waitUntil(() -> "云上果园".equals(text(show, R.id.name)));
		assertEquals("广东-深圳", text(show, R.id.project_info_location));
		assertEquals(1, ((ViewGroup) show.findViewById(R.id.project_info_imglayout)).getChildCount());
	}
}
