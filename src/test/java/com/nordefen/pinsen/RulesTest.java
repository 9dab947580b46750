/*
 * Checks the conversion and reply rules in ConnectionUntil and the request classes directly on
 * literal reply strings, using the inherited ctx for toasts and stored user data.
 */
package com.nordefen.pinsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.nordefen.pinsen.data.CourseItem;
import com.nordefen.pinsen.data.ExamItem;
import com.nordefen.pinsen.data.GoldItem;
import com.nordefen.pinsen.data.HuodongItem;
import com.nordefen.pinsen.data.MsgItem;
import com.nordefen.pinsen.data.UserInfo;
import com.nordefen.pinsen.network.ConnectionUntil;
import com.nordefen.pinsen.network.GoldReq;
import com.nordefen.pinsen.network.HuoDongReq;
import com.nordefen.pinsen.network.KsReq;
import com.nordefen.pinsen.network.LoginReq;
import com.nordefen.pinsen.network.ShopReq;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on: Reflect, getMsg and the parsers. */
public class RulesTest extends AppTest {
	/** Reflect: text, whole numbers (also from numeric text), decimals, JSON arrays, a missing key. */
	@Test
	public void reflectConvertsToFieldTypes() throws Exception {
		// The key other has no field in CourseItem and is skipped, while total_value is absent and
		// stays null.
		CourseItem course = (CourseItem) ConnectionUntil.Reflect(new JSONObject(
				"{\"course_title\":\"课程\",\"gold\":10,\"exam_id\":\"3\",\"pass_value\":\"60.5\",\"other\":1}"), CourseItem.class);
		assertEquals("课程", course.getCourse_title());
		// The number 10 becomes the text 10, the text 3 becomes an Integer, and the text 60.5
		// becomes a double.
		assertEquals("10", course.getGold());
		assertEquals(Integer.valueOf(3), course.getExam_id());
		assertEquals(60.5, course.getPass_value(), 0);
		assertNull(course.getTotal_value());
		// An explicit JSON null leaves the field null.
		GoldItem gold = (GoldItem) ConnectionUntil.Reflect(new JSONObject("{\"type\":2,\"time\":null}"), GoldItem.class);
		assertEquals(2, gold.getType());
		assertNull(gold.getTime());
		ExamItem exam = (ExamItem) ConnectionUntil.Reflect(new JSONObject(
				"{\"quest_id\":1,\"options\":[{\"opt_id\":\"1\"},{\"opt_id\":\"2\"}]}"), ExamItem.class);
		// The array is kept as a JSONArray, and the unfilled list is empty rather than null.
		assertEquals(2, exam.getOptions().length());
		assertEquals(0, exam.getList().size());
	}

	/** getMsg: state 0 is success; a failed state toasts its msg; no reply is a failure. */
	@Test
	public void getMsgOnStates() {
		// Message.obtain puts the reply text in obj, where getMsg reads it; a success shows no
		// toast.
		assertTrue(ConnectionUntil.getMsg(ctx, Message.obtain(null, 1, "{\"state\":0,\"msg\":\"成功\"}")));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ConnectionUntil.getMsg(ctx, Message.obtain(null, 1, "{\"state\":1,\"msg\":\"金币不足\"}")));
		assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
		assertFalse(ConnectionUntil.getMsg(ctx, Message.obtain(null, 1, null)));
	}

	/** The parsers give nothing (and store nothing) on a failed state, a missing data field and bad JSON. */
	@Test
	public void parsersOnFailures() {
		// Storing uid 9 first lets the loop detect any parser that writes user data on a failed
		// reply.
		new UserInfo(ctx).setUid("9");
		for (String reply : new String[] { "{\"state\":1,\"msg\":\"失败\"}", "{\"state\":0}", "<html>", null }) {
			assertTrue(ShopReq.getStatus(ctx, reply).isEmpty());
			assertTrue(GoldReq.getStatus(ctx, reply).isEmpty());
			assertTrue(KsReq.getList(ctx, reply).isEmpty());
			assertTrue(KsReq.getStatus(ctx, reply).isEmpty());
			assertNull(HuoDongReq.getItem(ctx, reply, HuodongItem.class));
			LoginReq.getStatus(ctx, reply);
			assertEquals("9", new UserInfo(ctx).getUid());
			assertTrue(ConnectionUntil.getList(ctx, reply, MsgItem.class).isEmpty());
			assertTrue(ConnectionUntil.getList1(ctx, reply, HuodongItem.class).isEmpty());
		}
		// Across four replies and eight calls each, only two toasts appear, the latest carrying
		// the failed state's msg.
		assertEquals("失败", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
