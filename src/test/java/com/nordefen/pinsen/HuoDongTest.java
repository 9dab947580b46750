/*
 * Robolectric tests walk the activity tab, the activity detail, the quick answer, the follows list
 * and the help and notice screens against the test server. Each test signs in, starts a screen,
 * waits for its background load, then checks views, started intents, toasts and the records in
 * server.data(), which the server edits in place. The helpers unwrap the pull-to-refresh list,
 * read a TextView by id and check a started intent's target class and its id and name extras.
 */
package com.nordefen.pinsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordefen.pinsen.activity.GuanzhuListActivity;
import com.nordefen.pinsen.activity.HuoDongDetailActivity;
import com.nordefen.pinsen.activity.KsqdActivity;
import com.nordefen.pinsen.activity.KsqdfinActivity;
import com.nordefen.pinsen.activity.MsgActivity;
import com.nordefen.pinsen.activity.PxDetailActivity;
import com.nordefen.pinsen.activity.TabMainActivity;
import com.nordefen.pinsen.fragment.HuoDongFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Activities, quick answer, follows, messages. */
public class HuoDongTest extends AppTest {
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void assertOpens(Intent i, Class<?> cls, String id, String name) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra("id"));
		assertEquals(name, i.getStringExtra("name"));
	}

	/** The activity tab shows the question header and the branch's activities in pages of 10, reloaded by a pull-down and continued by a pull-up; header and rows open their screens. */
	@Test
	public void activityTabListsAndOpens() throws Exception {
		signIn("13800000001", "123456");
		JSONArray acts = server.data().getJSONArray("activities");
		// Each clone is built from the first activity's text, so the put calls change only the
		// copy; ten more activities with ids 4 to 13 push the branch past one page of 10.
		for (int i = 4; i <= 13; i++) acts.put(new JSONObject(acts.getJSONObject(0).toString()).put("id", "" + i).put("title", "活动" + i));
		TabMainActivity tab = start(TabMainActivity.class, intent(TabMainActivity.class));
		tab.findViewById(R.id.tv_tab2).performClick();
		waitUntil(() -> list(tab) != null && list(tab).getCount() == 13);
		ListView lv = list(tab);
		// Position 0 is the pull header, so position 1 is the question header that the adapter
		// draws.
		View header = lv.getAdapter().getView(1, null, lv);
		assertEquals("阿莫西林胶囊每日服用几次？", text(header, R.id.tv_name));
		assertEquals("每周一 10:00 开抢", text(header, R.id.tv_time));
		assertEquals("会员日满减", text(lv.getAdapter().getView(3, null, lv), R.id.tv_title));
		PullToRefreshListView ptr = (PullToRefreshListView) tab.findViewById(R.id.listview);
		// BOTH enables pull-down reload and pull-up paging, which the rest of the test drives by
		// calling onRefresh directly.
		assertEquals(Mode.BOTH, ptr.getMode());
		HuoDongFragment f = (HuoDongFragment) tab.getSupportFragmentManager().findFragmentById(R.id.content);
		// setRefreshing first puts the view into the refreshing state, so waiting for that state
		// to end means the reload reply was handled.
		ptr.setRefreshing();
		f.onRefresh(ptr);
		waitUntil(() -> !ptr.isRefreshing());
		assertEquals(13, lv.getCount());
		// onRefresh is called without a drag, so the private current-mode field is set by
		// reflection to pull-from-end, making the next calls load the following page instead of
		// reloading.
		ReflectionHelpers.setField(ptr, "mCurrentMode", Mode.PULL_FROM_END);
		unreachable(true); // page 2 fails to arrive
		f.onRefresh(ptr);
		settle();
		// The failed page leaves the rows as they were, and the retry below still brings page 2,
		// so the failure did not move the page on.
		assertEquals(13, lv.getCount());
		unreachable(false);
		f.onRefresh(ptr);
		waitUntil(() -> lv.getCount() == 15);
		assertEquals("活动13", text(lv.getAdapter().getView(13, null, lv), R.id.tv_title));
		// The header opens the quick answer for question 1 with no name extra, while an activity
		// row opens its detail with both id and title.
		lv.performItemClick(header, 1, 1);
		assertOpens(nextStarted(tab), KsqdActivity.class, "1", null);
		lv.performItemClick(null, 3, 3);
		assertOpens(nextStarted(tab), HuoDongDetailActivity.class, "2", "会员日满减");
	}

	/** The detail loads the activity's page; follow and unfollow change the server's focus. */
	@Test
	public void activityDetailFollowsAndUnfollows() throws Exception {
		signIn("13800000001", "123456");
		unreachable(true);
		// This first screen gets no detail while the server is unreachable, and it is given no
		// name extra; clicking follow on it must not throw.
		HuoDongDetailActivity failed = start(HuoDongDetailActivity.class, intent(HuoDongDetailActivity.class).putExtra("id", "2"));
		settle();
		failed.findViewById(R.id.img_coll).performClick(); // no detail arrived: nothing to follow
		unreachable(false);
		HuoDongDetailActivity a = start(HuoDongDetailActivity.class,
				intent(HuoDongDetailActivity.class).putExtra("id", "2").putExtra("name", "会员日满减"));
		waitUntil(() -> "http://server.example/wap/2".equals(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl()));
		assertEquals("会员日满减", text(a.getWindow().getDecorView(), R.id.tv_title));
		// The test keeps a reference to the signed-in user's focus array, and the server edits
		// that array in place, so its length tracks each follow and unfollow.
		JSONArray focus = server.data().getJSONArray("users").getJSONObject(0).getJSONArray("focus");
		ImageView coll = (ImageView) a.findViewById(R.id.img_coll);
		coll.performClick();
		waitUntil(() -> "关注成功~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, focus.length());
		assertEquals("2", focus.getJSONObject(2).getString("id"));
		// The icon is checked by the resource its drawable was created from: ic_colled after
		// following, ic_coll after unfollowing.
		assertEquals(R.drawable.ic_colled, shadowOf(coll.getDrawable()).getCreatedFromResId());
		coll.performClick();
		waitUntil(() -> "取消关注成功~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, focus.length());
		assertEquals(R.drawable.ic_coll, shadowOf(coll.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Each call starts a fresh screen for question 1 and waits for its four option buttons, so
	 * what the screen shows comes from the server's record of earlier answers.
	 */
	private KsqdActivity quickAnswer() throws Exception {
		KsqdActivity q = start(KsqdActivity.class, intent(KsqdActivity.class).putExtra("id", "1"));
		waitUntil(() -> ((RadioGroup) q.findViewById(R.id.rgroup)).getChildCount() == 4);
		return q;
	}

	/** A question the server does not answer shows no options. */
	@Test
	public void quickAnswerUnknownQuestion() throws Exception {
		signIn("13800000002", "123456");
		KsqdActivity q = start(KsqdActivity.class, intent(KsqdActivity.class).putExtra("id", "9"));
		settle();
		assertEquals(0, ((RadioGroup) q.findViewById(R.id.rgroup)).getChildCount());
	}

	/** No pick: toast; wrong: fail view revealing the answer; right: the points; then options disabled. */
	@Test
	public void quickAnswerWrongRightThenAnswered() throws Exception {
		signIn("13800000002", "123456");
		KsqdActivity q = quickAnswer();
		q.findViewById(R.id.btn).performClick();
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		// Options are found by their tag, which is the option's index; for this question index 0
		// is wrong and index 2 is right.
		q.findViewById(R.id.rgroup).findViewWithTag(0).performClick();
		q.findViewById(R.id.btn).performClick();
		KsqdfinActivity fail = start(KsqdfinActivity.class, nextStarted(q));
		assertEquals(View.VISIBLE, fail.findViewById(R.id.ll_fail).getVisibility());
		// Clicking the image on the fail view shows the question with option 2 checked.
		fail.findViewById(R.id.img).performClick();
		RadioGroup shown = (RadioGroup) fail.findViewById(R.id.rgroup);
		assertTrue(((RadioButton) shown.getChildAt(2)).isChecked());
		assertEquals("阿莫西林胶囊每日服用几次？", text(fail.getWindow().getDecorView(), R.id.tv_title));

		KsqdActivity q2 = quickAnswer();
		q2.findViewById(R.id.rgroup).findViewWithTag(2).performClick();
		q2.findViewById(R.id.btn).performClick();
		KsqdfinActivity win = start(KsqdfinActivity.class, nextStarted(q2));
		// The right answer awards 10 points, which the server adds to the second user's score, now
		// 20.
		assertEquals("10", text(win.getWindow().getDecorView(), R.id.tv_score));
		assertEquals(20, server.data().getJSONArray("users").getJSONObject(1).getInt("score"));

		KsqdActivity q3 = quickAnswer();
		// A wrong answer did not lock the question, but a right one does: the third visit shows
		// option 2 checked, with the options and the submit button disabled.
		RadioButton right = (RadioButton) q3.findViewById(R.id.rgroup).findViewWithTag(2);
		assertTrue(right.isChecked());
		assertFalse(right.isEnabled());
		assertFalse(q3.findViewById(R.id.btn).isEnabled());
	}

	/** Follows listed newest first; rows open their screens; delete mode unfollows and reloads. */
	@Test
	public void followsOpenAndDelete() throws Exception {
		signIn("13800000001", "123456");
		GuanzhuListActivity g = start(GuanzhuListActivity.class, intent(GuanzhuListActivity.class));
		ListView lv = list(g);
		// getChildAt reads only laid-out rows, so the wait also needs at least three children;
		// child 0 is the pull header.
		waitUntil(() -> lv.getCount() == 4 && lv.getChildCount() >= 3);
		assertEquals("春季健康节", text(lv.getChildAt(1), R.id.tv_title));
		// A followed activity opens its detail with id and title, while a followed course opens
		// PxDetailActivity with its id only.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertOpens(nextStarted(g), HuoDongDetailActivity.class, "1", "春季健康节");
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		assertOpens(nextStarted(g), PxDetailActivity.class, "1", null);
		g.findViewById(R.id.tv_top_right).performClick();
		waitUntil(() -> lv.getChildAt(1).findViewById(R.id.tv_del).getVisibility() == View.VISIBLE);
		lv.getChildAt(1).findViewById(R.id.tv_del).performClick();
		// Deleting reloads the list: there is one row fewer, and the course moves up into the
		// first row.
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && lv.getCount() == 3);
		assertEquals("阿莫西林胶囊产品知识", text(lv.getChildAt(1), R.id.tv_title));
		assertEquals(1, server.data().getJSONArray("users").getJSONObject(0).getJSONArray("focus").length());
	}

	/** Rule: a row's image is the server's PNG for that row, found by the loader's "name" = the ImageView's tag. */
	@Test
	public void rowImagesFromServer() throws Exception {
		signIn("13800000001", "123456");
		GuanzhuListActivity g = start(GuanzhuListActivity.class, intent(GuanzhuListActivity.class));
		ListView lv = list(g);
		// Waits until the loader has set bitmaps on both rows' images; until then they hold other
		// drawables.
		waitUntil(() -> lv.getChildCount() >= 3
				&& ((ImageView) lv.getChildAt(1).findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) lv.getChildAt(2).findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
		String[] names = { "act1.png", "course1.png" };
		for (int row = 1; row <= 2; row++) {
			BitmapDrawable d = (BitmapDrawable) ((ImageView) lv.getChildAt(row).findViewById(R.id.img)).getDrawable();
			assertEquals(64, d.getBitmap().getWidth());
			// The pixel must match the colour derived from that row's name: the low 24 bits of its
			// hashCode taken as RGB, then brightened by java.awt.Color. getRGB includes full
			// alpha, as getPixel's ARGB value does, so an image loaded for the other row fails the
			// check.
			assertEquals(new java.awt.Color(names[row - 1].hashCode() & 0xffffff).brighter().getRGB(), d.getBitmap().getPixel(1, 1));
		}
	}

	/** Help, or notices with paging: a full page allows pull-up, which loads page 2; a row opens its text. */
	@Test
	public void helpAndNoticesPageAndOpen() throws Exception {
		signIn("13800000001", "123456");
		MsgActivity help = start(MsgActivity.class, intent(MsgActivity.class));
		waitUntil(() -> list(help).getCount() == 4);
		assertEquals("帮助反馈", text(help.getWindow().getDecorView(), R.id.tv_top_title));
		assertEquals(Mode.PULL_FROM_START, ((PullToRefreshListView) help.findViewById(R.id.listview)).getMode());

		MsgActivity msg = start(MsgActivity.class, intent(MsgActivity.class).putExtra("type", "1"));
		PullToRefreshListView ptr = (PullToRefreshListView) msg.findViewById(R.id.listview);
		// Notices come back as a full page, so the mode is BOTH and pull-up is offered.
		waitUntil(() -> ptr.getRefreshableView().getCount() == 12);
		assertEquals("消息中心", text(msg.getWindow().getDecorView(), R.id.tv_top_title));
		assertEquals(Mode.BOTH, ptr.getMode());
		// Narrowing the mode to pull-from-end makes the direct onRefresh call load the next page.
		ptr.setMode(Mode.PULL_FROM_END);
		msg.onRefresh(ptr);
		waitUntil(() -> ptr.getRefreshableView().getCount() == 13);
		// The second page brought only one notice, not a full page, so pull-up is switched off
		// again.
		assertEquals(Mode.PULL_FROM_START, ptr.getMode());
		ptr.getRefreshableView().performItemClick(null, 11, 11);
		assertEquals("请尽快完成六味地黄丸课程的学习和考试。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
