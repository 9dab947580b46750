/*
 * Robolectric tests for the gift shop and the gold and points screens, each run signed in as the
 * first user. The exchanges below show that this user starts with 30 gold and 100 points. Each
 * test starts a screen, waits for its list or reply, then checks drawn rows, dialogs, the locally
 * stored UserInfo and the user's record in server.data(). The static helpers read the inner
 * ListView, draw a data row past the pull header, read text and answer the latest alert dialog;
 * StaffTest reuses them.
 */
package com.nordefen.pinsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordefen.pinsen.activity.ExchangeActivity;
import com.nordefen.pinsen.activity.ExchangeInfoActivity;
import com.nordefen.pinsen.activity.ExchangeSucActivity;
import com.nordefen.pinsen.activity.ImgActivity;
import com.nordefen.pinsen.activity.JfdhActivity;
import com.nordefen.pinsen.activity.MyGiftListActivity;
import com.nordefen.pinsen.activity.ScoreListActivity;
import com.nordefen.pinsen.activity.ShopListActivity;
import com.nordefen.pinsen.data.ShopItem;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.ConnectionUntil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The gift shop, the exchanges, gold to points and the records. */
public class ShopTest extends AppTest {
	@Before
	public void signInFirst() {
		signIn("13800000001", "123456");
	}

	/**
	 * Returns the live record, so reading it after an action shows what the server stored.
	 */
	private JSONObject user1() throws Exception {
		return server.data().getJSONArray("users").getJSONObject(0);
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	/** Data row i as the screen's adapter draws it (row 0 of the list is the pull header). */
	static View row(ListView lv, int i) {
		// getView with no convertView builds a fresh view, so the row need not be on screen.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * String.valueOf turns a missing message into the text null instead of throwing.
	 */
	static String message() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * Clicks the positive button of the latest dialog, so a dialog must already be showing.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The shop lists the gifts; the image opens ImgActivity, a row the exchange form. */
	@Test
	public void shopListsGifts() throws Exception {
		ShopListActivity shop = start(ShopListActivity.class, intent(ShopListActivity.class));
		ListView lv = list(shop);
		waitUntil(() -> lv.getAdapter().getCount() == 5);
		View r = row(lv, 2);
		assertEquals("超市购物卡", text(r.findViewById(R.id.tv_name)));
		// tv_info names the currency: this gift costs 20 gold, while the first one costs 50
		// points.
		assertEquals("消耗金币20", text(r.findViewById(R.id.tv_info)));
		assertEquals("消耗积分50", text(row(lv, 0).findViewById(R.id.tv_info)));
		r.findViewById(R.id.img).performClick();
		Intent img = nextStarted(shop);
		assertEquals(ImgActivity.class.getName(), img.getComponent().getClassName());
		assertEquals("http://server.example/img/gift3.png", img.getStringExtra("img"));
		// Position 1 is the first gift, which is passed to the form as a serializable extra.
		shadowOf(lv).performItemClick(1);
		Intent ex = nextStarted(shop);
		assertEquals(ExchangeActivity.class.getName(), ex.getComponent().getClassName());
		assertEquals("保温杯", ((ShopItem) ex.getSerializableExtra("item")).getName());
	}

	/** The form is prefilled, an empty receiver refused; confirming pays, too few gives the server's msg. */
	@Test
	public void exchangeGift() throws Exception {
		// The item is the server's third shop record run through Reflect: the gift that costs 20
		// gold.
		Intent in = intent(ExchangeActivity.class).putExtra("item", (ShopItem) ConnectionUntil
				.Reflect(server.data().getJSONArray("shop").getJSONObject(2), ShopItem.class));
		ExchangeActivity ex = start(ExchangeActivity.class, in);
		EditText name = ex.findViewById(R.id.et_name);
		// The form is prefilled from the signed-in profile.
		assertEquals("张三", text(name));
		assertEquals("13800000001", text(ex.findViewById(R.id.et_phone)));
		assertEquals("华东分公司", text(ex.findViewById(R.id.et_addr)));
		// An empty receiver is refused before any confirm dialog appears.
		name.setText("");
		ex.findViewById(R.id.btn1).performClick();
		assertEquals("请输入收件人", ShadowToast.getTextOfLatestToast());
		name.setText("王经理");
		ex.findViewById(R.id.btn1).performClick();
		assertEquals("确认兑换超市购物卡?", message());
		confirm();
		assertEquals(ExchangeSucActivity.class.getName(), nextStarted(ex).getComponent().getClassName());
		// Paying 20 of the 30 gold leaves 10, both in UserInfo and on the server.
		assertEquals("10", new UserInfo(ctx).getGold());
		assertEquals(10, user1().getInt("gold"));
		// The new gift record, at index 1, keeps the edited receiver.
		assertEquals("王经理", user1().getJSONArray("gifts").getJSONObject(1).getString("consignee"));
		// A second exchange needs 20 gold but only 10 remain, so the server's msg is toasted and
		// the stored gold is unchanged.
		ExchangeActivity again = start(ExchangeActivity.class, in);
		again.findViewById(R.id.btn1).performClick();
		confirm();
		waitUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10", new UserInfo(ctx).getGold());
	}

	/** My exchanges list the records; a row opens one read-only. */
	@Test
	public void myExchanges() throws Exception {
		MyGiftListActivity gifts = start(MyGiftListActivity.class, intent(MyGiftListActivity.class));
		ListView lv = list(gifts);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("消耗积分50", text(row(lv, 0).findViewById(R.id.tv_info)));
		shadowOf(lv).performItemClick(1);
		Intent in = nextStarted(gifts);
		assertEquals(ExchangeInfoActivity.class.getName(), in.getComponent().getClassName());
		ExchangeInfoActivity info = start(ExchangeInfoActivity.class, in);
		assertEquals("保温杯", text(info.findViewById(R.id.tv_name)));
		// The read-only screen shows the stored record's address, not the profile's.
		assertEquals("人民路店", text(info.findViewById(R.id.et_addr)));
		assertFalse(info.findViewById(R.id.et_name).isEnabled());
		assertEquals(View.GONE, info.findViewById(R.id.btn1).getVisibility());
	}

	/** An affordable tile turns gold into points; an unaffordable one says 金额不足. */
	@Test
	public void goldToPoints() throws Exception {
		JfdhActivity jfdh = start(JfdhActivity.class, intent(JfdhActivity.class));
		GridView grid = jfdh.findViewById(R.id.gridview);
		// Tile 8 costs more gold than the 30 held, so a dialog refuses without asking; tile 4
		// offers 10 gold for 100 points.
		grid.performItemClick(null, 8, 8);
		assertEquals("金额不足", message());
		grid.performItemClick(null, 4, 4);
		assertEquals("是否花费10金币兑换100积分?", message());
		confirm();
		// The server's reply replaces the confirm dialog with the success message.
		waitUntil(() -> "兑换成功".equals(message()));
		// 30 minus 10 leaves 20 gold, and 100 plus 100 gives 200 points, both locally and on the
		// server.
		assertEquals("我的金币:20", text(jfdh.findViewById(R.id.tv)));
		assertEquals("200", new UserInfo(ctx).getScore());
		assertEquals(20, user1().getInt("gold"));
		assertEquals(200, user1().getInt("score"));
	}

	/** The points records, or with "id" the gold records. */
	@Test
	public void pointsAndGoldRecords() throws Exception {
		// Without an id extra the screen lists points; with id 1 it lists gold.
		ScoreListActivity score = start(ScoreListActivity.class, intent(ScoreListActivity.class));
		ListView lv = list(score);
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		assertEquals("我的积分", text(score.findViewById(R.id.tv_top_title)));
		assertEquals("兑换礼品", text(row(lv, 0).findViewById(R.id.tv_title)));
		// Spent amounts carry a minus sign and earned ones a plus.
		assertEquals("-50", text(row(lv, 0).findViewById(R.id.tv_info)));
		assertEquals("+5", text(row(lv, 1).findViewById(R.id.tv_info)));
		ScoreListActivity gold = start(ScoreListActivity.class, intent(ScoreListActivity.class).putExtra("id", "1"));
		ListView glv = list(gold);
		waitUntil(() -> glv.getAdapter().getCount() == 3);
		assertEquals("我的金币", text(gold.findViewById(R.id.tv_top_title)));
		assertEquals("课程奖励", text(row(glv, 0).findViewById(R.id.tv_title)));
		assertEquals("+10", text(row(glv, 0).findViewById(R.id.tv_info)));
	}
}
