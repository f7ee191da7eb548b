// Stand-in for the app's server (interface.aspx): accounts, login, versions, employees.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ops of the start and the account: SplashActivity, the login screen, CompanyListAvtivity,
 * NewPassActivity, set/ProjectBaseInfoActivity, set/EmployeeInforActivity,
 * set/ChangeMobileActivity, set/FeedBackActivity, manage/staff/Addstaffbook.
 * Employees are rows of table "employee" (id = employeeid); their password is "password",
 * the session secret of the last login "sk". Table "feedback": employeeid, content, createtime.
 */
public class OpsAccount {
	public static final String FEEDBACK = "feedback";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(Ops ops) {
		ops.add("EmpLogin", OpsAccount::empLogin);
		ops.add("GetVerifyCode", OpsAccount::getVerifyCode);
		ops.add("GetEmpPass", OpsAccount::getEmpPass);
		ops.add("EmpLoginOut", OpsAccount::empLoginOut);
		ops.add("GetEmpInfo", OpsAccount::getEmpInfo);
		ops.add("EditEmpInfo", OpsAccount::editEmpInfo);
		ops.add("UpdateEmpPhone", OpsAccount::updateEmpPhone);
		ops.add("AddFeedBack", OpsAccount::addFeedBack);
		ops.add("CheckVersionForAndroid", OpsAccount::checkVersionForAndroid);
		ops.add("GetFriend", OpsAccount::getFriend);
		ops.add("UpdateVersionType", OpsAccount::updateVersionType);
		ops.add("AddCmpEmployee2", OpsAccount::addCmpEmployee2);
	}

	// ------------------------------------------------------------------ login

	/**
	 * EmpLogin (phone, pass, terminal, token, companycode optional).
	 * Without companycode, when the phone and password fit employees of several companies:
	 * {"status":"2","result":[{"companycode","companyname","boss","provincename","cityname"}]},
	 * and the login is sent again with the chosen companycode.
	 * Success: {"status":"0","t","u","versiontype","result":{employee, company and
	 * "checkconfig":[{...}]}}; u = PasswordUtil's encryption of the session secret with
	 * employeeid + "_" + t.
	 */
	static Object empLogin(Req r) throws Exception {
		String phone = r.need("phone");
		String pass = r.str("pass");
		List<Object[]> found = r.store.employeesByPhone(phone);
		if (r.has("companycode")) {
			List<Object[]> inCompany = new ArrayList<Object[]>();
			for (Object[] ce : found)
				if (((Company) ce[0]).code.equals(r.str("companycode")))
					inCompany.add(ce);
			found = inCompany;
		}
		if (found.isEmpty())
			throw new Fail("该手机号未注册");
		List<Object[]> passed = new ArrayList<Object[]>();
		for (Object[] ce : found)
			if (pass.equals(Rows.str(emp(ce), "password")))
				passed.add(ce);
		if (passed.isEmpty())
			throw new Fail("密码错误");
		if (passed.size() > 1) {
			List<Map<String, Object>> companys = new ArrayList<Map<String, Object>>();
			for (Object[] ce : passed)
				companys.add(companyEntry((Company) ce[0]));
			return Reply.fail("2", null).with("result", companys);
		}
		Company c = (Company) passed.get(0)[0];
		Map<String, Object> e = emp(passed.get(0));
		String employeeid = Rows.str(e, "id");
		String t = String.valueOf(System.currentTimeMillis());
		String sk = randomKey();
		e.put("sk", sk);
		e.put("token", r.str("token"));
		e.put("terminal", r.str("terminal"));
		e.put("online", "1");

		Map<String, Object> boss = boss(c);
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		res.put("employeeid", employeeid);
		res.put("employeename", Rows.str(e, "employeename"));
		res.put("phone", Rows.str(e, "phone"));
		res.put("hx_username", Rows.str(e, "hx_username"));
		res.put("roleid", Rows.str(e, "roleid"));
		res.put("rolename", Rows.str(e, "rolename"));
		res.put("hx_groupid", c.code);
		res.put("defaultboss", Rows.str(boss, "id"));
		res.put("defaultbossname", Rows.str(boss, "employeename"));
		res.put("starttime", Rows.str(c.info, "starttime"));
		res.put("endtime", Rows.str(c.info, "endtime"));
		res.put("iscompanyadmin", "1".equals(Rows.str(e, "isadmin")) ? "1" : "0");
		res.put("companycode", c.code);
		res.put("companyname", c.name());
		res.put("hasEmployee", c.employees().size() > 1 ? "1" : "0");
		res.put("hasSetCheckPoint", c.table("checkpoint").size() > 0 ? "1" : "0");
		List<Map<String, Object>> cc = new ArrayList<Map<String, Object>>();
		cc.add(Rows.pick(checkConfig(c, employeeid), "checkin", "checkintime", "checkout", "checkouttime",
				"shake", "sounds", "workday"));
		res.put("checkconfig", cc);
		return Reply.ok(res).with("t", t).with("u", encrypt(sk, employeeid + "_" + t)).with("versiontype",
				Rows.str(c.info, "versiontype"));
	}

	/** A company in a company choice: companycode, companyname, boss, provincename, cityname. */
	static Map<String, Object> companyEntry(Company c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("companycode", c.code);
		m.put("companyname", c.name());
		m.put("boss", Rows.str(boss(c), "employeename"));
		m.put("provincename", Rows.str(c.info, "provincename"));
		m.put("cityname", Rows.str(c.info, "cityname"));
		return m;
	}

	private static Map<String, Object> emp(Object[] companyAndEmployee) {
		@SuppressWarnings("unchecked")
		Map<String, Object> e = (Map<String, Object>) companyAndEmployee[1];
		return e;
	}

	/** The company's admin (the first employee with isadmin "1"), or null. */
	public static Map<String, Object> boss(Company c) {
		return c.employees().first(x -> "1".equals(Rows.str(x, "isadmin")));
	}

	/**
	 * The attendance settings of an employee: its row of table "checkconfig" (key "employeeid"),
	 * else the company's default row (employeeid ""), else an empty row.
	 */
	public static Map<String, Object> checkConfig(Company c, String employeeid) {
		Map<String, Object> row = c.table("checkconfig").first(x -> employeeid.equals(Rows.str(x, "employeeid")));
		if (row == null)
			row = c.table("checkconfig").first(x -> Rows.str(x, "employeeid").isEmpty());
		return row == null ? Table.row() : row;
	}

	/** PasswordUtil's scheme: AES/ECB/PKCS5Padding, key = MD5(keyText), Base64 of the cipher text. */
	static String encrypt(String secret, String keyText) throws Exception {
		byte[] key = MessageDigest.getInstance("MD5").digest(keyText.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(secret.getBytes(StandardCharsets.UTF_8)));
	}

	private static String randomKey() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}

	/** EmpLoginOut (userid): ends the employee's session. */
	static Object empLoginOut(Req r) {
		Map<String, Object> e = r.user();
		e.remove("sk");
		e.put("online", "0");
		return Reply.ok("已退出登录");
	}

	// ------------------------------------------------------------------ password

	/**
	 * GetVerifyCode (phone): the stand-in for the SMS code of the forgotten password. Keeps a
	 * new 6-digit code for the phone and answers it (there is no SMS here):
	 * {"status":"0","result":"验证码已发送","verifycode":code,"companys":[{companycode,
	 * companyname, boss, provincename, cityname}]} (the phone's companies, for the choice).
	 */
	static Object getVerifyCode(Req r) {
		String phone = r.need("phone");
		List<Object[]> found = r.store.employeesByPhone(phone);
		if (found.isEmpty())
			throw new Fail("该手机号未注册");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		List<Map<String, Object>> companys = new ArrayList<Map<String, Object>>();
		for (Object[] ce : found) {
			emp(ce).put("verifycode", code);
			companys.add(companyEntry((Company) ce[0]));
		}
		return Reply.ok("验证码已发送").with("verifycode", code).with("companys", companys);
	}

	/**
	 * GetEmpPass (phone, verifycode, companycode, pass, codetype): sets a new password when the
	 * code is the one GetVerifyCode gave for the phone.
	 */
	static Object getEmpPass(Req r) {
		String phone = r.need("phone");
		Company c = r.company();
		Map<String, Object> e = c.employees().first(x -> phone.equals(Rows.str(x, "phone")));
		if (e == null)
			throw new Fail("该手机号不是本公司员工");
		String code = Rows.str(e, "verifycode");
		if (code.isEmpty() || !code.equals(r.str("verifycode")))
			throw new Fail("验证码错误");
		String pass = r.str("pass");
		if (pass.length() < 6)
			throw new Fail("密码至少6位字符");
		e.put("password", pass);
		e.remove("verifycode");
		return Reply.ok("密码重置成功");
	}

	// ------------------------------------------------------------------ employee info

	/** GetEmpInfo (userid): {"result":{employeeid, employeename, phone, logo, role, ...}}. */
	static Object getEmpInfo(Req r) {
		Company c = r.company();
		Map<String, Object> e = r.user();
		Map<String, Object> res = Rows.pick(e, "employeeid", "employeename", "phone", "logo", "role", "roleid",
				"rolename", "email", "qq", "isadmin");
		res.put("employeeid", Rows.str(e, "id"));
		res.put("companycode", c.code);
		res.put("companyname", c.name());
		return Reply.ok(res);
	}

	/** EditEmpInfo (userid, employeename): the employee's own name. */
	static Object editEmpInfo(Req r) {
		Map<String, Object> e = r.user();
		String name = r.str("employeename").trim();
		if (name.isEmpty())
			throw new Fail("请输入姓名");
		e.put("employeename", name);
		return Reply.ok("修改成功");
	}

	/**
	 * UpdateEmpPhone (userid, companycode, phone, pass): the login phone, when pass is the
	 * employee's password; refused when someone logs in with the new phone already. The phone
	 * is the login account: every employee row (of any company) with the old phone gets the new.
	 */
	static Object updateEmpPhone(Req r) {
		Map<String, Object> e = r.user();
		String phone = r.str("phone").trim();
		if (!phone.matches("1[3-9]\\d{9}"))
			throw new Fail("请输入正确的手机号");
		if (!r.str("pass").equals(Rows.str(e, "password")))
			throw new Fail("密码错误");
		String old = Rows.str(e, "phone");
		if (phone.equals(old))
			throw new Fail("新手机号与原手机号相同");
		if (!r.store.employeesByPhone(phone).isEmpty())
			throw new Fail("该手机号已被使用");
		if (!old.isEmpty())
			for (Object[] ce : r.store.employeesByPhone(old))
				emp(ce).put("phone", phone);
		e.put("phone", phone);
		return Reply.ok("手机号修改成功");
	}

	/** AddFeedBack (userid, companycode, content): kept in table "feedback". */
	static Object addFeedBack(Req r) {
		Company c = r.company();
		Map<String, Object> e = r.user();
		String content = r.str("content").trim();
		if (content.isEmpty())
			throw new Fail("请输入反馈内容");
		Map<String, Object> row = Table.row();
		row.put("employeeid", Rows.str(e, "id"));
		row.put("content", content);
		row.put("createtime", Rows.now());
		c.table(FEEDBACK).add(row);
		return Reply.ok("提交成功");
	}

	/**
	 * GetFriend (companycode): the company's employees: hx_username, hx_uuid, hx_app, isadmin,
	 * companycode, employeeid, phone, employeename, role, qq, rolename, email, logo.
	 */
	static Object getFriend(Req r) {
		Company c = r.company();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : c.employees().all())
			out.add(friend(c, e));
		return Reply.ok(out);
	}

	/** An employee as the member lists read it. */
	public static Map<String, Object> friend(Company c, Map<String, Object> e) {
		Map<String, Object> m = Rows.pick(e, "hx_username", "hx_uuid", "hx_app", "isadmin", "companycode",
				"employeeid", "phone", "employeename", "role", "qq", "rolename", "email", "logo");
		m.put("companycode", c.code);
		m.put("employeeid", Rows.str(e, "id"));
		return m;
	}

	/**
	 * CheckVersionForAndroid (appcode, appversion): status "0" when the app is the latest
	 * version of the seed's "apps"; else status "1" with isforce and the new version's
	 * result {version, url, content}.
	 */
	static Object checkVersionForAndroid(Req r) {
		String appcode = r.str("appcode");
		Map<String, Object> latest = null;
		for (Map<String, Object> a : r.store.apps)
			if (appcode.equalsIgnoreCase(Rows.str(a, "appcode"))
					&& (latest == null || compareVersions(Rows.str(a, "version"), Rows.str(latest, "version")) > 0))
				latest = a;
		if (latest == null || compareVersions(Rows.str(latest, "version"), r.str("appversion")) <= 0)
			return Reply.ok("已经是最新版本").with("isforce", "0");
		return Reply.fail("1", null).with("result", Rows.pick(latest, "version", "url", "content"))
				.with("isforce", Rows.str(latest, "isforce")).with("version", Rows.str(latest, "version"))
				.with("url", Rows.str(latest, "url")).with("content", Rows.str(latest, "content"));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? (int) Rows.num(x[i]) : 0;
			int q = i < y.length ? (int) Rows.num(y[i]) : 0;
			if (p != q)
				return Integer.compare(p, q);
		}
		return 0;
	}

	/** UpdateVersionType (companycode, versiontype): the company's version type. */
	static Object updateVersionType(Req r) {
		Company c = r.company();
		c.info.put("versiontype", r.need("versiontype"));
		return Reply.ok("设置成功");
	}

	/**
	 * AddCmpEmployee2 (companycode, emparr "{name|phone}{name|phone}..."): adds the employees
	 * whose phone the company does not have yet (role "3" 员工; first password: the phone's last
	 * six digits).
	 */
	static Object addCmpEmployee2(Req r) {
		Company c = r.company();
		Matcher m = Pattern.compile("\\{([^|{}]*)\\|([^{}]*)\\}").matcher(r.str("emparr"));
		int added = 0, skipped = 0;
		while (m.find()) {
			String name = m.group(1).trim();
			String phone = m.group(2).replaceAll("[^0-9+]", "");
			if (phone.isEmpty() || c.employees().first(x -> phone.equals(Rows.str(x, "phone"))) != null) {
				skipped++;
				continue;
			}
			c.addEmployee(newEmployee(c, name, phone));
			added++;
		}
		if (added == 0 && skipped == 0)
			throw new Fail("请选择联系人");
		return Reply.ok("成功添加" + added + "名员工" + (skipped > 0 ? "，" + skipped + "名已存在" : ""));
	}

	/**
	 * A new employee row (not stored yet: Company.addEmployee stores it): role "3" 员工,
	 * password = the phone's last 6 digits.
	 */
	public static Map<String, Object> newEmployee(Company c, String name, String phone) {
		Map<String, Object> e = Table.row();
		e.put("employeename", name);
		e.put("phone", phone);
		e.put("password", phone.length() > 6 ? phone.substring(phone.length() - 6) : phone);
		e.put("role", "3");
		e.put("roleid", "3");
		e.put("rolename", "员工");
		e.put("isadmin", "0");
		e.put("email", "");
		e.put("qq", "");
		e.put("logo", "");
		e.put("hx_uuid", "");
		e.put("hx_app", "");
		e.put("joindate", Rows.today());
		return e;
	}
}
