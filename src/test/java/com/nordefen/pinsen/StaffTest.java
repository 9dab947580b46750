/*
 * Robolectric tests for the staff directory and for chat groups. The directory runs from stores to
 * a store's staff to a profile, plus a name search. The chat groups are driven through
 * EMChatManager and EMGroupManager. The group test switches between two users, signing each into
 * the app and the chat, and checks group members and group lists on the chat server after each
 * action. List and dialog helpers come from ShopTest.
 */
package com.nordefen.pinsen;

import static com.nordefen.pinsen.ShopTest.confirm;
import static com.nordefen.pinsen.ShopTest.list;
import static com.nordefen.pinsen.ShopTest.message;
import static com.nordefen.pinsen.ShopTest.row;
import static com.nordefen.pinsen.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.nordefen.pinsen.activity.AddqunActivity;
import com.nordefen.pinsen.activity.MyWeiyouActivity;
import com.nordefen.pinsen.activity.OtherActivity;
import com.nordefen.pinsen.activity.QunListActivity;
import com.nordefen.pinsen.activity.QunmemActivity;
import com.nordefen.pinsen.activity.TxlActivity;
import com.nordefen.pinsen.activity.YaoqingActivity;
import com.nordefen.pinsen.liaotian.UserUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The staff directory and the chat groups. */
public class StaffTest extends AppTest {
	/** Signs in as LoginActivity, and into the chat as TabMainActivity does. */
	private void signInChat(String phone) throws Exception {
		signIn(phone, "123456");
		// Both logins use the same phone and password; calling this again switches the chat user
		// for the screens that follow.
		EMChatManager.getInstance().login(phone, "123456");
	}

	/** Stores, a store's staff, a profile; search: empty, none, a hit. */
	@Test
	public void staffDirectory() throws Exception {
		signIn("13800000001", "123456");
		TxlActivity txl = start(TxlActivity.class, intent(TxlActivity.class));
		ListView lv = list(txl);
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		assertEquals("人民路店", text(row(lv, 0).findViewById(R.id.tv_name)));
		// tv_count shows how many staff the first store has.
		assertEquals("2", text(row(lv, 0).findViewById(R.id.tv_count)));
		shadowOf(lv).performItemClick(1);
		Intent store = nextStarted(txl);
		assertEquals(MyWeiyouActivity.class.getName(), store.getComponent().getClassName());
		MyWeiyouActivity staff = start(MyWeiyouActivity.class, store);
		ListView sl = list(staff);
		waitUntil(() -> sl.getAdapter().getCount() == 4);
		// Position 2 is the store's second staff member.
		shadowOf(sl).performItemClick(2);
		Intent other = nextStarted(staff);
		assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
		OtherActivity o = start(OtherActivity.class, other);
		// The profile arrives asynchronously, hence the wait.
		waitUntil(() -> "李四".equals(text(o.findViewById(R.id.tv_name))));
		assertEquals("店员", text(o.findViewById(R.id.tv_zhiwei)));
		assertEquals("13800000002", text(o.findViewById(R.id.tv_phone)));

		EditText et = txl.findViewById(R.id.et_search);
		// An empty query toasts without searching.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入姓名或者手机号", ShadowToast.getTextOfLatestToast());
		et.setText("钱七");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> "没有找到相关用户".equals(ShadowToast.getTextOfLatestToast()));
		et.setText("王");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(lv).performItemClick(1); // the stores stay listed until the results arrive
		assertEquals(MyWeiyouActivity.class.getName(), nextStarted(txl).getComponent().getClassName());
		// The results then replace the stores, and the count drops to 3.
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		shadowOf(lv).performItemClick(1);
		Intent hit = nextStarted(txl);
		assertEquals(OtherActivity.class.getName(), hit.getComponent().getClassName());
		// The hit opens that user's profile by id.
		assertEquals("3", hit.getStringExtra("id"));
	}

	/** Create a group, its members, invite (owner), leave (member), dissolve (owner). */
	@Test
	public void chatGroups() throws Exception {
		signInChat("13800000001");
		QunListActivity qun = start(QunListActivity.class, intent(QunListActivity.class));
		// QunListActivity fills UserUtils.mList, and the test waits for its three users before
		// going on.
		waitUntil(() -> UserUtils.mList.size() == 3);
		qun.findViewById(R.id.tv_top_right).performClick();
		Intent add = nextStarted(qun);
		AddqunActivity a = start(AddqunActivity.class, add);
		a.findViewById(R.id.btn).performClick();
		// The form checks the name first, then the introduction.
		assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et1)).setText("店员群");
		a.findViewById(R.id.btn).performClick();
		assertEquals("请输入群简介", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et2)).setText("人民路店");
		a.findViewById(R.id.btn).performClick();
		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result is handed back to QunListActivity with receiveResult, as the shadow does not
		// pass it on by itself; the list then shows the new group.
		shadowOf(qun).receiveResult(add, Activity.RESULT_OK, null);
		ListView groups = qun.findViewById(R.id.listview);
		waitUntil(() -> groups.getCount() == 1);
		// The group list's items are the group names.
		assertEquals("店员群", groups.getItemAtPosition(0));
		shadowOf(groups).performItemClick(0);
		Intent mem = nextStarted(qun);
		// The group id is kept so that members can be read from the chat server later.
		String id = mem.getStringExtra("id");
		QunmemActivity owner = start(QunmemActivity.class, mem);
		GridView grid = owner.findViewById(R.id.gridview);
		// At first the owner is the only member.
		waitUntil(() -> grid.getCount() == 1);
		owner.findViewById(R.id.btn).performClick();
		Intent inv = nextStarted(owner);
		YaoqingActivity y = start(YaoqingActivity.class, inv);
		ListView pick = y.findViewById(R.id.listview);
		assertEquals(Arrays.asList("李四", "王五"), Arrays.asList(pick.getItemAtPosition(0), pick.getItemAtPosition(1)));
		y.findViewById(R.id.btn).performClick();
		assertEquals("请选择要邀请的人", ShadowToast.getTextOfLatestToast());
		// Checking position 0 selects the first candidate for the invite.
		pick.setItemChecked(0, true);
		y.findViewById(R.id.btn).performClick();
		waitUntil(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("13800000001", "13800000002"),
				EMGroupManager.getInstance().getGroupFromServer(id).getMembers());
		owner.getinfo(); // a reload hands its members to the UI thread, where the grid's list changes
		Thread.sleep(300);
		// The sleep gives the reload time to finish off the UI thread; one member still being
		// counted shows the list was not changed there.
		assertEquals(1, grid.getAdapter().getCount());
		waitUntil(() -> grid.getCount() == 2);

		signInChat("13800000002");
		QunmemActivity member = start(QunmemActivity.class, mem);
		GridView grid2 = member.findViewById(R.id.gridview);
		waitUntil(() -> grid2.getCount() == 2);
		// A member sees no invite button, and for a member btn1 leaves the group after the confirm
		// dialog.
		assertEquals(View.GONE, member.findViewById(R.id.btn).getVisibility());
		member.findViewById(R.id.btn1).performClick();
		assertEquals("确定要退出该群吗？", message());
		confirm();
		waitUntil(member::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
		// After leaving, the member's group list on the chat server is empty.
		assertTrue(EMGroupManager.getInstance().getGroupsFromServer().isEmpty());

		signInChat("13800000001");
		owner = start(QunmemActivity.class, mem);
		// For the owner, btn1 dissolves the group instead, which empties the owner's list too.
		owner.findViewById(R.id.btn1).performClick();
		assertEquals("确定要解散该群吗？", message());
		confirm();
		waitUntil(owner::isFinishing);
		assertTrue(EMGroupManager.getInstance().getGroupsFromServer().isEmpty());
	}
}
