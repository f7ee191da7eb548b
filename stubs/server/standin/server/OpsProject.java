// Stand-in for the app's server (interface.aspx): projects, code types, project staff.
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Ops of MainActivity, NewProjectActivity, ProjectListActivity, basesetting/* (projects and code
 * types), set/ProjectStaffManageActivity and the code-type pickers of the fee, labour and
 * material screens.
 * Tables: "project" (id = projectid; the fields NewProjectActivity sends), "syscode" (codeid =
 * id; codetype, name; company-wide), "projectpeople" (peopleid = id; projectid, employeeid).
 */
public class OpsProject {
	/** Keys worked out on reading a project, never stored from a request. */
	private static final String[] DERIVED = { "id", "projectid", "fund", "allincome", "allexpense", "candelete",
			"creatorname", "createtime" };

	public static void register(Ops ops) {
		ops.add("GetProjectList", OpsProject::getProjectList);
		ops.add("AddProject", OpsProject::addProject);
		ops.add("EditProject", OpsProject::editProject);
		ops.add("GetProject", OpsProject::getProject);
		ops.add("BatchDeleteProject", OpsProject::batchDeleteProject);
		ops.add("GetSysCodeList", OpsProject::getSysCodeList);
		ops.add("AddSysCode", OpsProject::addSysCode);
		ops.add("BatchDeleteSysCode", OpsProject::batchDeleteSysCode);
		ops.add("GetProjectPeopleList", OpsProject::getProjectPeopleList);
		ops.add("AddProjectPeople", OpsProject::addProjectPeople);
		ops.add("BatchDeleteProjectPeople", OpsProject::batchDeleteProjectPeople);
	}

	// ------------------------------------------------------------------ projects

	/**
	 * A project as the screens read it (SingleProject): stored fields (dates as yyyy年MM月dd日)
	 * + projectid and totals.
	 */
	static Map<String, Object> project(Company c, Map<String, Object> p) {
		Map<String, Object> out = Rows.copy(p);
		String id = Rows.str(p, "id");
		out.put("projectid", id);
		out.put("companycode", c.code);
		// EditProjectActivity parses the dates as yyyy年MM月dd日
		out.put("startdate", cnDate(Rows.str(p, "startdate")));
		out.put("enddate", cnDate(Rows.str(p, "enddate")));
		double income = 0, fund = 0, expense = 0;
		for (Map<String, Object> b : c.table("incomebill").find(x -> id.equals(Rows.str(x, "projectid")))) {
			income += Rows.num(b, "fee");
			if ("1".equals(Rows.str(b, "feetypeid")))
				fund += Rows.num(b, "fee");
		}
		for (Map<String, Object> b : c.table("expensebill").find(x -> id.equals(Rows.str(x, "projectid"))))
			expense += Rows.num(b, "fee");
		out.put("allincome", Rows.fmt(income));
		out.put("fund", Rows.fmt(fund));
		out.put("allexpense", Rows.fmt(expense));
		out.put("candelete", hasBills(c, id) ? "1" : "0");
		out.put("creatorname", Rows.str(c.employees().get(Rows.str(p, "creator")), "employeename"));
		return out;
	}

	/** yyyy-MM-dd as yyyy年MM月dd日 ("" stays ""). */
	static String cnDate(String day) {
		String d = Rows.day(day);
		if (!d.matches("\\d{4}-\\d{2}-\\d{2}"))
			return day;
		return d.substring(0, 4) + "年" + d.substring(5, 7) + "月" + d.substring(8, 10) + "日";
	}

	/** Keeps the project's dates as yyyy-MM-dd (also from yyyy年MM月dd日). */
	static void normalizeDates(Map<String, Object> p) {
		for (String k : new String[] { "startdate", "enddate" })
			if (p.containsKey(k))
				p.put(k, Rows.day(Rows.str(p, k).replace("年", "-").replace("月", "-").replace("日", "")));
	}

	/** True when the project has income or expense bills (then it can't be deleted). */
	static boolean hasBills(Company c, String projectid) {
		return c.table("incomebill").first(x -> projectid.equals(Rows.str(x, "projectid"))) != null
				|| c.table("expensebill").first(x -> projectid.equals(Rows.str(x, "projectid"))) != null;
	}

	/**
	 * GetProjectList (companycode, name: search text, projectstatus, page): the company's
	 * projects, newest first.
	 */
	static Object getProjectList(Req r) {
		Company c = r.company();
		String name = r.str("name"), status = r.str("projectstatus");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : c.projects().find(
				x -> Rows.matches(x, name, "name", "pm", "memo") && Rows.eq(x, "projectstatus", status)))
			out.add(project(c, p));
		Collections.reverse(out);
		return Reply.page(r, out);
	}

	/** AddProject (the SingleProject fields): result = the new projectid. */
	static Object addProject(Req r) {
		Company c = r.company();
		Map<String, Object> p = r.paramsRow(DERIVED);
		if (Rows.str(p, "name").trim().isEmpty())
			throw new Fail("项目名称不能为空");
		if (c.projects().first(x -> Rows.str(x, "name").equals(Rows.str(p, "name").trim())) != null)
			throw new Fail("项目名称已存在");
		p.put("name", Rows.str(p, "name").trim());
		normalizeDates(p);
		if (Rows.str(p, "projectstatus").isEmpty())
			p.put("projectstatus", "0");
		p.put("createtime", Rows.now());
		c.projects().add(p);
		// the creator works on the project
		String creator = Rows.str(p, "creator");
		if (c.employees().get(creator) != null)
			addPeople(c, Rows.str(p, "id"), creator);
		return Reply.ok(Rows.str(p, "id"));
	}

	/** EditProject (id + the SingleProject fields): changes the stored project. */
	static Object editProject(Req r) {
		Map<String, Object> p = r.find("project", r.need("id"), "项目不存在");
		Map<String, Object> changes = r.paramsRow(DERIVED);
		changes.remove("creator"); // the creator stays who created it
		if (changes.containsKey("name") && Rows.str(changes, "name").trim().isEmpty())
			throw new Fail("项目名称不能为空");
		normalizeDates(changes);
		p.putAll(changes);
		return Reply.ok("修改成功");
	}

	/** GetProject (id): the project with its totals (fund, allincome, allexpense). */
	static Object getProject(Req r) {
		String id = r.need("id");
		Map<String, Object> p = r.find("project", id, "项目不存在");
		return Reply.ok(project(r.companyOf("project", id), p));
	}

	/**
	 * BatchDeleteProject (ids, userid): deletes the projects and everything kept for them; only
	 * the company admin or the project's creator may, and not a project with bills.
	 */
	static Object batchDeleteProject(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("请选择要删除的项目");
		Map<String, Object> user = r.user();
		Company c = r.company();
		for (String id : ids) {
			Map<String, Object> p = c.projects().need(id, "项目不存在");
			if (!"1".equals(Rows.str(user, "isadmin")) && !Rows.str(user, "id").equals(Rows.str(p, "creator")))
				throw new Fail("无权删除项目“" + Rows.str(p, "name") + "”");
			if (hasBills(c, id))
				throw new Fail("项目“" + Rows.str(p, "name") + "”已有收支记录，不能删除");
		}
		for (String id : ids) {
			c.projects().remove(id);
			deleteProjectData(c, id);
		}
		return Reply.ok("删除成功");
	}

	/** Removes every row of the company that belongs to this project. */
	static void deleteProjectData(Company c, String projectid) {
		for (String t : c.tableNames())
			c.table(t).removeIf(x -> projectid.equals(Rows.str(x, "projectid")));
	}

	// ------------------------------------------------------------------ code types

	/** The code's name (its "name"), "" when there is none. */
	public static String codeName(Company c, String codeid) {
		return Rows.str(c.table("syscode").get(codeid), "name");
	}

	/**
	 * GetSysCodeList (companycode, codetype: "0" 付款方式 / "1" 计量单位 / "2" 支出类别 / "3" 工种,
	 * key, page): rows {codeid, codetype, name, companycode} in the order added.
	 */
	static Object getSysCodeList(Req r) {
		Company c = r.company();
		String type = r.str("codetype"), key = r.str("key");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : c.table("syscode").find(x -> Rows.eq(x, "codetype", type)
				&& Rows.matches(x, key, "name"))) {
			Map<String, Object> m = Rows.pick(x, "codeid", "codetype", "name", "companycode");
			m.put("companycode", c.code);
			out.add(m);
		}
		return Reply.page(r, out);
	}

	/** AddSysCode (companycode, codetype, name): result = the new codeid. */
	static Object addSysCode(Req r) {
		Company c = r.company();
		String type = r.need("codetype");
		String name = r.str("name").trim();
		if (name.isEmpty())
			throw new Fail("名称不能为空");
		if (c.table("syscode").first(x -> type.equals(Rows.str(x, "codetype")) && name.equals(Rows.str(x, "name"))) != null)
			throw new Fail("“" + name + "”已存在");
		Map<String, Object> x = Table.row();
		x.put("codetype", type);
		x.put("name", name);
		c.table("syscode").add(x);
		x.put("codeid", x.get("id"));
		return Reply.ok(Rows.str(x, "id"));
	}

	/** BatchDeleteSysCode (ids). */
	static Object batchDeleteSysCode(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("请选择要删除的项");
		if (r.removeRows("syscode", ids) == 0)
			throw new Fail("记录不存在");
		return Reply.ok("删除成功");
	}

	// ------------------------------------------------------------------ project staff

	static Map<String, Object> addPeople(Company c, String projectid, String employeeid) {
		Map<String, Object> row = Table.row();
		row.put("projectid", projectid);
		row.put("employeeid", employeeid);
		row.put("createtime", Rows.now());
		return c.table("projectpeople").add(row);
	}

	/**
	 * GetProjectPeopleList (companycode, projectid, key, page): the project's staff: peopleid,
	 * employeeid, employeename, createtime, loginname, loginpwd, phone, nickname, deptid,
	 * deptname, logo, biglogo, email, qq, role, isopen, lastdate, rolename, defaultboss,
	 * defaultbossname, isadmin.
	 */
	static Object getProjectPeopleList(Req r) {
		Company c = r.company();
		String pid = r.need("projectid"), key = r.str("key");
		Map<String, Object> boss = OpsAccount.boss(c);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pp : c.table("projectpeople").find(x -> pid.equals(Rows.str(x, "projectid")))) {
			Map<String, Object> e = c.employees().get(Rows.str(pp, "employeeid"));
			if (e == null || !Rows.matches(e, key, "employeename", "phone"))
				continue;
			Map<String, Object> m = OpsAccount.friend(c, e);
			m.put("peopleid", Rows.str(pp, "id"));
			m.put("createtime", Rows.str(pp, "createtime"));
			m.put("loginname", Rows.str(e, "phone"));
			m.put("loginpwd", Rows.str(e, "password"));
			m.put("nickname", Rows.str(e, "employeename"));
			m.put("deptid", Rows.str(e, "roleid"));
			m.put("deptname", Rows.str(e, "rolename"));
			m.put("biglogo", Rows.str(e, "logo"));
			m.put("isopen", "1");
			m.put("lastdate", Rows.str(e, "joindate"));
			m.put("defaultboss", Rows.str(boss, "id"));
			m.put("defaultbossname", Rows.str(boss, "employeename"));
			out.add(m);
		}
		return Reply.page(r, out);
	}

	/** AddProjectPeople (projectid, ids: employeeids, userid): adds those not on it yet. */
	static Object addProjectPeople(Req r) {
		Company c = r.company();
		String pid = r.need("projectid");
		c.projects().need(pid, "项目不存在");
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("请选择员工");
		int added = 0;
		for (String eid : ids) {
			if (c.employees().get(eid) == null)
				throw new Fail("员工不存在");
			if (c.table("projectpeople").first(x -> pid.equals(Rows.str(x, "projectid"))
					&& eid.equals(Rows.str(x, "employeeid"))) != null)
				continue;
			addPeople(c, pid, eid);
			added++;
		}
		return Reply.ok("成功添加" + added + "人");
	}

	/** BatchDeleteProjectPeople (ids: peopleids, userid). */
	static Object batchDeleteProjectPeople(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("请选择要删除的成员");
		if (r.removeRows("projectpeople", ids) == 0)
			throw new Fail("记录不存在");
		return Reply.ok("删除成功");
	}
}
