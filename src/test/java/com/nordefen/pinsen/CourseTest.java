/*
 * Exercises the course screens against the server replacement. Each test signs in, starts one
 * activity, waits for its replies, and then checks the shown texts, the intents it starts and the
 * server data it changed. The row helpers read through the wrapped adapter, so index 0 is the
 * first data row. clickRow, by contrast, goes by list position, which counts the one header row.
 * pick opens a filter tab's popup and clicks one of its options.
 */
package com.nordefen.pinsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordefen.pinsen.activity.ExpListActivity;
import com.nordefen.pinsen.activity.HuoDongDetailActivity;
import com.nordefen.pinsen.activity.KsListActivity;
import com.nordefen.pinsen.activity.PeiXunListActivity;
import com.nordefen.pinsen.activity.PxDetailActivity;
import com.nordefen.pinsen.activity.PxJieshaoActivity;
import com.nordefen.pinsen.activity.SearchActivity;
import com.nordefen.pinsen.activity.TabMainActivity;
import com.nordefen.pinsen.activity.VideoPlayActivity;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.sao.CaptureActivity;
import com.nordefen.pinsen.widget.AutoScrollViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** Home, course list, history, search, detail, intro and video. */
public class CourseTest extends AppTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a) {
		// The pull-to-refresh view wraps the real ListView; adapters and item clicks belong to
		// that inner list.
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	private static ListAdapter rows(Activity a) {
		// The list has header views, so its adapter is a HeaderViewListAdapter; unwrapping it
		// drops the header from the indexes.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	private static String row(Activity a, int row, int id) {
		// A fresh row view is built from the adapter instead of reading laid-out children, so rows
		// that are off screen can be read too.
		return ((TextView) rows(a).getView(row, null, list(a)).findViewById(id)).getText().toString();
	}

	private static String title(Activity a, int row) {
		return row(a, row, R.id.tv_title);
	}

	private static List<String> titles(Activity a) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows(a).getCount(); i++) out.add(title(a, i));
		return out;
	}

	private static void clickRow(Activity a, int position) {
		// The position includes the header. For example, clickRow(a, 2) opens data row 1, which is
		// the course with id "2" in courseListPagesFiltersAndOpens.
		shadowOf(list(a)).performItemClick(position);
	}

	private static void assertOpens(Class<?> cls, Intent next) {
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	private void pick(Activity a, int tab, int option) {
		a.findViewById(tab).performClick();
		// The filter options live in a popup window, which is found as the application's latest
		// popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ListView) pop.getContentView().findViewById(R.id.listview)).performItemClick(option);
		// Choosing an option has to close the popup.
		assertFalse(pop.isShowing());
	}

	/** Banners with their title and auto scroll, a banner opens its link, the search, scan and tile entries. */
	@Test
	public void homeShowsBannersAndOpensEntries() throws Exception {
		signIn("13800000001", "123456");
		TabMainActivity tab = start(TabMainActivity.class, intent(TabMainActivity.class));
		AutoScrollViewPager pager = (AutoScrollViewPager) tab.findViewById(R.id.view_pager);
		// Banners come from an asynchronous reply, and the pager gets its adapter only when that
		// reply is handled.
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		// The page indicator keeps its counts in private fields, so they are read by reflection.
		assertEquals(2, (int) ReflectionHelpers.getField(tab.findViewById(R.id.pageview), "mTotalPage"));
		assertEquals("春季健康节开幕", text(tab, R.id.tv_title));
		// Three seconds of virtual main-looper time lets the auto scroll move from page 0 to page
		// 1, and the title and the indicator follow it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());
		assertEquals("新课程上线", text(tab, R.id.tv_title));
		assertEquals(1, (int) ReflectionHelpers.getField(tab.findViewById(R.id.pageview), "mCurrentPage"));
		// The pager creates its child views only after layout; index 1 is the second banner.
		waitUntil(() -> pager.getChildCount() == 2);
		pager.getChildAt(1).performClick();
		Intent banner = nextStarted(tab);
		assertOpens(HuoDongDetailActivity.class, banner);
		assertEquals("http://server.example/wap/2", banner.getStringExtra("url"));
		assertEquals("新课程上线", banner.getStringExtra("name"));
		// A banner opens the detail screen with a url and a name only, and no id.
		assertFalse(banner.hasExtra("id"));

		tab.findViewById(R.id.img_search).performClick();
		assertOpens(SearchActivity.class, nextStarted(tab));
		tab.findViewById(R.id.img_sao).performClick();
		assertOpens(CaptureActivity.class, nextStarted(tab));
		tab.findViewById(R.id.rl1).performClick();
		Intent list = nextStarted(tab);
		assertOpens(PeiXunListActivity.class, list);
		assertEquals(0, list.getIntExtra("type", -1));
		for (int tile : new int[] { R.id.rl2, R.id.rl3, R.id.rl4 }) {
			// The toast is reset before each tile, so each check sees that tile's toast and not
			// the previous one's.
			ShadowToast.reset();
			tab.findViewById(tile).performClick();
			assertEquals("建设中，敬请期待", ShadowToast.getTextOfLatestToast());
			// These tiles only show a toast and start no screen.
			assertNull(shadowOf(tab).getNextStartedActivity());
		}
	}

	/** course.lists in pages of 10, pull-up for a full page 2, the three filters each reloading page 1, a row and the bottom bar. */
	@Test
	public void courseListPagesFiltersAndOpens() throws Exception {
		signIn("13800000001", "123456");
		// server.data() is live, so changes made to it here appear in later replies.
		JSONArray courses = server.data().getJSONArray("courses");
		// Nine copies of course index 7 are added with ids 21 to 29 and play_count 1, which makes
		// the list long enough for two full pages of 10.
		for (int i = 21; i <= 29; i++) courses.put(new JSONObject(courses.getJSONObject(7).toString()).put("id", "" + i).put("play_count", 1));
		PeiXunListActivity a = start(PeiXunListActivity.class, intent(PeiXunListActivity.class).putExtra("type", 0));
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.listview);
		waitUntil(() -> rows(a).getCount() == 10);
		assertEquals(Mode.BOTH, lv.getMode());
		// A pull-up is simulated by setting the private mode field to PULL_FROM_END and calling
		// onRefresh directly. Page 2 is then appended, so 10 + 10 = 20 rows.
		ReflectionHelpers.setField(lv, "mCurrentMode", Mode.PULL_FROM_END);
		a.onRefresh(lv);
		waitUntil(() -> rows(a).getCount() == 20);
		assertEquals("阿莫西林胶囊产品知识", title(a, 0));
		assertEquals("云南白药气雾剂", title(a, 10));
		// After a full page the mode goes back to BOTH, so further pages can still be pulled.
		assertEquals(Mode.BOTH, lv.getMode());
		assertEquals("奖励金币:10", row(a, 0, R.id.tv_dianping));

		clickRow(a, 2);
		Intent detail = nextStarted(a);
		assertOpens(PxDetailActivity.class, detail);
		assertEquals("2", detail.getStringExtra("id"));
		a.findViewById(R.id.rl_bottom).performClick();
		assertOpens(ExpListActivity.class, nextStarted(a));

		// Every filter reloads from page 1, which is why the count drops back to 10.
		pick(a, R.id.ll3, 3);
		waitUntil(() -> rows(a).getCount() == 10);
		assertEquals(Arrays.asList("阿莫西林胶囊产品知识", "布洛芬缓释胶囊", "复方丹参片销售技巧"), titles(a).subList(0, 3));
		assertEquals("按热播", text(a, R.id.tv3));
		// Course 0's type is changed on the server, so the type filter chosen next leaves it out
		// and the list starts with the following course.
		courses.getJSONObject(0).put("type", "2");
		pick(a, R.id.ll1, 0);
		// This waits on the first title rather than the count, because the count stays at 10
		// across this reload.
		waitUntil(() -> "布洛芬缓释胶囊".equals(title(a, 0)));
		assertEquals(Arrays.asList("布洛芬缓释胶囊", "复方丹参片销售技巧", "维生素C泡腾片"), titles(a).subList(0, 3));
		assertEquals(10, rows(a).getCount());
		assertEquals("产品培训", text(a, R.id.tv1));
		pick(a, R.id.ll2, 2);
		// The third filter narrows the list to a single row.
		waitUntil(() -> rows(a).getCount() == 1);
		assertEquals(Arrays.asList("维生素C泡腾片"), titles(a));
		assertEquals("已通过", text(a, R.id.tv2));
	}

	/** course.explist shows the expired courses; a row opens the intro. */
	@Test
	public void historyListsExpiredCourses() throws Exception {
		signIn("13800000001", "123456");
		ExpListActivity a = start(ExpListActivity.class, intent(ExpListActivity.class));
		waitUntil(() -> rows(a).getCount() == 2);
		assertEquals(Arrays.asList("健胃消食片（往期）", "牛黄解毒片（往期）"), titles(a));
		// Position 2 is the second data row after the header: the course with id 13, which opens
		// the intro with its name.
		clickRow(a, 2);
		Intent next = nextStarted(a);
		assertOpens(PxJieshaoActivity.class, next);
		assertEquals("13", next.getStringExtra("id"));
		assertEquals("牛黄解毒片（往期）", next.getStringExtra("name"));
	}

	/** Search with an empty keyword, a keyword with no hits, then hits opening detail or intro. */
	@Test
	public void searchFindsCourses() throws Exception {
		signIn("13800000001", "123456");
		SearchActivity a = start(SearchActivity.class, intent(SearchActivity.class));
		EditText et = (EditText) a.findViewById(R.id.et_search);
		// An empty keyword is rejected with a toast before any request is sent.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索关键字~", ShadowToast.getTextOfLatestToast());
		et.setText("青霉素");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A keyword with no hits shows a toast instead of rows.
		waitUntil(() -> "没有找到相关课程".equals(ShadowToast.getTextOfLatestToast()));
		et.setText("片");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The hits mix current and expired courses. Row 1 opens the detail with id 4, and row 2,
		// an expired course, opens the intro with id 12.
		waitUntil(() -> rows(a).getCount() == 4);
		assertEquals(Arrays.asList("复方丹参片销售技巧", "维生素C泡腾片", "健胃消食片（往期）", "牛黄解毒片（往期）"), titles(a));
		clickRow(a, 2);
		Intent detail = nextStarted(a);
		assertOpens(PxDetailActivity.class, detail);
		assertEquals("4", detail.getStringExtra("id"));
		clickRow(a, 3);
		Intent intro = nextStarted(a);
		assertOpens(PxJieshaoActivity.class, intro);
		assertEquals("12", intro.getStringExtra("id"));
	}

	/** The detail with its comments, unfollow / follow, intro, and a level-2 start paid with points. */
	@Test
	public void detailFollowsAndStartsCourse() throws Exception {
		signIn("13800000002", "123456");
		// While requests fail, no detail arrives. settle waits for the replies, then every button
		// is clicked, and none may start a screen.
		unreachable(true);
		PxDetailActivity failed = start(PxDetailActivity.class, intent(PxDetailActivity.class).putExtra("id", "2"));
		settle();
		for (int id : new int[] {R.id.tv_start, R.id.img_coll, R.id.rl_js, R.id.rl_gold}) failed.findViewById(id).performClick(); // no detail arrived
		assertNull(shadowOf(failed).getNextStartedActivity());
		unreachable(false);
		PxDetailActivity poor = start(PxDetailActivity.class, intent(PxDetailActivity.class).putExtra("id", "2"));
		waitUntil(() -> "复方丹参片销售技巧".equals(text(poor, R.id.tv_title)));
		// The second user lacks the points for this level-2 course, so starting it only shows a
		// toast.
		poor.findViewById(R.id.tv_start).performClick();
		assertEquals("您的积分不足,请去赚取积分~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(poor).getNextStartedActivity());

		// Signing in again replaces the stored profile with the first user's, which is users[0] in
		// the server data.
		signIn("13800000001", "123456");
		PxDetailActivity a = start(PxDetailActivity.class, intent(PxDetailActivity.class).putExtra("id", "1"));
		waitUntil(() -> "阿莫西林胶囊产品知识".equals(text(a, R.id.tv_title)));
		assertEquals("4.5", text(a, R.id.tv_pj));
		assertEquals("点评次数:2", text(a, R.id.tv_dianping));
		LinearLayout comments = (LinearLayout) a.findViewById(R.id.ll);
		assertEquals(2, comments.getChildCount());
		assertEquals("赵六发表于2025-03-06 14:00", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("很实用", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
		// focus is the live array in the server data, and the follow calls change it in place.
		JSONArray focus = server.data().getJSONArray("users").getJSONObject(0).getJSONArray("focus");
		// Course 1 starts out followed. The first click unfollows it, leaving one entry; the
		// second click follows it again, appending id 1 with type 1 at index 1.
		a.findViewById(R.id.img_coll).performClick();
		waitUntil(() -> "取消关注成功~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, focus.length());
		a.findViewById(R.id.img_coll).performClick();
		waitUntil(() -> "关注成功~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", focus.getJSONObject(1).getString("id"));
		assertEquals("1", focus.getJSONObject(1).getString("type"));
		a.findViewById(R.id.rl_js).performClick();
		Intent intro = nextStarted(a);
		assertOpens(PxJieshaoActivity.class, intro);
		assertEquals("1", intro.getStringExtra("id"));

		PxDetailActivity paid = start(PxDetailActivity.class, intent(PxDetailActivity.class).putExtra("id", "2"));
		waitUntil(() -> "复方丹参片销售技巧".equals(text(paid, R.id.tv_title)));
		// A paid course first asks for confirmation with its price, and confirming opens the
		// player with the url, level, status and id.
		paid.findViewById(R.id.tv_start).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("学习该课程要花费20积分", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent video = nextStarted(paid);
		assertOpens(VideoPlayActivity.class, video);
		assertEquals("http://server.example/video/course.mp4", video.getStringExtra("url"));
		assertEquals("2", video.getStringExtra("level"));
		assertEquals("3", video.getStringExtra("status"));
		assertEquals("2", video.getStringExtra("id"));
		// The stored score changes only after the start reply is handled, so the test waits until
		// it reads 80.
		waitUntil(() -> "80".equals(new UserInfo(ctx).getScore()));
		JSONObject course = server.data().getJSONArray("courses").getJSONObject(1);
		// Starting the course counts a play on the server, raising course index 1's play_count to
		// 81.
		assertEquals(81, course.getInt("play_count"));
	}

	/** The intro renders the course's HTML description and its icon. */
	@Test
	public void introRendersDescription() throws Exception {
		signIn("13800000001", "123456");
		PxJieshaoActivity a = start(PxJieshaoActivity.class,
				intent(PxJieshaoActivity.class).putExtra("id", "1").putExtra("name", "阿莫西林胶囊产品知识"));
		assertEquals("阿莫西林胶囊产品知识", text(a, R.id.tv_top_title));
		WebView web = (WebView) a.findViewById(R.id.tv_title);
		// The description is loaded into the WebView as data with a base URL, and the shadow
		// records the last such call.
		waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>阿莫西林胶囊</h3>"));
		ImageView img = (ImageView) a.findViewById(R.id.img);
		// The icon loads asynchronously and counts as shown once a drawable is set.
		waitUntil(() -> img.getDrawable() != null);
	}

	/** The player plays the url; at its end the exam list opens with the course's id, status and level. */
	@Test
	public void videoEndOpensExams() throws Exception {
		signIn("13800000001", "123456");
		VideoPlayActivity a = start(VideoPlayActivity.class, intent(VideoPlayActivity.class).putExtra("title", "复方丹参片销售技巧")
				.putExtra("url", "http://server.example/video/course.mp4").putExtra("id", "2").putExtra("status", "4").putExtra("level", "2"));
		assertEquals("复方丹参片销售技巧", text(a, R.id.tv_top_title));
		ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoview));
		assertEquals("http://server.example/video/course.mp4", video.getVideoURIString());
		// The player starts playing as soon as the activity is created.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// The completion listener is called directly with null, because the shadow plays no media.
		video.getOnCompletionListener().onCompletion(null);
		Intent next = nextStarted(a);
		assertOpens(KsListActivity.class, next);
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("4", next.getStringExtra("status"));
		assertEquals("2", next.getStringExtra("level"));
		// Opening the exam list also finishes the player.
		assertTrue(a.isFinishing());
	}
}
