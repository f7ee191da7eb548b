// Stand-in for the app's server (interface.aspx): the office ops (function/FunctionActivity,
// function/attendance/* and manage/attendance): the waiting counts, leave, business trips,
// attendance punches, the punch reminder settings and the company's hours of work.
package standin.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of a company:
 * <ul>
 * <li>"leavetype" (seed): typeid, typename.</li>
 * <li>"leave": a leave request (id = leaveid): employeeid, leavetypeid, leavedays, starttime,
 * endtime, reason, checkperson, checkstatus (0 waiting, 1 agreed, 2 refused), checkdate,
 * checkreason, memo, createtime.</li>
 * <li>"travel": a business trip (id = travelid): employeeid, startdate, enddate, place, reason,
 * checkperson, checkstatus, checkdate, checkreason, createtime.</li>
 * <li>"punch": an attendance punch (id = checkid): employeeid, checkdate, checktime, checktype
 * (1 start of work, 2 end of work), isout, address, longitude, latitude, memo, punchtype (1
 * normal, 2 late, 3 early leave, 5 field work), createtime.</li>
 * <li>"checkconfig": punch reminder settings, one row per employee (the row with an empty
 * employeeid is the company's default): checkin, checkintime, checkout, checkouttime, shake,
 * sounds, workday (the work days, "1,2,3,4,5" = Monday to Friday).</li>
 * </ul>
 * The company's hours of work are its fields "starttime" and "endtime" (HH:mm).
 */
public class OpsOffice {
	public static final String LEAVETYPE = "leavetype";
	public static final String LEAVE = "leave";
	public static final String TRAVEL = "travel";
	public static final String PUNCH = "punch";
	public static final String CHECKCONFIG = "checkconfig";

	public static void register(Ops ops) {
		ops.add("GetWaitCount", OpsOffice::getWaitCount);
		// leave
		ops.add("GetCmpLeaveType", OpsOffice::getCmpLeaveType);
		ops.add("AddEmpLeave", OpsOffice::addEmpLeave);
		ops.add("EditEmpLeave", OpsOffice::editEmpLeave);
		ops.add("GetEmpLeave", OpsOffice::getEmpLeave);
		// business trips
		ops.add("AddEmpTravel", OpsOffice::addEmpTravel);
		ops.add("EditEmpTravel", OpsOffice::editEmpTravel);
		ops.add("GetEmpTravel", OpsOffice::getEmpTravel);
		// attendance
		ops.add("EmpCheck", OpsOffice::empCheck);
		ops.add("GetEmpCheck", OpsOffice::getEmpCheck);
		ops.add("SetCheckConfig", OpsOffice::setCheckConfig);
		ops.add("SetCmpCheckTime", OpsOffice::setCmpCheckTime);
	}

	// ================================================================== waiting counts

	/**
	 * GetWaitCount: companycode, userid. result: waitcheckleave / waitchecktravel (requests
	 * waiting for this user's approval), notice (notices to this user not read yet),
	 * waitcheckexpense / waitexpensepay (the app has no approval of expenses: its function board
	 * hides those modules, so nothing ever waits there).
	 */
	static Object getWaitCount(Req r) {
		Company c = r.company();
		r.user();
		String uid = r.str("userid");
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("waitcheckleave", String.valueOf(waiting(c, LEAVE, uid)));
		o.put("waitchecktravel", String.valueOf(waiting(c, TRAVEL, uid)));
		o.put("notice", String.valueOf(OpsMessage.unreadNotices(c, uid)));
		o.put("waitcheckexpense", "0");
		o.put("waitexpensepay", "0");
		return Reply.ok(o);
	}

	static int waiting(Company c, String table, String uid) {
		return c.table(table).find(x -> uid.equals(Rows.str(x, "checkperson")) && "0".equals(Rows.str(x, "checkstatus")))
				.size();
	}

	// ================================================================== leave

	/** GetCmpLeaveType: companycode. result: [{typeid, typename}]. */
	static Object getCmpLeaveType(Req r) {
		Company c = r.company();
		return Reply.ok(Rows.pickAll(c.table(LEAVETYPE).all(), "typeid", "typename"));
	}

	/** AddEmpLeave: companycode, userid, leavetypeid, days, startdate, enddate, reason, checkperson. */
	static Object addEmpLeave(Req r) {
		Company c = r.company();
		r.user();
		Map<String, Object> l = Table.row();
		l.put("employeeid", r.str("userid"));
		fillLeave(r, c, l);
		l.put("checkstatus", "0");
		l.put("checkdate", "");
		l.put("checkreason", "");
		l.put("memo", "");
		l.put("createtime", Rows.now());
		c.table(LEAVE).add(l);
		return Reply.ok(leaveOut(c, l));
	}

	/** EditEmpLeave: leaveid and the fields of AddEmpLeave; only the applicant, only while waiting. */
	static Object editEmpLeave(Req r) {
		Company c = r.company();
		Map<String, Object> l = c.table(LEAVE).need(r.need("leaveid"), "请假记录不存在");
		if (!r.str("userid").equals(Rows.str(l, "employeeid")))
			throw new Fail("只能修改自己的请假");
		if (!"0".equals(Rows.str(l, "checkstatus")))
			throw new Fail("该请假已审批，不能修改");
		fillLeave(r, c, l);
		return Reply.ok(leaveOut(c, l));
	}

	static void fillLeave(Req r, Company c, Map<String, Object> l) {
		String typeid = r.str("leavetypeid");
		if (typeid.isEmpty())
			throw new Fail("请选择请假类型");
		if (leaveType(c, typeid) == null)
			throw new Fail("请假类型不存在");
		String start = r.str("startdate").trim(), end = r.str("enddate").trim();
		checkPeriod(start, end);
		String days = r.str("days").trim();
		if (days.isEmpty())
			throw new Fail("请输入请假天数");
		try {
			if (Double.parseDouble(days) <= 0)
				throw new Fail("请假天数必须大于0");
		} catch (NumberFormatException e) {
			throw new Fail("请假天数格式不正确");
		}
		String checker = checker(r, c);
		l.put("leavetypeid", typeid);
		l.put("leavedays", days);
		l.put("starttime", start);
		l.put("endtime", end);
		l.put("reason", r.str("reason"));
		l.put("checkperson", checker);
	}

	/**
	 * GetEmpLeave: companycode, userid, and the filters searchuserid (applicant), leavetypeid,
	 * startdate / enddate (leaves that overlap them), type ("1" the user's own, "2" waiting for
	 * the user's approval, "3" approved or refused by the user; empty: all the user may see —
	 * everyone's for a manager, else the user's own and those the user approves), page (none:
	 * all). Newest first.
	 */
	static Object getEmpLeave(Req r) {
		Company c = r.company();
		List<Map<String, Object>> rows = visible(r, c, LEAVE, "starttime", "endtime");
		String typeid = r.str("leavetypeid");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : rows)
			if (Rows.eq(l, "leavetypeid", typeid))
				out.add(leaveOut(c, l));
		return Reply.page(r, out);
	}

	static Map<String, Object> leaveType(Company c, String typeid) {
		return c.table(LEAVETYPE).first(t -> typeid.equals(Rows.str(t, "typeid")));
	}

	/** A leave as LeaveSearchResult reads it (with its approval "flow"). */
	static Map<String, Object> leaveOut(Company c, Map<String, Object> l) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("leaveid", Rows.str(l, "id"));
		o.put("leavetypeid", Rows.str(l, "leavetypeid"));
		o.put("leavetypename", Rows.str(leaveType(c, Rows.str(l, "leavetypeid")), "typename"));
		o.put("leavedays", Rows.str(l, "leavedays"));
		o.put("starttime", Rows.str(l, "starttime"));
		o.put("endtime", Rows.str(l, "endtime"));
		o.put("reason", Rows.str(l, "reason"));
		o.put("memo", Rows.str(l, "memo"));
		personAndCheck(c, l, o);
		return o;
	}

	// ================================================================== business trips

	/** AddEmpTravel: companycode, userid, startdate, enddate, place, reason, checkperson. */
	static Object addEmpTravel(Req r) {
		Company c = r.company();
		r.user();
		Map<String, Object> t = Table.row();
		t.put("employeeid", r.str("userid"));
		fillTravel(r, c, t);
		t.put("checkstatus", "0");
		t.put("checkdate", "");
		t.put("checkreason", "");
		t.put("createtime", Rows.now());
		c.table(TRAVEL).add(t);
		return Reply.ok(travelOut(c, t));
	}

	/** EditEmpTravel: travelid and the fields of AddEmpTravel; only the applicant, only while waiting. */
	static Object editEmpTravel(Req r) {
		Company c = r.company();
		Map<String, Object> t = c.table(TRAVEL).need(r.need("travelid"), "出差记录不存在");
		if (!r.str("userid").equals(Rows.str(t, "employeeid")))
			throw new Fail("只能修改自己的出差");
		if (!"0".equals(Rows.str(t, "checkstatus")))
			throw new Fail("该出差已审批，不能修改");
		fillTravel(r, c, t);
		return Reply.ok(travelOut(c, t));
	}

	static void fillTravel(Req r, Company c, Map<String, Object> t) {
		String start = r.str("startdate").trim(), end = r.str("enddate").trim();
		checkPeriod(start, end);
		if (r.str("place").trim().isEmpty())
			throw new Fail("请输入出差地点");
		String checker = checker(r, c);
		t.put("startdate", start);
		t.put("enddate", end);
		t.put("place", r.str("place").trim());
		t.put("reason", r.str("reason"));
		t.put("checkperson", checker);
	}

	/**
	 * GetEmpTravel (the trip list of TravelRequestActivity): companycode, userid, searchuserid,
	 * startdate / enddate, type, page as for GetEmpLeave. Newest first.
	 */
	static Object getEmpTravel(Req r) {
		Company c = r.company();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : visible(r, c, TRAVEL, "startdate", "enddate"))
			out.add(travelOut(c, t));
		return Reply.page(r, out);
	}

	/** A trip with the keys EditTravel is handed (and the flow, as for leave). */
	static Map<String, Object> travelOut(Company c, Map<String, Object> t) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("travelid", Rows.str(t, "id"));
		o.put("place", Rows.str(t, "place"));
		o.put("reason", Rows.str(t, "reason"));
		o.put("startdate", Rows.str(t, "startdate"));
		o.put("enddate", Rows.str(t, "enddate"));
		personAndCheck(c, t, o);
		return o;
	}

	// ================================================================== leave and trips alike

	static void checkPeriod(String start, String end) {
		if (start.isEmpty() || start.contains("请选择"))
			throw new Fail("请选择开始时间");
		if (end.isEmpty() || end.contains("请选择"))
			throw new Fail("请选择结束时间");
		if (norm(end).compareTo(norm(start)) < 0)
			throw new Fail("结束时间不能早于开始时间");
	}

	/** "2024-1-5 9:05" -> "2024-01-05 09:05", so that times compare as text. */
	static String norm(String s) {
		String[] p = s.trim().split("\\s+", 2);
		String t = p.length > 1 ? p[1] : "";
		String[] hm = t.split(":");
		StringBuilder b = new StringBuilder(Rows.day(p[0]));
		if (!t.isEmpty()) {
			b.append(' ');
			for (int i = 0; i < hm.length; i++) {
				if (i > 0)
					b.append(':');
				b.append(hm[i].length() == 1 ? "0" + hm[i] : hm[i]);
			}
		}
		return b.toString();
	}

	/** The approver named by "checkperson": an employee of the company other than the applicant. */
	static String checker(Req r, Company c) {
		String id = r.str("checkperson").trim();
		if (id.isEmpty() || "0".equals(id) || "null".equalsIgnoreCase(id))
			throw new Fail("请选择审批人");
		if (c.employees().get(id) == null)
			throw new Fail("审批人不存在");
		if (id.equals(r.str("userid")))
			throw new Fail("审批人不能是自己");
		return id;
	}

	/** The requests of the table the user may see, filtered by the request's params, newest first. */
	static List<Map<String, Object>> visible(Req r, Company c, String table, String startKey, String endKey) {
		Map<String, Object> me = r.user();
		String uid = r.str("userid");
		boolean manager = "1".equals(Rows.str(me, "isadmin")) || !"3".equals(Rows.str(me, "role"));
		String type = r.str("type");
		String who = r.str("searchuserid").trim();
		String from = Rows.day(r.str("startdate").trim()), to = Rows.day(r.str("enddate").trim());
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : c.table(table).all()) {
			boolean mine = uid.equals(Rows.str(x, "employeeid"));
			boolean mineToCheck = uid.equals(Rows.str(x, "checkperson"));
			boolean show;
			if ("1".equals(type))
				show = mine;
			else if ("2".equals(type))
				show = mineToCheck && "0".equals(Rows.str(x, "checkstatus"));
			else if ("3".equals(type))
				show = mineToCheck && !"0".equals(Rows.str(x, "checkstatus"));
			else
				show = manager || mine || mineToCheck;
			if (!show || (!who.isEmpty() && !who.equals(Rows.str(x, "employeeid"))))
				continue;
			if (!from.isEmpty() && Rows.day(Rows.str(x, endKey)).compareTo(from) < 0)
				continue;
			if (!to.isEmpty() && Rows.day(Rows.str(x, startKey)).compareTo(to) > 0)
				continue;
			out.add(x);
		}
		out.sort(Comparator.comparing((Map<String, Object> x) -> Rows.num(x, "id")).reversed());
		return out;
	}

	/** The applicant, the approval state and the approval flow (one step: the approver). */
	static void personAndCheck(Company c, Map<String, Object> x, Map<String, Object> o) {
		String st = Rows.str(x, "checkstatus");
		o.put("employeeid", Rows.str(x, "employeeid"));
		o.put("employeename", OpsManage.employeeName(c, Rows.str(x, "employeeid")));
		o.put("checkstatus", st);
		o.put("checkstatusname", statusName(st));
		o.put("checkpersonid", Rows.str(x, "checkperson"));
		o.put("checkpersonname", OpsManage.employeeName(c, Rows.str(x, "checkperson")));
		o.put("checkdate", Rows.str(x, "checkdate"));
		o.put("checkreason", Rows.str(x, "checkreason"));
		o.put("createtime", Rows.str(x, "createtime"));
		Map<String, Object> step = new LinkedHashMap<String, Object>();
		step.put("checkpersonid", Rows.str(x, "checkperson"));
		step.put("checkpersonname", o.get("checkpersonname"));
		step.put("locuscheckstatus", st);
		step.put("locuscheckstatusname", statusName(st));
		step.put("checktime", Rows.str(x, "checkdate"));
		step.put("checkreason", Rows.str(x, "checkreason"));
		step.put("esignature", "");
		List<Map<String, Object>> flow = new ArrayList<Map<String, Object>>();
		flow.add(step);
		o.put("flow", flow);
	}

	static String statusName(String st) {
		return "1".equals(st) ? "已同意" : "2".equals(st) ? "已驳回" : "待审批";
	}

	// ================================================================== attendance

	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

	/**
	 * EmpCheck (the punch of NewAttendancePunchActivity): companycode, userid, checktype ("1"
	 * start of work, "2" end of work), isout ("1" field work), address, longitude, latitude,
	 * memo. The start punch is taken once a day; a later end punch replaces the earlier one.
	 * result: the punch (see punchOut), its punchtype measured against the company's hours.
	 */
	static Object empCheck(Req r) {
		Company c = r.company();
		r.user();
		String uid = r.str("userid");
		String type = r.str("checktype");
		if (!"1".equals(type) && !"2".equals(type))
			throw new Fail("请选择上班或下班打卡");
		String day = Rows.today();
		String time = Rows.now().substring(11);
		Map<String, Object> same = c.table(PUNCH).first(p -> uid.equals(Rows.str(p, "employeeid"))
				&& day.equals(Rows.str(p, "checkdate")) && type.equals(Rows.str(p, "checktype")));
		if (same != null && "1".equals(type))
			throw new Fail("今天已打过上班卡");
		if ("1".equals(type) && c.table(PUNCH).first(p -> uid.equals(Rows.str(p, "employeeid"))
				&& day.equals(Rows.str(p, "checkdate")) && "2".equals(Rows.str(p, "checktype"))) != null)
			throw new Fail("今天已打过下班卡");
		boolean out = "1".equals(r.str("isout"));
		String punchtype;
		if (out)
			punchtype = "5";
		else if ("1".equals(type))
			punchtype = time.substring(0, 5).compareTo(hours(c, "starttime")) > 0 ? "2" : "1";
		else
			punchtype = time.substring(0, 5).compareTo(hours(c, "endtime")) < 0 ? "3" : "1";
		Map<String, Object> p = same != null ? same : Table.row();
		p.put("employeeid", uid);
		p.put("checkdate", day);
		p.put("checktime", time);
		p.put("checktype", type);
		p.put("isout", out ? "1" : "0");
		p.put("address", r.str("address"));
		p.put("longitude", r.str("longitude"));
		p.put("latitude", r.str("latitude"));
		p.put("memo", r.str("memo"));
		p.put("punchtype", punchtype);
		p.put("createtime", Rows.now());
		if (same == null)
			c.table(PUNCH).add(p);
		return Reply.ok(punchOut(c, p));
	}

	/**
	 * GetEmpCheck (the punch search of AttendancePunchSearchResult, and today's punches of the
	 * punch screen): companycode, userid, searchuserid (whose punches; empty = the user's),
	 * startdate / enddate (empty = today), page (none: all). result: the punches, newest first;
	 * "stat": [{punchType, punchCount}] for 1 normal, 2 late, 3 early leave, 4 missed (a work day
	 * before today without its start or end punch, unless an agreed leave or trip covers it),
	 * 5 field work; "starttime" / "endtime": the company's hours.
	 */
	static Object getEmpCheck(Req r) {
		Company c = r.company();
		r.user();
		String who = r.str("searchuserid").trim();
		if (who.isEmpty())
			who = r.str("userid");
		if (c.employees().get(who) == null)
			throw new Fail("员工不存在");
		String from = r.str("startdate").trim(), to = r.str("enddate").trim();
		from = from.isEmpty() || from.contains("请选择") ? Rows.today() : Rows.day(from);
		to = to.isEmpty() || to.contains("请选择") ? from.compareTo(Rows.today()) > 0 ? from : Rows.today() : Rows.day(to);
		if (to.compareTo(from) < 0)
			throw new Fail("结束日期不能早于开始日期");
		final String f = from, t = to, uid = who;
		List<Map<String, Object>> rows = c.table(PUNCH).find(p -> uid.equals(Rows.str(p, "employeeid"))
				&& Rows.inDates(p, "checkdate", f, t));
		rows.sort(Comparator.comparing((Map<String, Object> p) -> Rows.str(p, "checkdate") + " " + Rows.str(p, "checktime"))
				.thenComparing(p -> Rows.num(p, "id")).reversed());
		int[] n = new int[6];
		for (Map<String, Object> p : rows)
			n[(int) Rows.num(p, "punchtype")]++;
		n[4] = missed(c, uid, f, t);
		List<Map<String, Object>> stat = new ArrayList<Map<String, Object>>();
		for (int k = 1; k <= 5; k++) {
			Map<String, Object> s = new LinkedHashMap<String, Object>();
			s.put("punchType", String.valueOf(k));
			s.put("punchCount", String.valueOf(n[k]));
			stat.add(s);
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : rows)
			out.add(punchOut(c, p));
		return Reply.page(r, out).with("stat", stat).with("starttime", hours(c, "starttime"))
				.with("endtime", hours(c, "endtime"));
	}

	/** Start and end punches missing on the employee's work days in [from, to], before today. */
	static int missed(Company c, String uid, String from, String to) {
		String workdays = Rows.str(OpsAccount.checkConfig(c, uid), "workday");
		if (workdays.isEmpty())
			workdays = "1,2,3,4,5";
		LocalDate d = LocalDate.parse(from), end = LocalDate.parse(to), today = LocalDate.now();
		String joined = Rows.day(Rows.str(c.employees().get(uid), "joindate"));
		if (joined.matches("\\d{4}-\\d{2}-\\d{2}") && LocalDate.parse(joined).isAfter(d))
			d = LocalDate.parse(joined);
		int missed = 0;
		for (; !d.isAfter(end) && d.isBefore(today); d = d.plusDays(1)) {
			DayOfWeek w = d.getDayOfWeek();
			if (!Rows.ids(workdays).contains(String.valueOf(w.getValue())))
				continue;
			String day = d.toString();
			if (away(c, uid, day))
				continue;
			for (String type : new String[] { "1", "2" })
				if (c.table(PUNCH).first(p -> uid.equals(Rows.str(p, "employeeid")) && day.equals(Rows.str(p, "checkdate"))
						&& type.equals(Rows.str(p, "checktype"))) == null)
					missed++;
		}
		return missed;
	}

	/** True when an agreed leave or trip of the employee covers the day. */
	static boolean away(Company c, String uid, String day) {
		return c.table(LEAVE).first(l -> uid.equals(Rows.str(l, "employeeid")) && "1".equals(Rows.str(l, "checkstatus"))
				&& Rows.day(Rows.str(l, "starttime")).compareTo(day) <= 0
				&& Rows.day(Rows.str(l, "endtime")).compareTo(day) >= 0) != null
				|| c.table(TRAVEL).first(t -> uid.equals(Rows.str(t, "employeeid")) && "1".equals(Rows.str(t, "checkstatus"))
						&& Rows.day(Rows.str(t, "startdate")).compareTo(day) <= 0
						&& Rows.day(Rows.str(t, "enddate")).compareTo(day) >= 0) != null;
	}

	static Map<String, Object> punchOut(Company c, Map<String, Object> p) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		String type = Rows.str(p, "checktype"), pt = Rows.str(p, "punchtype");
		o.put("checkid", Rows.str(p, "id"));
		o.put("employeeid", Rows.str(p, "employeeid"));
		o.put("employeename", OpsManage.employeeName(c, Rows.str(p, "employeeid")));
		o.put("checkdate", Rows.str(p, "checkdate"));
		o.put("checktime", Rows.str(p, "checktime"));
		o.put("checktype", type);
		o.put("checktypename", "1".equals(type) ? "上班" : "下班");
		o.put("punchtype", pt);
		o.put("punchtypename", "2".equals(pt) ? "迟到" : "3".equals(pt) ? "早退" : "5".equals(pt) ? "外勤" : "正常");
		o.put("isout", Rows.str(p, "isout"));
		o.put("address", Rows.str(p, "address"));
		o.put("longitude", Rows.str(p, "longitude"));
		o.put("latitude", Rows.str(p, "latitude"));
		o.put("memo", Rows.str(p, "memo"));
		return o;
	}

	/** The company's start or end of work, HH:mm. */
	static String hours(Company c, String key) {
		String s = Rows.text(c.info.get(key)).trim();
		if (s.isEmpty())
			throw new Fail("公司未设置上下班时间");
		return LocalTime.parse(s.length() == 4 ? "0" + s : s.substring(0, 5), HM).format(HM);
	}

	/**
	 * SetCheckConfig: userid, checkin / checkout ("1" on, "2" off), checkintime (minutes before
	 * the start of work: 5, 10, 15), checkouttime (minutes before the end: 5, 0, -5), shake,
	 * sounds, workdayarr. Kept as the employee's "checkconfig" row (workdayarr as "workday").
	 * result: starttime / endtime, the times the two reminders ring (HH:mm).
	 */
	static Object setCheckConfig(Req r) {
		String uid = r.need("userid");
		Company c = r.store.company(r.str("companycode"));
		if (c == null || c.employees().get(uid) == null)
			c = r.store.companyOfEmployee(uid);
		if (c == null)
			throw new Fail("用户不存在");
		int before = minutes(r.str("checkintime"), "上班提醒时间");
		int after = minutes(r.str("checkouttime"), "下班提醒时间");
		LocalTime start = LocalTime.parse(hours(c, "starttime"), HM).minusMinutes(before);
		LocalTime end = LocalTime.parse(hours(c, "endtime"), HM).minusMinutes(after);
		String workday = String.join(",", Rows.ids(r.str("workdayarr")));
		for (String d : Rows.ids(workday))
			if (!d.matches("[1-7]"))
				throw new Fail("工作日格式不正确");
		final String id = uid;
		Map<String, Object> row = c.table(CHECKCONFIG).first(x -> id.equals(Rows.str(x, "employeeid")));
		if (row == null) {
			row = Table.row();
			row.put("employeeid", uid);
			c.table(CHECKCONFIG).add(row);
		}
		row.put("checkin", r.str("checkin"));
		row.put("checkintime", r.str("checkintime"));
		row.put("checkout", r.str("checkout"));
		row.put("checkouttime", r.str("checkouttime"));
		row.put("shake", r.str("shake"));
		row.put("sounds", r.str("sounds"));
		row.put("workday", workday);
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("starttime", start.format(HM));
		o.put("endtime", end.format(HM));
		return Reply.ok(o);
	}

	/**
	 * SetCmpCheckTime (manage/attendance/AttendanceManageActivity): companycode, userid (must be
	 * the admin), starttime, endtime (HH:mm). The company's hours of work; result {starttime,
	 * endtime} (HH:mm).
	 */
	static Object setCmpCheckTime(Req r) {
		Company c = r.company();
		if (!"1".equals(Rows.str(r.user(), "isadmin")))
			throw new Fail("只有管理员才能设置考勤时间");
		LocalTime start = time(r.str("starttime"), "上班时间");
		LocalTime end = time(r.str("endtime"), "下班时间");
		if (!start.isBefore(end))
			throw new Fail("下班时间必须晚于上班时间");
		c.info.put("starttime", start.format(HM));
		c.info.put("endtime", end.format(HM));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("starttime", start.format(HM));
		o.put("endtime", end.format(HM));
		return Reply.ok(o);
	}

	/** A time of day "HH:mm" (or "H:mm"); Fail when empty or not one. */
	static LocalTime time(String s, String what) {
		s = s == null ? "" : s.trim();
		if (s.isEmpty())
			throw new Fail("请选择" + what);
		try {
			return LocalTime.parse(s.length() == 4 ? "0" + s : s, HM);
		} catch (java.time.format.DateTimeParseException e) {
			throw new Fail(what + "格式不正确");
		}
	}

	static int minutes(String s, String what) {
		if (s == null || s.trim().isEmpty())
			return 0;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new Fail(what + "格式不正确");
		}
	}
}
