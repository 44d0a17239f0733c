/*
 * Exercises the dynamics features end to end: feed paging and pull-to-refresh, posting with
 * pictures, the detail screen with praises and comments, the own and others' dynamic lists, push
 * notifications and the refusals. Each test seeds two users and their data directly in StubServer
 * and signs in through the real login screen. It then drives views through Driver and checks both
 * what the screens show and what the server holds, asked through call. Adapter counts include one
 * footer row, and the own list also has a header.
 */
package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calbetec.demo_one.activity.DynamicMessageActivity;
import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.MaxPictureActivity;
import com.calbetec.demo_one.activity.MyDynamicList;
import com.calbetec.demo_one.activity.ShowDynamicsActivity;
import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.calbetec.demo_one.activity.ReleaseDynamicsActivity;
import com.calbetec.demo_one.activity.choosePicture;
import com.calbetec.demo_one.entity.DynamicCustom;
import com.calbetec.demo_one.service.PushDemoReceiver;
import com.calbetec.demo_one.tool.HttpTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicsTest {

	String me, other;

	@Before
	public void setUp() {
		startServer();
		// Clears the first-run flag in the app's preferences before any screen starts.
		prefs("first_run", false);
		// addUser returns the new user's id, which later serves as uid in server calls.
		me = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		other = StubServer.addUser("13800000002", "secret2", "李四", "投资人");
	}

	HomeActivity login() {
		return SignInTest.login("13800000001", "secret1");
	}

	static ListView feed(Activity home) {
		return (ListView) home.findViewById(R.id.listview);
	}

	/** The row view of the item at that position, scrolled into sight. */
	static View row(ListView list, int position) {
		// setSelection scrolls lazily, so the wait lets the list lay out and also waits for enough
		// items to have loaded.
		list.setSelection(position);
		waitUntil(() -> list.getCount() - list.getFooterViewsCount() > position
				&& list.getFirstVisiblePosition() <= position && list.getLastVisiblePosition() >= position);
		// getChildAt takes an index among the visible rows, hence the offset: position 19 with 15
		// first visible is child 4.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Launches the screen the app started next, from a copy of its intent. */
	static <T extends Activity> T nextCopy(Class<T> expected) {
		Intent[] started = new Intent[1];
		// Unlike next, the intent is parcelled first, so the launched screen gets its extras as on
		// a device and not the sender's objects.
		waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return launch(expected, copy(started[0]));
	}

	/** The praise count the server has for that dynamic. */
	static int praises(String did) {
		// Reads the count from the server, not the screen, so a test can wait until the app's
		// request has arrived.
		return new com.google.gson.Gson().fromJson(call("dynamic/findDynamicByDid.action?did=" + did), DynamicCustom.class)
				.getDynamic().getZambiaCount();
	}

	/** A comment on a dynamic, sent as the app sends one. */
	static void comment(String uid, String did, String content) throws Exception {
		// The JSON is built by hand: uid and did go in unquoted as numbers, and content must hold
		// no quotes or backslashes.
		HttpTool.sendHttp(Constants.IP + "/app/dynamicReview/saveDynamicReview.action",
				"{\"ruid\":" + uid + ",\"rdid\":" + did + ",\"reviewContent\":\"" + content + "\"}");
	}

	static ShowDynamicsActivity detail(ListView list, int position) {
		// The position doubles as the id; the detail counts as open only once its layout turns
		// visible.
		list.performItemClick(row(list, position), position, position);
		ShowDynamicsActivity show = next(ShowDynamicsActivity.class);
		waitUntil(() -> show.findViewById(R.id.show_dyna_Layout).getVisibility() == View.VISIBLE);
		return show;
	}

	static void send(ShowDynamicsActivity show, String text) {
		type(show, R.id.show_dyna_commedit, text);
		click(show, R.id.show_dyna_sendComme);
	}

	/** A photo in the camera's folder, where the picture chooser looks. */
	static File photo(String name) throws Exception {
		return photo(name, 40, 30);
	}

	/** A photo of that size, of noise (so a large one is a large file). */
	static File photo(String name, int w, int h) throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");
		dir.mkdirs();
		File f = new File(dir, name);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// A fixed seed gives the same noise on every run, and random pixels resist JPEG
		// compression, so 1600 by 1600 stays large.
		java.util.Random random = new java.util.Random(1);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, random.nextInt(0x1000000));
			}
		}
		javax.imageio.ImageIO.write(img, "jpg", f);
		return f;
	}

	/** Of 45 dynamics, the third page fails; a tap on the footer asks for that page again. */
	static void thirdPageFailsThenRetry(ListView list) {
		// Reaching row 19 means the first 20 have loaded; the wait then sees the second page
		// arrive, 40 items plus the footer.
		row(list, 19);
		waitUntil(() -> list.getAdapter().getCount() == 40 + 1);
		// With the server offline, the request for items 40 to 44 fails and the footer shows its
		// retry text.
		StubServer.offline = true;
		row(list, 39);
		TextView footer = (TextView) list.findViewById(R.id.listview_refresh_footer_tv);
		waitUntil(() -> "加载失败，点击重试".equals(footer.getText().toString()));
		// The server is back before the tap, which lands on the footer row (the text's parent)
		// rather than the text itself.
		StubServer.offline = false;
		((View) footer.getParent()).performClick();
		waitUntil(() -> list.getAdapter().getCount() > 40 + 1);
		// 45 items plus the footer: the retried page brought exactly the remaining five.
		assertEquals(45 + 1, list.getAdapter().getCount());
	}

	@Test
	public void feedPagesAndPullToRefresh() throws Exception {
		for (int i = 0; i < 45; i++) {
			StubServer.addDynamic(other, "动态" + i);
		}
		HomeActivity home = login();
		ListView list = feed(home);
		waitUntil(() -> list.getAdapter().getCount() == 20 + 1);
		// Newest first: the dynamic added last is at the top.
		assertEquals("动态44", text(row(list, 0), R.id.home_content_tv));
		thirdPageFailsThenRetry(list);
		assertEquals("动态0", text(row(list, 44), R.id.home_content_tv));

		StubServer.addDynamic(other, "新的动态");
		row(list, 0);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.fragment_home_freshable);
		long t = SystemClock.uptimeMillis();
		// A synthetic drag, down at y 100 and then moves in 20-pixel steps to 700, goes past
		// SwipeRefreshLayout's trigger distance; all events share one timestamp.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 700; y += 20) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
		assertTrue(swipe.isRefreshing());
		// the spinner's animation, which the screen's frames run, ends: then the list reloads
		View spinner = swipe.getChildAt(0) == swipe.findViewById(R.id.listview) ? swipe.getChildAt(1) : swipe.getChildAt(0);
		// The spinner is whichever child is not the list, so either child order works;
		// onAnimationEnd is protected on View, hence the reflective call.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(spinner);
		waitUntil(() -> "新的动态".equals(text(row(list, 0), R.id.home_content_tv)));
		// A refresh replaces the list with the first page: 20 items and the footer, not 46.
		assertEquals(20 + 1, list.getAdapter().getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void postADynamicWithPictures() throws Exception {
		photo("IMG_1.jpg");
		File big = photo("IMG_2.jpg", 1600, 1600);
		// Checks the fixture itself: the big photo must exceed 512 KiB for the size check at the
		// end to mean anything.
		assertTrue(big.length() > 512 * 1024);
		HomeActivity home = login();
		ReleaseDynamicsActivity release = next(ReleaseDynamicsActivity.class, home, R.id.home_top_btn);
		type(release, R.id.release_contnet, "今天融资成功");
		AdapterView<?> grid = (AdapterView<?>) release.findViewById(R.id.release_show_picture_gridView);
		// Item 0 of the release grid opens the chooser; after two photos are picked the grid holds
		// three items.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		choosePicture choose = nextCopy(choosePicture.class);
		AdapterView<?> all = (AdapterView<?>) choose.findViewById(R.id.choose_gridView);
		// Two photos are on disk and three cells appear; cells 1 and 2 are tapped to pick them.
		waitUntil(() -> all.getChildCount() == 3);
		all.getChildAt(1).performClick();
		all.getChildAt(2).performClick();
		click(choose, R.id.choose_finish);
		// Hands the chooser's result back to the release screen; the grid then shows the two
		// photos plus its first item.
		back(choose, release);
		assertEquals(3, grid.getAdapter().getCount());
		click(release, R.id.accomp_save);
		// Publishing is confirmed only by the toast once the release screen's result reaches home.
		back(release, home);
		waitUntil(() -> "动态发布成功".equals(ShadowToast.getTextOfLatestToast()));

		ListView list = feed(home);
		// One dynamic plus the footer.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		View top = row(list, 0);
		assertEquals("今天融资成功", text(top, R.id.home_content_tv));
		AdapterView<?> pictures = (AdapterView<?>) top.findViewById(R.id.home_img_gridview);
		waitUntil(() -> pictures.getChildCount() == 2);
		ImageView first = (ImageView) pictures.getChildAt(0).findViewById(R.id.item_show_img);
		waitUntil(() -> shadowOf(first.getDrawable()).getCreatedFromResId() != R.drawable.loading);
		// minDimage and dimage hold comma-separated file names; prefixing the image base URL
		// matches the cache keys, which add "_" and a size.
		String small = Constants.URL_IMG + ((DynamicCustom) list.getItemAtPosition(0)).getDynamic().getMinDimage().split(",")[0];
		// under native graphics the grid is measured again and loads the picture at its new size: that entry
		// replaces the first one in the memory cache
		waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(small + "_")));
		// the large photo was shrunk before it was sent
		String[] full = ((DynamicCustom) list.getItemAtPosition(0)).getDynamic().getDimage().split(",");
		// Both full images, fetched back from the server, are under 512 KiB, so the 1600 by 1600
		// photo was shrunk.
		assertTrue(image(full[0]) < 512 * 1024 && image(full[1]) < 512 * 1024);
	}

	/** The size of an image the server keeps. */
	static int image(String name) throws Exception {
		return new java.net.URL(Constants.URL_IMG + name).openStream().readAllBytes().length;
	}
	@Test
	public void openADynamicFromTheFeed() throws Exception {
		String did = StubServer.addDynamic(other, "找合伙人");
		// The comment is seeded as the other user, through the app's own sending code, before
		// anyone signs in.
		comment(other, did, "有意者联系");
		HomeActivity home = login();
		ListView list = feed(home);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		ShowDynamicsActivity show = detail(list, 0);
		assertEquals("找合伙人", text(show.getWindow().getDecorView(), R.id.show_dyna_content));
		assertEquals("李四", text(show.getWindow().getDecorView(), R.id.show_dyna_nameTv));
		ViewGroup comments = (ViewGroup) show.findViewById(R.id.show_dyna_commentView);
		// The seeded comment is the first child of the comment container.
		assertEquals("有意者联系", text(comments.getChildAt(0), R.id.item_dynamic_content));
	}

	@Test
	public void praiseAndUnpraiseInTheFeedAndInTheDetail() throws Exception {
		String did = StubServer.addDynamic(other, "找合伙人");
		// Seeds one praise by the other user through the server, so the feed starts at 1.
		call("dynamicZambia/saveDynamicZambia.action?zdid=" + did + "&zuid=" + other);
		HomeActivity home = login();
		ListView list = feed(home);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		View r = row(list, 0);
		assertEquals("1", text(r, R.id.home_praise_num));
		r.findViewById(R.id.item_home_praise).performClick();
		// The row is fetched again instead of reusing r, as ListView may rebuild its rows; tick
		// and count change at once, before the server replies.
		assertTrue(((CheckedTextView) row(list, 0).findViewById(R.id.home_praise_img)).isChecked());
		assertEquals("2", text(row(list, 0), R.id.home_praise_num));
		// Then the server's count catches up.
		waitUntil(() -> praises(did) == 2);

		ShowDynamicsActivity show = detail(list, 0);
		CheckedTextView icon = (CheckedTextView) show.findViewById(R.id.home_praise_img);
		assertTrue(icon.isChecked());
		assertEquals("2", text(show.getWindow().getDecorView(), R.id.home_praise_num));
		click(show, R.id.show_dyna_praise);
		assertFalse(icon.isChecked());
		assertEquals("1", text(show.getWindow().getDecorView(), R.id.home_praise_num));
		waitUntil(() -> praises(did) == 1);
		click(show, R.id.diy_tag_back);
		// Returning the detail's result updates the feed row without a reload, so count and tick
		// match the detail.
		back(show, home);
		assertEquals("1", text(row(list, 0), R.id.home_praise_num));
		assertFalse(((CheckedTextView) row(list, 0).findViewById(R.id.home_praise_img)).isChecked());

		show = detail(list, 0);
		click(show, R.id.show_dyna_praise);
		waitUntil(() -> praises(did) == 2);
		click(show, R.id.diy_tag_back);
		back(show, home);
		assertEquals("2", text(row(list, 0), R.id.home_praise_num));
		Thread.sleep(600);// the feed ignores taps less than 500 ms apart
		// Both wall-clock and looper time move past the gap, whichever clock the feed measures.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		row(list, 0).findViewById(R.id.item_home_praise).performClick();
		assertEquals("1", text(row(list, 0), R.id.home_praise_num));
		waitUntil(() -> praises(did) == 1);
	}

	@Test
	public void commentThenReplyInTheDetailShowInTheFeed() throws Exception {
		String did = StubServer.addDynamic(other, "找合伙人");
		comment(other, did, "有意者联系");
		HomeActivity home = login();
		ListView list = feed(home);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// The seeded comment shows as 1 in the feed row.
		assertEquals("1", text(row(list, 0), R.id.home_comment_num));
		row(list, 0).findViewById(R.id.home_comment_img).performClick();
		ShowDynamicsActivity show = next(ShowDynamicsActivity.class);
		// Opening through the comment icon shows the bottom input bar at once.
		assertEquals(View.VISIBLE, show.findViewById(R.id.bottom).getVisibility());
		ViewGroup comments = (ViewGroup) show.findViewById(R.id.show_dyna_commentView);
		waitUntil(() -> comments.getChildCount() == 1);
		send(show, "我也想投");
		waitUntil(() -> comments.getChildCount() == 2);
		assertEquals("我也想投", text(comments.getChildAt(1), R.id.item_dynamic_content));

		// Tapping a comment makes the next send a reply to it.
		comments.getChildAt(0).performClick();
		send(show, "请私信");
		// A reply is nested in the comment's item_dynamic_rcomment container, not added as a new
		// top-level comment.
		waitUntil(() -> ((ViewGroup) comments.getChildAt(0).findViewById(R.id.item_dynamic_rcomment)).getChildCount() == 1);
		View reply = ((ViewGroup) comments.getChildAt(0).findViewById(R.id.item_dynamic_rcomment)).getChildAt(0);
		assertTrue(text(reply, R.id.message).startsWith("张三"));
		assertTrue(text(reply, R.id.message).endsWith("请私信"));
		// Three: the seeded comment, the new one and the reply all count.
		assertEquals("3", text(show.getWindow().getDecorView(), R.id.home_comment_num));
		click(show, R.id.diy_tag_back);
		back(show, home);
		assertEquals("3", text(row(list, 0), R.id.home_comment_num));
	}

	@Test
	public void viewAPictureFullSize() throws Exception {
		// Posts as the other user, with two photo paths under dimage and the JSON under
		// dynamicJson.
		HttpTool.SubmitPost(Constants.IP + "/app/dynamic/saveDynamic.action",
				Arrays.asList(photo("IMG_1.jpg").getPath(), photo("IMG_2.jpg").getPath()), "dimage",
				"{\"duid\":" + other + ",\"dynamicContent\":\"新品\"}", "dynamicJson");
		HomeActivity home = login();
		ListView list = feed(home);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		AdapterView<?> pictures = (AdapterView<?>) row(list, 0).findViewById(R.id.home_img_gridview);
		waitUntil(() -> pictures.getChildCount() == 2);
		// Tapping picture 1 must open the full-size pager at index 1.
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		MaxPictureActivity max = next(MaxPictureActivity.class);
		ViewPager pager = (ViewPager) max.findViewById(R.id.max_picture_pager);
		assertEquals(1, pager.getCurrentItem());
		String full = Constants.URL_IMG + ((DynamicCustom) list.getItemAtPosition(0)).getDynamic().getDimage().split(",")[1];
		// The full image, not only the small one, lands in the memory cache.
		waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(full + "_")));
		((View) max.findViewById(R.id.max_picture_img).getParent()).performClick();
		// A tap on the picture's parent closes the viewer.
		assertTrue(max.isFinishing());
	}
	@Test
	public void myDynamicsFromTheMeTabThenDeleteOne() {
		StubServer.addDynamic(me, "第一条");
		StubServer.addDynamic(me, "第二条");
		StubServer.addDynamic(other, "别人的");
		HomeActivity home = login();
		click(home, R.id.home_me_checked);
		MyDynamicList mine = next(MyDynamicList.class, home, R.id.fragment_me_dynamicslayout);
		ListView list = (ListView) mine.findViewById(R.id.my_listview);
		// One header, the two own dynamics and the footer; the other user's post is not listed.
		waitUntil(() -> list.getAdapter().getCount() == 1 + 2 + 1);
		assertEquals("第二条", text(row(list, 1), R.id.home_content_tv));
		assertEquals("第一条", text(row(list, 2), R.id.home_content_tv));
		row(list, 1).findViewById(R.id.item_mydynamic_delete).performClick();
		// Confirms the delete prompt.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_determine).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1 + 1 + 1);
		assertEquals("第一条", text(row(list, 1), R.id.home_content_tv));
		// The server no longer lists it on the first page of the whole feed.
		assertFalse(call("dynamic/findDynamic.action?pageNow=0&pageRow=20").contains("第二条"));
	}

	@Test
	public void dynamicNotificationsOpenFromTheOwnList() throws Exception {
		HomeActivity home = login();
		// Builds a broadcast carrying the push action, action code 10001 and a UTF-8 JSON payload,
		// delivered while home is open.
		Intent push = new Intent("com.igexin.sdk.action.PUSH_APPID");
		push.putExtra("action", 10001);
		push.putExtra("payload", ("{\"type\":\"dynamic\",\"uid\":\"" + me + "\",\"uname\":\"李四\","
				+ "\"content\":\"赞了你的动态\",\"time\":\"2026-12-16 10:00:00\",\"uhead\":\"\"}").getBytes("UTF-8"));
		app().sendBroadcast(push);
		click(home, R.id.home_me_checked);
		MyDynamicList mine = next(MyDynamicList.class, home, R.id.fragment_me_dynamicslayout);
		// The badge counts the one notification.
		assertEquals("1", text(mine.getWindow().getDecorView(), R.id.my_messageNum));
		DynamicMessageActivity messages = next(DynamicMessageActivity.class, mine, R.id.my_messageLayout);
		ListView list = (ListView) messages.findViewById(R.id.my_listview);
		assertEquals("赞了你的动态", text(row(list, 0), R.id.message_content));
		assertEquals("李四", text(row(list, 0), R.id.message_name));
		// After the messages screen opens, PushDemoReceiver's pending list is empty.
		assertTrue(PushDemoReceiver.getDynamicList().isEmpty());
	}

	@Test
	public void postingRefusesEmptyTextAndASecondPostTooSoon() {
		HomeActivity home = login();
		ReleaseDynamicsActivity release = next(ReleaseDynamicsActivity.class, home, R.id.home_top_btn);
		click(release, R.id.accomp_save);
		// Empty content is refused with a toast.
		assertEquals("动态内容不能为空", toast());
		type(release, R.id.release_contnet, "第一条");
		click(release, R.id.accomp_save);
		back(release, home);
		waitUntil(() -> "动态发布成功".equals(ShadowToast.getTextOfLatestToast()));
		release = next(ReleaseDynamicsActivity.class, home, R.id.home_top_btn);
		type(release, R.id.release_contnet, "第二条");
		click(release, R.id.accomp_save);
		back(release, home);
		// A second post right after the first is refused, and the server never stores it.
		assertEquals("操作过于频繁，请稍后再试", toast());
		assertFalse(call("dynamic/findDynamic.action?pageNow=0&pageRow=20").contains("第二条"));
	}

	@Test
	public void aBannedUserCanNeitherPostNorComment() {
		// Sets the user's shutupDay on the server so the account is banned for the whole test.
		StubServer.setUser(me, "shutupDay", "29991231");
		StubServer.addDynamic(other, "找合伙人");
		HomeActivity home = login();
		ReleaseDynamicsActivity release = next(ReleaseDynamicsActivity.class, home, R.id.home_top_btn);
		type(release, R.id.release_contnet, "第一条");
		click(release, R.id.accomp_save);
		back(release, home);
		assertEquals("该账号暂时无法发表言论", toast());
		// Reset so the next toast() waits for a new toast instead of returning the earlier one.
		ShadowToast.reset();
		ShowDynamicsActivity show = detail(feed(home), 0);
		send(show, "你好");
		assertEquals("该账号暂时无法发表言论", toast());
		// The regex pulls out the dynamicCustom array; an empty one means no post by this user was
		// stored.
		assertEquals("[]", call("dynamic/findDynamicByUid.action?pageNow=0&pageRow=20&uid=" + me).replaceAll(".*\"dynamicCustom\":(\\[.*\\]).*", "$1"));
		// And the seeded dynamic has no review.
		assertTrue(call("dynamic/findDynamic.action?pageNow=0&pageRow=20").contains("\"review\":[]"));
	}

	@Test
	public void commentRefusesEmptyTextAndAReplyToOneselfAndKeepsOneThatFails() throws Exception {
		String did = StubServer.addDynamic(other, "找合伙人");
		comment(me, did, "我的评论");
		ShowDynamicsActivity show = detail(feed(login()), 0);
		send(show, "");
		assertEquals("评论内容不能为空", toast());
		ShadowToast.reset();
		((ViewGroup) show.findViewById(R.id.show_dyna_commentView)).getChildAt(0).performClick();
		// The tapped comment is the user's own, so this send would reply to oneself.
		send(show, "自言自语");
		assertEquals("被回复人不能为自己", toast());
		StubServer.offline = true;
		send(show, "断网了");
		// A failed send leaves the text in the box for another try.
		waitUntil(() -> "断网了".equals(text(show, R.id.show_dyna_commedit)));
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
		StubServer.offline = false;
		// Splitting on reviewId" counts its occurrences: only the seeded comment, so none of the
		// three sends was stored.
		assertEquals(1, call("dynamic/findDynamicByDid.action?did=" + did).split("reviewId\"").length - 1);
	}

	@Test
	public void anotherUsersDynamicsFromTheirProfile() {
		// 44 older dynamics and one newer of the other user's make 45, with one own dynamic in
		// between.
		for (int i = 0; i < 44; i++) {
			StubServer.addDynamic(other, "旧的" + i);
		}
		StubServer.addDynamic(me, "我的");
		StubServer.addDynamic(other, "别人的");
		ListView feed = feed(login());
		waitUntil(() -> feed.getAdapter().getCount() == 20 + 1);
		// The top row is the other user's, and its avatar opens their profile.
		row(feed, 0).findViewById(R.id.home_head_portrait).performClick();
		ShowInfoActivity profile = next(ShowInfoActivity.class);
		waitUntil(() -> profile.findViewById(R.id.view).getVisibility() == View.VISIBLE);
		MyDynamicList theirs = next(MyDynamicList.class, profile, R.id.act_show_info_dynamic);
		ListView list = (ListView) theirs.findViewById(R.id.my_listview);
		waitUntil(() -> list.getAdapter().getCount() == 20 + 1);
		// Another user's list has no header, unlike one's own.
		assertEquals(0, list.getHeaderViewsCount());
		assertEquals("别人的", text(row(list, 0), R.id.home_content_tv));
		// Same paging as the feed: 45 of the other user's dynamics, where the third page fails and
		// is then retried.
		thirdPageFailsThenRetry(list);
	}
}
