// Stand-in for the app's server (interface.aspx): labour: workers, part-time jobs, subcontractors
// and their contracts.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ops of rengong/** (and the worker / subcontractor pickers of the fee and material screens).
 * Tables:
 * <ul>
 * <li>"worker" (workerid = id), per project: projectid, name, telephone, worktypeid (a code of
 * type "3"), entrydate (yyyy-MM-dd, answered as 2026年3月5日), salary, linkman, linkphone, memo,
 * createtime.</li>
 * <li>"workingtime": workerid, projectid, date (yyyy-MM-dd): the days a worker worked.</li>
 * <li>"parttimejob" (detailid = id), per project: workload (the cost), workerids, memo,
 * esignature, creator, createtime.</li>
 * <li>"subcontractor" (subcontractorid = id), company-wide: name, telphone, linkman, fax,
 * bankname, bankaccount, accountname, address, creator, createtime.</li>
 * <li>"contract" (contractid = id), per project: subcontractorid, title, signingdate, startdate,
 * enddate, memo, createtime.</li>
 * <li>"contractdetail" (detailid = id): contractid, projectid, projecttype ("2" a work item of
 * the contract, "1" a visa (签证变更), "3" a fine), name, price, workload, realworkload (the
 * settled workload; "0" = not settled), esignature, memo, createtime.</li>
 * </ul>
 */
public class OpsLabour {
	public static void register(Ops ops) {
		ops.add("GetWorkerList", OpsLabour::getWorkerList);
		ops.add("GetWorkerDetail", OpsLabour::getWorkerDetail);
		ops.add("AddWorker", OpsLabour::addWorker);
		ops.add("BatchAddWorker", OpsLabour::batchAddWorker);
		ops.add("EditWorker", OpsLabour::editWorker);
		ops.add("DeleteWorker", OpsLabour::deleteWorker);
		ops.add("BatchDeleteWorker", OpsLabour::batchDeleteWorker);
		ops.add("AddWorkingTime", OpsLabour::addWorkingTime);
		ops.add("AddParttimeJob", OpsLabour::addParttimeJob);
		ops.add("EditParttimeJob", OpsLabour::editParttimeJob);
		ops.add("GetParttimeJob", OpsLabour::getParttimeJob);
		ops.add("GetParttimeJobList", OpsLabour::getParttimeJobList);
		ops.add("BatchDeleteCertificate", OpsLabour::batchDeleteCertificate);
		ops.add("AddSubContractor", OpsLabour::addSubContractor);
		ops.add("EditSubContractor", OpsLabour::editSubContractor);
		ops.add("GetSubContractorList", OpsLabour::getSubContractorList);
		ops.add("GetSubContractorDetail", OpsLabour::getSubContractorDetail);
		ops.add("BatchDelSubContractor", OpsLabour::batchDelSubContractor);
		ops.add("AddContract", OpsLabour::addContract);
		ops.add("EditContract", OpsLabour::editContract);
		ops.add("GetContractList", OpsLabour::getContractList);
		ops.add("GetContractListBySubcontractorId", OpsLabour::getContractListBySubcontractorId);
		ops.add("GetContractDetail", OpsLabour::getContractDetail);
		ops.add("BatchDeleteContract", OpsLabour::batchDeleteContract);
		ops.add("AddCertificate", OpsLabour::addCertificate);
		ops.add("EditCertificate", OpsLabour::editCertificate);
		ops.add("DeleteCertificate", OpsLabour::deleteCertificate);
		ops.add("AddRealWorkload", OpsLabour::addRealWorkload);
	}

	/** A number with two decimals ("12.00"): the contract screens cut the last three chars. */
	static String two(double d) {
		return String.format("%.2f", d);
	}

	/** Newest added first. */
	static final Comparator<Map<String, Object>> NEWEST = Comparator
			.comparingLong((Map<String, Object> x) -> (long) Rows.num(x, "id")).reversed();

	// ================================================================== workers

	/** The worker's working days in the month yyyy-MM. */
	static List<String> workDays(Company c, String workerid, String month) {
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> w : c.table("workingtime").find(x -> workerid.equals(Rows.str(x, "workerid"))))
			if (Rows.str(w, "date").startsWith(month))
				out.add(Rows.str(w, "date"));
		return out;
	}

	/**
	 * The entry date as the screens read it, "2026年3月5日": AddTimes cuts the last char and turns
	 * 年 and 月 into dashes to compare it with the working day picked.
	 */
	static String cnDay(String day) {
		String d = Rows.day(day);
		if (!d.matches("\\d{4}-\\d{2}-\\d{2}"))
			return day;
		String[] p = d.split("-");
		return p[0] + "年" + Integer.parseInt(p[1]) + "月" + Integer.parseInt(p[2]) + "日";
	}

	/** A worker as WorkerManagerBean reads it. */
	static Map<String, Object> worker(Company c, Map<String, Object> w) {
		Map<String, Object> m = Rows.pick(w, "projectid", "name", "telephone", "worktypeid", "salary",
				"linkman", "linkphone", "memo");
		m.put("entrydate", cnDay(Rows.str(w, "entrydate")));
		m.put("workerid", Rows.str(w, "id"));
		m.put("worktypename", OpsProject.codeName(c, Rows.str(w, "worktypeid")));
		m.put("curworkdays", String.valueOf(workDays(c, Rows.str(w, "id"), Rows.today().substring(0, 7)).size()));
		return m;
	}

	/**
	 * GetWorkerList (projectid, companycode, key or nameorphone, page): the project's workers,
	 * newest first.
	 */
	static Object getWorkerList(Req r) {
		Company c = r.company();
		String pid = r.need("projectid");
		String key = r.str("key", r.str("nameorphone"));
		List<Map<String, Object>> rows = c.table("worker").find(x -> pid.equals(Rows.str(x, "projectid")));
		rows.sort(NEWEST);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : rows) {
			Map<String, Object> m = worker(c, w);
			if (Rows.matches(m, key, "name", "telephone", "worktypename"))
				out.add(m);
		}
		return Reply.page(r, out);
	}

	/**
	 * GetWorkerDetail (workerid): the worker with workingdtos [{month: yyyy-MM, workdays: the
	 * count, days: "[1,2,5]"}], months in order.
	 */
	static Object getWorkerDetail(Req r) {
		String id = r.need("workerid");
		Map<String, Object> w = r.find("worker", id, "工人不存在");
		Company c = r.companyOf("worker", id);
		Map<String, Object> m = worker(c, w);
		TreeMap<String, List<Integer>> months = new TreeMap<String, List<Integer>>();
		for (Map<String, Object> t : c.table("workingtime").find(x -> id.equals(Rows.str(x, "workerid")))) {
			String d = Rows.str(t, "date");
			if (d.length() < 10)
				continue;
			months.computeIfAbsent(d.substring(0, 7), k -> new ArrayList<Integer>())
					.add(Integer.parseInt(d.substring(8, 10)));
		}
		List<Map<String, Object>> dtos = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<Integer>> e : months.entrySet()) {
			List<Integer> days = e.getValue();
			days.sort(null);
			Map<String, Object> dto = Table.row();
			dto.put("month", e.getKey());
			dto.put("workdays", String.valueOf(days.size()));
			dto.put("days", days.toString().replace(" ", ""));
			dtos.add(dto);
		}
		m.put("workingdtos", dtos);
		return Reply.ok(m);
	}

	/** Keeps the worker's fields sent (name and telephone required when adding). */
	static void workerFields(Req r, Company c, Map<String, Object> w, boolean adding) {
		for (String k : new String[] { "name", "telephone", "entrydate", "salary", "linkman", "linkphone", "memo" })
			if (r.params.containsKey(k))
				w.put(k, r.str(k).trim());
		if (r.has("worktypeid"))
			w.put("worktypeid", r.str("worktypeid"));
		else if (r.has("worktypename")) {
			Map<String, Object> code = c.table("syscode").first(x -> "3".equals(Rows.str(x, "codetype"))
					&& r.str("worktypename").equals(Rows.str(x, "name")));
			w.put("worktypeid", code == null ? "" : Rows.str(code, "id"));
		}
		if (Rows.str(w, "name").isEmpty())
			throw new Fail("请输入工人姓名");
		if (adding && Rows.str(w, "entrydate").isEmpty())
			w.put("entrydate", Rows.today());
		// kept as yyyy-MM-dd; the edit screen sends back the 2026年3月5日 the detail showed
		w.put("entrydate", Rows.day(Rows.str(w, "entrydate").replace("年", "-").replace("月", "-").replace("日", "")));
		if (!Rows.str(w, "salary").isEmpty())
			OpsFee.money(Rows.str(w, "salary"), "工资", true);
		String pid = Rows.str(w, "projectid"), tel = Rows.str(w, "telephone");
		if (!tel.isEmpty() && c.table("worker").first(x -> x != w && pid.equals(Rows.str(x, "projectid"))
				&& tel.equals(Rows.str(x, "telephone"))) != null)
			throw new Fail("该手机号的工人已存在");
	}

	/**
	 * AddWorker (projectid, companycode, name, telephone, worktypeid or worktypename, entrydate,
	 * salary, linkman, linkphone, memo): result = the new workerid.
	 */
	static Object addWorker(Req r) {
		Company c = r.company();
		String pid = r.need("projectid");
		c.projects().need(pid, "项目不存在");
		Map<String, Object> w = Table.row();
		w.put("projectid", pid);
		workerFields(r, c, w, true);
		w.put("createtime", Rows.now());
		c.table("worker").add(w);
		return Reply.ok(Rows.str(w, "id"));
	}

	/**
	 * BatchAddWorker (projectid, companycode, workerarr "{name|phone}{name|phone}...",
	 * worktypeid optional): adds workers from the contacts, skipping phones already there.
	 */
	static Object batchAddWorker(Req r) {
		Company c = r.company();
		String pid = r.need("projectid");
		c.projects().need(pid, "项目不存在");
		Matcher m = Pattern.compile("\\{([^|{}]*)\\|([^{}]*)\\}").matcher(r.str("workerarr"));
		int added = 0, found = 0;
		while (m.find()) {
			found++;
			String name = m.group(1).trim(), phone = m.group(2).replaceAll("[^0-9+]", "");
			if (!phone.isEmpty() && c.table("worker").first(x -> pid.equals(Rows.str(x, "projectid"))
					&& phone.equals(Rows.str(x, "telephone"))) != null)
				continue;
			Map<String, Object> w = Table.row();
			w.put("projectid", pid);
			w.put("name", name);
			w.put("telephone", phone);
			w.put("worktypeid", r.str("worktypeid"));
			w.put("entrydate", Rows.today());
			w.put("createtime", Rows.now());
			c.table("worker").add(w);
			added++;
		}
		if (found == 0)
			throw new Fail("请选择联系人");
		return Reply.ok("成功添加" + added + "名工人");
	}

	/** EditWorker (workerid or id, and the AddWorker fields sent). */
	static Object editWorker(Req r) {
		String id = r.str("workerid", r.str("id"));
		Map<String, Object> w = r.find("worker", id, "工人不存在");
		Company c = r.companyOf("worker", id);
		Map<String, Object> changed = Rows.copy(w);
		workerFields(r, c, changed, false);
		w.putAll(changed);
		return Reply.ok("修改成功");
	}

	static int removeWorkers(Req r, List<String> ids) {
		int n = r.removeRows("worker", ids);
		for (Company c : r.store.companies.values())
			c.table("workingtime").removeIf(x -> ids.contains(Rows.str(x, "workerid")));
		return n;
	}

	/** DeleteWorker (id). */
	static Object deleteWorker(Req r) {
		if (removeWorkers(r, r.ids("id")) == 0)
			throw new Fail("工人不存在");
		return Reply.ok("删除成功");
	}

	/** BatchDeleteWorker (ids). */
	static Object batchDeleteWorker(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("请选择要删除的工人");
		if (removeWorkers(r, ids) == 0)
			throw new Fail("工人不存在");
		return Reply.ok("删除成功");
	}

	/** AddWorkingTime (workerids, date): records the day for each worker (once a day). */
	static Object addWorkingTime(Req r) {
		List<String> ids = r.ids("workerids");
		if (ids.isEmpty())
			throw new Fail("请选择工人");
		String date = Rows.day(r.need("date"));
		if (!date.matches("\\d{4}-\\d{2}-\\d{2}"))
			throw new Fail("日期格式不正确");
		int added = 0;
		for (String id : ids) {
			Map<String, Object> w = r.find("worker", id, "工人不存在");
			Company c = r.companyOf("worker", id);
			if (!Rows.str(w, "entrydate").isEmpty() && date.compareTo(Rows.day(Rows.str(w, "entrydate"))) < 0)
				throw new Fail(Rows.str(w, "name") + "的入场日期晚于" + date);
			if (c.table("workingtime").first(x -> id.equals(Rows.str(x, "workerid"))
					&& date.equals(Rows.str(x, "date"))) != null)
				continue;
			Map<String, Object> t = Table.row();
			t.put("workerid", id);
			t.put("projectid", Rows.str(w, "projectid"));
			t.put("date", date);
			c.table("workingtime").add(t);
			added++;
		}
		return Reply.ok("成功登记" + added + "人次");
	}

	// ================================================================== part-time jobs

	static String workerNames(Company c, String workerids) {
		StringBuilder s = new StringBuilder();
		for (String id : Rows.ids(workerids)) {
			String n = Rows.str(c.table("worker").get(id), "name");
			if (n.isEmpty())
				continue;
			if (s.length() > 0)
				s.append(",");
			s.append(n);
		}
		return s.toString();
	}

	static void checkWorkers(Company c, String workerids) {
		if (Rows.ids(workerids).isEmpty())
			throw new Fail("请选择工人");
		for (String id : Rows.ids(workerids))
			if (c.table("worker").get(id) == null)
				throw new Fail("工人不存在");
	}

	/** AddParttimeJob (projectid, userid, memo, workload: the cost, workerids, esignature). */
	static Object addParttimeJob(Req r) {
		Company c = r.company();
		String pid = r.need("projectid");
		c.projects().need(pid, "项目不存在");
		Map<String, Object> j = Table.row();
		j.put("projectid", pid);
		j.put("workload", OpsFee.money(r.str("workload"), "造价", false));
		checkWorkers(c, r.str("workerids"));
		j.put("workerids", String.join(",", Rows.ids(r.str("workerids"))));
		j.put("memo", r.str("memo"));
		j.put("esignature", r.str("esignature"));
		j.put("creator", r.str("userid"));
		j.put("createtime", Rows.now());
		c.table("parttimejob").add(j);
		return Reply.ok(Rows.str(j, "id"));
	}

	/** EditParttimeJob (id, memo, workload, workerids / esignature: empty = unchanged). */
	static Object editParttimeJob(Req r) {
		String id = r.need("id");
		Map<String, Object> j = r.find("parttimejob", id, "记录不存在");
		Company c = r.companyOf("parttimejob", id);
		String workload = OpsFee.money(r.str("workload", Rows.str(j, "workload")), "造价", false);
		if (r.has("workerids"))
			checkWorkers(c, r.str("workerids"));
		j.put("workload", workload);
		if (r.params.containsKey("memo"))
			j.put("memo", r.str("memo"));
		if (r.has("workerids"))
			j.put("workerids", String.join(",", Rows.ids(r.str("workerids"))));
		if (r.has("esignature"))
			j.put("esignature", r.str("esignature"));
		return Reply.ok("修改成功");
	}

	/** A part-time job as ContractMessageBean / QianZhengDetailBean read it (workerids = names). */
	static Map<String, Object> parttimeJob(Company c, Map<String, Object> j) {
		Map<String, Object> m = Rows.pick(j, "projectid", "workload", "memo", "esignature", "createtime");
		m.put("detailid", Rows.str(j, "id"));
		m.put("money", Rows.str(j, "workload"));
		m.put("workerids", workerNames(c, Rows.str(j, "workerids")));
		return m;
	}

	/** GetParttimeJob (companycode, id). */
	static Object getParttimeJob(Req r) {
		String id = r.need("id");
		Map<String, Object> j = r.find("parttimejob", id, "记录不存在");
		return Reply.ok(parttimeJob(r.companyOf("parttimejob", id), j));
	}

	/** GetParttimeJobList (id: the projectid, key, page): newest first. */
	static Object getParttimeJobList(Req r) {
		String pid = r.str("id", r.str("projectid"));
		if (pid.isEmpty())
			throw new Fail("缺少参数 id");
		Company c = r.store.company(r.str("companycode"));
		if (c == null) {
			Object[] found = r.store.findRow("project", pid);
			if (found == null)
				throw new Fail("项目不存在");
			c = (Company) found[0];
		}
		String key = r.str("key");
		List<Map<String, Object>> rows = c.table("parttimejob").find(x -> pid.equals(Rows.str(x, "projectid")));
		rows.sort(NEWEST);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> j : rows) {
			Map<String, Object> m = parttimeJob(c, j);
			if (Rows.matches(m, key, "memo", "workerids", "workload", "createtime"))
				out.add(m);
		}
		return Reply.page(r, out);
	}

	/** BatchDeleteCertificate (ids): part-time jobs (and visas / fines) by their ids. */
	static Object batchDeleteCertificate(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("请选择要删除的记录");
		int n = r.removeRows("parttimejob", ids);
		for (Company c : r.store.companies.values())
			n += c.table("contractdetail").removeIf(x -> ids.contains(Rows.str(x, "id"))
					&& !"2".equals(Rows.str(x, "projecttype")));
		if (n == 0)
			throw new Fail("记录不存在");
		return Reply.ok("删除成功");
	}

	// ================================================================== subcontractors

	static final String[] SUB_FIELDS = { "name", "telphone", "linkman", "fax", "bankname", "bankaccount",
			"accountname", "address" };

	static void subFields(Req r, Company c, Map<String, Object> s) {
		for (String k : SUB_FIELDS)
			if (r.params.containsKey(k))
				s.put(k, r.str(k).trim());
		if (Rows.str(s, "name").isEmpty())
			throw new Fail("请输入分包商名称");
		if (c.table("subcontractor").first(x -> x != s && Rows.str(x, "name").equals(Rows.str(s, "name"))) != null)
			throw new Fail("分包商“" + Rows.str(s, "name") + "”已存在");
	}

	/** A subcontractor as ContractorManagerBean / ZiLiaoDetailBean read it. */
	static Map<String, Object> sub(Map<String, Object> s) {
		Map<String, Object> m = Rows.pick(s, SUB_FIELDS);
		m.put("subcontractorid", Rows.str(s, "id"));
		m.put("createtime", Rows.str(s, "createtime"));
		return m;
	}

	/** AddSubContractor (companycode, userid and the fields): result = subcontractorid. */
	static Object addSubContractor(Req r) {
		Company c = r.company();
		Map<String, Object> s = Table.row();
		subFields(r, c, s);
		s.put("creator", r.str("userid"));
		s.put("createtime", Rows.now());
		c.table("subcontractor").add(s);
		return Reply.ok(Rows.str(s, "id"));
	}

	/** EditSubContractor (id and the fields). */
	static Object editSubContractor(Req r) {
		String id = r.need("id");
		Map<String, Object> s = r.find("subcontractor", id, "分包商不存在");
		Map<String, Object> changed = Rows.copy(s);
		subFields(r, r.companyOf("subcontractor", id), changed);
		s.putAll(changed);
		return Reply.ok("修改成功");
	}

	/** GetSubContractorList (companycode, key, page): newest first. */
	static Object getSubContractorList(Req r) {
		Company c = r.company();
		String key = r.str("key");
		List<Map<String, Object>> rows = c.table("subcontractor")
				.find(x -> Rows.matches(x, key, "name", "linkman", "telphone"));
		rows.sort(NEWEST);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : rows)
			out.add(sub(s));
		return Reply.page(r, out);
	}

	/**
	 * GetSubContractorDetail (projectid, id): the subcontractor's fields, contractEntitys (its
	 * contracts in the project, each with its details) and expenseEntitys (the labour bills paid
	 * to it in the project: paydate, title, fee, paytypename, ...).
	 */
	static Object getSubContractorDetail(Req r) {
		String id = r.need("id");
		Map<String, Object> s = r.find("subcontractor", id, "分包商不存在");
		Company c = r.companyOf("subcontractor", id);
		String pid = r.str("projectid");
		Map<String, Object> m = sub(s);
		List<Map<String, Object>> contracts = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> k : c.table("contract").find(x -> id.equals(Rows.str(x, "subcontractorid"))
				&& Rows.eq(x, "projectid", pid))) {
			Map<String, Object> cv = contract(c, k);
			cv.put("details", details(c, Rows.str(k, "id")));
			contracts.add(cv);
		}
		m.put("contractEntitys", contracts);
		List<Map<String, Object>> bills = c.table("expensebill").find(x -> "3".equals(Rows.str(x, "feetypeid"))
				&& id.equals(Rows.str(x, "supplierid")) && Rows.eq(x, "projectid", pid));
		bills.sort(OpsFee.NEWEST);
		List<Map<String, Object>> expenses = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : bills) {
			Map<String, Object> e = OpsFee.expense(c, b, false);
			e.put("title", Rows.str(c.table("contract").get(Rows.str(b, "contractid")), "title"));
			expenses.add(e);
		}
		m.put("expenseEntitys", expenses);
		return Reply.ok(m);
	}

	/** BatchDelSubContractor (ids): refused for one with contracts or payments. */
	static Object batchDelSubContractor(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("请选择要删除的分包商");
		for (String id : ids) {
			Map<String, Object> s = r.find("subcontractor", id, "分包商不存在");
			Company c = r.companyOf("subcontractor", id);
			if (c.table("contract").first(x -> id.equals(Rows.str(x, "subcontractorid"))) != null
					|| c.table("expensebill").first(x -> "3".equals(Rows.str(x, "feetypeid"))
							&& id.equals(Rows.str(x, "supplierid"))) != null)
				throw new Fail("分包商“" + Rows.str(s, "name") + "”已有合同或付款，不能删除");
		}
		r.removeRows("subcontractor", ids);
		return Reply.ok("删除成功");
	}

	// ================================================================== contracts

	/** The contract's detail rows as the contract screens read them (numbers as "12.00"). */
	static List<Map<String, Object>> details(Company c, String contractid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : c.table("contractdetail").find(x -> contractid.equals(Rows.str(x, "contractid")))) {
			double price = Rows.num(d, "price"), workload = Rows.num(d, "workload"),
					real = Rows.num(d, "realworkload");
			boolean work = "2".equals(Rows.str(d, "projecttype"));
			Map<String, Object> m = Table.row();
			m.put("detailid", Rows.str(d, "id"));
			m.put("contractid", contractid);
			m.put("projecttype", Rows.str(d, "projecttype"));
			m.put("name", Rows.str(d, "name"));
			m.put("price", two(price));
			m.put("workload", two(workload));
			m.put("realworkload", two(real));
			m.put("money", two(work ? price * real : price));
			m.put("esignature", Rows.str(d, "esignature"));
			m.put("memo", Rows.str(d, "memo"));
			m.put("createtime", Rows.str(d, "createtime"));
			out.add(m);
		}
		return out;
	}

	/** yyyy-MM-dd 00:00:00 of a date text ("" stays ""): the contract screens cut 9 chars. */
	static String dayTime(String s) {
		String d = Rows.day(s);
		return d.isEmpty() ? "" : d + " 00:00:00";
	}

	/**
	 * A contract as FenBaoContractManageBean / FenBaoMsgBean read it: amount (the work items'
	 * price x workload), balancetotal (once settled: the settled work + visas - fines),
	 * paytotal / discounttotal (the labour bills of the contract).
	 */
	public static Map<String, Object> contract(Company c, Map<String, Object> k) {
		String id = Rows.str(k, "id");
		double amount = 0, settled = 0, visas = 0, fines = 0;
		boolean isSettled = false;
		for (Map<String, Object> d : c.table("contractdetail").find(x -> id.equals(Rows.str(x, "contractid")))) {
			String type = Rows.str(d, "projecttype");
			if ("1".equals(type))
				visas += Rows.num(d, "price");
			else if ("3".equals(type))
				fines += Rows.num(d, "price");
			else {
				amount += Rows.num(d, "price") * Rows.num(d, "workload");
				settled += Rows.num(d, "price") * Rows.num(d, "realworkload");
				if (Rows.num(d, "realworkload") > 0)
					isSettled = true;
			}
		}
		double paid = 0, discount = 0;
		for (Map<String, Object> b : c.table("expensebill").find(x -> "3".equals(Rows.str(x, "feetypeid"))
				&& id.equals(Rows.str(x, "contractid")))) {
			paid += Rows.num(b, "fee");
			discount += Rows.num(b, "discount");
		}
		Map<String, Object> m = Rows.pick(k, "projectid", "subcontractorid", "title", "signingdate", "memo",
				"createtime");
		m.put("contractid", id);
		m.put("subcontractor", Rows.str(c.table("subcontractor").get(Rows.str(k, "subcontractorid")), "name"));
		m.put("startdate", dayTime(Rows.str(k, "startdate")));
		m.put("enddate", dayTime(Rows.str(k, "enddate")));
		m.put("amount", two(amount));
		m.put("balancetotal", two(isSettled ? settled + visas - fines : 0));
		m.put("paytotal", two(paid));
		m.put("discounttotal", two(discount));
		m.put("issettled", isSettled ? "1" : "0");
		return m;
	}

	/** The work items of "contractdetails" [{name, price, workload}] (at least one). */
	static List<Map<String, Object>> workItems(String json) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		JsonArray a;
		try {
			a = JsonParser.parseString(json).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Fail("分项明细格式不正确");
		}
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			Map<String, Object> d = Table.row();
			d.put("projecttype", "2");
			d.put("name", o.has("name") ? o.get("name").getAsString().trim() : "");
			d.put("price", OpsFee.money(o.has("price") ? o.get("price").getAsString() : "", "单价", false));
			d.put("workload", OpsFee.money(o.has("workload") ? o.get("workload").getAsString() : "", "工程量", false));
			if (o.has("detailid"))
				d.put("id", o.get("detailid").getAsString());
			if (Rows.str(d, "name").isEmpty())
				throw new Fail("分项名称不能为空");
			out.add(d);
		}
		if (out.isEmpty())
			throw new Fail("请添加分项明细");
		return out;
	}

	/** Keeps the contract's fields sent, checking title, subcontractor and dates. */
	static void contractFields(Req r, Company c, Map<String, Object> k) {
		for (String f : new String[] { "title", "signingdate", "startdate", "enddate", "memo", "subcontractorid" })
			if (r.params.containsKey(f))
				k.put(f, r.str(f).trim());
		if (Rows.str(k, "title").isEmpty())
			throw new Fail("请输入标题");
		if (c.table("subcontractor").get(Rows.str(k, "subcontractorid")) == null)
			throw new Fail("请选择分包商");
		String s = Rows.day(Rows.str(k, "startdate")), e = Rows.day(Rows.str(k, "enddate"));
		if (s.isEmpty() || e.isEmpty())
			throw new Fail("请选择工期");
		if (s.compareTo(e) > 0)
			throw new Fail("开工时间应小于完工日期");
		k.put("startdate", s);
		k.put("enddate", e);
	}

	/**
	 * AddContract (projectid, subcontractorid, companycode, title, signingdate, startdate,
	 * enddate, memo, subcontractor, contractdetails [{name, price, workload}]):
	 * result = contractid.
	 */
	static Object addContract(Req r) {
		Company c = r.company();
		String pid = r.need("projectid");
		c.projects().need(pid, "项目不存在");
		Map<String, Object> k = Table.row();
		k.put("projectid", pid);
		contractFields(r, c, k);
		List<Map<String, Object>> items = workItems(r.str("contractdetails"));
		k.put("createtime", Rows.now());
		c.table("contract").add(k);
		for (Map<String, Object> d : items) {
			d.remove("id");
			addDetail(c, k, d);
		}
		return Reply.ok(Rows.str(k, "id"));
	}

	static Map<String, Object> addDetail(Company c, Map<String, Object> contract, Map<String, Object> d) {
		d.put("contractid", Rows.str(contract, "id"));
		d.put("projectid", Rows.str(contract, "projectid"));
		if (!d.containsKey("workload"))
			d.put("workload", "1");
		d.put("realworkload", "0");
		if (!d.containsKey("esignature"))
			d.put("esignature", "");
		if (!d.containsKey("memo"))
			d.put("memo", "");
		d.put("createtime", Rows.now());
		return c.table("contractdetail").add(d);
	}

	/**
	 * EditContract (contractid or id, and the AddContract fields; contractdetails: the work items,
	 * each with its detailid when it is an existing one): refused once settled.
	 */
	static Object editContract(Req r) {
		String id = r.str("contractid", r.str("id"));
		Map<String, Object> k = r.find("contract", id, "合同不存在");
		Company c = r.companyOf("contract", id);
		if ("1".equals(contract(c, k).get("issettled")))
			throw new Fail("该合同已被结算");
		Map<String, Object> changed = Rows.copy(k);
		contractFields(r, c, changed);
		List<Map<String, Object>> items = r.params.containsKey("contractdetails") ? workItems(r.str("contractdetails"))
				: null;
		k.putAll(changed);
		if (items != null) {
			List<String> keep = new ArrayList<String>();
			for (Map<String, Object> d : items) {
				Map<String, Object> old = d.containsKey("id") ? c.table("contractdetail").get(d.get("id")) : null;
				if (old != null && id.equals(Rows.str(old, "contractid"))) {
					old.put("name", d.get("name"));
					old.put("price", d.get("price"));
					old.put("workload", d.get("workload"));
					keep.add(Rows.str(old, "id"));
				} else {
					d.remove("id");
					keep.add(Rows.str(addDetail(c, k, d), "id"));
				}
			}
			c.table("contractdetail").removeIf(x -> id.equals(Rows.str(x, "contractid"))
					&& "2".equals(Rows.str(x, "projecttype")) && !keep.contains(Rows.str(x, "id")));
		}
		return Reply.ok("修改成功");
	}

	/** GetContractList (companycode, projectid, key: title or subcontractor, page): newest first. */
	static Object getContractList(Req r) {
		Company c = r.company();
		String pid = r.need("projectid"), key = r.str("key");
		List<Map<String, Object>> rows = c.table("contract").find(x -> pid.equals(Rows.str(x, "projectid")));
		rows.sort(NEWEST);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> k : rows) {
			Map<String, Object> m = contract(c, k);
			if (Rows.matches(m, key, "title", "subcontractor"))
				out.add(m);
		}
		return Reply.page(r, out);
	}

	/** GetContractListBySubcontractorId (subcontractorid[, projectid]): its contracts. */
	static Object getContractListBySubcontractorId(Req r) {
		String sid = r.need("subcontractorid");
		r.find("subcontractor", sid, "分包商不存在");
		Company c = r.companyOf("subcontractor", sid);
		String pid = r.str("projectid");
		List<Map<String, Object>> rows = c.table("contract").find(x -> sid.equals(Rows.str(x, "subcontractorid"))
				&& Rows.eq(x, "projectid", pid));
		rows.sort(NEWEST);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> k : rows)
			out.add(contract(c, k));
		return Reply.page(r, out);
	}

	/** GetContractDetail (id): the contract with its details (work items, visas, fines). */
	static Object getContractDetail(Req r) {
		String id = r.need("id");
		Map<String, Object> k = r.find("contract", id, "合同不存在");
		Company c = r.companyOf("contract", id);
		Map<String, Object> m = contract(c, k);
		m.put("details", details(c, id));
		return Reply.ok(m);
	}

	/** BatchDeleteContract (ids): with their details; refused for one with payments. */
	static Object batchDeleteContract(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("请选择要删除的合同");
		for (String id : ids) {
			Map<String, Object> k = r.find("contract", id, "合同不存在");
			Company c = r.companyOf("contract", id);
			if (c.table("expensebill").first(x -> "3".equals(Rows.str(x, "feetypeid"))
					&& id.equals(Rows.str(x, "contractid"))) != null)
				throw new Fail("合同“" + Rows.str(k, "title") + "”已有付款记录，不能删除");
		}
		r.removeRows("contract", ids);
		for (Company c : r.store.companies.values())
			c.table("contractdetail").removeIf(x -> ids.contains(Rows.str(x, "contractid")));
		return Reply.ok("删除成功");
	}

	/**
	 * AddCertificate (id: the contractid, projecttype "1" visa / "3" fine, name, price (a visa's
	 * may be empty: 0), memo, esignature): result = detailid.
	 */
	static Object addCertificate(Req r) {
		String cid = r.need("id");
		Map<String, Object> k = r.find("contract", cid, "合同不存在");
		Company c = r.companyOf("contract", cid);
		String type = r.str("projecttype");
		if (!"1".equals(type) && !"3".equals(type))
			throw new Fail("类型不正确");
		Map<String, Object> d = Table.row();
		d.put("projecttype", type);
		d.put("name", r.str("name").trim());
		if (Rows.str(d, "name").isEmpty())
			throw new Fail("1".equals(type) ? "请输入签证内容" : "请输入罚款事由");
		d.put("price", OpsFee.money(r.str("price"), "金额", "1".equals(type)));
		d.put("memo", r.str("memo"));
		d.put("esignature", r.str("esignature"));
		addDetail(c, k, d);
		return Reply.ok(Rows.str(d, "id"));
	}

	/** EditCertificate (id: the detailid, projecttype, name, price, memo, esignature: empty = unchanged). */
	static Object editCertificate(Req r) {
		Map<String, Object> d = r.find("contractdetail", r.need("id"), "记录不存在");
		if ("2".equals(Rows.str(d, "projecttype")))
			throw new Fail("记录不存在");
		String price = r.has("price") ? OpsFee.money(r.str("price"), "金额", false) : Rows.str(d, "price");
		if (r.params.containsKey("name") && r.str("name").trim().isEmpty())
			throw new Fail("内容不能为空");
		if (r.params.containsKey("name"))
			d.put("name", r.str("name").trim());
		d.put("price", price);
		if (r.params.containsKey("memo"))
			d.put("memo", r.str("memo"));
		if (r.has("esignature"))
			d.put("esignature", r.str("esignature"));
		return Reply.ok("修改成功");
	}

	/** DeleteCertificate (id: the detailid of a visa or fine). */
	static Object deleteCertificate(Req r) {
		String id = r.need("id");
		Map<String, Object> d = r.find("contractdetail", id, "记录不存在");
		if ("2".equals(Rows.str(d, "projecttype")))
			throw new Fail("合同分项不能单独删除");
		r.removeRows("contractdetail", java.util.Collections.singletonList(id));
		return Reply.ok("删除成功");
	}

	/**
	 * AddRealWorkload (contractdetails [{detailid, realworkload, esignature}]): the settled
	 * workload of each work item (0 undoes the settlement; an empty esignature keeps the one
	 * signed before, as the edit of a settlement sends only a new signature).
	 */
	static Object addRealWorkload(Req r) {
		JsonArray a;
		try {
			a = JsonParser.parseString(r.need("contractdetails")).getAsJsonArray();
		} catch (IllegalStateException | com.google.gson.JsonParseException e) {
			throw new Fail("结算明细格式不正确");
		}
		List<Object[]> changes = new ArrayList<Object[]>();
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			String id = o.has("detailid") ? o.get("detailid").getAsString() : "";
			Map<String, Object> d = r.find("contractdetail", id, "合同分项不存在");
			if (!"2".equals(Rows.str(d, "projecttype")))
				throw new Fail("合同分项不存在");
			String real = OpsFee.money(o.has("realworkload") ? o.get("realworkload").getAsString() : "",
					"实际工程量", false);
			if (Rows.num(real) < 0)
				throw new Fail("实际工程量不能小于0");
			changes.add(new Object[] { d, real, o.has("esignature") ? o.get("esignature").getAsString() : "" });
		}
		if (changes.isEmpty())
			throw new Fail("请填写实际工程量");
		for (Object[] ch : changes) {
			@SuppressWarnings("unchecked")
			Map<String, Object> d = (Map<String, Object>) ch[0];
			d.put("realworkload", ch[1]);
			if (Rows.num((String) ch[1]) <= 0)
				d.put("esignature", "");
			else if (!((String) ch[2]).isEmpty())
				d.put("esignature", ch[2]);
			d.put("createtime", Rows.now());
		}
		return Reply.ok("保存成功");
	}
}
