/*
 * Exercises the exam flow against the server replacement: the exam list, answering and handing in,
 * the passed screen with its gold scan, the rating, and the detail's gold scan. Grading and the
 * passed, claimed and gold records live in server data, which the tests read through user(i) to
 * check what the app sent. Scans go through scanFor, which checks that the screen started
 * CaptureActivity, runs the scan, and feeds the result back as an activity result. dialog and
 * toast poll the main looper until the expected UI appears.
 */
package com.nordefen.pinsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordefen.pinsen.activity.KsActivity;
import com.nordefen.pinsen.activity.KsListActivity;
import com.nordefen.pinsen.activity.KsPjActivity;
import com.nordefen.pinsen.activity.KsSucActivity;
import com.nordefen.pinsen.activity.KsWeizuoActivity;
import com.nordefen.pinsen.activity.PxDetailActivity;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.sao.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The exam list, the exam, the passed screen, the rating and the gold scan. */
public class ExamTest extends AppTest {
	/**
	 * Screens may show a progress dialog while a request runs, so the wait skips those and holds
	 * out for a showing alert dialog before checking its message.
	 */
	private static AlertDialog dialog(String message) throws Exception {
		waitUntil(() -> {
			Dialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	private static void toast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Index 0 is the user with phone ending 0001 and index 1 the one ending 0002, matching the
	 * signIn calls in these tests.
	 */
	private JSONObject user(int i) throws Exception {
		return server.data().getJSONArray("users").getJSONObject(i);
	}

	/**
	 * Each child of the radio or check group is one option's compound button.
	 */
	private static boolean checked(ViewGroup group, int i) {
		return ((CompoundButton) group.getChildAt(i)).isChecked();
	}

	/** Scans a drug's code through CaptureActivity (type "1") started by the screen, and hands the result back. */
	private static void scanFor(Activity screen, String code) throws Exception {
		Intent capture = nextStarted(screen);
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		assertEquals("1", capture.getStringExtra("type"));
		// The capture activity must end with RESULT_OK before its result intent is handed on.
		CaptureActivity cap = ScanTest.scan(capture, code);
		assertEquals(Activity.RESULT_OK, shadowOf(cap).getResultCode());
		// The result is delivered as onActivityResult would receive it, with the capture intent
		// serving as the request.
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, shadowOf(cap).getResultIntent());
	}

	private View row(KsListActivity list) throws Exception {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		// The wait ends once the adapter holds more than two items, and position 1, the first row
		// after the header, is built.
		waitUntil(() -> lv.getAdapter().getCount() > 2);
		return lv.getAdapter().getView(1, null, lv);
	}

	/** The exam list greys a passed exam, opens KsActivity, and opens the rating when the exam has no questions. */
	@Test
	public void examListOpensExamOrRating() throws Exception {
		signIn("13800000001", "123456");
		Intent open = intent(KsListActivity.class).putExtra("status", "3").putExtra("level", "1");
		// Course 4 is already passed for this user, so its button shows the passed text and is not
		// clickable.
		Button passed = (Button) row(start(KsListActivity.class, new Intent(open).putExtra("id", "4"))).findViewById(R.id.btn);
		assertEquals("已通过测试", passed.getText().toString());
		assertFalse(passed.isClickable());

		KsListActivity list = start(KsListActivity.class, new Intent(open).putExtra("id", "1"));
		View row = row(list);
		assertEquals("金币奖励:10金币", ((TextView) row.findViewById(R.id.tv_glod)).getText().toString());
		assertEquals("达标标准:60.0分(满分100分)", ((TextView) row.findViewById(R.id.tv_hgbz)).getText().toString());
		row.findViewById(R.id.btn).performClick();
		Intent exam = nextStarted(list);
		assertEquals(KsActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("1", exam.getStringExtra("id"));
		assertEquals("1", exam.getStringExtra("pid"));
		assertEquals("10", exam.getStringExtra("gold"));
		assertEquals("阿莫西林胶囊产品知识", exam.getStringExtra("title"));

		// Course 3's exam has no questions, so the list goes straight to the rating and finishes
		// itself.
		KsListActivity none = start(KsListActivity.class, new Intent(open).putExtra("id", "3"));
		Intent rate = nextStarted(none);
		assertEquals(KsPjActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("3", rate.getStringExtra("id"));
		assertEquals("1", rate.getStringExtra("course_level"));
		assertTrue(none.isFinishing());

		// An unknown course starts nothing; settle makes sure its reply has been handled before
		// that is checked.
		KsListActivity unknown = start(KsListActivity.class, new Intent(open).putExtra("id", "99"));
		settle();
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	/** Answers are kept across previous / next and the unanswered grid; a failed hand-in offers a retry, a passed one opens KsSucActivity. */
	@Test
	public void examKeepsAnswersAndIsGradedByServer() throws Exception {
		signIn("13800000002", "123456");
		KsActivity ks = start(KsActivity.class, intent(KsActivity.class).putExtra("id", "1").putExtra("pid", "1")
				.putExtra("gold", "10").putExtra("title", "阿莫西林胶囊产品知识").putExtra("level", "1"));
		TextView title = (TextView) ks.findViewById(R.id.tv_title);
		ViewGroup rg = (ViewGroup) ks.findViewById(R.id.rgroup), cg = (ViewGroup) ks.findViewById(R.id.cgroup);
		waitUntil(() -> "(单选)阿莫西林属于哪类药物？".equals(title.getText().toString()));
		// On the first try only option 0 is checked in each question before the hand-in on ll4.
		// The server grades this 40, and the retry button reloads the exam with the answers
		// cleared.
		rg.getChildAt(0).performClick();
		ks.findViewById(R.id.ll2).performClick();
		cg.getChildAt(0).performClick();
		ks.findViewById(R.id.ll4).performClick();
		dialog("考试未通过，您的成绩是：40，是否重新考试?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "(单选)阿莫西林属于哪类药物？".equals(title.getText().toString()));
		assertFalse(checked(rg, 0));

		rg.getChildAt(0).performClick();
		ks.findViewById(R.id.ll2).performClick();
		assertEquals("(多选)销售时应提醒顾客哪些事项？", title.getText().toString());
		// Option 2 is clicked twice, which checks and then unchecks it, leaving options 0 and 1
		// checked.
		for (int i : new int[] {0, 1, 2, 2}) cg.getChildAt(i).performClick();
		// ll1 steps back and ll2 steps forward, and the answers must survive both moves.
		ks.findViewById(R.id.ll1).performClick();
		assertTrue(checked(rg, 0));
		ks.findViewById(R.id.ll2).performClick();
		assertTrue(checked(cg, 0) && checked(cg, 1) && !checked(cg, 2));

		// ll3 opens the unanswered grid, passing a comma-separated id extra that is checked here
		// exactly as the app builds it.
		ks.findViewById(R.id.ll3).performClick();
		Intent grid = nextStarted(ks);
		assertEquals("2,2,1", grid.getStringExtra("id"));
		KsWeizuoActivity weizuo = start(KsWeizuoActivity.class, grid);
		((GridView) weizuo.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		assertEquals(10, shadowOf(weizuo).getResultCode());
		shadowOf(ks).receiveResult(grid, 10, shadowOf(weizuo).getResultIntent());
		assertEquals("(单选)药品应存放在什么环境？", title.getText().toString());

		// The second hand-in scores 70 and passes. The success screen gets the score, id and gold,
		// the server records course 1 as passed for user 1, and the exam finishes.
		ks.findViewById(R.id.ll4).performClick();
		Intent suc = nextStarted(ks);
		assertEquals(KsSucActivity.class.getName(), suc.getComponent().getClassName());
		assertEquals("70", suc.getStringExtra("submit_value"));
		assertEquals("1", suc.getStringExtra("id"));
		assertEquals("10", suc.getStringExtra("gold"));
		assertEquals("[\"1\"]", user(1).getJSONArray("passed").toString());
		assertTrue(ks.isFinishing());
	}

	/** An exam without questions shows none and has none unanswered; a multi-choice answer keeps ids that lie inside another (4 in 14). */
	@Test
	public void examWithoutQuestionsAndNestedOptionIds() throws Exception {
		signIn("13800000002", "123456");
		KsActivity empty = start(KsActivity.class, intent(KsActivity.class).putExtra("id", "2").putExtra("pid", "3"));
		settle();
		// An exam without questions builds no option views, and its unanswered grid receives an
		// empty id string.
		assertEquals(0, ((ViewGroup) empty.findViewById(R.id.rgroup)).getChildCount());
		empty.findViewById(R.id.ll3).performClick();
		assertEquals("", nextStarted(empty).getStringExtra("id"));

		// Option 1 of the second question is renamed to id 14, so that one option id contains the
		// other as text. Both must still come back checked.
		server.data().getJSONArray("exams").getJSONObject(0).getJSONArray("questions").getJSONObject(1)
				.getJSONArray("options").getJSONObject(1).put("opt_id", "14");
		KsActivity ks = start(KsActivity.class, intent(KsActivity.class).putExtra("id", "1").putExtra("pid", "1").putExtra("gold", "10"));
		ViewGroup rg = (ViewGroup) ks.findViewById(R.id.rgroup), cg = (ViewGroup) ks.findViewById(R.id.cgroup);
		waitUntil(() -> rg.getChildCount() == 3);
		rg.getChildAt(0).performClick();
		ks.findViewById(R.id.ll2).performClick();
		// Option 1 is checked before option 0, which is the reverse of their order in the group.
		cg.getChildAt(1).performClick();
		cg.getChildAt(0).performClick();
		ks.findViewById(R.id.ll1).performClick();
		ks.findViewById(R.id.ll2).performClick();
		assertTrue(checked(cg, 0) && checked(cg, 1) && !checked(cg, 2));
		ks.findViewById(R.id.ll4).performClick();
		// These are the same answers as the passing run, so the score is again 70.
		assertEquals("70", nextStarted(ks).getStringExtra("submit_value"));
	}

	/** The passed screen shows score and gold; a scanned drug code adds the gold once; rate opens KsPjActivity. */
	@Test
	public void passedScreenScansGoldAndRates() throws Exception {
		signIn("13800000001", "123456");
		KsSucActivity suc = start(KsSucActivity.class, intent(KsSucActivity.class).putExtra("id", "4")
				.putExtra("submit_value", "70").putExtra("gold", "5"));
		assertEquals("70", ((TextView) suc.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("5", ((TextView) suc.findViewById(R.id.tv_gold)).getText().toString());
		// ll starts the drug-code scan. An unknown code shows a toast and leaves the stored gold
		// at 30.
		suc.findViewById(R.id.ll).performClick();
		scanFor(suc, "6900000000007");
		toast("未找到该药品");
		assertEquals("30", new UserInfo(ctx).getGold());

		suc.findViewById(R.id.ll).performClick();
		// A known code adds the screen's gold: 30 + 5 = 35, both in the stored profile and in the
		// server's users[0].
		scanFor(suc, "6901234567892");
		dialog("恭喜您获得5金币").dismiss();
		assertEquals("35", new UserInfo(ctx).getGold());
		assertEquals(35, user(0).getInt("gold"));

		suc.findViewById(R.id.btn_pj).performClick();
		Intent rate = nextStarted(suc);
		assertEquals(KsPjActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("4", rate.getStringExtra("id"));
		assertEquals("1", rate.getStringExtra("course_level"));

		// A course above level 1 opens the screen with gold "": an accepted scan adds nothing to the stored gold.
		user(0).put("jinbi", new JSONArray());
		// Clearing this user's jinbi list makes the claim count as new again, so the accepted scan
		// tests only the gold sum.
		KsSucActivity noGold = start(KsSucActivity.class, intent(KsSucActivity.class).putExtra("id", "4")
				.putExtra("submit_value", "70").putExtra("gold", ""));
		noGold.findViewById(R.id.ll).performClick();
		scanFor(noGold, "6901234567892");
		// With gold "" the message carries no amount.
		dialog("恭喜您获得金币");
		assertEquals("35", new UserInfo(ctx).getGold());
	}

	/** A rating needs stars and text; the comment reaches the course and the points are stored. */
	@Test
	public void ratingNeedsStarsAndTextThenStoresPoints() throws Exception {
		signIn("13800000002", "123456");
		KsPjActivity pj = start(KsPjActivity.class, intent(KsPjActivity.class).putExtra("id", "1").putExtra("course_level", "1"));
		View send = pj.findViewById(R.id.btn_pj);
		// The checks run in order, rating first and then text, and each stops with a toast before
		// any request is sent.
		send.performClick();
		assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) pj.findViewById(R.id.rb)).setRating(4);
		send.performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) pj.findViewById(R.id.et)).setText("重点突出");
		send.performClick();
		dialog("评价成功获得5个积分").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The rating earns 5 points, and the stored score reads 15 once the dialog is confirmed.
		assertEquals("15", new UserInfo(ctx).getScore());
		JSONArray comments = server.data().getJSONArray("courses").getJSONObject(0).getJSONArray("comment");
		assertEquals("重点突出", comments.getJSONObject(2).getString("comment_content"));
		// A rating of 4 arrives on the server as the text "4.0".
		assertEquals("4.0", comments.getJSONObject(2).getString("comment_score"));
		// The screen finishes after the dialog's button is pressed, which may happen on a later
		// looper pass, so the test waits for it.
		waitUntil(pj::isFinishing);
	}

	/** The detail's gold scan needs a passed course whose gold is unclaimed, and adds the gold once. */
	@Test
	public void detailGoldScanOnlyForPassedUnclaimed() throws Exception {
		signIn("13800000001", "123456");
		// Course 1 is not passed for this user, so the gold scan is refused with a toast and no
		// scan starts.
		PxDetailActivity notPassed = start(PxDetailActivity.class, intent(PxDetailActivity.class).putExtra("id", "1"));
		waitUntil(() -> ((TextView) notPassed.findViewById(R.id.tv_title)).length() > 0);
		notPassed.findViewById(R.id.rl_gold).performClick();
		assertEquals("请先通过考试", ShadowToast.getTextOfLatestToast());

		Intent open = intent(PxDetailActivity.class).putExtra("id", "4");
		PxDetailActivity detail = start(PxDetailActivity.class, open);
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
		detail.findViewById(R.id.rl_gold).performClick();
		// Course 4 is passed and its gold unclaimed, so the scan is accepted and adds 5 gold, from
		// 30 to 35.
		scanFor(detail, "6920000000012");
		dialog("恭喜您获得5金币");
		assertEquals("35", new UserInfo(ctx).getGold());
		assertEquals("[\"4\"]", user(0).getJSONArray("jinbi").toString());
		// After a claim the course id is recorded in jinbi and the gold row is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.rl_gold).getVisibility());

		// A new detail screen for the same course reads the claimed state from the server, marks
		// its label as claimed, and refuses a second scan.
		PxDetailActivity claimed = start(PxDetailActivity.class, open);
		TextView sao = (TextView) claimed.findViewById(R.id.tv_sao);
		waitUntil(() -> "扫码获取金币(已获取)".equals(sao.getText().toString()));
		claimed.findViewById(R.id.rl_gold).performClick();
		assertEquals("您已经加过金币了", ShadowToast.getTextOfLatestToast());
	}
}
