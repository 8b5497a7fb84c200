// Stand-in for the app's SOAP web service: the 54 methods of shared/spec/service.md, each named as
// the SOAP method and computing its answer from the in-memory state (ServiceData) and the request.
// A method returns the WebResult Content (null for none), sets c.msg for Msg, and throws Fail for
// a business failure.
package stub.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceMethods extends ServiceData {

	/** "http://127.0.0.1:port", set by WebServiceStub. */
	String base = "";

	static final String BASE = "FSCode FName FDescription FCreator FLinkPerson FLinkPhone FLinkEmail FLinkQQ FNID FPhotoUrl"
			+ " #FTypeCode ?FIsGroupSite ?FIsRealAudit ?FIsRgnPlatform";
	static final String JOIN = BASE + " FGradeCode FBID ?FIsOpenMobiNotice ?FIsOpenMobiTalk ?FIsOpenMobiInfo ?FIsOpenMobiNews"
			+ " *OSiteCustomParam *LMembNameOrder";
	static final String MEMBER = "FBPID FCID FName FCName FJob FMPhone FPhone FOPhone FHPhone FTPhone FUPhone FXPhone FXTPhone"
			+ " FXUPhone FEmail FQQ FMSN FAddress FBackUrl FBlookType FCarNumber FFavorite FMemo FNID FPhotoUrl FSex FPosX=0 FPosY=0"
			+ " #FIsSpecialNo #FMPhoneIsSpecial #FOrderNo ?FIsOpenRemark ?FIsShowMemo";
	static final String BUSI_MEMBER = "FMID FTID FName FLinkMan FAddress FEmail FFax FMPhone FPhone FQQ FURL FBackUrl FNID FPhotoUrl"
			+ " FRemark FMainBusiNames FMainProdNames FSaleRoadNames FScaleName FPosX FPosY #FAuditCode #FOrderNo ?FIsAudit ?FIsShowMemo";
	static final String ROW = "FNID FTitle FSName FPubTime FTitleImgUrl FSummary #FTypeCode #FPartCount #FRemarkCount"
			+ " ?FIsAllowRemark #FAuditStatusCode";
	static final String PHONE = "^1[3458]\\d{9}$";

	// =========================================================================================
	// Accounts and users
	// =========================================================================================

	public Object GetVerifyCodeV95(Call c) {
		String type = c.p("typeCode"), phone = c.p("fMPhone").trim(), site = c.p("fSCode");
		if (type.length() != 1 || !"1234".contains(type))
			throw new Fail("验证码类型错误");
		if (!phone.matches("^1\\d{10}$"))
			throw new Fail("请输入正确的手机号码");
		if (type.equals("1") && (userByPhone(phone) != null || find("users", "FUserName", phone) != null))
			throw new Fail("该手机号码已注册，请直接登录");
		if (type.equals("2") && userByPhone(phone) == null)
			throw new Fail("该手机号码未绑定任何账号");
		if (type.equals("3") && site(site) == null)
			throw new Fail("站点不存在");
		if (type.equals("4") && userByPhone(phone) != null)
			throw new Fail("该手机号码已被其他账号绑定");
		// This stub sends no SMS: issueCode only prints the code to standard output under a key of
		// type, phone and (for type 3) the site, and useCode later rebuilds the same key to check
		// it.
		c.msg = issueCode(type + "|" + phone + (type.equals("3") ? "|" + site : ""));
		return null;
	}

	public Object PostUserReg1V100(Call c) {
		String phone = c.p("mobiPhone").trim(), pass = c.p("password");
		if (userByPhone(phone) != null || find("users", "FUserName", phone) != null)
			throw new Fail("该手机号码已注册，请直接登录");
		if (!pass.equals("") && pass.length() < 6)
			throw new Fail("密码长度不能少于6位");
		useCode("1|" + phone, c.p("verifyCode"));
		if (pass.equals(""))
			pass = Integer.toString(100000 + random.nextInt(900000)) + (char) ('a' + random.nextInt(26)) + (char) ('a' + random.nextInt(26));
		JsonObject u = insert("users", obj("FUID", guid(), "FUserName", phone, "FPassword", pass, "FNickName", "", "FName", "",
				"FPhotoUrl", "", "FStatusCode", "1", "FMPhone", phone, "FIsPhoneTest", true, "FEmail", "", "FIsEmailTest", false,
				"FQQ", "", "FBonus", 0, "FRegTime", now()));
		a(u, "LOrgans");
		return shape("FUID FUserName FPassword", u);
	}

	public Object PostUserLoginV95(Call c) {
		JsonObject u = userByLogin(c.p("userName").trim());
		if (u == null || !s(u, "FPassword").equals(c.p("password")))
			throw new Fail("用户名或密码错误", true);
		return userInfo(u);
	}

	public Object GetUserExtInfoV95(Call c) {
		return userInfo(user(c));
	}

	public Object PostUserInfoV95(Call c) {
		JsonObject u = user(c);
		String name = c.p("userName").trim();
		if (!name.equals("")) {
			JsonObject other = userByLogin(name);
			if (other != null && other != u)
				throw new Fail("该用户名已被使用");
			u.addProperty("FUserName", name);
		}
		if (!c.p("nickName").equals(""))
			u.addProperty("FNickName", c.p("nickName"));
		if (!c.p("qq").equals(""))
			u.addProperty("FQQ", c.p("qq"));
		return null;
	}

	public Object PostUserPhotoV95(Call c) {
		JsonObject u = user(c);
		String path = putImage("u", c.p("fPhotoImage"));
		if (path == null)
			throw new Fail("请选择头像图片");
		u.addProperty("FPhotoUrl", path);
		return path;
	}

	public Object PostUserRealNameV95(Call c) {
		JsonObject u = user(c);
		String mode = c.p("mode");
		JsonObject organ = c.p("company").trim().equals("") ? new JsonObject() : parse(c.p("company")).getAsJsonObject();
		JsonArray organs = a(u, "LOrgans");
		String id = s(organ, "FUOID");
		JsonObject old = null;
		for (JsonObject o : objects(organs))
			if (s(o, "FUOID").equals(id))
				old = o;
		if (mode.equals("")) {
			u.addProperty("FName", c.p("name").trim());
			return null;
		}
		if (mode.equals("3")) {
			JsonArray rest = new JsonArray();
			for (JsonObject o : objects(organs))
				if (o != old)
					rest.add(o);
			u.add("LOrgans", rest);
			return null;
		}
		if (!mode.equals("1") && !mode.equals("2"))
			throw new Fail("操作类型错误");
		if (id.equals(""))
			throw new Fail("单位编号不能为空");
		if (mode.equals("1") && s(organ, "FName").trim().equals(""))
			throw new Fail("单位名称不能为空");
		if (mode.equals("1") && old != null)
			throw new Fail("该单位已存在");
		if (old == null)
			organs.add(old = obj("FUOID", id, "FName", "", "FOPhone", "", "FIsDefault", false));
		if (!s(organ, "FName").equals(""))
			old.addProperty("FName", s(organ, "FName"));
		if (organ.has("FOPhone"))
			old.addProperty("FOPhone", s(organ, "FOPhone"));
		if (b(organ, "FIsDefault"))
			for (JsonObject o : objects(organs))
				o.addProperty("FIsDefault", o == old);
		return null;
	}

	public Object PostPassModifyV95(Call c) {
		String from = c.p("from"), who = c.p("fUID").trim(), newPass = c.p("newPass");
		if (newPass.length() < 6)
			throw new Fail("密码长度不能少于6位");
		JsonObject u;
		if (from.equals("")) {
			u = find("users", "FUID", who);
			if (u == null)
				throw new Fail("用户不存在");
			if (!s(u, "FPassword").equals(c.p("oldPass")))
				throw new Fail("原密码错误");
		} else if (from.equals("1")) {
			u = userByPhone(who);
			if (u == null)
				throw new Fail("该手机号码未绑定任何账号");
			useCode("2|" + who, c.p("verifyCode"));
		} else if (from.equals("2")) {
			u = userByEmail(who);
			if (u == null)
				throw new Fail("该邮箱未绑定任何账号");
			useCode("PAS|" + who.toLowerCase(), c.p("verifyCode"));
		} else
			throw new Fail("操作类型错误");
		u.addProperty("FPassword", newPass);
		c.msg = s(u, "FUserName");
		return null;
	}

	public Object PostBindInfoV100(Call c) {
		JsonObject u = user(c);
		String phone = c.p("mobilePhone").trim();
		JsonObject other = userByPhone(phone);
		if (other != null && other != u)
			throw new Fail("该手机号码已被其他账号绑定");
		useCode("4|" + phone, c.p("verifyCode"));
		set(u, "FMPhone", phone, "FIsPhoneTest", true);
		return null;
	}

	public Object PostEmailResendV95(Call c) {
		String type = c.p("type"), email = c.p("email").trim();
		if (!email.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"))
			throw new Fail("邮箱格式不正确");
		if (type.equals("PAS")) {
			if (userByEmail(email) == null)
				throw new Fail("该邮箱未绑定任何账号");
			issueCode("PAS|" + email.toLowerCase());
			c.msg = "验证码已发送至" + email;
			return null;
		}
		if (!type.equals("BND") && !type.equals("REG"))
			throw new Fail("邮件类型错误");
		JsonObject u = user(c);
		JsonObject other = userByEmail(email);
		if (other != null && other != u)
			throw new Fail("该邮箱已被其他账号绑定");
		String token = guid();
		set(u, "FEmail", email, "FIsEmailTest", false, "FEmailToken", token);
		// This stub sends no mail: the confirmation link is only printed to standard output,
		// though Msg tells the app a mail was sent; opening the link reaches confirmEmail.
		log("email confirmation link for " + email + ": " + base + "/mail/confirm?token=" + token);
		c.msg = "验证邮件已发送至" + email;
		return null;
	}

	/** GET /mail/confirm?token=...: the link of the verification mail. */
	String confirmEmail(String token) {
		JsonObject u = token.equals("") ? null : find("users", "FEmailToken", token);
		if (u == null)
			return "链接无效或已过期";
		set(u, "FIsEmailTest", true, "FEmailToken", "");
		return "邮箱 " + s(u, "FEmail") + " 验证成功";
	}

	public Object PostEmailUnbindV95(Call c) {
		JsonObject u = user(c);
		if (s(u, "FEmail").equals("") || !s(u, "FEmail").equalsIgnoreCase(c.p("email").trim()))
			throw new Fail("该邮箱未绑定到您的账号");
		set(u, "FEmail", "", "FIsEmailTest", false, "FEmailToken", "");
		return null;
	}

	public Object GetUserScoreTaskV95(Call c) {
		return shapeAll("FName #FScore #FStatusCode", tasks(user(c)));
	}

	JsonObject userByEmail(String email) {
		for (JsonObject u : t("users"))
			if (b(u, "FIsEmailTest") && s(u, "FEmail").equalsIgnoreCase(email))
				return u;
		return null;
	}

	// =========================================================================================
	// Sites, members and relations
	// =========================================================================================

	JsonObject site(String code) {
		return code.equals("") ? null : find("sites", "FSCode", code);
	}

	JsonObject siteOrFail(String code) {
		JsonObject site = site(code);
		if (site == null)
			throw new Fail("站点不存在");
		return site;
	}

	/** The user's active membership of a site (a trial past its end no longer counts). */
	JsonObject membership(JsonObject u, String code) {
		if (u == null)
			return null;
		JsonObject m = find("memberships", "FUID", s(u, "FUID"), "FSCode", code);
		if (m == null || i(m, "FStatusCode") != 0)
			return null;
		String until = s(m, "FTryUntil");
		return until.equals("") || until.compareTo(fmt(System.currentTimeMillis())) > 0 ? m : null;
	}

	/** The user's data right in a site: own membership, a group parent's, or open sites' default; -1 = none. */
	int right(JsonObject u, JsonObject site) {
		JsonObject m = membership(u, s(site, "FSCode"));
		if (m == null && !s(site, "FUpSCode").equals("")) {
			JsonObject pm = membership(u, s(site, "FUpSCode"));
			if (pm != null && b(pm, "FIsGroupUser"))
				m = pm;
		}
		if (m != null)
			return i(m, "FDataRightCode");
		return b(site, "FIsInlaySite") || b(site, "FIsRgnPlatform") ? i(site, "FDefaultRight") : -1;
	}

	int needRight(JsonObject u, JsonObject site) {
		int r = right(u, site);
		if (r < 0)
			throw new Fail(u == null ? "请先登录" : "您还不是该站点的成员");
		return r;
	}

	static boolean busi(JsonObject site) {
		return i(site, "FTypeCode") == 3;
	}

	Map<String, JsonObject> types(String code) {
		Map<String, JsonObject> m = new LinkedHashMap<String, JsonObject>();
		for (JsonObject t : where("types", "FSCode", code))
			m.put(s(t, "FTID"), t);
		return m;
	}

	/** A type and all types below it. */
	static Set<String> subtree(Map<String, JsonObject> types, String tid) {
		Set<String> out = new HashSet<String>();
		out.add(tid);
		for (boolean grew = true; grew;) {
			grew = false;
			for (JsonObject t : types.values())
				if (out.contains(s(t, "FUpTID")) && out.add(s(t, "FTID")))
					grew = true;
		}
		return out;
	}

	/** Members (or an industry site's companies) of a site, deleted ones included. */
	List<JsonObject> memberRecords(JsonObject site) {
		return where(busi(site) ? "busiMembers" : "members", "FSCode", s(site, "FSCode"));
	}

	static String typeOf(JsonObject m) {
		return m.has("FMID") ? s(m, "FTID") : s(m, "FCID");
	}

	static boolean visible(JsonObject m, int right, Map<String, JsonObject> types) {
		if (i(m, "FFlag") != 1 || i(m, "FIsSpecialNo") > right)
			return false;
		JsonObject t = types.get(typeOf(m));
		return typeOf(m).equals("") || (t != null && i(t, "FFlag") == 1 && i(t, "FRigntCode") <= right);
	}

	/** Whether a client whose cursor is since must receive this record. */
	static boolean delta(JsonObject m, String since, int right, Map<String, JsonObject> types) {
		return since.equals("") ? visible(m, right, types) : newer(s(m, "FTime"), since);
	}

	int changes(JsonObject site, int right, String since, Set<String> inTypes) {
		Map<String, JsonObject> types = types(s(site, "FSCode"));
		int n = 0;
		for (JsonObject m : memberRecords(site))
			if ((inTypes == null || inTypes.contains(typeOf(m))) && delta(m, since, right, types))
				n++;
		return n;
	}

	/** Member comment aggregates (FScore, FAverage) and the caller's FIsRemark. */
	void rating(JsonObject out, int type, String mid, JsonObject u) {
		int n = 0, score = 0, avgN = 0, avg = 0;
		boolean mine = false;
		for (JsonObject cm : where("memberComments", "FTypeCode", type, "FMID", mid)) {
			n++;
			score += i(cm, "FScore");
			if (i(cm, "FAverage") > 0) {
				avgN++;
				avg += i(cm, "FAverage");
			}
			mine |= u != null && s(cm, "FUID").equals(s(u, "FUID"));
		}
		set(out, "FScore", n == 0 ? 0 : Math.round((float) score / n), "FAverage", avgN == 0 ? 0 : Math.round((float) avg / avgN),
				"FIsRemark", mine);
	}

	JsonObject memberOut(JsonObject m, int right, Map<String, JsonObject> types, JsonObject u) {
		boolean busi = m.has("FMID");
		JsonObject o = shape(busi ? BUSI_MEMBER : MEMBER, m);
		o.addProperty("FFlag", visible(m, right, types) ? 1 : 0);
		if (!busi) {
			if (i(m, "FMPhoneIsSpecial") > right)
				o.addProperty("FMPhone", "");
			o.addProperty("FBindUID", s(m, "FBindUID").equals("") ? 0 : 1);
		}
		rating(o, busi ? 0 : 1, s(m, busi ? "FMID" : "FBPID"), u);
		return o;
	}

	JsonObject joinInfo(JsonObject site, JsonObject m, int right, int news, int status) {
		JsonObject o = shape(JOIN, site);
		set(o, "FDataRightCode", right, "FIsGroupUser", m != null && b(m, "FIsGroupUser"), "FNewItemCount", news,
				"FNewInfoCount", news, "FStatusCode", status);
		return o;
	}

	Map<String, String> siteTimes(String json) {
		Map<String, String> m = new HashMap<String, String>();
		if (json.trim().startsWith("["))
			for (JsonObject t : objects(parse(json).getAsJsonArray()))
				m.put(s(t, "FSCode"), s(t, "FLastGetTime"));
		return m;
	}

	public Object GetSiteListV95(Call c) {
		JsonObject u = optUser(c);
		Map<String, String> times = siteTimes(c.p("lastSiteTime"));
		log("phoneParam " + c.p("phoneParam"));
		String now = mark();
		List<JsonObject> join = new ArrayList<JsonObject>(), rec = new ArrayList<JsonObject>(), getTimes = new ArrayList<JsonObject>();
		for (JsonObject site : t("sites")) {
			String code = s(site, "FSCode");
			JsonObject m = membership(u, code);
			if (m != null || b(site, "FIsInlaySite")) {
				int r = right(u, site);
				join.add(joinInfo(site, m, r, changes(site, r, times.containsKey(code) ? times.get(code) : "", null), 0));
				getTimes.add(obj("FSCode", code, "FLastGetTime", now));
			} else if (u != null && find("applications", "FUID", s(u, "FUID"), "FSCode", code, "FStatus", 0) != null) {
				JsonObject o = joinInfo(site, null, i(site, "FDefaultRight"), 0, 1);
				o.addProperty("FDescription", "审核中");
				join.add(o);
			} else if (u != null && b(u, "FIsPhoneTest") && !busi(site)) {
				List<String> ignored = strings(a(u, "LIgnoreBPID").toString());
				List<String> bpids = new ArrayList<String>();
				for (JsonObject mem : where("members", "FSCode", code, "FMPhone", s(u, "FMPhone"), "FFlag", 1))
					if (!ignored.contains(s(mem, "FBPID")) && s(mem, "FBindUID").equals(""))
						bpids.add(s(mem, "FBPID"));
				if (!bpids.isEmpty())
					rec.add(set(shape(BASE + " FJoinNeedField #FRecommCode #FVerifyCode", site), "LRecBPID", bpids));
			}
		}
		String since = c.p("lastBusiTime");
		List<JsonObject> attrs = new ArrayList<JsonObject>();
		for (JsonObject at : t("busiAttrs"))
			if (since.equals("") ? i(at, "FFlag") == 1 : newer(s(at, "FTime"), since))
				attrs.add(shape("FAID FBID FName #FTypeCode #FOrderNo #FFlag", at));
		c.msg = now;
		return obj("LJoinSite", join, "LRecommSite", rec, "LSiteGetTime", getTimes, "LBusiSiteAttr", attrs);
	}

	public Object GetSiteInfoV95(Call c) {
		JsonObject u = optUser(c);
		JsonObject site = siteOrFail(c.p("fSCode"));
		int r = needRight(u, site);
		String code = s(site, "FSCode"), since = c.p("lastGetTime"), now = mark();
		Map<String, JsonObject> types = types(code);
		List<JsonObject> lTypes = new ArrayList<JsonObject>();
		for (JsonObject t : types.values()) {
			boolean ok = i(t, "FFlag") == 1 && i(t, "FRigntCode") <= r;
			int count = ok ? changes(site, r, since, subtree(types, s(t, "FTID"))) : 0;
			if (since.equals("") ? ok : newer(s(t, "FTime"), since) || count > 0)
				lTypes.add(set(shape("FTID FUpTID FName ?FIsLeaf #FRigntCode #FOrderNo", t), "FFlag", ok ? 1 : 0, "FUpdateCount", count));
		}
		List<JsonObject> members = new ArrayList<JsonObject>();
		for (JsonObject m : memberRecords(site))
			if (typeOf(m).equals("") && delta(m, since, r, types))
				members.add(memberOut(m, r, types, u));
		List<JsonObject> rels = new ArrayList<JsonObject>();
		for (JsonObject rel : where("relations", "FSCode", code))
			if ((!b(rel, "FIsPrivate") || (u != null && s(rel, "FCreator").equals(s(u, "FUID"))))
					&& (since.equals("") ? i(rel, "FFlag") == 1 : newer(s(rel, "FTime"), since)))
				rels.add(shape("FPRID FBPID FRBPID ?FIsPrivate #FOrderNo #FFlag", rel));
		Map<String, String> childTimes = siteTimes(c.p("lastChildSiteTime"));
		List<JsonObject> next = new ArrayList<JsonObject>(), getTimes = new ArrayList<JsonObject>();
		for (JsonObject child : where("sites", "FUpSCode", code)) {
			String cc = s(child, "FSCode");
			int cr = right(u, child);
			if (cr < 0)
				continue;
			next.add(joinInfo(child, membership(u, cc), cr, changes(child, cr, childTimes.containsKey(cc) ? childTimes.get(cc) : "", null), 0));
			getTimes.add(obj("FSCode", cc, "FLastGetTime", now));
		}
		c.msg = now;
		return obj("LNextSite", next, "LSiteGetTime", getTimes, "LSiteMember", members, "LSiteMemberRel", rels, "LSiteType", lTypes);
	}

	public Object GetSiteDataV95(Call c) {
		JsonObject u = optUser(c);
		JsonObject site = siteOrFail(c.p("fSCode"));
		int r = needRight(u, site);
		Map<String, JsonObject> types = types(s(site, "FSCode"));
		String gid = c.p("gid"), since = c.p("lastGetTime");
		if (!types.containsKey(gid))
			throw new Fail("分类不存在");
		Set<String> tids = subtree(types, gid);
		List<JsonObject> out = new ArrayList<JsonObject>();
		Set<String> mids = new HashSet<String>();
		for (JsonObject m : memberRecords(site))
			if (tids.contains(typeOf(m))) {
				mids.add(s(m, "FMID"));
				if (delta(m, since, r, types))
					out.add(memberOut(m, r, types, u));
			}
		c.msg = mark();
		if (!busi(site))
			return out;
		List<JsonObject> attrs = new ArrayList<JsonObject>();
		for (JsonObject ma : t("busiMembAttrs"))
			if (mids.contains(s(ma, "FMID")) && (since.equals("") ? i(ma, "FFlag") == 1 : newer(s(ma, "FTime"), since)))
				attrs.add(shape("FMAID FMID FAID #FFlag", ma));
		return obj("Members", out, "MembAttrs", attrs);
	}

	public Object PostJoinSiteV100(Call c) {
		JsonObject u = user(c);
		JsonObject site = siteOrFail(c.p("fSCode"));
		String code = s(site, "FSCode"), uid = s(u, "FUID"), mode = c.p("mode"), phone = c.p("mobilePhone").trim();
		if (b(site, "FIsClosed"))
			throw new Fail("该站点已关闭");
		if (membership(u, code) != null)
			throw new Fail("您已经是该站点的成员");
		if (find("applications", "FUID", uid, "FSCode", code, "FStatus", 0) != null)
			throw new Fail("您的申请正在审核中，请耐心等待");
		List<String> bpids = strings(c.p("lBPIDs"));
		String name = c.p("name").trim(), company = c.p("company").trim();
		if (mode.equals("1")) {
			boolean recommended = !bpids.isEmpty();
			for (String bpid : bpids) {
				JsonObject m = find("members", "FBPID", bpid, "FSCode", code, "FFlag", 1);
				recommended &= m != null && b(u, "FIsPhoneTest") && s(m, "FMPhone").equals(s(u, "FMPhone"));
			}
			if (i(site, "FVerifyCode") != 1 && !recommended)
				throw new Fail("该站点需要管理员审核后才能加入");
		} else if (mode.equals("2")) {
			useCode("3|" + phone + "|" + code, c.p("verifyCode"));
			for (JsonObject m : where("members", "FSCode", code, "FMPhone", phone, "FFlag", 1))
				bpids.add(s(m, "FBPID"));
		} else if (mode.equals("3")) {
			JsonObject param = c.p("phoneParam").trim().startsWith("{") ? parse(c.p("phoneParam")).getAsJsonObject() : null;
			insert("applications", obj("FPRUID", guid(), "FUID", uid, "FSCode", code, "FName", name, "FMPhone", phone,
					"FCompany", company, "FModel", s(param, "FModel"), "FTime", now(), "FStatus", 0));
			profile(u, name, company);
			c.msg = "申请已提交，请等待管理员审核";
			return null;
		} else
			throw new Fail("加入方式错误");
		String now = now();
		JsonObject old = find("memberships", "FUID", uid, "FSCode", code);
		if (old != null)
			t("memberships").remove(old);
		insert("memberships", obj("FUID", uid, "FSCode", code, "FDataRightCode", i(site, "FDefaultRight"), "FIsGroupUser",
				b(site, "FIsGroupSite"), "FIsAdmin", false, "FStatusCode", 0, "FUGID", "", "FTryUntil", "", "FJoinTime", now));
		for (String bpid : bpids) {
			JsonObject m = find("members", "FBPID", bpid, "FSCode", code);
			if (m != null)
				set(m, "FBindUID", uid, "FTime", now);
		}
		profile(u, name, company);
		return null;
	}

	/** Joining fills an empty real name and adds the company as an organ. */
	void profile(JsonObject u, String name, String company) {
		if (s(u, "FName").equals("") && !name.equals(""))
			u.addProperty("FName", name);
		if (company.equals(""))
			return;
		JsonArray organs = a(u, "LOrgans");
		for (JsonObject o : objects(organs))
			if (s(o, "FName").equals(company))
				return;
		organs.add(obj("FUOID", guid(), "FName", company, "FOPhone", "", "FIsDefault", organs.size() == 0));
	}

	public Object PostQuitSiteV95(Call c) {
		JsonObject u = user(c);
		String code = c.p("fSCode"), uid = s(u, "FUID");
		JsonObject m = find("memberships", "FUID", uid, "FSCode", code);
		JsonObject app = find("applications", "FUID", uid, "FSCode", code, "FStatus", 0);
		if (m == null && app == null)
			throw new Fail("您不是该站点的成员");
		if (m != null)
			t("memberships").remove(m);
		if (app != null)
			app.addProperty("FStatus", 2);
		String now = now();
		for (JsonObject mem : where("members", "FSCode", code, "FBindUID", uid))
			set(mem, "FBindUID", "", "FTime", now);
		log("quit " + code + " from device " + c.p("serialNo"));
		return null;
	}

	public Object PostIgnoreRecSiteV95(Call c) {
		JsonObject u = user(c);
		JsonArray ignored = a(u, "LIgnoreBPID");
		List<String> have = strings(ignored.toString());
		int n = 0;
		for (String id : strings(c.p("ids")))
			if (!have.contains(id)) {
				ignored.add(el(id));
				n++;
			}
		return n;
	}

	public Object GetSiteApplyAuditV95(Call c) {
		JsonObject u = user(c);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : where("memberships", "FUID", s(u, "FUID"), "FIsAdmin", true)) {
			JsonObject site = site(s(m, "FSCode"));
			if (site == null || membership(u, s(site, "FSCode")) == null)
				continue;
			List<JsonObject> apps = shapeAll("FPRUID FName FMPhone FCompany FModel FTime",
					where("applications", "FSCode", s(site, "FSCode"), "FStatus", 0));
			JsonArray groups = a(site, "LUserGroup");
			out.add(obj("FCount", apps.size(), "FName", s(site, "FName"), "FSCode", s(site, "FSCode"), "LSiteApply", apps,
					"LUserGroup", groups.size() == 0 ? null : arr(shapeAll("FIId FAddValue", objects(groups)))));
		}
		return out;
	}

	public Object PostSiteAuditV95(Call c) {
		JsonObject u = user(c);
		JsonObject data = parse(c.p("data")).getAsJsonObject();
		JsonObject app = find("applications", "FPRUID", s(data, "FPRUID"), "FStatus", 0);
		if (app == null)
			throw new Fail("该申请不存在或已处理");
		JsonObject admin = membership(u, s(app, "FSCode"));
		if (admin == null || !b(admin, "FIsAdmin"))
			throw new Fail("您不是该站点的管理员");
		JsonObject site = site(s(app, "FSCode"));
		int days;
		try {
			days = Integer.parseInt(s(data, "FTryLimit").trim());
		} catch (NumberFormatException e) {
			throw new Fail("试用天数必须是整数");
		}
		String now = now();
		JsonObject old = find("memberships", "FUID", s(app, "FUID"), "FSCode", s(app, "FSCode"));
		if (old != null)
			t("memberships").remove(old);
		insert("memberships", obj("FUID", s(app, "FUID"), "FSCode", s(app, "FSCode"), "FDataRightCode", i(data, "FViewRight"),
				"FIsGroupUser", b(site, "FIsGroupSite"), "FIsAdmin", false, "FStatusCode", 0, "FUGID", s(data, "FUGID"),
				"FTryUntil", days > 0 ? fmt(System.currentTimeMillis() + days * 86400000L) : "", "FJoinTime", now));
		for (String k : new String[] { "FName", "FMPhone", "FCompany" })
			if (!s(data, k).equals(""))
				app.addProperty(k, s(data, k));
		set(app, "FStatus", 1, "FAuditUID", s(u, "FUID"), "FAuditTime", now);
		message(s(app, "FUID"), 1, "入站申请已通过", "您加入“" + s(site, "FName") + "”的申请已通过审核。", "");
		return null;
	}

	void message(String uid, int type, String title, String content, String relId) {
		insert("messages", obj("FID", guid(), "FUID", uid, "FTypeCode", type, "FTitle", title, "FContent", content, "FRelID", relId,
				"FTime", now()));
	}

	public Object PostMemberRelationV95(Call c) {
		JsonObject u = user(c);
		JsonObject site = siteOrFail(c.p("siteCode"));
		needRight(u, site);
		String code = s(site, "FSCode"), now = now();
		List<String> done = new ArrayList<String>();
		String ins = c.p("insertList").trim();
		for (JsonObject r : objects(ins.equals("") ? new JsonArray() : parse(ins).getAsJsonArray())) {
			if (find("members", "FBPID", s(r, "FBPID"), "FSCode", code) == null
					|| find("members", "FBPID", s(r, "FRBPID"), "FSCode", code) == null)
				throw new Fail("联系人不存在");
			String id = s(r, "FPRID").equals("") ? guid() : s(r, "FPRID");
			JsonObject rel = find("relations", "FPRID", id);
			if (rel == null)
				rel = insert("relations", obj("FPRID", id, "FSCode", code, "FOrderNo", where("relations", "FSCode", code).size()));
			set(rel, "FBPID", s(r, "FBPID"), "FRBPID", s(r, "FRBPID"), "FIsPrivate", true, "FCreator", s(u, "FUID"), "FFlag", 1, "FTime", now);
		}
		for (String id : strings(c.p("deleteList").trim().equals("") ? "[]" : c.p("deleteList"))) {
			JsonObject rel = find("relations", "FPRID", id, "FSCode", code);
			if (rel == null)
				continue;
			if (b(rel, "FIsPrivate") && !s(rel, "FCreator").equals(s(u, "FUID")))
				throw new Fail("只能删除自己添加的关系");
			set(rel, "FFlag", 0, "FTime", now);
			done.add(id);
		}
		// The answer lists the relations removed; RelativeActivity deletes these locally, so an add answers null.
		return done.isEmpty() ? null : done;
	}

	public Object PostPhoneCorrectV95(Call c) {
		JsonObject u = user(c);
		JsonObject site = siteOrFail(c.p("fSCode"));
		needRight(u, site);
		String id = c.p("bpid");
		if (find("members", "FBPID", id, "FSCode", s(site, "FSCode")) == null
				&& find("busiMembers", "FMID", id, "FSCode", s(site, "FSCode")) == null)
			throw new Fail("联系人不存在");
		insert("corrections", obj("FID", guid(), "FUID", s(u, "FUID"), "FSCode", s(site, "FSCode"), "FBPID", id,
				"FFieldName", c.p("fieldName"), "FOldValue", c.p("oldValue"), "FNewValue", c.p("newValue"), "FTime", now(), "FStatus", 0));
		return null;
	}

	public Object PostMemberCommentV95(Call c) {
		JsonObject u = user(c);
		JsonObject d = parse(c.p("data")).getAsJsonObject();
		int type = i(d, "FTypeCode") == 1 ? 1 : 0;
		String content = s(d, "FContent").trim();
		if (content.equals("") || content.length() > 200)
			throw new Fail("评论内容应在1到200字之间");
		if (i(d, "FScore") < 0 || i(d, "FScore") > 5 || i(d, "FAverage") < 0)
			throw new Fail("评分错误");
		JsonObject m = type == 1 ? find("members", "FBPID", s(d, "FMID"), "FFlag", 1) : find("busiMembers", "FMID", s(d, "FMID"), "FFlag", 1);
		if (m == null)
			throw new Fail("被评论的对象不存在");
		needRight(u, siteOrFail(s(m, "FSCode")));
		String now = now();
		insert("memberComments", obj("FID", guid(), "FTypeCode", type, "FMID", s(d, "FMID"), "FUID", s(u, "FUID"),
				"FContent", content, "FScore", i(d, "FScore"), "FAverage", i(d, "FAverage"), "FTime", now));
		m.addProperty("FTime", now);
		return null;
	}

	public Object GetMemberCommentV95(Call c) {
		optUser(c);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject cm : page(where("memberComments", "FTypeCode", c.pi("type", 0) == 1 ? 1 : 0, "FMID", c.p("mid")), "FTime",
				c.p("lastGetTime"), c.pi("pageSize", 20))) {
			JsonObject who = find("users", "FUID", s(cm, "FUID"));
			out.add(set(shape("FMID FContent FTime #FScore #FAverage #FTypeCode", cm), "FUserName", displayName(who),
					"FPhotoUrl", s(who, "FPhotoUrl"), "OUserGrade", userGrade(s(cm, "FUID"))));
		}
		return out;
	}

	// =========================================================================================
	// Notices, comments, activities, votes, receipts
	// =========================================================================================

	JsonObject notice(String nid, int type) {
		JsonObject n = find("notices", "FNID", nid);
		if (n == null)
			throw new Fail("该信息不存在或已被删除");
		if (type > 0 && i(n, "FTypeCode") != type)
			throw new Fail("信息类型不符");
		return n;
	}

	/** Published notices are visible in their scope; unpublished ones only to their author. */
	boolean canSee(JsonObject u, JsonObject n) {
		if (i(n, "FAuditStatusCode") != 1)
			return u != null && s(n, "FPubUID").equals(s(u, "FUID"));
		JsonObject site = site(s(n, "FSCode"));
		return s(n, "FSCode").equals(APP_CODE) || site == null || right(u, site) >= 0;
	}

	JsonObject seeable(JsonObject u, JsonObject n) {
		if (!canSee(u, n))
			throw new Fail(u == null ? "请先登录" : "您无权查看该信息");
		return n;
	}

	JsonObject row(JsonObject n) {
		return set(shape(ROW, n), "FPubName", s(n, "FPubUserName"));
	}

	List<JsonObject> rows(Collection<JsonObject> ns) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject n : ns)
			out.add(row(n));
		return out;
	}

	/** Published notices of the given scopes and list tab (0 = all types 1-8). */
	List<JsonObject> published(Collection<String> scopes, int type) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject n : t("notices"))
			if (i(n, "FAuditStatusCode") == 1 && scopes.contains(s(n, "FSCode")) && i(n, "FTypeCode") >= 1
					&& (type == 0 ? i(n, "FTypeCode") <= 8 : i(n, "FTypeCode") == type))
				out.add(n);
		return out;
	}

	List<JsonObject> topAds(Collection<String> scopes) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject n : published(scopes, 0))
			if (n.has("FTopAd"))
				out.add(obj("FNID", s(n, "FNID"), "FTitle", s(n, "FTitle"), "FImgUrl", s(n, "FTitleImgUrl"), "FTypeCode", i(n, "FTopAd")));
		return out;
	}

	/** An empty list is left out (null): the app shows its no-data text only when both are absent. */
	JsonObject noticeList(Call c, Collection<String> scopes) {
		String cursor = c.p("lastGetTime");
		List<JsonObject> base = rows(page(published(scopes, c.pi("typeCode", 0)), "FPubTime", cursor, c.pi("pageSize", 20)));
		List<JsonObject> ads = cursor.equals("") ? topAds(scopes) : null;
		return obj("LBase", base.isEmpty() ? null : base, "LTopAd", ads == null || ads.isEmpty() ? null : ads);
	}

	/** AuxRegionInfoSite of a region platform (or of the whole country, site 10000). */
	JsonObject regionSite(JsonObject site) {
		JsonObject rg = find("regions", "FRID", s(site, "FRID"));
		JsonObject up = rg == null ? null : find("regions", "FRID", s(rg, "FUpRID"));
		return obj("FRName", rg == null ? "全国" : s(rg, "FName"), "FSCode", s(site, "FSCode"), "FSName", s(site, "FName"),
				"FFistChar", s(site, "FFistChar"), "FUpName", up == null ? "" : s(up, "FName"));
	}

	/** The region platform of a code, else of "city,county" (county, then city), else the country. */
	JsonObject region(String code, String name) {
		JsonObject site = site(code);
		if (site != null && (b(site, "FIsRgnPlatform") || code.equals("10000")))
			return regionSite(site);
		String[] parts = (name + ",").split(",", -1);
		for (int pass = 0; pass < 2 && !name.replace(",", "").trim().equals(""); pass++)
			for (JsonObject ps : where("sites", "FIsRgnPlatform", true)) {
				JsonObject r = regionSite(ps);
				if (pass == 0 ? s(r, "FRName").equals(parts[1].trim()) && s(r, "FUpName").equals(parts[0].trim())
						: s(r, "FRName").equals(parts[0].trim()))
					return r;
			}
		return regionSite(siteOrFail("10000"));
	}

	public Object GetNoticeListRgnV95(Call c) {
		String rip = c.p("ripCode");
		JsonObject region = region(rip, c.p("regionName"));
		c.msg = region.toString();
		return noticeList(c, java.util.Collections.singleton(rip.equals(APP_CODE) ? APP_CODE : s(region, "FSCode")));
	}

	/** The codes of a list the caller may read (sites, region platforms, the app). */
	List<String> readable(JsonObject u, String codes) {
		List<String> out = new ArrayList<String>();
		for (String code : strings(codes)) {
			JsonObject site = site(code);
			if (code.equals(APP_CODE) || (site != null && right(u, site) >= 0))
				out.add(code);
		}
		return out;
	}

	public Object GetNoticeListV95(Call c) {
		JsonObject u = optUser(c);
		return noticeList(c, readable(u, c.p("siteCodes")));
	}

	/** The notice as the detail page reads it, with the caller's own state. */
	JsonObject detail(JsonObject n, JsonObject u) {
		JsonObject d = parse(n.toString()).getAsJsonObject();
		String uid = u == null ? "" : s(u, "FUID"), nid = s(n, "FNID");
		int type = i(n, "FTypeCode");
		d.remove("FTopAd");
		set(d, "FPubName", s(n, "FPubUserName"), "FIsAllowRemark", b(n, "FIsAllowRemark"), "FRemarkCount", i(n, "FRemarkCount"),
				"FReadCount", i(n, "FReadCount"), "FReadBackCode", i(n, "FReadBackCode"), "FPartCount", i(n, "FPartCount"),
				"FTypeCode", type, "FIsCollect", find("collections", "FUID", uid, "FNID", nid) != null,
				"FIsReceipt", find("receipts", "FUID", uid, "FNID", nid) != null);
		a(d, "LImage");
		if (type == 5) {
			for (JsonObject it : objects(a(d, "LItems"))) {
				int stock = i(it, "FStockCount");
				set(it, "FSelectedCount", i(it, "FSelectedCount"), "FCount", stock >= 0 && i(it, "FSelectedCount") >= stock ? 1 : 0);
			}
			JsonObject sign = mySign(n, uid);
			set(d, "FItemCode", i(n, "FItemCode"), "FItemMax", i(n, "FItemMax"), "FItemMemo", s(n, "FItemMemo"),
					"FIsUseNumber", b(n, "FIsUseNumber"), "FIsFirstSelect", b(n, "FIsFirstSelect"),
					"FSignStatusCode", sign == null ? 0 : i(sign, "FSignStatusCode"));
		} else if (type == 6) {
			JsonObject vote = find("votes", "FUID", uid, "FNID", nid);
			set(d, "FItemCode", i(n, "FItemCode"), "FItemMax", i(n, "FItemMax"), "FIsVoted", vote != null, "LMyItems",
					vote == null ? new JsonArray() : a(vote, "LItems"));
		} else if (type == 7) {
			JsonObject ans = find("answers", "FUID", uid, "FNID", nid);
			set(d, "FIsAnswered", ans != null, "LMyAnswers", ans == null ? new JsonArray() : a(ans, "LAnswers"));
		}
		return d;
	}

	public Object GetNoticeInfoV95(Call c) {
		JsonObject u = optUser(c);
		JsonObject n = seeable(u, notice(c.p("nid"), 0));
		n.addProperty("FReadCount", i(n, "FReadCount") + 1);
		c.msg = String.valueOf(i(n, "FTypeCode"));
		return detail(n, u);
	}

	static final String[] OPEN_KEYS = { "FIsOpenMobiNotice", "FIsOpenMobiInfo", "FIsOpenMobiNews", "FIsOpenMobiTalk" };

	public Object PostNoticeV95(Call c) {
		JsonObject u = user(c);
		JsonObject d = parse(c.p("noticeData")).getAsJsonObject();
		int type = i(d, "FTypeCode");
		if (type < 1 || type > 4)
			throw new Fail("信息类型错误");
		JsonObject site = siteOrFail(s(d, "FSCode"));
		JsonObject m = membership(u, s(site, "FSCode"));
		if (m == null)
			throw new Fail("您不是该站点的成员，不能发布信息");
		if (!b(site, OPEN_KEYS[type - 1]))
			throw new Fail("该站点未开放此类信息的发布");
		if (s(d, "FTitle").trim().equals(""))
			throw new Fail("标题不能为空");
		int code = i(d, "FNoticeCode");
		if (code >= 2 && s(d, "FSMSMemo").trim().equals(""))
			throw new Fail("请填写短信内容");
		List<JsonObject> images = new ArrayList<JsonObject>();
		for (JsonObject img : objects(a(d, "LContentImage"))) {
			String path = putImage("n", s(img, "FUrl"));
			if (path != null)
				images.add(obj("FTagName", s(img, "FTagName"), "FUrl", path));
		}
		String title = putImage("t", s(d, "DTitleImage"));
		boolean audit = b(site, "FIsNoticeAudit") && !b(m, "FIsAdmin");
		String now = now();
		JsonObject n = insert("notices", obj("FNID", guid(), "FTypeCode", type, "FSCode", s(site, "FSCode"), "FSName", s(site, "FName"),
				"FTitle", s(d, "FTitle").trim(), "FSummary", s(d, "FSummary"), "FContent", s(d, "FContent"), "LImage", images,
				"FTitleImgUrl", title == null ? "" : title, "FPubUID", s(u, "FUID"), "FPubUserName", displayName(u),
				"FPubTime", audit ? "" : now, "FCreateTime", now, "FAuditStatusCode", audit ? 0 : 1, "FIsAllowRemark", true,
				"FReadCode", i(d, "FReadCode"), "FNoticeCode", code, "FScopeCode", i(d, "FScopeCode"), "FSMSMemo", s(d, "FSMSMemo"),
				"FReadCount", 0, "FRemarkCount", 0, "FReadBackCode", 0, "FPartCount", 0));
		if (!audit)
			for (JsonObject mem : where("memberships", "FSCode", s(site, "FSCode"), "FStatusCode", 0))
				if (!s(mem, "FUID").equals(s(u, "FUID"))) {
					// Notice codes: 1 push, 2 SMS, 3 both.
					if (code == 2 || code == 3)
						message(s(mem, "FUID"), 3, s(n, "FTitle"), s(d, "FSMSMemo"), s(n, "FNID"));
					if (code == 1 || code == 3)
						message(s(mem, "FUID"), 4, s(n, "FTitle"), s(n, "FSummary"), s(n, "FNID"));
				}
		c.msg = audit ? "提交成功，请等待审核" : "发布成功";
		return s(n, "FNID");
	}

	public Object GetMyArticleV95(Call c) {
		JsonObject u = user(c);
		int size = c.pi("pageSize", 20);
		String cursor = c.p("lastGetTime");
		List<JsonObject> pending = new ArrayList<JsonObject>(), sent = new ArrayList<JsonObject>();
		for (JsonObject n : where("notices", "FPubUID", s(u, "FUID")))
			if (i(n, "FTypeCode") >= 1)
				(s(n, "FPubTime").equals("") ? pending : sent).add(n);
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (cursor.equals(""))
			out.addAll(page(pending, "FCreateTime", "", Integer.MAX_VALUE));
		if (out.size() < size)
			out.addAll(page(sent, "FPubTime", cursor, size - out.size()));
		return rows(out);
	}

	public Object GetMyCollectionV95(Call c) {
		JsonObject u = user(c);
		List<JsonObject> out = new ArrayList<JsonObject>();
		String cursor = c.p("lastGetTime");
		for (JsonObject col : page(where("collections", "FUID", s(u, "FUID"), "FTypeCode", c.pi("type", 1)), "FTime", cursor,
				c.pi("pageSize", 20))) {
			JsonObject n = find("notices", "FNID", s(col, "FNID"));
			if (n != null)
				out.add(row(n));
			cursor = s(col, "FTime");
		}
		c.msg = cursor;
		return out;
	}

	public Object PostUserCollectionV95(Call c) {
		JsonObject u = user(c);
		String nid = c.p("id"), uid = s(u, "FUID");
		int type = c.pi("typeCode", 1);
		JsonObject col = find("collections", "FUID", uid, "FNID", nid, "FTypeCode", type);
		if (c.p("opCode").equals("2")) {
			if (col != null)
				t("collections").remove(col);
		} else if (c.p("opCode").equals("1")) {
			seeable(u, notice(nid, 0));
			if (col == null)
				insert("collections", obj("FUID", uid, "FNID", nid, "FTypeCode", type, "FTime", now()));
		} else
			throw new Fail("操作类型错误");
		return null;
	}

	JsonObject remarkOut(JsonObject r) {
		JsonObject who = find("users", "FUID", s(r, "FUID"));
		JsonObject n = find("notices", "FNID", s(r, "FNID"));
		return set(shape("FNAID FUID FContent FTime FNID", r), "FUserName", displayName(who), "FPhotoUrl", s(who, "FPhotoUrl"),
				"FNoticeTitle", s(n, "FTitle"), "OUserGrade", userGrade(s(r, "FUID")));
	}

	List<JsonObject> remarks(List<JsonObject> rs, Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : page(rs, "FTime", c.p("lastGetTime"), c.pi("pageSize", 20))) {
			JsonObject parent = s(r, "FParent").equals("") ? null : find("remarks", "FNAID", s(r, "FParent"));
			out.add(parent == null ? obj("OMasterRemark", remarkOut(r)) : obj("OMasterRemark", remarkOut(parent), "OReplyRemark", remarkOut(r)));
		}
		return out;
	}

	public Object GetNoticeRemarkV95(Call c) {
		JsonObject u = optUser(c);
		seeable(u, notice(c.p("nid"), 0));
		return remarks(where("remarks", "FNID", c.p("nid")), c);
	}

	public Object GetMyRemarkV95(Call c) {
		return remarks(where("remarks", "FUID", s(user(c), "FUID")), c);
	}

	public Object PostNoticeRemarkV95(Call c) {
		JsonObject u = user(c);
		JsonObject n = seeable(u, notice(c.p("nid"), 0));
		if (!b(n, "FIsAllowRemark"))
			throw new Fail("该信息不允许评论");
		String text = c.p("remark").trim();
		if (text.equals(""))
			throw new Fail("评论内容不能为空");
		String to = c.p("replyUid");
		if (!c.p("replyNrid").equals("")) {
			JsonObject parent = find("remarks", "FNAID", c.p("replyNrid"), "FNID", s(n, "FNID"));
			if (parent == null)
				throw new Fail("回复的评论不存在");
			if (to.equals(""))
				to = s(parent, "FUID");
		}
		insert("remarks", obj("FNAID", guid(), "FNID", s(n, "FNID"), "FUID", s(u, "FUID"), "FContent", text, "FTime", now(),
				"FParent", c.p("replyNrid"), "FReplyUID", to));
		n.addProperty("FRemarkCount", i(n, "FRemarkCount") + 1);
		if (!to.equals("") && !to.equals(s(u, "FUID")))
			message(to, 1, displayName(u) + "回复了您的评论", text, s(n, "FNID"));
		u.addProperty("FBonus", i(u, "FBonus") + 1);
		c.msg = "1";
		return null;
	}

	JsonObject mySign(JsonObject n, String uid) {
		for (JsonObject sg : where("signs", "FNID", s(n, "FNID"), "FUID", uid))
			if (i(sg, "FSignStatusCode") != 3)
				return sg;
		return null;
	}

	JsonObject item(JsonObject n, String list, String id) {
		for (JsonObject it : objects(a(n, list)))
			if (s(it, "FID").equals(id))
				return it;
		return null;
	}

	public Object PostNoticeActV95(Call c) {
		JsonObject u = user(c);
		JsonObject n = seeable(u, notice(c.p("nid"), 5));
		String name = c.p("name").trim(), phone = c.p("mobiPhone").trim();
		if (name.equals(""))
			throw new Fail("请填写姓名");
		if (!phone.matches(PHONE))
			throw new Fail("请输入正确的手机号码");
		if (mySign(n, s(u, "FUID")) != null)
			throw new Fail("您已经报名了，请勿重复提交");
		List<JsonObject> picks = objects(c.p("items").trim().equals("") ? new JsonArray() : parse(c.p("items")).getAsJsonArray());
		int max = i(n, "FItemMax");
		if (a(n, "LItems").size() > 0 && picks.isEmpty())
			throw new Fail("请选择报名项目");
		if ((i(n, "FItemCode") == 1 && picks.size() > 1) || (max > 0 && picks.size() > max))
			throw new Fail("最多只能选择" + (i(n, "FItemCode") == 1 ? 1 : max) + "项");
		List<String> names = new ArrayList<String>();
		JsonArray taken = new JsonArray();
		for (JsonObject p : picks) {
			JsonObject it = item(n, "LItems", s(p, "FIId"));
			if (it == null)
				throw new Fail("报名项目不存在");
			int count = b(n, "FIsUseNumber") ? Math.max(1, i(p, "FCount")) : 1;
			int stock = i(it, "FStockCount");
			if (stock >= 0 && i(it, "FSelectedCount") + count > stock)
				throw new Fail("“" + s(it, "FName") + "”已报满");
			names.add(s(it, "FName") + (b(n, "FIsUseNumber") ? "×" + count + s(it, "FUnitName") : ""));
			taken.add(obj("FIId", s(it, "FID"), "FCount", count));
		}
		for (JsonObject p : objects(taken)) {
			JsonObject it = item(n, "LItems", s(p, "FIId"));
			it.addProperty("FSelectedCount", i(it, "FSelectedCount") + i(p, "FCount"));
		}
		insert("signs", obj("FNID", s(n, "FNID"), "FUID", s(u, "FUID"), "FName", name, "FMPhone", phone, "FSignTime", now(),
				"FSelectedItemNames", String.join("，", names), "FSignStatusCode", 1, "LItems", taken, "FItemMode", c.p("itemMode")));
		n.addProperty("FPartCount", i(n, "FPartCount") + 1);
		return detail(n, u);
	}

	public Object PostNoticeCancelActV95(Call c) {
		JsonObject u = user(c);
		JsonObject n = notice(c.p("nid"), 5);
		JsonObject sign = mySign(n, s(u, "FUID"));
		if (sign == null)
			throw new Fail("您还没有报名");
		for (JsonObject p : objects(a(sign, "LItems"))) {
			JsonObject it = item(n, "LItems", s(p, "FIId"));
			if (it != null)
				it.addProperty("FSelectedCount", Math.max(0, i(it, "FSelectedCount") - i(p, "FCount")));
		}
		sign.addProperty("FSignStatusCode", 3);
		n.addProperty("FPartCount", Math.max(0, i(n, "FPartCount") - 1));
		return detail(n, u);
	}

	public Object GetNoticeActiveSignV95(Call c) {
		JsonObject u = optUser(c);
		JsonObject n = seeable(u, notice(c.p("nid"), 5));
		return shapeAll("FName FMPhone FSignTime FSelectedItemNames #FSignStatusCode",
				page(where("signs", "FNID", s(n, "FNID")), "FSignTime", c.p("lastGetTime"), c.pi("pageSize", 20)));
	}

	/** Ids chosen on the page: a JSON array of ids or of {FIId|FID|id}, or comma-separated text. */
	static List<String> ids(JsonElement e) {
		List<String> out = new ArrayList<String>();
		if (e == null || e.isJsonNull())
			return out;
		if (e.isJsonPrimitive()) {
			String t = e.getAsString().trim();
			if (t.startsWith("[") || t.startsWith("{"))
				return ids(parse(t));
			for (String x : t.split(","))
				if (!x.trim().equals(""))
					out.add(x.trim());
			return out;
		}
		for (JsonElement x : e.isJsonArray() ? e.getAsJsonArray() : single(e)) {
			if (x.isJsonObject()) {
				for (String k : new String[] { "FIId", "FID", "id" })
					if (x.getAsJsonObject().has(k)) {
						out.add(s(x.getAsJsonObject(), k));
						break;
					}
			} else if (x.isJsonPrimitive())
				out.add(x.getAsString());
		}
		return out;
	}

	static JsonArray single(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	public Object PostNoticeVoteV95(Call c) {
		JsonObject u = user(c);
		JsonObject n = seeable(u, notice(c.p("nid"), 6));
		if (find("votes", "FUID", s(u, "FUID"), "FNID", s(n, "FNID")) != null)
			throw new Fail("您已经投过票了");
		List<String> picked = new ArrayList<String>(new LinkedHashSet<String>(ids(el(c.p("items")))));
		int max = i(n, "FItemMax");
		if (picked.isEmpty())
			throw new Fail("请选择投票项");
		if ((i(n, "FItemCode") == 1 && picked.size() > 1) || (max > 0 && picked.size() > max))
			throw new Fail("最多只能选择" + (i(n, "FItemCode") == 1 ? 1 : max) + "项");
		for (String id : picked)
			if (item(n, "LItems", id) == null)
				throw new Fail("投票项不存在");
		for (String id : picked) {
			JsonObject it = item(n, "LItems", id);
			it.addProperty("FCount", i(it, "FCount") + 1);
		}
		insert("votes", obj("FNID", s(n, "FNID"), "FUID", s(u, "FUID"), "LItems", picked, "FItemMode", c.p("itemMode"), "FTime", now()));
		n.addProperty("FPartCount", i(n, "FPartCount") + 1);
		return detail(n, u);
	}

	/**
	 * Survey answers: a JSON array of {FQID (or FID/questionId), LItems (or answerIds/FItems): chosen
	 * ids, FText (or text): a written answer}, or an object {questionId: ids or text}.
	 */
	public Object PostNoticeInvestV95(Call c) {
		JsonObject u = user(c);
		JsonObject n = seeable(u, notice(c.p("nid"), 7));
		if (find("answers", "FUID", s(u, "FUID"), "FNID", s(n, "FNID")) != null)
			throw new Fail("您已经提交过本次调查");
		JsonElement q = parse(c.p("quests").trim().equals("") ? "[]" : c.p("quests"));
		Map<String, JsonObject> given = new HashMap<String, JsonObject>();
		if (q.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : q.getAsJsonObject().entrySet())
				given.put(e.getKey(), obj("FQID", e.getKey(), "LItems", e.getValue(), "FText", e.getValue().isJsonPrimitive() ? e.getValue() : null));
		} else
			for (JsonObject ans : objects(q.getAsJsonArray())) {
				String qid = first(ans, "FQID", "FID", "questionId", "id");
				JsonElement picks = null;
				for (String k : new String[] { "LItems", "answerIds", "FItems", "items" })
					if (picks == null && ans.has(k))
						picks = ans.get(k);
				given.put(qid, obj("FQID", qid, "LItems", picks, "FText", first(ans, "FText", "text", "FContent")));
			}
		List<JsonObject> answers = new ArrayList<JsonObject>();
		for (JsonObject quest : objects(a(n, "LQuests"))) {
			JsonObject g = given.get(s(quest, "FID"));
			boolean written = i(quest, "FTypeCode") == 3;
			List<String> picked = g == null || written ? new ArrayList<String>() : ids(g.get("LItems"));
			String text = g == null || !written ? "" : s(g, "FText").trim();
			if (written ? text.equals("") : picked.isEmpty())
				throw new Fail("请回答所有问题：" + s(quest, "FName"));
			if (i(quest, "FTypeCode") == 1 && picked.size() > 1)
				throw new Fail("“" + s(quest, "FName") + "”只能选择一项");
			for (String id : picked)
				if (item(quest, "LItems", id) == null)
					throw new Fail("选项不存在");
			answers.add(obj("FQID", s(quest, "FID"), "LItems", picked, "FText", text));
		}
		for (JsonObject ans : answers) {
			JsonObject quest = item(n, "LQuests", s(ans, "FQID"));
			for (String id : ids(ans.get("LItems"))) {
				JsonObject it = item(quest, "LItems", id);
				it.addProperty("FCount", i(it, "FCount") + 1);
			}
		}
		insert("answers", obj("FNID", s(n, "FNID"), "FUID", s(u, "FUID"), "LAnswers", answers, "FTime", now()));
		n.addProperty("FPartCount", i(n, "FPartCount") + 1);
		return detail(n, u);
	}

	/** The text of the first key present. */
	static String first(JsonObject o, String... keys) {
		for (String k : keys)
			if (o.has(k) && !o.get(k).isJsonNull())
				return s(o, k);
		return "";
	}

	public Object PostNoticeReceiptV95(Call c) {
		JsonObject u = user(c);
		JsonObject n = seeable(u, notice(c.p("nid"), 0));
		if (find("receipts", "FUID", s(u, "FUID"), "FNID", s(n, "FNID")) == null) {
			insert("receipts", obj("FNID", s(n, "FNID"), "FUID", s(u, "FUID"), "FTime", now()));
			n.addProperty("FReadBackCode", i(n, "FReadBackCode") + 1);
		}
		return null;
	}

	public Object GetNoticeReceiptV95(Call c) {
		JsonObject u = optUser(c);
		JsonObject n = seeable(u, notice(c.p("nid"), 0));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : page(where("receipts", "FNID", s(n, "FNID")), "FTime", c.p("lastGetTime"), c.pi("pageSize", 32))) {
			JsonObject who = find("users", "FUID", s(r, "FUID"));
			out.add(obj("FName", s(who, "FName").equals("") ? displayName(who) : s(who, "FName"), "FPhotoUrl", s(who, "FPhotoUrl"),
					"FTime", s(r, "FTime")));
		}
		return out;
	}

	// =========================================================================================
	// Regions and search
	// =========================================================================================

	public Object GetRegionV95(Call c) {
		optUser(c);
		String since = c.p("lastGetTime");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : t("regions"))
			if (since.equals("") ? i(r, "FFlag") == 1 : newer(s(r, "FTime"), since))
				out.add(shape("FRID *FUpRID FName FGradeCode #FOrderNo #FFlag", r));
		c.msg = mark();
		return out;
	}

	public Object GetRegionSiteV95(Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject site : where("sites", "FIsRgnPlatform", true))
			out.add(regionSite(site));
		return out;
	}

	/** Whether region rid lies within region target. */
	boolean within(String rid, String target) {
		for (int depth = 0; !rid.equals("") && depth < 10; depth++) {
			if (rid.equals(target))
				return true;
			JsonObject r = find("regions", "FRID", rid);
			rid = r == null ? "" : s(r, "FUpRID");
		}
		return false;
	}

	public Object PostSiteSearchV100(Call c) {
		JsonObject u = optUser(c);
		String target = !c.p("county").equals("") ? c.p("county") : !c.p("city").equals("") ? c.p("city") : c.p("province");
		String key = c.p("contidions").trim();
		boolean exact = c.p("codeFullMatch").equals("1");
		log("site search at " + c.p("posAddress") + " from device " + c.p("serialNo"));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject site : where("sites", "FIsPublic", true)) {
			String code = s(site, "FSCode");
			if (b(site, "FIsClosed") || (!target.equals("") && !within(s(site, "FRID"), target)))
				continue;
			if (exact ? !code.equals(key) : !key.equals("") && !s(site, "FName").contains(key) && !code.contains(key))
				continue;
			out.add(set(shape(BASE + " ?FIsAllowPhoneVerifyJoin ?FIsPublic FJoinNeedField #FVerifyCode", site), "FIsJoined",
					membership(u, code) != null));
		}
		return out;
	}

	public Object PostNoticeSearchV95(Call c) {
		JsonObject u = optUser(c);
		String key = c.p("keyWord").trim();
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonObject n : published(readable(u, c.p("siteCodes")), 0))
			if (s(n, "FTitle").contains(key) || s(n, "FSummary").contains(key) || s(n, "FContent").contains(key))
				hits.add(n);
		return rows(page(hits, "FPubTime", c.p("lastGetTime"), c.pi("pageSize", 20)));
	}

	// =========================================================================================
	// Versions, ads, clicks, counts, misc
	// =========================================================================================

	/**
	 * The newest release for (type, customName) (rows with customName "" serve every channel), with
	 * FStatusCode from the caller's own release: 0 stopped (or a planned stop that has passed),
	 * 1 warned with FPlanStopTime, 2 supported. A version older than every release counts as stopped.
	 */
	public Object GetVersionV100(Call c) {
		List<JsonObject> rows = where("versions", "FType", c.p("type"), "FCustomName", c.p("customName"));
		if (rows.isEmpty())
			rows = where("versions", "FType", c.p("type"), "FCustomName", "");
		if (rows.isEmpty())
			throw new Fail("没有可用的版本信息");
		int installed = c.pi("version", 0);
		JsonObject latest = null, own = null, oldest = null;
		for (JsonObject r : rows) {
			int no = i(r, "FVersionNo");
			if (latest == null || no > i(latest, "FVersionNo"))
				latest = r;
			if (no <= installed && (own == null || no > i(own, "FVersionNo")))
				own = r;
			if (oldest == null || no < i(oldest, "FVersionNo"))
				oldest = r;
		}
		String status = own == null ? "stopped" : s(own, "FStatus");
		String stop = s(own == null ? oldest : own, "FStopTime");
		if (!stop.equals("") && stop.compareTo(fmt(System.currentTimeMillis())) <= 0)
			status = "stopped";
		log("version check by " + c.p("uid") + " (mode " + c.p("mode") + "): installed " + installed + ", " + status);
		return set(shape("#FVersionNo FVersionName FUpdateLog", latest), "FPlanStopTime", stop,
				"FStatusCode", status.equals("stopped") ? 0 : status.equals("warn") ? 1 : 2, "FDownloadUrl", s(latest, "FFileUrl"));
	}

	/** The newest release's package, which the app downloads from its fixed address (WebServiceStub.DOWNLOAD_PATH). */
	byte[] newestPackage() {
		JsonObject latest = null;
		for (JsonObject r : where("versions", "FType", "1"))
			if (latest == null || i(r, "FVersionNo") > i(latest, "FVersionNo"))
				latest = r;
		return files.get(s(latest, "FFileUrl"));
	}

	public Object GetFaceAdV100(Call c) {
		String now = fmt(System.currentTimeMillis());
		JsonObject best = null;
		for (JsonObject ad : t("faceAds")) {
			if (s(ad, "FStartTime").compareTo(now) > 0 || (!s(ad, "FEndTime").equals("") && s(ad, "FEndTime").compareTo(now) < 0))
				continue;
			if (s(ad, "FRegionCode").equals(c.p("regionCode")))
				return shape("FImgUrl FNID", ad);
			if (s(ad, "FRegionCode").equals("10000"))
				best = ad;
		}
		return best == null ? null : shape("FImgUrl FNID", best);
	}

	Object click(Call c, String key) {
		insert("clicks", set(obj("FMethod", c.method, "FKey", key, "FTime", now()), "FParams", el(new HashMap<String, String>(c.params).toString())));
		JsonObject n = find("clickCounts", "FMethod", c.method, "FKey", key);
		if (n == null)
			n = insert("clickCounts", obj("FMethod", c.method, "FKey", key, "FCount", 0));
		n.addProperty("FCount", i(n, "FCount") + 1);
		return null;
	}

	public Object PostOutModClickV95(Call c) {
		return click(c, c.p("type"));
	}

	public Object PostSaleProdClickV95(Call c) {
		return click(c, c.p("nid") + "/" + c.p("nsid"));
	}

	public Object PostAdClickV95(Call c) {
		return click(c, c.p("nid"));
	}

	public Object GetUpdateCountV100(Call c) {
		JsonObject u = find("users", "FUID", c.p("uid"));
		String since = c.p("lastGetTime");
		List<JsonObject> counts = new ArrayList<JsonObject>();
		String region = s(region(c.p("regionCode"), ""), "FSCode");
		counts.add(obj("FType", 1, "FSCode", region, "FCount", count(region, since)));
		for (String code : strings(c.p("comCodes"))) {
			JsonObject site = site(code);
			if (site != null && right(u, site) >= 0)
				counts.add(obj("FType", 2, "FSCode", code, "FCount", count(code, since)));
		}
		return obj("LSiteMobiMediaCount", counts, "FGetTime", mark());
	}

	int count(String scope, String since) {
		int n = 0;
		for (JsonObject x : published(java.util.Collections.singleton(scope), 0))
			if (newer(s(x, "FPubTime"), since))
				n++;
		return n;
	}

	public Object PostPhoneBookV95(Call c) {
		JsonObject u = user(c);
		JsonArray book = parse(c.p("data")).getAsJsonArray();
		JsonObject old = find("phoneBooks", "FUID", s(u, "FUID"));
		if (old != null)
			t("phoneBooks").remove(old);
		insert("phoneBooks", obj("FUID", s(u, "FUID"), "LBook", book, "FTime", now()));
		return "已备份" + book.size() + "位联系人";
	}

	public Object GetPhoneBookV95(Call c) {
		JsonObject backup = find("phoneBooks", "FUID", s(user(c), "FUID"));
		if (backup == null)
			throw new Fail("您还没有备份过通讯录");
		return shapeAll("FName *LPhones *LEmails", objects(a(backup, "LBook")));
	}

	public Object GetMyMessageV95(Call c) {
		JsonObject u = user(c);
		return shapeAll("FID FTitle FContent #FTypeCode FRelID FTime", page(where("messages", "FUID", s(u, "FUID"), "FTypeCode",
				c.pi("type", 1)), "FTime", c.p("lastGetTime"), c.pi("pageSize", 20)));
	}
}
