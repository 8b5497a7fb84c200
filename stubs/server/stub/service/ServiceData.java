// Stand-in for the app's SOAP web service (SHTService.asmx): the in-memory state, seeded from
// seed.json, and the helpers the methods share (JSON building, DTO shapes, auth, paging, times).
// Plain JDK + Gson 2.1; no app classes.
package stub.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class ServiceData {

	/** One SOAP call: its parameters by name, and the Msg the answer carries. */
	static class Call {
		final String method;
		final Map<String, String> params;
		String msg = "";

		Call(String method, Map<String, String> params) {
			this.method = method;
			this.params = params;
		}

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		int pi(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String uid() {
			return first(p("uid"), p("fUID"), p("fuid"));
		}

		String pw() {
			return first(p("password"), p("pass"));
		}

		private static String first(String... vals) {
			for (String v : vals)
				if (!v.equals(""))
					return v;
			return "";
		}
	}

	/** A business failure: HTTP 200, Success:false, the Msg; Content 1001 for a wrong password. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final boolean password;

		Fail(String msg) {
			this(msg, false);
		}

		Fail(String msg, boolean password) {
			super(msg);
			this.password = password;
		}
	}

	static final String TIME = "yyyy-MM-dd HH:mm:ss";
	static final String APP_CODE = "100100";

	final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	JsonObject seed;
	final Random random = new Random();
	private long lastTime;

	// ---- seed -------------------------------------------------------------------------------

	void load(String path) throws Exception {
		Reader reader = null;
		File file = new File(path != null ? path : "stubs/server/stub/service/seed.json");
		if (file.isFile()) {
			reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		} else if (path == null) {
			InputStream in = ServiceData.class.getResourceAsStream("/stub/service/seed.json");
			if (in != null)
				reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		}
		if (reader == null)
			throw new IllegalStateException("seed.json not found: " + file.getAbsolutePath());
		try {
			seed = new JsonParser().parse(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (!e.getValue().isJsonArray())
				continue;
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement row : e.getValue().getAsJsonArray())
				rows.add(row.getAsJsonObject());
			tables.put(e.getKey(), rows);
		}
		registerImages(seed);
		for (JsonObject page : t("pages"))
			files.put(s(page, "FPath"), s(page, "FHtml").getBytes(StandardCharsets.UTF_8));
	}

	/** Every "/files/x.png" the seed names is served as a small generated image. */
	private void registerImages(JsonElement el) {
		if (el.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet())
				registerImages(e.getValue());
		} else if (el.isJsonArray()) {
			for (JsonElement x : el.getAsJsonArray())
				registerImages(x);
		} else if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString()) {
			String s = el.getAsString();
			if (s.startsWith("/files/") && s.endsWith(".png") && !files.containsKey(s))
				files.put(s, WebServiceStub.png(48, 48, s.hashCode()));
			if (s.startsWith("/files/") && s.endsWith(".apk") && !files.containsKey(s))
				files.put(s, WebServiceStub.pkg(s));
		}
	}

	String putFile(String prefix, byte[] data) {
		boolean jpeg = data.length > 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8;
		String path = "/files/" + prefix + "_" + Long.toString(System.nanoTime(), 36) + (jpeg ? ".jpg" : ".png");
		files.put(path, data);
		return path;
	}

	/** Base64 image text from the app (may be line-wrapped); null when empty. */
	String putImage(String prefix, String base64) {
		if (base64 == null || base64.trim().equals(""))
			return null;
		byte[] data;
		try {
			data = java.util.Base64.getMimeDecoder().decode(base64.trim());
		} catch (IllegalArgumentException e) {
			throw new Fail("图片数据格式错误");
		}
		if (data.length == 0)
			throw new Fail("图片数据格式错误");
		return putFile(prefix, data);
	}

	// ---- tables -----------------------------------------------------------------------------

	List<JsonObject> t(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	JsonObject find(String table, Object... kv) {
		List<JsonObject> l = where(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Rows whose fields equal the given key/value pairs (values compared as text). */
	List<JsonObject> where(String table, Object... kv) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : t(table)) {
			boolean ok = true;
			for (int i = 0; i < kv.length && ok; i += 2)
				ok = s(row, (String) kv[i]).equals(String.valueOf(kv[i + 1]));
			if (ok)
				out.add(row);
		}
		return out;
	}

	JsonObject insert(String table, JsonObject row) {
		t(table).add(row);
		return row;
	}

	// ---- JSON helpers -------------------------------------------------------------------------

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || !e.isJsonPrimitive())
			return 0;
		try {
			return (int) Math.round(e.getAsDouble());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static double d(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		try {
			return e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static boolean b(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || !e.isJsonPrimitive())
			return false;
		String v = e.getAsString();
		return v.equalsIgnoreCase("true") || v.equals("1");
	}

	static JsonArray a(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || !e.isJsonArray()) {
			JsonArray arr = new JsonArray();
			if (o != null)
				o.add(k, arr);
			return arr;
		}
		return e.getAsJsonArray();
	}

	static JsonElement el(Object v) {
		if (v == null)
			return JsonNull.INSTANCE;
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof String)
			return new JsonPrimitive((String) v);
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		if (v instanceof Boolean)
			return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) {
			JsonArray arr = new JsonArray();
			for (Object x : (Collection<?>) v)
				arr.add(el(x));
			return arr;
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}

	/** Sets fields in place (null values are stored as JSON null); returns o. */
	static JsonObject set(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], el(kv[i + 1]));
		return o;
	}

	static JsonObject obj(Object... kv) {
		return set(new JsonObject(), kv);
	}

	static JsonArray arr(Collection<?> items) {
		return (JsonArray) el(items);
	}

	static JsonElement parse(String json) {
		try {
			return new JsonParser().parse(json);
		} catch (RuntimeException e) {
			throw new Fail("参数格式错误");
		}
	}

	/** A JSON list of strings sent by the app; a plain or comma-separated text is taken as-is. */
	static List<String> strings(String json) {
		List<String> out = new ArrayList<String>();
		String t = json.trim();
		if (t.startsWith("[")) {
			for (JsonElement e : parse(t).getAsJsonArray())
				if (!e.isJsonNull())
					out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
		} else {
			for (String x : t.split(","))
				if (!x.trim().equals(""))
					out.add(x.trim());
		}
		return out;
	}

	/**
	 * Builds a DTO object from a record: a space-separated field list, "#F" int, "?F" boolean,
	 * "%F" double, "*F" copied as it is (left out when absent), "F" or "F=default" string.
	 */
	static JsonObject shape(String spec, JsonObject src) {
		JsonObject out = new JsonObject();
		for (String f : spec.trim().split("\\s+")) {
			char c = f.charAt(0);
			String k = "#?%*".indexOf(c) >= 0 ? f.substring(1) : f;
			if (c == '#')
				out.addProperty(k, i(src, k));
			else if (c == '?')
				out.addProperty(k, b(src, k));
			else if (c == '%')
				out.addProperty(k, d(src, k));
			else if (c == '*') {
				if (src.has(k) && !src.get(k).isJsonNull())
					out.add(k, src.get(k));
			} else {
				int eq = k.indexOf('=');
				String name = eq < 0 ? k : k.substring(0, eq);
				String v = s(src, name);
				out.addProperty(name, v.equals("") && eq >= 0 ? k.substring(eq + 1) : v);
			}
		}
		return out;
	}

	static List<JsonObject> shapeAll(String spec, Collection<JsonObject> src) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : src)
			out.add(shape(spec, o));
		return out;
	}

	// ---- times, ids, paging -------------------------------------------------------------------

	/** The time stamp of a change, "yyyy-MM-dd HH:mm:ss": never the same second twice. */
	String now() {
		lastTime = Math.max(System.currentTimeMillis() / 1000 * 1000, lastTime + 1000);
		return fmt(lastTime);
	}

	/** A read watermark: not before any change stamped so far, and before every later one. */
	String mark() {
		lastTime = Math.max(System.currentTimeMillis() / 1000 * 1000, lastTime);
		return fmt(lastTime);
	}

	static String fmt(long millis) {
		return new SimpleDateFormat(TIME).format(new Date(millis));
	}

	static String guid() {
		return UUID.randomUUID().toString();
	}

	/** newer(t, since): t is after the cursor, or the cursor is "" (everything). */
	static boolean newer(String t, String since) {
		return since.equals("") || t.compareTo(since) > 0;
	}

	/** Newest first by key, strictly older than the cursor ("" = first page), at most size rows. */
	static List<JsonObject> page(List<JsonObject> rows, final String key, String cursor, int size) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				return s(y, key).compareTo(s(x, key));
			}
		});
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : sorted) {
			if (out.size() >= (size <= 0 ? 20 : size))
				break;
			if (cursor.equals("") || s(r, key).compareTo(cursor) < 0)
				out.add(r);
		}
		return out;
	}

	String code6() {
		return String.format("%06d", random.nextInt(1000000));
	}

	static void log(String text) {
		System.out.println("[web-service stub] " + text);
	}

	// ---- users and grades ---------------------------------------------------------------------

	/** The caller, who must be logged in: "请先登录" when anonymous, Content 1001 on a wrong password. */
	JsonObject user(Call c) {
		JsonObject u = optUser(c);
		if (u == null)
			throw new Fail("请先登录");
		return u;
	}

	/** The caller or null when anonymous (no uid or no password). */
	JsonObject optUser(Call c) {
		if (c.uid().equals("") || c.pw().equals(""))
			return null;
		JsonObject u = find("users", "FUID", c.uid());
		if (u == null || !s(u, "FPassword").equals(c.pw()))
			throw new Fail("密码错误，请重新登录", true);
		return u;
	}

	static final String[] GRADES = { "见习会员", "初级会员", "中级会员", "高级会员", "资深会员", "荣誉会员" };
	static final int[] GRADE_SCORES = { 0, 20, 50, 100, 200, 500 };

	/** The user's score tasks: name, points, done. */
	List<JsonObject> tasks(JsonObject u) {
		String uid = s(u, "FUID");
		List<JsonObject> l = new ArrayList<JsonObject>();
		l.add(obj("FName", "绑定手机号码", "FScore", 10, "FStatusCode", b(u, "FIsPhoneTest") ? 1 : 0));
		l.add(obj("FName", "验证电子邮箱", "FScore", 10, "FStatusCode", b(u, "FIsEmailTest") ? 1 : 0));
		l.add(obj("FName", "填写真实姓名", "FScore", 5, "FStatusCode", s(u, "FName").equals("") ? 0 : 1));
		l.add(obj("FName", "上传个人头像", "FScore", 5, "FStatusCode", s(u, "FPhotoUrl").equals("") ? 0 : 1));
		l.add(obj("FName", "加入一个站点", "FScore", 10, "FStatusCode", where("memberships", "FUID", uid, "FStatusCode", 0).isEmpty() ? 0 : 1));
		l.add(obj("FName", "发表第一条评论", "FScore", 5, "FStatusCode", where("remarks", "FUID", uid).isEmpty() ? 0 : 1));
		l.add(obj("FName", "发表文章分享到{AN}", "FScore", 10, "FStatusCode", where("notices", "FPubUID", uid).isEmpty() ? 0 : 1));
		return l;
	}

	int score(JsonObject u) {
		int sc = i(u, "FBonus");
		for (JsonObject t : tasks(u))
			if (i(t, "FStatusCode") == 1)
				sc += i(t, "FScore");
		return sc;
	}

	/** Grade of a score: FName, star counts and (for AuxUserGradeInfo) the next grade. */
	JsonObject grade(JsonObject u) {
		int sc = score(u);
		int g = 0;
		while (g + 1 < GRADES.length && sc >= GRADE_SCORES[g + 1])
			g++;
		int n = sc / 5;
		boolean top = g + 1 >= GRADES.length;
		return obj("FName", GRADES[g], "FCrownCount", n / 64, "FSunCount", n % 64 / 16, "FMoonCount", n % 16 / 4,
				"FStarCount", n % 4, "FScore", sc, "FLastName", top ? GRADES[g] : GRADES[g + 1],
				"FLastScore", top ? 0 : GRADE_SCORES[g + 1] - sc);
	}

	JsonObject userGrade(String uid) {
		JsonObject u = find("users", "FUID", uid);
		JsonObject g = u == null ? obj("FName", GRADES[0]) : grade(u);
		return shape("FName #FCrownCount #FSunCount #FMoonCount #FStarCount", g);
	}

	static String displayName(JsonObject u) {
		if (u == null)
			return "";
		for (String k : new String[] { "FNickName", "FName", "FUserName" })
			if (!s(u, k).equals(""))
				return s(u, k);
		return "";
	}

	JsonObject userInfo(JsonObject u) {
		JsonObject info = shape("FUID FUserName FNickName FName FPhotoUrl FStatusCode=1", u);
		info.addProperty("FCoin", score(u));
		info.add("OUserBindInfo", shape("FMPhone FEmail FQQ ?FIsEmailTest ?FIsPhoneTest", u));
		info.add("OUserGradeInfo", shape("FName FLastName #FCrownCount #FSunCount #FMoonCount #FStarCount #FLastScore #FScore", grade(u)));
		info.add("LOrgans", arr(shapeAll("?FIsDefault FName FOPhone FUOID", objects(a(u, "LOrgans")))));
		return info;
	}

	static List<JsonObject> objects(JsonArray arr) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : arr)
			if (e.isJsonObject())
				out.add(e.getAsJsonObject());
		return out;
	}

	/** The user who logs in with a name, a bound phone or a verified email. */
	JsonObject userByLogin(String name) {
		for (JsonObject u : t("users"))
			if (s(u, "FUserName").equals(name) || (b(u, "FIsPhoneTest") && s(u, "FMPhone").equals(name))
					|| (b(u, "FIsEmailTest") && s(u, "FEmail").equalsIgnoreCase(name)))
				return u;
		return null;
	}

	JsonObject userByPhone(String phone) {
		for (JsonObject u : t("users"))
			if (b(u, "FIsPhoneTest") && s(u, "FMPhone").equals(phone))
				return u;
		return null;
	}

	// ---- verify codes -------------------------------------------------------------------------

	static final long CODE_LIFE = 30 * 60 * 1000L;

	/** The valid code for a key, or a new one: re-requests get the same code while it lives. */
	String issueCode(String key) {
		JsonObject c = find("verifyCodes", "FKey", key, "FUsed", false);
		if (c == null || Long.parseLong(s(c, "FExpire")) < System.currentTimeMillis()) {
			if (c != null)
				c.addProperty("FUsed", true);
			c = insert("verifyCodes", obj("FKey", key, "FCode", code6(), "FUsed", false,
					"FExpire", String.valueOf(System.currentTimeMillis() + CODE_LIFE)));
		}
		log("verify code for " + key + ": " + s(c, "FCode"));
		return s(c, "FCode");
	}

	/** Checks and consumes a code; fails with a readable message otherwise. */
	void useCode(String key, String code) {
		JsonObject c = find("verifyCodes", "FKey", key, "FUsed", false);
		if (c == null || Long.parseLong(s(c, "FExpire")) < System.currentTimeMillis() || !s(c, "FCode").equals(code.trim()))
			throw new Fail("验证码错误或已过期");
		c.addProperty("FUsed", true);
	}
}
