// Stand-in for the school's "wisdomcampus_app" server, for local runs and tests (not the real server).
package com.jaldaria.stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.jaldaria.stubserver.CampusServer.Req;

/**
 * Part of a stand-in for the school's "wisdomcampus_app" server, for local runs and tests: the data
 * read from seed.json, held in memory, and the answer of each endpoint, computed for the user who
 * asks. The form posts of Comment.postHttp get a JSON array of beans, "" meaning no data; the
 * android-async-http screens get the JSON their onSuccess parses.
 */
class CampusData {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String PENDING = "待审核";

	private final JsonObject seed;
	/** Files served under /wisdomcampus_app/, by path. */
	final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
	private int lastId = 10000;

	CampusData(JsonObject seed) {
		this.seed = seed;
		for (JsonObject p : all("pictures")) {
			blobs.put(s(p, "path"), Placeholders.png(p.get("width").getAsInt(), p.get("height").getAsInt(),
					Integer.parseInt(s(p, "color"), 16)));
		}
		JsonObject app = seed.getAsJsonObject("app");
		blobs.put(s(app, "package"), Placeholders.updatePackage(s(app, "version")));
		JsonObject school = seed.getAsJsonObject("school");
		blobs.put(s(school, "mapPage"), Placeholders.mapPage(s(school, "name"), school.getAsJsonArray("mapPlaces")));
		for (JsonObject f : all("cloud")) {
			if (f.has("text")) {
				blobs.put(filePath(f), s(f, "text").getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** The answer to ACTION.do, or null for an unknown action. */
	String answer(String action, Req r) {
		JsonObject u = byId("teachers", r.p("userId"));
		switch (action) {
		case "login":
			return login(r);
		case "getWeekplanList":
			return list(pickAll(page(mine("weekPlans", u), r), "planId=id", "title"));
		case "getWeekplanDetail":
			return details(mineById("weekPlans", u, r.p("planId")), "details");
		case "getContacts":
			return contacts(u);
		case "getNoticeList":
			return noticeList(u, r);
		case "getNoticeDetail":
			return noticeDetail(u, r.p("noticeId"));
		case "getCurriculumScheduleList":
			return list(pickAll(page(mine("timetables", u), r), "id", "title", "gradeCode", "disciplineName", "startDate"));
		case "getCurriculumScheduleDetail":
			return one(pick(mineById("timetables", u, r.p("id")), "arrs"));
		case "getOnDutyList":
			return list(pickAll(page(mine("dutyWeeks", u), r), "onDutyId=id", "title"));
		case "getOnDutyDetail":
			return onDutyDetail(mineById("dutyWeeks", u, r.p("onDutyId")));
		case "getTeachingPlanList":
			return list(pickAll(mine("teachingPlans", u), "planId=id", "year", "term", "planName"));
		case "getTeachingPlanDetail":
			return teachingPlanDetail(mineById("teachingPlans", u, r.p("planId")));
		case "getMyInformation":
			return one(pick(u, "realName", "loginName", "phone"));
		case "updatePhone":
			if (u == null || r.p("phone").isEmpty()) {
				return "";
			}
			u.addProperty("phone", r.p("phone"));
			return one(pick(u, "realName", "loginName", "phone"));
		case "getTeachingProgressList":
			return list(pickAll(mine("teachingProgress", u), "progressId=id", "title"));
		case "getTeachingProgressItem":
			return progressItems(mineById("teachingProgress", u, r.p("progressId")));
		case "getTeachingProgressDetail":
			return progressDetail(u, r.p("itemId"));
		case "getSchoolIntroduction":
			return schoolIntroduction(r.p("schoolId"));
		case "getAbout":
			return u == null ? "" : one(obj("contactPhone", s(school(), "contactPhone")));
		case "getInvigilationList":
			return list(pickAll(page(mine("exams", u), r), "examId=id", "year", "term", "grade", "examName"));
		case "getInvigilationDisciplineList":
			return disciplines(mineById("exams", u, r.p("examId")));
		case "getInvigilationTeacherList":
			return invigilationTeachers(u, r.p("disciplineId"));
		case "getMyInvigilationTeacherList":
			return myInvigilations(u);
		case "findOnDutyChangeApplyList":
			return dutyChangeList(u, mineById("dutyWeeks", u, r.p("weekId")));
		case "findOneOnDutyChangeApply":
		case "exacineOneOnDutyChangeApply":
			return one(dutyChangeRow(byId("dutyChanges", r.p("applyId")), null));
		case "addODCA":
			return mineById("dutyWeeks", u, r.p("weekId")) == null ? "" : one(obj("teacherList", others(u)));
		case "addODCASuccess":
			return "[" + addDutyChange(u, mineById("dutyWeeks", u, r.p("weekId")), byId("teachers", r.p("replaceManId"))) + "]";
		case "exacineOnDutyChangeApply":
			return "[" + auditDutyChange(u, byId("dutyChanges", r.p("applyId")), r.p("type")) + "]";
		case "getInvigilationChangeApplyList":
			return invigilationChangeList(u, examOf(r.p("totalId")));
		case "getOneInvigilationChangeApply":
		case "auditInvigilationChangeApply":
			return one(invigilationChangeRow(byId("invigilationChanges", r.p("applyId")), null));
		case "applyOneInvigilationChange":
			return invigilationChoices(u, examOf(r.p("disciplineId")));
		case "applyOneInvigilationChangeSuccess":
			return applyInvigilationChange(u, examOf(r.p("disciplineId")), r.p("itId"), byId("teachers", r.p("teacherId")));
		case "applyOneInvigilationChangeSuccessTwo":
			return "[" + applyInvigilationSwap(u, examOf(r.p("totalId")), r.p("itId"), byId("teachers", r.p("teacherId")),
					r.p("teacherItId")) + "]";
		case "auditInvigilationChangeApplySuccess":
			return "[" + auditInvigilationChange(u, byId("invigilationChanges", r.p("applyId")), r.p("type")) + "]";
		case "leaveApplication":
			return "[" + GSON.toJson(obj("auditFlag", u != null && isAuditor(id(u)) ? "1" : "0", "leaveFlag",
					u != null && u.getAsJsonArray("auditors").size() > 0 ? "1" : "0")) + "]";
		case "addLeaveApplication":
			return u == null ? "" : GSON.toJson(obj("teacherName", s(u, "realName"), "groupName", s(u, "groupName"),
					"applyDate", format("yyyy-MM-dd", new Date()), "types", toArray(pickAll(all("leaveTypes"), "id", "name"))));
		case "leaveApplicationSave":
		case "leaveApplicationSaveNoFile":
			return saveLeave(u, r);
		case "getLeaveApplicationList":
			return myLeaves(u, r);
		case "leaveApplicationView":
			return leaveView(u, visibleLeave(u, r.p("leaveId")), r.base);
		case "leaveApplicationRevoke":
			return revokeLeave(u, byId("leaves", r.p("leaveId")));
		case "getLeaveApplicationAuditList":
			return auditList(u, r);
		case "leaveApplicationAudit":
			return visibleLeave(u, r.p("leaveId")) == null ? ""
					: GSON.toJson(obj("auditUserName", s(u, "realName"), "auditDate", format("yyyy-MM-dd", new Date())));
		case "leaveApplicationAuditSave":
			return auditLeave(u, byId("leaves", r.p("leaveId")), r.p("auditFlag"), r.p("auditOpinion"));
		case "leaveApplicationAuditView":
			return auditOpinions(visibleLeave(u, r.p("leaveId")));
		case "paySlipsList":
			return GSON.toJson(toArray(pickAll(page(mine("paySlips", u), r), "Id=id", "title")));
		case "paySlipsDetail":
			return paySlip(mineById("paySlips", u, r.p("paySlipsId")), r.p("part"));
		case "getCloudPlatList":
			return cloudList(u, r.p("id"), r.p("relateData"));
		case "uploadPicture":
			return upload(u, r);
		case "cloudStorageDown":
			return cloudDown(u, byId("cloud", r.p("id")), r.base);
		default:
			return null;
		}
	}

	// ---- generic helpers: records are the seed's JSON objects ----

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String id(JsonObject o) {
		return s(o, "id");
	}

	List<JsonObject> all(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray(name)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	JsonObject byId(String name, String id) {
		for (JsonObject o : all(name)) {
			if (id(o).equals(id)) {
				return o;
			}
		}
		return null;
	}

	private JsonObject school() {
		return seed.getAsJsonObject("school");
	}

	private String name(String userId) {
		return s(byId("teachers", userId), "realName");
	}

	static boolean has(JsonArray a, String value) {
		for (JsonElement e : a) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** A record is a user's own by its userId, or by its users list; without either it is everyone's. */
	private static boolean sees(JsonObject rec, JsonObject u) {
		if (rec.has("userId")) {
			return s(rec, "userId").equals(id(u));
		}
		return !rec.has("users") || has(rec.getAsJsonArray("users"), id(u));
	}

	/** The records of a list that the user sees (none for an unknown user), in seed order (newest first). */
	private List<JsonObject> mine(String name, JsonObject u) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : u == null ? new ArrayList<JsonObject>() : all(name)) {
			if (sees(o, u)) {
				l.add(o);
			}
		}
		return l;
	}

	private JsonObject mineById(String name, JsonObject u, String id) {
		JsonObject o = byId(name, id);
		return o != null && u != null && sees(o, u) ? o : null;
	}

	/** Page pageNum (from 1) of pageSize records; the whole list without a pageSize. */
	private static <T> List<T> page(List<T> l, Req r) {
		int size = number(r.p("pageSize"), 0), from = (number(r.p("pageNum"), 1) - 1) * size;
		if (size <= 0) {
			return l;
		}
		return from < 0 || from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + size));
	}

	private static int number(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static JsonObject obj(Object... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			Object v = keyValues[i + 1];
			o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
		}
		return o;
	}

	/** A copy of some fields of a record: "name" keeps the name, "out=in" renames; missing fields are "". */
	static JsonObject pick(JsonObject src, String... keys) {
		if (src == null) {
			return null;
		}
		JsonObject o = new JsonObject();
		for (String k : keys) {
			int eq = k.indexOf('=');
			JsonElement v = src.get(eq < 0 ? k : k.substring(eq + 1));
			o.add(eq < 0 ? k : k.substring(0, eq), v == null ? new JsonPrimitive("") : v.deepCopy());
		}
		return o;
	}

	static List<JsonObject> pickAll(List<JsonObject> l, String... keys) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : l) {
			out.add(pick(o, keys));
		}
		return out;
	}

	static JsonArray toArray(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(o);
		}
		return a;
	}

	/** A postHttp list answer: the JSON array, or "" (no data) when empty. */
	static String list(List<JsonObject> l) {
		return l.isEmpty() ? "" : GSON.toJson(toArray(l));
	}

	/** A postHttp one-bean answer: [bean], or "" (no data). */
	static String one(JsonObject o) {
		return o == null ? "" : "[" + GSON.toJson(o) + "]";
	}

	private static String result(boolean ok) {
		return GSON.toJson(obj("result", ok ? "true" : "false"));
	}

	private String newId() {
		return String.valueOf(++lastId);
	}

	private static String format(String pattern, Date d) {
		return new SimpleDateFormat(pattern).format(d);
	}

	private static String now() {
		return format("yyyy-MM-dd HH:mm", new Date());
	}

	private static Date parse(String s) {
		try {
			return s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}") ? new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s) : null;
		} catch (ParseException e) {
			return null;
		}
	}

	/** The other teachers, as {id, teacherName}. */
	private JsonArray others(JsonObject u) {
		JsonArray a = new JsonArray();
		for (JsonObject t : all("teachers")) {
			if (!id(t).equals(id(u))) {
				a.add(pick(t, "id", "teacherName=realName"));
			}
		}
		return a;
	}

	// ---- login, school, people ----

	private String login(Req r) {
		JsonObject t = null;
		for (JsonObject o : all("teachers")) {
			if (s(o, "loginName").equals(r.p("loginName")) && s(o, "password").equalsIgnoreCase(r.p("password"))) {
				t = o;
			}
		}
		if (t == null) {
			return one(obj("result", "F"));
		}
		int unread = 0;
		for (JsonObject n : mine("notices", t)) {
			unread += has(n.getAsJsonArray("readBy"), id(t)) ? 0 : 1;
		}
		JsonObject app = seed.getAsJsonObject("app"), school = school();
		return one(obj("result", "T", "userId", id(t), "userName", s(t, "realName"), "version", s(app, "version"),
				"downloadUrl", r.base + s(app, "package"), "content", s(school, "summary"),
				"mapUrl", r.base + s(school, "mapPage"), "imgUrl", s(school, "picture"),
				"imgUrlMain", s(school, "banner"), "noticeQty", unread));
	}

	private String schoolIntroduction(String schoolId) {
		JsonObject school = school();
		return id(school).equals(schoolId) ? one(obj("content", s(school, "introduction"), "imgUrl", s(school, "picture"))) : "";
	}

	private String contacts(JsonObject u) {
		if (u == null) {
			return "";
		}
		List<JsonObject> l = pickAll(all("teachers"), "name=realName", "phone");
		l.addAll(pickAll(all("contacts"), "name", "phone"));
		return list(l);
	}

	private String noticeList(JsonObject u, Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject n : page(mine("notices", u), r)) {
			JsonObject o = pick(n, "noticeId=id", "title");
			o.addProperty("read", has(n.getAsJsonArray("readBy"), id(u)) ? "Y" : "N");
			l.add(o);
		}
		return list(l);
	}

	private String noticeDetail(JsonObject u, String noticeId) {
		JsonObject n = mineById("notices", u, noticeId);
		if (n != null && !has(n.getAsJsonArray("readBy"), id(u))) {
			n.getAsJsonArray("readBy").add(id(u));
		}
		return one(pick(n, "title", "content", "releaseUser", "releaseTime"));
	}

	private String details(JsonObject rec, String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : rec == null ? new JsonArray() : rec.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return list(l);
	}

	private String onDutyDetail(JsonObject week) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : week == null ? new JsonArray() : week.getAsJsonArray("rota")) {
			JsonObject o = pick(e.getAsJsonObject(), "date", "week");
			o.addProperty("teacherName", name(s(e.getAsJsonObject(), "userId")));
			l.add(o);
		}
		return list(l);
	}

	private String teachingPlanDetail(JsonObject plan) {
		JsonObject o = pick(plan, "planName", "year", "term", "title", "content");
		if (o != null) {
			o.addProperty("teacherName", name(s(plan, "userId")));
		}
		return one(o);
	}

	private String progressItems(JsonObject progress) {
		if (progress == null) {
			return "";
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : progress.getAsJsonArray("items")) {
			items.add(pick(e.getAsJsonObject(), "itemId=id", "classSet", "date", "lesson", "discipline"));
		}
		return one(obj("title", s(progress, "title"), "list", toArray(items)));
	}

	private String progressDetail(JsonObject u, String itemId) {
		for (JsonObject p : mine("teachingProgress", u)) {
			for (JsonElement e : p.getAsJsonArray("items")) {
				if (id(e.getAsJsonObject()).equals(itemId)) {
					return one(pick(e.getAsJsonObject(), "title", "content", "discipline", "classSet", "date", "lesson"));
				}
			}
		}
		return "";
	}

	// ---- exams and invigilation ----

	/** An exam by its id, or the exam of a discipline id. */
	private JsonObject examOf(String id) {
		for (JsonObject exam : all("exams")) {
			if (id(exam).equals(id) || discipline(exam, id) != null) {
				return exam;
			}
		}
		return null;
	}

	private static JsonObject discipline(JsonObject exam, String disciplineId) {
		for (JsonElement d : exam.getAsJsonArray("disciplines")) {
			if (id(d.getAsJsonObject()).equals(disciplineId)) {
				return d.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject disciplineOf(JsonObject invigilation) {
		JsonObject exam = examOf(s(invigilation, "disciplineId"));
		return exam == null ? new JsonObject() : discipline(exam, s(invigilation, "disciplineId"));
	}

	private String disciplines(JsonObject exam) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement d : exam == null ? new JsonArray() : exam.getAsJsonArray("disciplines")) {
			l.add(pick(d.getAsJsonObject(), "disciplineId=id", "date", "disciplineName=name"));
		}
		return list(l);
	}

	private String invigilationTeachers(JsonObject u, String disciplineId) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject i : u == null ? new ArrayList<JsonObject>() : all("invigilations")) {
			if (s(i, "disciplineId").equals(disciplineId)) {
				l.add(obj("roomName", s(i, "roomName"), "teacherName", name(s(i, "userId"))));
			}
		}
		return list(l);
	}

	private String myInvigilations(JsonObject u) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject i : mine("invigilations", u)) {
			JsonObject d = disciplineOf(i);
			l.add(obj("date", s(d, "date"), "disciplineName", s(d, "name"), "roomName", s(i, "roomName")));
		}
		return list(l);
	}

	/** A user's invigilations in an exam. */
	private List<JsonObject> invigilations(JsonObject exam, String userId) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject i : all("invigilations")) {
			if (s(i, "userId").equals(userId) && exam != null && discipline(exam, s(i, "disciplineId")) != null) {
				l.add(i);
			}
		}
		return l;
	}

	private String invigilationText(String invigilationId) {
		JsonObject i = byId("invigilations", invigilationId);
		if (i == null) {
			return "";
		}
		JsonObject d = disciplineOf(i);
		return s(d, "date") + " " + s(d, "name") + " " + s(i, "roomName");
	}

	private JsonArray slots(List<JsonObject> invigilations) {
		JsonArray a = new JsonArray();
		for (JsonObject i : invigilations) {
			a.add(obj("id", id(i), "invigilation", invigilationText(id(i))));
		}
		return a;
	}

	private static boolean involves(JsonObject change, JsonObject u) {
		return s(change, "applyUserId").equals(id(u)) || s(change, "byUserId").equals(id(u));
	}

	/** auditFlag for the user who asks: "审核" for the one asked while the request waits, else "查看". */
	private static String auditFlag(JsonObject change, JsonObject u) {
		return s(change, "byUserId").equals(id(u)) && PENDING.equals(s(change, "state")) ? "审核" : "查看";
	}

	private String invigilationChangeList(JsonObject u, JsonObject exam) {
		if (u == null || exam == null) {
			return "";
		}
		JsonArray rows = new JsonArray();
		for (JsonObject c : all("invigilationChanges")) {
			if (s(c, "examId").equals(id(exam)) && involves(c, u)) {
				rows.add(invigilationChangeRow(c, u));
			}
		}
		return one(obj("applicationFlag", invigilations(exam, id(u)).isEmpty() ? "F" : "T", "list", rows));
	}

	/** A row of the list for user u, or the detail when u is null. */
	private JsonObject invigilationChangeRow(JsonObject c, JsonObject u) {
		if (c == null) {
			return null;
		}
		JsonObject o = obj("applyId", id(c), "applyMan", name(s(c, "applyUserId")), "applyManIT", invigilationText(s(c, "applyIt")),
				"applyManBy", name(s(c, "byUserId")), "applyState", s(c, "state"));
		if (u != null) {
			o.addProperty("auditFlag", auditFlag(c, u));
		} else {
			o.addProperty("applyManByIT", invigilationText(s(c, "byIt")));
			o.addProperty("insertDate", s(c, "insertDate"));
			o.addProperty("updateDate", s(c, "updateDate"));
		}
		return o;
	}

	private String invigilationChoices(JsonObject u, JsonObject exam) {
		if (u == null || exam == null) {
			return "";
		}
		return one(obj("totalId", id(exam), "itList", slots(invigilations(exam, id(u))), "teacherList", others(u)));
	}

	private boolean ownSlot(JsonObject exam, String userId, String invigilationId) {
		for (JsonObject i : invigilations(exam, userId)) {
			if (id(i).equals(invigilationId)) {
				return true;
			}
		}
		return false;
	}

	private void addInvigilationChange(JsonObject exam, JsonObject u, String itId, JsonObject by, String byIt) {
		String now = now();
		seed.getAsJsonArray("invigilationChanges").add(obj("id", newId(), "examId", id(exam), "applyUserId", id(u),
				"applyIt", itId, "byUserId", id(by), "byIt", byIt, "state", PENDING, "insertDate", now, "updateDate", now));
	}

	/** Step one: with a teacher who has slots in the exam, answer type "0" and them; else file the request (type "1"). */
	private String applyInvigilationChange(JsonObject u, JsonObject exam, String itId, JsonObject by) {
		if (u == null || exam == null || by == null || id(by).equals(id(u)) || !ownSlot(exam, id(u), itId)) {
			return "";
		}
		List<JsonObject> theirs = invigilations(exam, id(by));
		if (theirs.isEmpty()) {
			addInvigilationChange(exam, u, itId, by, "");
		}
		return one(obj("totalId", id(exam), "itId", itId, "teacherId", id(by), "type", theirs.isEmpty() ? "1" : "0",
				"invigilationList", slots(theirs)));
	}

	private String applyInvigilationSwap(JsonObject u, JsonObject exam, String itId, JsonObject by, String byIt) {
		boolean ok = u != null && exam != null && by != null && !id(by).equals(id(u)) && ownSlot(exam, id(u), itId) && ownSlot(exam, id(by), byIt);
		if (ok) {
			addInvigilationChange(exam, u, itId, by, byIt);
		}
		return result(ok);
	}

	/** type "1" agrees (the slots change hands), "2" refuses; only the teacher asked, while it waits. */
	private String auditInvigilationChange(JsonObject u, JsonObject c, String type) {
		boolean ok = u != null && c != null && "审核".equals(auditFlag(c, u)) && (type.equals("1") || type.equals("2"));
		if (ok) {
			if (type.equals("1")) {
				setOwner(byId("invigilations", s(c, "applyIt")), s(c, "byUserId"));
				setOwner(byId("invigilations", s(c, "byIt")), s(c, "applyUserId"));
			}
			c.addProperty("state", type.equals("1") ? "已同意" : "已拒绝");
			c.addProperty("updateDate", now());
		}
		return result(ok);
	}

	private static void setOwner(JsonObject rec, String userId) {
		if (rec != null) {
			rec.addProperty("userId", userId);
		}
	}

	// ---- duty rota shift changes ----

	private JsonObject rotaEntry(String entryId) {
		for (JsonObject w : all("dutyWeeks")) {
			for (JsonElement e : w.getAsJsonArray("rota")) {
				if (id(e.getAsJsonObject()).equals(entryId)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject rotaEntryOf(JsonObject week, JsonObject u) {
		for (JsonElement e : week.getAsJsonArray("rota")) {
			if (s(e.getAsJsonObject(), "userId").equals(id(u))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String rotaText(String entryId) {
		JsonObject e = rotaEntry(entryId);
		return e == null ? "" : s(e, "date") + " " + s(e, "week");
	}

	private String dutyChangeList(JsonObject u, JsonObject week) {
		if (week == null) {
			return "";
		}
		JsonArray rows = new JsonArray();
		for (JsonObject c : all("dutyChanges")) {
			if (s(c, "weekId").equals(id(week)) && involves(c, u)) {
				rows.add(dutyChangeRow(c, u));
			}
		}
		return one(obj("applicationFlag", rotaEntryOf(week, u) == null ? "F" : "T", "list", rows));
	}

	/** A row of the list for user u, or the detail when u is null. */
	private JsonObject dutyChangeRow(JsonObject c, JsonObject u) {
		if (c == null) {
			return null;
		}
		JsonObject o = obj("id", id(c), "applyTeacher", name(s(c, "applyUserId")), "onDutyApply", rotaText(s(c, "applyEntry")),
				"applyByTeacher", name(s(c, "byUserId")), "applyState", s(c, "state"));
		if (u != null) {
			o.addProperty("auditFlag", auditFlag(c, u));
		} else {
			o.addProperty("onDutyApplyBy", rotaText(s(c, "byEntry")));
		}
		return o;
	}

	/** The user's duty day in the week goes to replaceMan (in exchange for replaceMan's day there, if any). */
	private String addDutyChange(JsonObject u, JsonObject week, JsonObject by) {
		JsonObject mine = week == null ? null : rotaEntryOf(week, u);
		boolean ok = mine != null && by != null && !id(by).equals(id(u));
		if (ok) {
			JsonObject theirs = rotaEntryOf(week, by);
			seed.getAsJsonArray("dutyChanges").add(obj("id", newId(), "weekId", id(week), "applyUserId", id(u),
					"applyEntry", id(mine), "byUserId", id(by), "byEntry", theirs == null ? "" : id(theirs),
					"state", PENDING, "insertDate", now()));
		}
		return result(ok);
	}

	private String auditDutyChange(JsonObject u, JsonObject c, String type) {
		boolean ok = u != null && c != null && "审核".equals(auditFlag(c, u)) && (type.equals("1") || type.equals("2"));
		if (ok) {
			if (type.equals("1")) {
				setOwner(rotaEntry(s(c, "applyEntry")), s(c, "byUserId"));
				setOwner(rotaEntry(s(c, "byEntry")), s(c, "applyUserId"));
			}
			c.addProperty("state", type.equals("1") ? "已同意" : "已拒绝");
		}
		return result(ok);
	}

	// ---- leave ----

	private boolean isAuditor(String userId) {
		for (JsonObject t : all("teachers")) {
			if (has(t.getAsJsonArray("auditors"), userId)) {
				return true;
			}
		}
		return false;
	}

	/** The applicant's auditors, in order. */
	private JsonArray chain(JsonObject leave) {
		return byId("teachers", s(leave, "userId")).getAsJsonArray("auditors");
	}

	/** The auditor whose turn it is, "" once decided. */
	private String nextAuditor(JsonObject leave) {
		int done = leave.getAsJsonArray("steps").size();
		JsonArray chain = chain(leave);
		return PENDING.equals(s(leave, "state")) && done < chain.size() ? chain.get(done).getAsString() : "";
	}

	/** A leave seen by its applicant and their auditors. */
	private JsonObject visibleLeave(JsonObject u, String leaveId) {
		JsonObject l = byId("leaves", leaveId);
		return l != null && u != null && (s(l, "userId").equals(id(u)) || has(chain(l), id(u))) ? l : null;
	}

	private String typeName(JsonObject leave) {
		return s(byId("leaveTypes", s(leave, "type")), "name");
	}

	private static String flagText(String flag) {
		return "1".equals(flag) ? "不同意" : "同意";
	}

	private String saveLeave(JsonObject u, Req r) {
		Date begin = parse(r.p("beginDate")), end = parse(r.p("endDate"));
		if (u == null || byId("leaveTypes", r.p("type")) == null || begin == null || end == null || end.before(begin)) {
			return result(false);
		}
		String id = newId(), picture = "";
		byte[] file = r.files.get("picture");
		if (file != null && file.length > 0) {
			String fileName = r.fileNames.get("picture");
			picture = "upload/leave_" + id + (fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
			blobs.put(picture, file);
		}
		seed.getAsJsonArray("leaves").asList().add(0, obj("id", id, "userId", id(u), "type", r.p("type"), "reason", r.p("reason"),
				"beginDate", r.p("beginDate"), "endDate", r.p("endDate"), "applyDate", now(), "picture", picture,
				"state", PENDING, "steps", new JsonArray()));
		return result(true);
	}

	private String myLeaves(JsonObject u, Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject leave : page(mine("leaves", u), r)) {
			l.add(obj("beginDate", s(leave, "beginDate"), "endDate", s(leave, "endDate"), "type", typeName(leave),
					"audiFlag", s(leave, "state"), "leaveId", id(leave)));
		}
		return GSON.toJson(toArray(l));
	}

	private static String leaveTime(JsonObject leave) {
		Date b = parse(s(leave, "beginDate")), e = parse(s(leave, "endDate"));
		long m = b == null || e == null ? 0 : (e.getTime() - b.getTime()) / 60000;
		String t = (m >= 1440 ? m / 1440 + "天" : "") + (m % 1440 >= 60 ? m % 1440 / 60 + "小时" : "") + (m % 60 > 0 ? m % 60 + "分钟" : "");
		return t.isEmpty() ? "0小时" : t;
	}

	private String leaveView(JsonObject u, JsonObject leave, String base) {
		if (leave == null) {
			return "";
		}
		JsonObject applicant = byId("teachers", s(leave, "userId"));
		boolean mineWaiting = id(applicant).equals(id(u)) && PENDING.equals(s(leave, "state"))
				&& leave.getAsJsonArray("steps").size() == 0;
		return GSON.toJson(obj("teacherName", s(applicant, "realName"), "groupName", s(applicant, "groupName"),
				"applyDate", s(leave, "applyDate"), "type", typeName(leave), "reason", s(leave, "reason"),
				"beginDate", s(leave, "beginDate"), "endDate", s(leave, "endDate"), "leaveTime", leaveTime(leave),
				"nextAudit", name(nextAuditor(leave)), "picture", s(leave, "picture").isEmpty() ? "" : base + s(leave, "picture"),
				"revoke", String.valueOf(mineWaiting), "needAudit", String.valueOf(nextAuditor(leave).equals(id(u)))));
	}

	private String revokeLeave(JsonObject u, JsonObject leave) {
		boolean ok = u != null && leave != null && s(leave, "userId").equals(id(u)) && PENDING.equals(s(leave, "state"))
				&& leave.getAsJsonArray("steps").size() == 0;
		if (ok) {
			leave.addProperty("state", "已撤销");
		}
		return result(ok);
	}

	private JsonObject stepBy(JsonObject leave, String userId) {
		for (JsonElement e : leave.getAsJsonArray("steps")) {
			if (s(e.getAsJsonObject(), "userId").equals(userId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The leaves waiting for the user's audit or audited by the user. */
	private String auditList(JsonObject u, Req r) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject leave : u == null ? new ArrayList<JsonObject>() : all("leaves")) {
			if (nextAuditor(leave).equals(id(u)) || stepBy(leave, id(u)) != null) {
				mine.add(leave);
			}
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject leave : page(mine, r)) {
			JsonObject applicant = byId("teachers", s(leave, "userId")), step = stepBy(leave, id(u));
			l.add(obj("groupName", s(applicant, "groupName"), "auditFlag", step == null ? PENDING : flagText(s(step, "flag")),
					"userName", s(applicant, "realName"), "leaveType", typeName(leave), "leaveId", id(leave)));
		}
		return GSON.toJson(toArray(l));
	}

	/** auditFlag "0" agrees, "1" refuses; the last auditor's agreement grants the leave. */
	private String auditLeave(JsonObject u, JsonObject leave, String flag, String opinion) {
		boolean ok = u != null && leave != null && nextAuditor(leave).equals(id(u));
		if (ok) {
			flag = "1".equals(flag) ? "1" : "0";
			leave.getAsJsonArray("steps").add(obj("userId", id(u), "date", now(), "flag", flag, "opinion", opinion));
			if (flag.equals("1")) {
				leave.addProperty("state", "未通过");
			} else if (leave.getAsJsonArray("steps").size() >= chain(leave).size()) {
				leave.addProperty("state", "已通过");
			}
		}
		return result(ok);
	}

	private String auditOpinions(JsonObject leave) {
		JsonArray a = new JsonArray();
		for (JsonElement e : leave == null ? new JsonArray() : leave.getAsJsonArray("steps")) {
			JsonObject step = e.getAsJsonObject();
			a.add(obj("auditUserName", name(s(step, "userId")), "auditDate", s(step, "date"), "audiFlag", flagText(s(step, "flag")),
					"auditOpinion", s(step, "opinion")));
		}
		return GSON.toJson(a);
	}

	// ---- pay slips ----

	/** The part of a slip: its items as a string holding a JSON array, as WagesDetailsActivity parses it. */
	private String paySlip(JsonObject slip, String part) {
		JsonObject p = slip == null ? null : slip.getAsJsonObject("parts").getAsJsonObject(part);
		return p == null ? "" : GSON.toJson(obj("title", s(slip, "title") + " " + s(p, "title"), "content", GSON.toJson(p.get("items"))));
	}

	// ---- cloud folders and files: type "2" a folder, "1" a file; relateData "00" marks a folder of each user's own files ----

	private static String filePath(JsonObject file) {
		return "files/" + id(file) + "/" + s(file, "name");
	}

	private String cloudList(JsonObject u, String folderId, String relateData) {
		JsonArray rows = new JsonArray();
		JsonObject folder = byId("cloud", folderId);
		boolean ownOnly = "00".equals(relateData) || "00".equals(s(folder, "relateData"));
		for (JsonObject f : u == null ? new ArrayList<JsonObject>() : all("cloud")) {
			if (s(f, "parent").equals(folderId) && (!ownOnly || s(f, "owner").equals(id(u)))) {
				boolean file = "1".equals(s(f, "type"));
				byte[] bytes = blobs.get(filePath(f));
				rows.add(obj("Id", id(f), "relateData", s(f, "relateData"), "type", s(f, "type"), "name", s(f, "name"),
						"uploadTime", s(f, "uploadTime"), "uploadUser", name(s(f, "owner")),
						"size", !file || bytes == null ? "" : bytes.length < 1024 ? bytes.length + "B" : String.format(Locale.ROOT, "%.1fKB", bytes.length / 1024.0),
						"download", String.valueOf(file), "delete", String.valueOf(s(f, "owner").equals(id(u)))));
			}
		}
		return "[" + GSON.toJson(obj("list", rows)) + "]";
	}

	/** The file part "file" goes into the upload folder (the app then shows folder cloudUploadFolder). */
	private String upload(JsonObject u, Req r) {
		byte[] file = r.files.get("file");
		JsonObject folder = byId("cloud", s(seed, "cloudUploadFolder"));
		if (u == null || file == null || folder == null) {
			return result(false);
		}
		String name = r.fileNames.get("file");
		JsonObject f = obj("id", newId(), "parent", id(folder), "relateData", s(folder, "relateData"), "type", "1",
				"name", name.isEmpty() ? "file" : name.substring(name.lastIndexOf('/') + 1), "uploadTime", now(), "owner", id(u));
		seed.getAsJsonArray("cloud").add(f);
		blobs.put(filePath(f), file);
		return result(true);
	}

	private String cloudDown(JsonObject u, JsonObject f, String base) {
		if (u == null || f == null || !"1".equals(s(f, "type"))) {
			return "{}";
		}
		String path = base + "files/" + id(f) + "/" + URLEncoder.encode(s(f, "name"), StandardCharsets.UTF_8).replace("+", "%20");
		return GSON.toJson(obj("path", path, "fileName", s(f, "name")));
	}
}
