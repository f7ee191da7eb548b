// Stand-in for the app's server (interface.aspx): the project's fees (income and expense bills).
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Ops of feiyong/*. Tables:
 * <ul>
 * <li>"incomebill" (incomeid = id): projectid, feetypeid ("1" 工程回款, "2" 垫资, "3" 应收款,
 * "4" 其他), fee, paydate, memo, creator, createtime.</li>
 * <li>"expensebill" (expenseid = id): projectid, feetypeid ("1" 采购 / "2" 租赁: supplierid =
 * a supplier; "3" 人工: supplierid = a subcontractor, contractid; "4" 其他: expensetypeid = a
 * code of type "2"), paydate, fee, discount, paytypeid (a code of type "0"), balancetype, memo,
 * esignature, creator, createtime.</li>
 * </ul>
 */
public class OpsFee {
	static final String[] INCOME_TYPES = { "", "工程回款", "垫资", "应收款", "其他" };
	static final String[] EXPENSE_TYPES = { "", "采购", "租赁", "人工", "其他" };
	/** What an expense bill keeps from AddExpenseBill / EditExpenseBill. */
	static final String[] EXPENSE_FIELDS = { "paydate", "supplierid", "contractid", "discount", "fee",
			"paytypeid", "balancetype", "memo", "esignature", "expensetypeid" };

	public static void register(Ops ops) {
		ops.add("AddIncomeBill", OpsFee::addIncomeBill);
		ops.add("GetProIncomeList", OpsFee::getProIncomeList);
		ops.add("GetIncomeBill", OpsFee::getIncomeBill);
		ops.add("EditIncomeBill", OpsFee::editIncomeBill);
		ops.add("BatchDeleteIncomeBill", OpsFee::batchDeleteIncomeBill);
		ops.add("AddExpenseBill", OpsFee::addExpenseBill);
		ops.add("GetProExpenseList", OpsFee::getProExpenseList);
		ops.add("GetExpenseDetail", OpsFee::getExpenseDetail);
		ops.add("EditExpenseBill", OpsFee::editExpenseBill);
		ops.add("BatchDeleteExpenseBill", OpsFee::batchDeleteExpenseBill);
		ops.add("GetMaterialAlterationBySupplierId", OpsFee::getMaterialAlterationBySupplierId);
	}

	private static String typeName(String[] names, String id) {
		int i = (int) Rows.num(id);
		return i > 0 && i < names.length ? names[i] : "";
	}

	/** Fail unless the text is a number (empty allowed when optional). */
	static String money(String value, String what, boolean optional) {
		String v = value == null ? "" : value.trim();
		if (v.isEmpty()) {
			if (optional)
				return "0";
			throw new Fail(what + "不能为空");
		}
		try {
			Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new Fail(what + "格式不正确");
		}
		return v;
	}

	/** Newest pay date first, then newest added first. */
	static final Comparator<Map<String, Object>> NEWEST = Comparator
			.comparing((Map<String, Object> x) -> Rows.day(Rows.str(x, "paydate"))).reversed()
			.thenComparing(Comparator.comparingLong((Map<String, Object> x) -> (long) Rows.num(x, "id")).reversed());

	// ------------------------------------------------------------------ income

	/** An income bill as SingleIncomeBean reads it. */
	static Map<String, Object> income(Company c, Map<String, Object> b) {
		Map<String, Object> m = Rows.pick(b, "projectid", "feetypeid", "fee", "paydate", "memo", "creator", "createtime");
		m.put("incomeid", Rows.str(b, "id"));
		m.put("id", Rows.str(b, "id"));
		m.put("feetypename", typeName(INCOME_TYPES, Rows.str(b, "feetypeid")));
		m.put("creatorname", Rows.str(c.employees().get(Rows.str(b, "creator")), "employeename"));
		return m;
	}

	static void incomeFields(Req r, Map<String, Object> b, boolean adding) {
		if (adding || r.has("fee"))
			b.put("fee", money(r.str("fee"), "金额", false));
		if (adding || r.has("paydate")) {
			if (!r.has("paydate"))
				throw new Fail("日期不能为空");
			b.put("paydate", r.str("paydate"));
		}
		if (adding || r.has("feetypeid")) {
			if (typeName(INCOME_TYPES, r.str("feetypeid")).isEmpty())
				throw new Fail("类型不能为空");
			b.put("feetypeid", r.str("feetypeid"));
		}
		if (adding || r.params.containsKey("memo"))
			b.put("memo", r.str("memo"));
	}

	/** AddIncomeBill (projectid, creator, fee, memo, paydate, feetypeid): result = incomeid. */
	static Object addIncomeBill(Req r) {
		Company c = r.company();
		String pid = r.need("projectid");
		c.projects().need(pid, "项目不存在");
		Map<String, Object> b = Table.row();
		b.put("projectid", pid);
		incomeFields(r, b, true);
		b.put("creator", r.str("creator", r.str("userid")));
		b.put("createtime", Rows.now());
		c.table("incomebill").add(b);
		return Reply.ok(Rows.str(b, "id"));
	}

	/** GetProIncomeList (projectid, feetypeid: "" = all, key, page). */
	static Object getProIncomeList(Req r) {
		Company c = r.company();
		String pid = r.need("projectid"), type = r.str("feetypeid"), key = r.str("key");
		List<Map<String, Object>> rows = c.table("incomebill").find(x -> pid.equals(Rows.str(x, "projectid"))
				&& Rows.eq(x, "feetypeid", type) && Rows.inDates(x, "paydate", r.str("startdate"), r.str("enddate")));
		rows.sort(NEWEST);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : rows) {
			Map<String, Object> m = income(c, b);
			if (Rows.matches(m, key, "feetypename", "memo", "fee", "paydate"))
				out.add(m);
		}
		return Reply.page(r, out);
	}

	/** GetIncomeBill (id): the bill. */
	static Object getIncomeBill(Req r) {
		String id = r.need("id");
		Map<String, Object> b = r.find("incomebill", id, "收入记录不存在");
		return Reply.ok(income(r.companyOf("incomebill", id), b));
	}

	/** EditIncomeBill (id, fee, paydate, memo, feetypeid). */
	static Object editIncomeBill(Req r) {
		Map<String, Object> b = r.find("incomebill", r.need("id"), "收入记录不存在");
		incomeFields(r, b, false);
		return Reply.ok("修改成功");
	}

	/** BatchDeleteIncomeBill (ids). */
	static Object batchDeleteIncomeBill(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("请选择要删除的记录");
		if (r.removeRows("incomebill", ids) == 0)
			throw new Fail("记录不存在");
		return Reply.ok("删除成功");
	}

	// ------------------------------------------------------------------ expense

	/** The other bills of the same project, kind, payee (and contract, for labour). */
	static List<Map<String, Object>> sameAccount(Company c, Map<String, Object> bill) {
		return c.table("expensebill").find(x -> x != bill
				&& Rows.str(x, "projectid").equals(Rows.str(bill, "projectid"))
				&& Rows.str(x, "feetypeid").equals(Rows.str(bill, "feetypeid"))
				&& Rows.str(x, "supplierid").equals(Rows.str(bill, "supplierid"))
				&& (!"3".equals(Rows.str(bill, "feetypeid"))
						|| Rows.str(x, "contractid").equals(Rows.str(bill, "contractid"))));
	}

	/**
	 * What the expense bills of this kind ("1" purchase / "2" rent) paid a supplier in a project:
	 * {paid, discount}. (For GetMaterialAlterationBySupplierId and the purchase screens.)
	 */
	public static double[] supplierPaid(Company c, String projectid, String supplierid, String feetypeid) {
		double paid = 0, discount = 0;
		for (Map<String, Object> x : c.table("expensebill").all())
			if (projectid.equals(Rows.str(x, "projectid")) && supplierid.equals(Rows.str(x, "supplierid"))
					&& feetypeid.equals(Rows.str(x, "feetypeid"))) {
				paid += Rows.num(x, "fee");
				discount += Rows.num(x, "discount");
			}
		return new double[] { paid, discount };
	}

	/** The payee's name: a supplier's (kinds 1, 2), a subcontractor's (3), the category (4). */
	static String payee(Company c, Map<String, Object> b) {
		String type = Rows.str(b, "feetypeid");
		if ("1".equals(type) || "2".equals(type))
			return Rows.str(c.table("supplier").get(Rows.str(b, "supplierid")), "name");
		if ("3".equals(type))
			return Rows.str(c.table("subcontractor").get(Rows.str(b, "supplierid")), "name");
		return OpsProject.codeName(c, Rows.str(b, "expensetypeid"));
	}

	/** An expense bill as SingleCostBean reads it, with the account's totals for the detail screens. */
	static Map<String, Object> expense(Company c, Map<String, Object> b, boolean detail) {
		Map<String, Object> m = Rows.pick(b, "projectid", "feetypeid", "paydate", "supplierid", "contractid",
				"discount", "fee", "paytypeid", "balancetype", "memo", "esignature", "expensetypeid", "creator",
				"createtime");
		String type = Rows.str(b, "feetypeid");
		m.put("expenseid", Rows.str(b, "id"));
		m.put("id", Rows.str(b, "id"));
		m.put("feetypename", typeName(EXPENSE_TYPES, type));
		m.put("name", payee(c, b));
		m.put("paytypename", OpsProject.codeName(c, Rows.str(b, "paytypeid")));
		m.put("expensetypename", OpsProject.codeName(c, Rows.str(b, "expensetypeid")));
		if (!detail)
			return m;
		double paid = 0, discount = 0;
		for (Map<String, Object> x : sameAccount(c, b)) {
			paid += Rows.num(x, "fee");
			discount += Rows.num(x, "discount");
		}
		m.put("totalFee", Rows.fmt(paid));
		m.put("discounttotal", Rows.fmt(discount));
		if ("1".equals(type) || "2".equals(type)) {
			double goods = OpsMaterial.supplierGoods(c, Rows.str(b, "projectid"), Rows.str(b, "supplierid"), type)[0];
			m.put("purchasefee", Rows.fmt(goods));
		} else if ("3".equals(type)) {
			Map<String, Object> contract = c.table("contract").get(Rows.str(b, "contractid"));
			if (contract != null) {
				Map<String, Object> cv = OpsLabour.contract(c, contract);
				m.put("title", cv.get("title"));
				m.put("contractamount", cv.get("amount"));
				m.put("balancefee", cv.get("balancetotal"));
			} else {
				m.put("title", "");
				m.put("contractamount", "0");
				m.put("balancefee", "0");
			}
		}
		return m;
	}

	/** Checks and keeps the bill's fields from the request (only those sent, when editing). */
	static void expenseFields(Req r, Company c, Map<String, Object> b, boolean adding) {
		for (String k : EXPENSE_FIELDS)
			if (r.params.containsKey(k) && !("esignature".equals(k) && r.str(k).isEmpty() && !adding))
				b.put(k, r.str(k));
		String type = Rows.str(b, "feetypeid");
		if (Rows.str(b, "paydate").isEmpty())
			throw new Fail("日期不能为空");
		b.put("fee", money(Rows.str(b, "fee"), "付款金额", false));
		b.put("discount", money(Rows.str(b, "discount"), "减免金额", true));
		if ("1".equals(type) || "2".equals(type)) {
			if (c.table("supplier").get(Rows.str(b, "supplierid")) == null)
				throw new Fail("供应商不能为空");
		} else if ("3".equals(type)) {
			if (c.table("subcontractor").get(Rows.str(b, "supplierid")) == null)
				throw new Fail("分包商不能为空");
			Map<String, Object> contract = c.table("contract").get(Rows.str(b, "contractid"));
			if (contract == null)
				throw new Fail("关联合同不能为空");
			if (!Rows.str(contract, "subcontractorid").equals(Rows.str(b, "supplierid")))
				throw new Fail("合同不属于该分包商");
		} else if ("4".equals(type)) {
			if (c.table("syscode").get(Rows.str(b, "expensetypeid")) == null)
				throw new Fail("支出类别不能为空");
		} else {
			throw new Fail("费用类型不正确");
		}
		if (!Rows.str(b, "paytypeid").isEmpty() && c.table("syscode").get(Rows.str(b, "paytypeid")) == null)
			throw new Fail("付款方式不存在");
	}

	/**
	 * AddExpenseBill (projectid, creator, feetypeid and the SingleCostBean fields):
	 * result = expenseid.
	 */
	static Object addExpenseBill(Req r) {
		Company c = r.company();
		String pid = r.need("projectid");
		c.projects().need(pid, "项目不存在");
		Map<String, Object> b = Table.row();
		b.put("projectid", pid);
		b.put("feetypeid", r.str("feetypeid"));
		expenseFields(r, c, b, true);
		b.put("creator", r.str("creator", r.str("userid")));
		b.put("createtime", Rows.now());
		c.table("expensebill").add(b);
		return Reply.ok(Rows.str(b, "id"));
	}

	/** GetProExpenseList (projectid, feetypeid: "" = all, key, page). */
	static Object getProExpenseList(Req r) {
		Company c = r.company();
		String pid = r.need("projectid"), type = r.str("feetypeid"), key = r.str("key");
		List<Map<String, Object>> rows = c.table("expensebill").find(x -> pid.equals(Rows.str(x, "projectid"))
				&& Rows.eq(x, "feetypeid", type) && Rows.inDates(x, "paydate", r.str("startdate"), r.str("enddate")));
		rows.sort(NEWEST);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : rows) {
			Map<String, Object> m = expense(c, b, false);
			if (Rows.matches(m, key, "name", "feetypename", "memo", "fee", "paydate", "expensetypename"))
				out.add(m);
		}
		return Reply.page(r, out);
	}

	/** GetExpenseDetail (id): the bill with its account's totals. */
	static Object getExpenseDetail(Req r) {
		String id = r.need("id");
		Map<String, Object> b = r.find("expensebill", id, "付款记录不存在");
		return Reply.ok(expense(r.companyOf("expensebill", id), b, true));
	}

	/** EditExpenseBill (id and the SingleCostBean fields): kind and project stay. */
	static Object editExpenseBill(Req r) {
		String id = r.need("id");
		Map<String, Object> b = r.find("expensebill", id, "付款记录不存在");
		Map<String, Object> changed = Rows.copy(b);
		expenseFields(r, r.companyOf("expensebill", id), changed, false);
		b.putAll(changed);
		return Reply.ok("修改成功");
	}

	/** BatchDeleteExpenseBill (ids). */
	static Object batchDeleteExpenseBill(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("请选择要删除的记录");
		if (r.removeRows("expensebill", ids) == 0)
			throw new Fail("记录不存在");
		return Reply.ok("删除成功");
	}

	/**
	 * GetMaterialAlterationBySupplierId (projectid, supplierid, alterationtype "1" purchase /
	 * "2" lease): result {total: what the supplier delivered, paytotal / discounttotal: what the
	 * payment bills of that kind paid and took off}.
	 */
	static Object getMaterialAlterationBySupplierId(Req r) {
		Company c = r.company();
		String pid = r.need("projectid"), sid = r.need("supplierid");
		String kind = r.str("alterationtype", "1");
		if (c.table("supplier").get(sid) == null)
			throw new Fail("供应商不存在");
		double total = OpsMaterial.supplierGoods(c, pid, sid, kind)[0];
		double[] paid = supplierPaid(c, pid, sid, kind);
		Map<String, Object> m = Table.row();
		m.put("total", Rows.fmt(total));
		m.put("paytotal", Rows.fmt(paid[0]));
		m.put("discounttotal", Rows.fmt(paid[1]));
		return Reply.ok(m);
	}
}
