// Stand-in for the app's server (interface.aspx): the manage ops (manage/ManageActivity,
// manage/info/ManageInfoSetActivity).
package standin.server;

import java.util.Map;

/**
 * Reads the tables "employee" (see OpsAccount) and "module" (seed: moduleid, modulecode,
 * modulename, isopen). UpdateVersionType, also sent by ManageActivity, is in OpsAccount.
 */
public class OpsManage {
	public static final String MODULE = "module";

	public static void register(Ops ops) {
		ops.add("GetOpenModule", OpsManage::getOpenModule);
		ops.add("transferPower", OpsManage::transferPower);
		ops.add("UpdateCompanyName", OpsManage::updateCompanyName);
	}

	/** GetOpenModule: companycode. result: [{moduleid, modulecode, modulename, isopen}]. */
	static Object getOpenModule(Req r) {
		Company c = r.company();
		return Reply.ok(Rows.pickAll(c.table(MODULE).all(), "moduleid", "modulecode", "modulename", "isopen"));
	}

	/**
	 * transferPower: companycode, employeeid (the new admin), userid (when sent: must be the admin
	 * now). The employee becomes the company's admin; the admin before is one no more.
	 */
	static Object transferPower(Req r) {
		Company c = r.company();
		String to = r.need("employeeid");
		Map<String, Object> target = c.employees().get(to);
		if (target == null)
			throw new Fail("员工不存在");
		if (r.has("userid")) {
			Map<String, Object> me = r.user();
			if (!"1".equals(Rows.str(me, "isadmin")))
				throw new Fail("只有管理员才能转移权限");
		}
		if ("1".equals(Rows.str(target, "isadmin")))
			throw new Fail("该员工已是管理员");
		for (Map<String, Object> e : c.employees().all())
			e.put("isadmin", "0");
		target.put("isadmin", "1");
		return Reply.ok("权限已转移给" + Rows.str(target, "employeename"));
	}

	/** UpdateCompanyName: companycode, userid (must be the admin), companyname. The company's name. */
	static Object updateCompanyName(Req r) {
		Company c = r.company();
		if (!"1".equals(Rows.str(r.user(), "isadmin")))
			throw new Fail("只有管理员才能修改企业名称");
		String name = r.str("companyname").trim();
		if (name.isEmpty())
			throw new Fail("请输入企业名称");
		c.info.put("companyname", name);
		return Reply.ok("修改成功");
	}

	/** The employee's name ("" when there is none). */
	public static String employeeName(Company c, String employeeid) {
		return employeeid == null || employeeid.isEmpty() ? "" : Rows.str(c.employees().get(employeeid), "employeename");
	}
}
