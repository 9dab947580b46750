/*
 * A working replacement for the app's server, which cannot be had. It is written from the app's
 * requests (the *Req classes) and from the reply fields the screens and parsers read.
 * A plain JDK HTTP server on 127.0.0.1: GET or POST /interface/index.php?method=NAME&key=value...
 * answers {"state": 0 | 1, "msg": "...", "data": ...}; /img/NAME.png gives a generated solid-colour
 * PNG and /wap/ID an activity's page. The state is loaded from /server/data.json at start and kept
 * in memory, so every change shows in the next reply. The find-password SMS gateway is part of this
 * stand-in: the code is printed on the output and kept per phone under "sms".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
	private final HttpServer http;
	private final JSONObject db;
	private final Random random = new Random();

	private AppServer(HttpServer http, JSONObject db) {
		this.http = http;
		this.db = db;
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with the state read from /server/data.json. */
	public static AppServer start(int port) {
		System.setProperty("java.awt.headless", "true");
		try (InputStream in = AppServer.class.getResourceAsStream("/server/data.json")) {
			JSONObject db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			JSONObject def = db.getJSONObject("course_defaults");
			for (JSONObject c : list(db.getJSONArray("courses"))) {
				for (String k : keys(def)) {
					if (!c.has(k)) c.put(k, k.equals("comment") ? new JSONArray() : def.get(k));
				}
				if (!c.has("course_ico")) c.put("course_ico", "http://server.example/img/course" + c.getString("id") + ".png");
			}
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			AppServer s = new AppServer(http, db);
			http.createContext("/", s::handle);
			http.start();
			return s;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("AppServer did not start", e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live state: what the server holds now. */
	public JSONObject data() {
		return db;
	}

	public static void main(String[] args) {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("AppServer on http://127.0.0.1:" + s.port() + "/interface/index.php");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] body;
		int code = 200;
		try {
			if (path.startsWith("/img/")) {
				type = "image/png";
				body = png(path.substring(5));
			} else if (path.startsWith("/wap/")) {
				type = "text/html; charset=utf-8";
				JSONObject a = find(db.getJSONArray("activities"), "id", path.substring(5));
				body = ("<html><body><h2>" + (a == null ? "活动不存在" : a.getString("title")) + "</h2></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith("/interface/index.php")) {
				Map<String, String> p = new HashMap<>();
				parse(ex.getRequestURI().getRawQuery(), p);
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
				body = call(p).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				code = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** A small solid-colour PNG, the colour taken from the name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(name.hashCode() & 0xffffff).brighter().getRGB();
		for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A refused request: the reply gets state 1 and this msg. */
	private static class Refused extends RuntimeException {
		Refused(String msg) {
			super(msg);
		}
	}

	private static void need(boolean ok, String msg) {
		if (!ok) throw new Refused(msg);
	}

	private static JSONObject reply(int state, String msg, Object data) throws JSONException {
		return new JSONObject().put("state", state).put("msg", msg).putOpt("data", data);
	}

	/** The msg of a successful reply; a method may set its own. */
	private String msg;

	private synchronized JSONObject call(Map<String, String> p) throws JSONException {
		try {
			msg = "成功";
			Object data = answer(p.getOrDefault("method", ""), p);
			return reply(0, msg, data);
		} catch (Refused r) {
			return reply(1, r.getMessage(), null);
		}
	}

	private Object answer(String method, Map<String, String> p) throws JSONException {
		String sb = p.getOrDefault("subbranch_id", "");
		switch (method) {
		case "user.login": {
			JSONObject u = find(db.getJSONArray("users"), "phone", p.get("phone"));
			need(u != null && u.getString("password").equals(p.get("password")), "手机号或密码错误");
			msg = "登录成功";
			return profile(u);
		}
		case "user.info":
			return profile(user(p));
		case "user.update": {
			JSONObject u = user(p);
			need(u.getString("password").equals(p.get("old_password")), "原密码错误");
			need(!p.getOrDefault("new_password", "").isEmpty(), "请输入新密码");
			u.put("password", p.get("new_password"));
			msg = "修改成功";
			return null;
		}
		case "user.sendcode": {
			JSONObject u = find(db.getJSONArray("users"), "phone", p.get("phone"));
			need(u != null, "该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			db.getJSONObject("sms").put(p.get("phone"), code);
			System.out.println("SMS to " + p.get("phone") + ": 验证码 " + code);
			msg = "验证码已发送";
			return null;
		}
		case "user.resetpass": {
			JSONObject u = find(db.getJSONArray("users"), "phone", p.get("phone"));
			need(u != null, "该手机号未注册");
			need(p.getOrDefault("code", "").equals(db.getJSONObject("sms").optString(p.get("phone"), null)), "验证码错误");
			need(!p.getOrDefault("password", "").isEmpty(), "请输入新密码");
			u.put("password", p.get("password"));
			db.getJSONObject("sms").remove(p.get("phone"));
			msg = "密码已重置";
			return null;
		}
		case "user.focus": {
			JSONArray out = new JSONArray();
			for (JSONObject f : reversed(user(p).getJSONArray("focus"))) {
				boolean course = "1".equals(f.getString("type"));
				JSONObject it = find(db.getJSONArray(course ? "courses" : "activities"), "id", f.getString("id"));
				if (it == null) continue;
				out.put(new JSONObject().put("item_id", f.getString("id")).put("focus_type", f.getString("type"))
						.put("focus_time", f.getString("time")).put("item_title", it.getString("title"))
						.put("course_type", course ? it.getString("type_name") : "活动")
						.put("item_ico", it.getString(course ? "course_ico" : "act_ico"))
						.put("item_url", course ? "" : it.getString("wap_link")));
			}
			return out;
		}
		case "user.addfocus":
		case "user.delfocus": {
			JSONObject u = user(p);
			String id = p.get("id"), type = p.getOrDefault("type", "1");
			need(find(db.getJSONArray("1".equals(type) ? "courses" : "activities"), "id", id) != null, "内容不存在");
			JSONArray f = u.getJSONArray("focus");
			int at = -1;
			for (int i = 0; i < f.length(); i++) {
				if (f.getJSONObject(i).getString("id").equals(id) && f.getJSONObject(i).getString("type").equals(type)) at = i;
			}
			if (method.equals("user.delfocus")) {
				need(at >= 0, "尚未关注");
				f.remove(at);
			} else {
				need(at < 0, "已经关注过了");
				f.put(new JSONObject().put("id", id).put("type", type).put("time", now()));
			}
			return null;
		}
		case "user.gold2score": {
			JSONObject u = user(p);
			int n = num(p.get("gold_num"));
			need(n > 0, "金币数量有误");
			need(u.getInt("gold") >= n, "金币不足");
			u.put("gold", u.getInt("gold") - n).put("score", u.getInt("score") + 10 * n);
			log(u, "gold_log", "兑换积分", 2, n);
			log(u, "score_log", "金币兑换", 1, 10 * n);
			return purse(u);
		}
		case "user.shop":
			return page(list(db.getJSONArray("shop")), p);
		case "user.gift": {
			JSONObject u = user(p), g = find(db.getJSONArray("shop"), "id", p.get("oid"));
			need(g != null, "礼品不存在");
			boolean points = "1".equals(g.getString("type"));
			String key = points ? "score" : "gold";
			int price = num(g.getString("score"));
			need(u.getInt(key) >= price, points ? "积分不足" : "金币不足");
			u.put(key, u.getInt(key) - price);
			log(u, points ? "score_log" : "gold_log", "兑换" + g.getString("name"), 2, price);
			JSONObject r = new JSONObject(g.toString()).put("oid", g.getString("id"))
					.put("id", String.valueOf(u.getJSONArray("gifts").length() + 1)).put("time", now());
			for (String k : new String[] {"consignee", "consignee_phone", "consignee_addr"}) r.put(k, p.getOrDefault(k, ""));
			u.getJSONArray("gifts").put(r);
			return purse(u);
		}
		case "user.gift_record":
			return page(reversed(user(p).getJSONArray("gifts")), p);
		case "user.goldlog":
			return page(reversed(user(p).getJSONArray("gold_log")), p);
		case "user.scorelog":
			return page(reversed(user(p).getJSONArray("score_log")), p);
		case "user.help":
		case "user.notice":
			return page(inBranch(db.getJSONArray(method.substring(5)), sb), p);
		case "user.study": {
			JSONObject u = user(p);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : list(db.getJSONArray("courses"))) {
				if (has(u.getJSONArray("studied"), c.getString("id"))) out.add(course(c, u));
			}
			return page(out, p);
		}
		case "home.getPackageInfo":
			return db.getJSONObject("package");
		case "home.banner": {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject b : list(db.getJSONArray("banners"))) {
				if (b.optString("position", "1").equals(p.getOrDefault("position", "1"))) out.add(b);
			}
			return new JSONArray(out);
		}
		case "course.lists":
		case "course.explist":
		case "course.search": {
			JSONObject u = find(db.getJSONArray("users"), "uid", p.get("uid"));
			String status = p.getOrDefault("status", "0"), type = p.getOrDefault("type", "0"), key = p.get("keyword");
			need(!method.equals("course.search") || key != null && !key.isEmpty(), "请输入搜索关键字");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : inBranch(db.getJSONArray("courses"), sb)) {
				JSONObject v = course(c, u);
				boolean ok = method.equals("course.search") ? c.getString("title").toLowerCase().contains(key.toLowerCase())
						: method.equals("course.explist") == v.getString("isExpire").equals("1");
				if (ok && (type.equals("0") || type.equals(c.getString("type")))
						&& (status.equals("0") || status.equals(v.getString("status")))) out.add(v);
			}
			String by = p.getOrDefault("order_by", "0");
			if (!by.equals("0")) {
				String k = by.equals("time") ? "add_time" : by.equals("score") ? "comment_score" : "play_count";
				Comparator<JSONObject> cmp = Comparator.comparing(o -> k.equals("add_time") ? o.optString(k) : String.format(Locale.ROOT, "%012.2f", o.optDouble(k)));
				out.sort("1".equals(p.get("order_seq")) ? cmp.reversed() : cmp);
			}
			return method.equals("course.search") ? new JSONArray(out) : page(out, p);
		}
		case "course.detail": {
			JSONObject u = find(db.getJSONArray("users"), "uid", p.get("uid")), c = courseOf(p);
			return new JSONObject().put("course", course(c, u).put("describe", c.getString("describe")))
					.put("comment", new JSONArray(reversed(c.getJSONArray("comment"))));
		}
		case "course.track": {
			JSONObject u = user(p), c = courseOf(p);
			String id = c.getString("id");
			if ("1".equals(p.get("type"))) {
				if (c.getInt("level") > 1 && !has(u.getJSONArray("bought"), id)) {
					int price = num(c.getString("score"));
					need(u.getInt("score") >= price, "您的积分不足");
					u.put("score", u.getInt("score") - price);
					u.getJSONArray("bought").put(id);
					log(u, "score_log", "学习" + c.getString("title"), 2, price);
				}
				if (!has(u.getJSONArray("studied"), id)) u.getJSONArray("studied").put(id);
				c.put("play_count", c.getInt("play_count") + 1);
			}
			return new JSONObject().put("score", String.valueOf(u.getInt("score")));
		}
		case "course.comment": {
			JSONObject u = user(p), c = courseOf(p);
			need(val(p.get("comment_score")) > 0, "请选择评分");
			need(!p.getOrDefault("comment_content", "").isEmpty(), "请输入评论内容");
			c.getJSONArray("comment").put(new JSONObject().put("name", u.getString("truename")).put("comment_time", now())
					.put("comment_score", p.get("comment_score")).put("comment_content", p.get("comment_content")));
			int pts = db.getInt("comment_points");
			u.put("score", u.getInt("score") + pts);
			log(u, "score_log", "评价" + c.getString("title"), 1, pts);
			return new JSONObject().put("score", String.valueOf(pts)).put("userscore", String.valueOf(u.getInt("score")));
		}
		case "exam.outline": {
			JSONObject u = user(p), c = courseOf(p), e = exam(c.getString("exam_id"));
			int level = c.getInt("level");
			return new JSONObject().put("course_level", level).put("course_title", c.getString("title"))
					.put("course_type", c.getString("type_name")).put("gold", level == 1 ? c.getString("gold") : "")
					.put("exam_id", e.getInt("exam_id")).put("exam_title", e.getString("exam_title"))
					.put("e_time", e.getInt("e_time")).put("question_count", e.getJSONArray("questions").length())
					.put("total_value", total(e)).put("pass_value", e.getInt("pass_value"))
					.put("status", has(u.getJSONArray("passed"), c.getString("id")) ? 2 : 1);
		}
		case "exam.lists": {
			JSONArray qs = new JSONArray(exam(p.get("exam_id")).getJSONArray("questions").toString());
			for (JSONObject q : list(qs)) for (JSONObject o : list(q.getJSONArray("options"))) o.remove("right");
			return qs;
		}
		case "exam.result": {
			JSONObject u = user(p), c = courseOf(p), e = exam(p.get("exam_id"));
			Map<String, Set<String>> given = new HashMap<>();
			try {
				for (JSONObject a : list(new JSONArray(p.getOrDefault("result", "[]")))) {
					given.put(a.getString("quest_id"), Set.of(a.getString("opt_ids").split(",")));
				}
			} catch (JSONException | IllegalArgumentException x) {
				throw new Refused("答案格式有误");
			}
			int value = 0;
			for (JSONObject q : list(e.getJSONArray("questions"))) {
				Set<String> right = new HashSet<>();
				for (JSONObject o : list(q.getJSONArray("options"))) if (o.optInt("right") == 1) right.add(o.getString("opt_id"));
				if (right.equals(given.get(q.getString("quest_id")))) value += q.getInt("max_value");
			}
			boolean pass = value >= e.getInt("pass_value");
			if (pass && !has(u.getJSONArray("passed"), c.getString("id"))) u.getJSONArray("passed").put(c.getString("id"));
			return new JSONObject().put("submit_value", String.valueOf(value)).put("is_pass", pass ? "1" : "0")
					.put("total_value", total(e));
		}
		case "activity.lists": {
			JSONObject d = new JSONObject().put("data", page(inBranch(db.getJSONArray("activities"), sb), p));
			JSONArray qa = db.getJSONArray("qa");
			if (qa.length() > 0) {
				JSONObject q = qa.getJSONObject(0);
				d.put("daan", new JSONObject().put("id", q.getString("id")).put("title", q.getString("title")).put("timedesc", q.getString("timedesc")));
			}
			return d;
		}
		case "activity.detail": {
			JSONObject a = find(db.getJSONArray("activities"), "id", p.get("act_id"));
			need(a != null, "活动不存在");
			JSONObject u = find(db.getJSONArray("users"), "uid", p.get("uid"));
			return new JSONObject(a.toString()).put("is_focus", focused(u, "2", a.getString("id")) ? "1" : "0");
		}
		case "activity.questionDetail":
		case "activity.questionAnswer": {
			JSONObject u = user(p), q = find(db.getJSONArray("qa"), "id", p.get("qid"));
			need(q != null, "题目不存在");
			boolean done = has(u.getJSONArray("answered"), q.getString("id"));
			if (method.equals("activity.questionDetail")) return new JSONObject(q.toString()).put("status", done ? "1" : "0");
			need(!done, "您已经抢答过了");
			need(q.getString("daan").equals(p.get("daan")), "回答错误");
			int pts = num(q.getString("score"));
			u.put("score", u.getInt("score") + pts);
			u.getJSONArray("answered").put(q.getString("id"));
			log(u, "score_log", "抢答奖励", 1, pts);
			return new JSONObject().put("score", q.getString("score")).put("userscore", String.valueOf(u.getInt("score")));
		}
		case "store.scan": {
			JSONObject d = find(db.getJSONArray("drugs"), "code", p.get("code"));
			need(d != null, "未找到该药品");
			return d;
		}
		case "store.addsale": {
			JSONObject d = find(db.getJSONArray("drugs"), "id", p.get("drug_id"));
			need(d != null, "未找到该药品");
			d.put("sales", d.getInt("sales") + 1);
			msg = "增加成功";
			return d;
		}
		case "store.addsale2": {
			JSONObject u = user(p), c = courseOf(p);
			String id = c.getString("id");
			need(find(db.getJSONArray("drugs"), "code", p.get("code")) != null, "未找到该药品");
			need(has(u.getJSONArray("passed"), id), "请先通过考试");
			need(!has(u.getJSONArray("jinbi"), id), "您已经加过金币了");
			int g = num(c.getString("gold"));
			need(g > 0, "该课程没有金币奖励");
			u.put("gold", u.getInt("gold") + g);
			u.getJSONArray("jinbi").put(id);
			log(u, "gold_log", "课程奖励", 1, g);
			return purse(u);
		}
		case "store.contact": {
			JSONArray out = new JSONArray();
			String branch = user(p).getString("subbranch_id");
			for (JSONObject s : list(db.getJSONArray("stores"))) {
				if (!s.getString("subbranch_id").equals(branch)) continue;
				out.put(new JSONObject(s.toString()).put("employees", staff("store_id", s.getString("store_id"), null).length()));
			}
			return out;
		}
		case "store.getmembers":
			return staff("subbranch_id", sb, null);
		case "store.employees":
			return staff("store_id", p.get("store_id"), null);
		case "store.search":
			need(!p.getOrDefault("keyword", "").isEmpty(), "请输入姓名或者手机号");
			return staff("subbranch_id", sb, p.get("keyword"));
		default:
			throw new Refused("未知的方法: " + method);
		}
	}

	private JSONObject user(Map<String, String> p) throws JSONException {
		JSONObject u = find(db.getJSONArray("users"), "uid", p.get("uid"));
		need(u != null, "用户不存在");
		return u;
	}

	private JSONObject courseOf(Map<String, String> p) throws JSONException {
		JSONObject c = find(db.getJSONArray("courses"), "id", p.get("course_id"));
		need(c != null, "课程不存在");
		return c;
	}

	private JSONObject exam(String id) throws JSONException {
		JSONObject e = find(db.getJSONArray("exams"), "exam_id", id);
		need(e != null, "考试不存在");
		return e;
	}

	private static int total(JSONObject e) throws JSONException {
		int t = 0;
		for (JSONObject q : list(e.getJSONArray("questions"))) t += q.getInt("max_value");
		return t;
	}

	/** The profile fields the app stores (UserInfo) and shows (UserItem). */
	private JSONObject profile(JSONObject u) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : new String[] {"uid", "phone", "truename", "sex", "job", "head", "store_id", "subbranch_id", "gold", "score"}) {
			r.put(k, String.valueOf(u.get(k)));
		}
		JSONObject b = find(db.getJSONArray("branches"), "id", u.getString("subbranch_id"));
		return r.put("subbrabch_name", b == null ? "" : b.getString("name")).put("nickname", u.getString("phone"));
	}

	/** Staff whose key equals value, and whose name or phone holds the keyword when one is given. */
	private JSONArray staff(String key, String value, String keyword) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject u : list(db.getJSONArray("users"))) {
			if (u.getString(key).equals(value)
					&& (keyword == null || u.getString("truename").contains(keyword) || u.getString("phone").contains(keyword))) {
				out.put(profile(u));
			}
		}
		return out;
	}

	/** A course as one user sees it: status, follow, gold claimed, ratings and expiry computed. */
	private JSONObject course(JSONObject c, JSONObject u) throws JSONException {
		JSONObject v = new JSONObject(c.toString());
		v.remove("describe");
		v.remove("comment");
		String id = c.getString("id");
		boolean passed = u != null && has(u.getJSONArray("passed"), id);
		JSONArray cm = c.getJSONArray("comment");
		double sum = 0;
		for (JSONObject o : list(cm)) sum += o.optDouble("comment_score", 0);
		return v.put("status", passed ? "4" : "3").put("status_name", passed ? "已通过" : "未通过")
				.put("is_focus", focused(u, "1", id) ? 1 : 0)
				.put("isJinbi", u != null && has(u.getJSONArray("jinbi"), id) ? "1" : "0")
				.put("comment_count", cm.length())
				.put("comment_score", cm.length() == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / cm.length()))
				.put("question_count", exam(c.getString("exam_id")).getJSONArray("questions").length())
				.put("isExpire", c.getString("expire_time").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0 ? "1" : "0");
	}

	private static boolean focused(JSONObject u, String type, String id) throws JSONException {
		if (u == null) return false;
		for (JSONObject f : list(u.getJSONArray("focus"))) {
			if (f.getString("type").equals(type) && f.getString("id").equals(id)) return true;
		}
		return false;
	}

	private static JSONObject purse(JSONObject u) throws JSONException {
		return new JSONObject().put("gold", String.valueOf(u.getInt("gold"))).put("score", String.valueOf(u.getInt("score")));
	}

	private static void log(JSONObject u, String key, String desc, int type, int amount) throws JSONException {
		u.getJSONArray(key).put(new JSONObject().put("desc", desc).put("type", type).put("gold", String.valueOf(amount)).put("time", now()));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static int num(String s) {
		return (int) val(s);
	}

	private static double val(String s) {
		try {
			return Double.parseDouble(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONArray page(List<JSONObject> all, Map<String, String> p) {
		int size = Math.max(1, num(p.getOrDefault("page_size", "10"))), from = (Math.max(1, num(p.getOrDefault("page", "1"))) - 1) * size;
		return new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** Items with no subbranch_id of their own are for every branch. */
	private static List<JSONObject> inBranch(JSONArray a, String sb) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : list(a)) if (!o.has("subbranch_id") || o.getString("subbranch_id").equals(sb)) out.add(o);
		return out;
	}

	private static JSONObject find(JSONArray a, String key, String value) throws JSONException {
		for (JSONObject o : list(a)) if (o.optString(key).equals(value)) return o;
		return null;
	}

	private static boolean has(JSONArray a, String v) throws JSONException {
		for (int i = 0; i < a.length(); i++) if (a.getString(i).equals(v)) return true;
		return false;
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
		return out;
	}

	private static List<JSONObject> reversed(JSONArray a) throws JSONException {
		List<JSONObject> out = list(a);
		java.util.Collections.reverse(out);
		return out;
	}

	private static List<String> keys(JSONObject o) {
		List<String> out = new ArrayList<>();
		o.keys().forEachRemaining(out::add);
		return out;
	}
}
