/*
 * Robolectric tests that drive the account screens through their views. They check the outcomes in
 * toasts, started intents, stored preferences and the test server's data from server.data().
 * Server replies arrive asynchronously, so steps that wait for a reply poll with waitUntil or
 * waitToast. Input checks that fail before any request are asserted at once. Tests that need a
 * signed-in user call the inherited signIn first.
 */
package com.nordefen.pinsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.nordefen.pinsen.activity.FindPass1Activity;
import com.nordefen.pinsen.activity.FindPass2Activity;
import com.nordefen.pinsen.activity.FindPassActivity;
import com.nordefen.pinsen.activity.LoginActivity;
import com.nordefen.pinsen.activity.ScoreListActivity;
import com.nordefen.pinsen.activity.TabMainActivity;
import com.nordefen.pinsen.activity.UserInfoActivity;
import com.nordefen.pinsen.activity.XgmmActivity;
import com.nordefen.pinsen.data.PeiXunItem;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.ConnectionUntil;
import com.nordefen.pinsen.network.HuoDongReq;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.network.PeiXunReq;
import com.nordefen.pinsen.until.PreferencesHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in, the password, the profile and the me tab. */
public class AccountTest extends AppTest {
	/**
	 * Sets the text directly, without key events or focus changes.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals text exactly, or null.
	 * It is used to press a dialog button by its label.
	 */
	static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	static void waitToast(String text) throws Exception {
		// Polls because the toast appears only after the server reply is handled.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	JSONObject user(int i) throws Exception {
		// Returns the server's own record, so put() on it changes what later replies contain.
		return server.data().getJSONArray("users").getJSONObject(i);
	}

	/** Empty fields, a wrong password, then the profile stored and the tabs opened. */
	@Test
	public void signIn() throws Exception {
		// The phone is checked before the password: with both empty, only the phone toast shows.
		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
		click(login, R.id.btn_login);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_name, "13800000001");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_pass, "000000");
		click(login, R.id.btn_login);
		waitToast("手机号或密码错误");
		// A rejected password stores no profile.
		assertEquals("", new UserInfo(ctx).getUid());
		type(login, R.id.et_pass, "123456");
		click(login, R.id.btn_login);
		assertEquals(TabMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		UserInfo info = new UserInfo(ctx);
		assertEquals("1", info.getUid());
		assertEquals("张三", info.getTruename());
		assertEquals("30", info.getGold());
		assertEquals("华东分公司", info.getSubbrabch_name());
		// The typed phone and password are kept under "name" and "pass".
		assertEquals("13800000001", new PreferencesHelper(ctx).getValue("name"));
		assertEquals("123456", new PreferencesHelper(ctx).getValue("pass"));
		assertTrue(login.isFinishing());

		// A chat account made by regist has the user's own password, not one shared by every account.
		type(login, R.id.et_name, "13800000009");
		type(login, R.id.et_pass, "654321");
		login.regist();
		nextStarted(login);
		assertThrows(EaseMobException.class, () -> EMChatManager.getInstance().login("13800000009", "111111"));
		// Succeeding here without an exception is the check that the typed password was used.
		EMChatManager.getInstance().login("13800000009", "654321");
	}

	/** Phone, confirm dialog, the texted code, a new password twice, back to sign-in. */
	@Test
	public void findPassword() throws Exception {
		FindPassActivity find = start(FindPassActivity.class, intent(FindPassActivity.class));
		click(find, R.id.btn_next);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et, "13800000002");
		click(find, R.id.btn_next);
		// Confirms the dialog by the label of its button, found in the dialog's view tree.
		byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好").performClick();
		Intent next = nextStarted(find);
		assertEquals(FindPass1Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000002", next.getStringExtra("phone"));

		FindPass1Activity code = start(FindPass1Activity.class, next);
		// Opening the code screen requests the SMS by itself; this toast marks the reply.
		waitToast("验证码已发送");
		assertEquals("13800000002", text(code, R.id.tv_phone));
		click(code, R.id.btn_next);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Reads the code the server recorded for this phone, so the test types the same value the
		// user would receive.
		String sms = server.data().getJSONObject("sms").getString("13800000002");
		type(code, R.id.et, sms);
		click(code, R.id.btn_next);
		next = nextStarted(code);
		assertEquals(FindPass2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(sms, next.getStringExtra("code"));

		FindPass2Activity reset = start(FindPass2Activity.class, next);
		type(reset, R.id.et_pass, "abcdef");
		// The mismatch is reported at once, before the reset is sent.
		type(reset, R.id.et_pass1, "abcdeg");
		click(reset, R.id.btn_next);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_pass1, "abcdef");
		click(reset, R.id.btn_next);
		assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
		// The reset closes all three screens of the flow.
		assertTrue(find.isFinishing() && code.isFinishing() && reset.isFinishing());
		// Signing in with the new password proves the server stored it.
		signIn("13800000002", "abcdef");
		assertEquals("2", new UserInfo(ctx).getUid());
	}

	/** The stored profile, a password change (two new ones differ first), log out. */
	@Test
	public void profile() throws Exception {
		signIn("13800000001", "123456");
		// Started so the test can check that logging out also closes the tabs.
		TabMainActivity tabs = start(TabMainActivity.class, intent(TabMainActivity.class));
		UserInfoActivity me = start(UserInfoActivity.class, intent(UserInfoActivity.class));
		assertEquals("张三", text(me, R.id.tv_name));
		assertEquals("13800000001", text(me, R.id.tv_phone));
		assertEquals("店长", text(me, R.id.tv_zhiwei));
		assertEquals("华东分公司", text(me, R.id.tv_dname));
		click(me, R.id.btn1);
		Intent next = nextStarted(me);
		assertEquals(XgmmActivity.class.getName(), next.getComponent().getClassName());

		XgmmActivity xgmm = start(XgmmActivity.class, next);
		type(xgmm, R.id.et_old, "123456");
		type(xgmm, R.id.et_pass, "222222");
		type(xgmm, R.id.et_pass1, "333333");
		click(xgmm, R.id.btn);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(xgmm, R.id.et_pass1, "222222");
		click(xgmm, R.id.btn);
		// The change goes to the server, so the screen finishes only after the reply.
		waitUntil(xgmm::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The server's record now holds the new password.
		assertEquals("222222", user(0).getString("password"));

		click(me, R.id.btn2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog's button before the logout is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", new UserInfo(ctx).getUid());
		assertEquals(LoginActivity.class.getName(), nextStarted(me).getComponent().getClassName());
		assertTrue(me.isFinishing() && tabs.isFinishing());
	}

	/** The me tab shows the stored profile, refreshes gold from user.info on resume; a row opens its screen. */
	@Test
	public void meTab() throws Exception {
		signIn("13800000001", "123456");
		// A controller lets the test pause and resume the same activity.
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity tabs = controller.get();
		click(tabs, R.id.tv_tab3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三", text(tabs, R.id.tv_name));
		assertEquals("积分:100", text(tabs, R.id.tv_score));
		// Changed on the server only after the first display, so 77 can appear only through the
		// refresh on resume.
		user(0).put("gold", 77);
		controller.pause().resume();
		// The refreshed gold is both shown and written to the stored profile.
		waitUntil(() -> text(tabs, R.id.tv_gold).equals("金币:77"));
		assertEquals("77", new UserInfo(ctx).getGold());
		click(tabs, R.id.rl_gold);
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ScoreListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
	}

	/** The version, the study record and the list parser of no screen, answered by the server. */
	@Test
	public void callsNoScreenMakes() throws Exception {
		signIn("13800000001", "123456");
		String[] reply = new String[1];
		// Captures each raw reply string from msg.obj.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				reply[0] = (String) msg.obj;
			}
		};
		LoginReq.getPackageInfo(ctx, false, handler);
		waitUntil(() -> reply[0] != null);
		// getMsg needs the reply as msg.obj; true means the reply's state was 0.
		assertTrue(ConnectionUntil.getMsg(ctx, Message.obtain(handler, 1, reply[0])));
		assertEquals("1.1", new JSONObject(reply[0]).getJSONObject("data").getString("version_name"));
		// Cleared so the next wait sees only the new reply.
		reply[0] = null;
		PeiXunReq.XXjl(ctx, 1, false, handler);
		waitUntil(() -> reply[0] != null);
		List<PeiXunItem> study = PeiXunReq.getStatus(ctx, reply[0]);
		assertEquals(2, study.size());
		assertEquals("1", study.get(0).getId());
		// The same study-record reply is also parsed by the activity parser, which also yields two
		// items.
		assertEquals(2, HuoDongReq.getStatus(ctx, reply[0]).size());
	}
}
