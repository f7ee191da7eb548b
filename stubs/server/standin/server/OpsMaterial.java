// Stand-in for the app's server (interface.aspx): the materials ops (wuzi/wuzimanage/* and the
// initial stock of basesetting/baseadd/*): specs, suppliers, purchases, leases in, lease returns,
// issues to workers/subcontractors, returns from them, initial stock and the stock they make.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of a company:
 * <ul>
 * <li>"materialspec": a spec (id = specid): materialname, name (the spec), unittypeid,
 * guideprice, minprice, budget, userid, createtime.</li>
 * <li>"supplier": a supplier (id = supplierid): name, linkman, telphone, fax, bankname,
 * bankaccount, accountname, address, userid, createtime.</li>
 * <li>"purchase": one purchase (id = alterationno): projectid, supplierid, stockdate, carriage,
 * discount, memo, userid, createtime; its items are alteration rows with that alterationno.</li>
 * <li>"alteration": one movement of one spec in a project (id = alterationid): type (see
 * below), projectid, specid, count, price, supplierid, subcontractorid, workerid, stockdate,
 * carriage, deposit, discount, paytypeid, memo, esignature, needreturn, alterationno, userid,
 * createtime.</li>
 * </ul>
 * Alteration types, as the record screens ask for them (GetAlterationList "type"): 0 purchase,
 * 1 lease in, 2 return from a worker/subcontractor, 3 issue (consume) to a worker/subcontractor,
 * 4 lease return (surrender), 99 initial stock. Stock of a spec in a project = initial +
 * purchased + leased in + returned - issued - surrendered.
 */
public class OpsMaterial {
	public static final String SPEC = "materialspec";
	public static final String SUPPLIER = "supplier";
	public static final String PURCHASE = "purchase";
	public static final String ALTERATION = "alteration";

	public static final String T_PURCHASE = "0";
	public static final String T_LEASE = "1";
	public static final String T_RETURN = "2";
	public static final String T_CONSUME = "3";
	public static final String T_SURRENDER = "4";
	public static final String T_INITIAL = "99";

	/** helper-6's tables this file reads names from. */
	static final String SYSCODE = "syscode";
	static final String WORKER = "worker";
	static final String SUBCONTRACTOR = "subcontractor";

	public static void register(Ops ops) {
		// specs
		ops.add("GetMaterialList", OpsMaterial::getMaterialList);
		ops.add("AddMaterialSpec", OpsMaterial::addMaterialSpec);
		ops.add("EditMaterialSpec", OpsMaterial::editMaterialSpec);
		ops.add("BatchDeleteMaterialSpec", OpsMaterial::batchDeleteMaterialSpec);
		// suppliers
		ops.add("GetSupplierList", OpsMaterial::getSupplierList);
		ops.add("GetSupplier", OpsMaterial::getSupplier);
		ops.add("AddSupplier", OpsMaterial::addSupplier);
		ops.add("EditSupplier", OpsMaterial::editSupplier);
		ops.add("BatchDelSupplier", OpsMaterial::batchDelSupplier);
		// purchases
		ops.add("BatchAddPurchase", OpsMaterial::batchAddPurchase);
		ops.add("BatchUpdatePurchase", OpsMaterial::batchUpdatePurchase);
		ops.add("GetPurchaseList", OpsMaterial::getPurchaseList);
		ops.add("GetPurchaseByAlterationno", OpsMaterial::getPurchaseByAlterationno);
		ops.add("BatchDeleteAlterationNo", OpsMaterial::batchDeleteAlterationNo);
		// single movements
		ops.add("AddLease", r -> addMovement(r, T_LEASE));
		ops.add("AddSurrender", r -> addMovement(r, T_SURRENDER));
		ops.add("AddConsume", r -> addMovement(r, T_CONSUME));
		ops.add("AddReturn", r -> addMovement(r, T_RETURN));
		ops.add("InitialStock", r -> addMovement(r, T_INITIAL));
		ops.add("EditPurchase", OpsMaterial::editPurchase);
		ops.add("GetAlterationList", OpsMaterial::getAlterationList);
		ops.add("GetAlterationEntity", OpsMaterial::getAlterationEntity);
		ops.add("BatchDeletePurchase", OpsMaterial::batchDeletePurchase);
		// stock
		ops.add("GetStockList", OpsMaterial::getStockList);
	}

	// ================================================================== specs

	/** GetMaterialList: companycode, key (material/spec name), page. */
	static Object getMaterialList(Req r) {
		Company c = r.company();
		String key = r.str("key");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : c.table(SPEC).all())
			if (Rows.matches(s, key, "materialname", "name"))
				out.add(specOut(c, s));
		return Reply.page(r, out);
	}

	/** AddMaterialSpec: the MaterialSpecDTO fields (materialName, name, unittypeid, guideprice), companycode, userid. */
	static Object addMaterialSpec(Req r) {
		Company c = r.company();
		String materialname = p(r, "materialname").trim();
		String name = p(r, "name").trim();
		if (materialname.isEmpty())
			throw new Fail("请输入产品名");
		if (name.isEmpty())
			throw new Fail("请输入产品规格");
		if (p(r, "unittypeid").isEmpty())
			throw new Fail("请选择单位");
		needCode(c, p(r, "unittypeid"), "单位不存在");
		checkNumber(p(r, "guideprice"), "指导价");
		if (sameSpec(c, materialname, name, null) != null)
			throw new Fail("该产品规格已存在");
		Map<String, Object> s = Table.row();
		s.put("materialname", materialname);
		s.put("name", name);
		s.put("unittypeid", p(r, "unittypeid"));
		s.put("guideprice", p(r, "guideprice"));
		s.put("minprice", p(r, "minprice"));
		s.put("budget", p(r, "budget"));
		s.put("userid", p(r, "userid"));
		s.put("createtime", Rows.now());
		c.table(SPEC).add(s);
		return Reply.ok(specOut(c, s));
	}

	/** EditMaterialSpec: id, materialName, name, unittypeid, guideprice (the fields sent change). */
	static Object editMaterialSpec(Req r) {
		Object[] found = findRow(r, SPEC, r.need("id"));
		if (found == null)
			throw new Fail("产品不存在");
		Company c = (Company) found[0];
		Map<String, Object> s = row(found);
		String materialname = has(r, "materialname") ? p(r, "materialname").trim() : Rows.str(s, "materialname");
		String name = has(r, "name") ? p(r, "name").trim() : Rows.str(s, "name");
		if (materialname.isEmpty())
			throw new Fail("名称不能为空");
		if (name.isEmpty())
			throw new Fail("规格不能为空");
		if (sameSpec(c, materialname, name, Rows.str(s, "id")) != null)
			throw new Fail("该产品规格已存在");
		s.put("materialname", materialname);
		s.put("name", name);
		if (has(r, "unittypeid")) {
			needCode(c, p(r, "unittypeid"), "单位不存在");
			s.put("unittypeid", p(r, "unittypeid"));
		}
		if (present(r, "guideprice")) {
			checkNumber(p(r, "guideprice"), "指导价");
			s.put("guideprice", p(r, "guideprice"));
		}
		if (present(r, "minprice"))
			s.put("minprice", p(r, "minprice"));
		if (present(r, "budget"))
			s.put("budget", p(r, "budget"));
		return Reply.ok(specOut(c, s));
	}

	/** BatchDeleteMaterialSpec: ids (comma-joined); a spec with records is refused. */
	static Object batchDeleteMaterialSpec(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("没有选择产品");
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String id : ids) {
			Object[] f = findRow(r, SPEC, id);
			if (f == null)
				throw new Fail("产品不存在");
			if (specUsed((Company) f[0], id))
				throw new Fail("该材料有采购租赁记录，不允许删除：" + Rows.str(row(f), "materialname") + "/"
						+ Rows.str(row(f), "name"));
			rows.add(f);
		}
		for (Object[] f : rows)
			((Company) f[0]).table(SPEC).remove(row(f).get("id"));
		return Reply.ok("删除成功");
	}

	static Map<String, Object> sameSpec(Company c, String materialname, String name, String exceptId) {
		for (Map<String, Object> s : c.table(SPEC).all())
			if (materialname.equals(Rows.str(s, "materialname")) && name.equals(Rows.str(s, "name"))
					&& !Rows.str(s, "id").equals(exceptId))
				return s;
		return null;
	}

	static boolean specUsed(Company c, String specid) {
		return c.table(ALTERATION).first(a -> specid.equals(Rows.str(a, "specid"))) != null;
	}

	/** The spec as PjMaterialSpecEntity reads it. */
	static Map<String, Object> specOut(Company c, Map<String, Object> s) {
		String id = Rows.str(s, "id");
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("specid", id);
		o.put("name", Rows.str(s, "name"));
		o.put("materialname", Rows.str(s, "materialname"));
		o.put("unittypeid", Rows.str(s, "unittypeid"));
		o.put("unittypename", codeName(c, Rows.str(s, "unittypeid")));
		o.put("guideprice", Rows.str(s, "guideprice"));
		o.put("minprice", minPrice(c, s));
		o.put("budget", Rows.str(s, "budget"));
		o.put("candelete", specUsed(c, id) ? "1" : "0");
		o.put("createtime", Rows.str(s, "createtime"));
		o.put("materialdto", materialDto(c, s));
		return o;
	}

	/** The stored minimum price, else the lowest price this spec was bought at ("" if never). */
	static String minPrice(Company c, Map<String, Object> s) {
		if (!Rows.str(s, "minprice").isEmpty())
			return Rows.str(s, "minprice");
		String id = Rows.str(s, "id");
		Double min = null;
		for (Map<String, Object> a : c.table(ALTERATION).all())
			if (id.equals(Rows.str(a, "specid")) && T_PURCHASE.equals(Rows.str(a, "type"))
					&& !Rows.str(a, "price").isEmpty()) {
				double p = Rows.num(a, "price");
				if (min == null || p < min)
					min = p;
			}
		return min == null ? "" : Rows.fmt(min);
	}

	/** MaterialDTO: materialname, specname, unittypeid, unittypename (all "" for a deleted spec). */
	static Map<String, Object> materialDto(Company c, Map<String, Object> s) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("specid", Rows.str(s, "id"));
		m.put("materialname", Rows.str(s, "materialname"));
		m.put("specname", Rows.str(s, "name"));
		m.put("unittypeid", Rows.str(s, "unittypeid"));
		m.put("unittypename", codeName(c, Rows.str(s, "unittypeid")));
		return m;
	}

	// ================================================================== suppliers

	static final String[] SUPPLIER_FIELDS = { "name", "linkman", "telphone", "fax", "bankname", "bankaccount",
			"accountname", "address" };

	/** GetSupplierList: companycode, key (supplier name, linkman, phone), page. */
	static Object getSupplierList(Req r) {
		Company c = r.company();
		String key = r.str("key");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : c.table(SUPPLIER).all())
			if (Rows.matches(s, key, "name", "linkman", "telphone"))
				out.add(supplierOut(c, s));
		return Reply.page(r, out);
	}

	/** GetSupplier: id. */
	static Object getSupplier(Req r) {
		Object[] f = findRow(r, SUPPLIER, r.need("id"));
		if (f == null)
			throw new Fail("供应商不存在");
		return Reply.ok(supplierOut((Company) f[0], row(f)));
	}

	/** AddSupplier: the Supplier fields (name, linkman, telphone, ...), companycode, userid. */
	static Object addSupplier(Req r) {
		Company c = r.company();
		String name = p(r, "name").trim();
		if (name.isEmpty())
			throw new Fail("请输入供应商名称");
		if (c.table(SUPPLIER).first(s -> name.equals(Rows.str(s, "name"))) != null)
			throw new Fail("该供应商已存在");
		Map<String, Object> s = Table.row();
		for (String k : SUPPLIER_FIELDS)
			s.put(k, p(r, k).trim());
		s.put("userid", p(r, "userid"));
		s.put("createtime", Rows.now());
		c.table(SUPPLIER).add(s);
		return Reply.ok(supplierOut(c, s));
	}

	/** EditSupplier: id and the Supplier fields. */
	static Object editSupplier(Req r) {
		Object[] f = findRow(r, SUPPLIER, r.need("id"));
		if (f == null)
			throw new Fail("供应商不存在");
		Company c = (Company) f[0];
		Map<String, Object> s = row(f);
		if (present(r, "name")) {
			String name = p(r, "name").trim();
			if (name.isEmpty())
				throw new Fail("请输入供应商名称");
			String id = Rows.str(s, "id");
			if (c.table(SUPPLIER).first(o -> name.equals(Rows.str(o, "name")) && !id.equals(Rows.str(o, "id"))) != null)
				throw new Fail("该供应商已存在");
		}
		for (String k : SUPPLIER_FIELDS)
			if (present(r, k))
				s.put(k, p(r, k).trim());
		return Reply.ok(supplierOut(c, s));
	}

	/** BatchDelSupplier: ids; a supplier with records is refused. */
	static Object batchDelSupplier(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("没有选择供应商");
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String id : ids) {
			Object[] f = findRow(r, SUPPLIER, id);
			if (f == null)
				throw new Fail("供应商不存在");
			if (supplierUsed((Company) f[0], id))
				throw new Fail("该供应商有采购租赁记录，不允许删除：" + Rows.str(row(f), "name"));
			rows.add(f);
		}
		for (Object[] f : rows)
			((Company) f[0]).table(SUPPLIER).remove(row(f).get("id"));
		return Reply.ok("删除成功");
	}

	static boolean supplierUsed(Company c, String id) {
		return c.table(ALTERATION).first(a -> id.equals(Rows.str(a, "supplierid"))) != null
				|| c.table(PURCHASE).first(p -> id.equals(Rows.str(p, "supplierid"))) != null;
	}

	/** The supplier as the Supplier bean reads it. */
	static Map<String, Object> supplierOut(Company c, Map<String, Object> s) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		String id = Rows.str(s, "id");
		o.put("supplierid", id);
		for (String k : SUPPLIER_FIELDS)
			o.put(k, Rows.str(s, k));
		o.put("companycode", c.code);
		// the Supplier bean holds userid as a Long: sent only when it is a number
		if (Rows.str(s, "userid").matches("\\d+"))
			o.put("userid", Rows.str(s, "userid"));
		o.put("candelete", supplierUsed(c, id) ? "1" : "0");
		o.put("createtime", Rows.str(s, "createtime"));
		return o;
	}

	// ================================================================== purchases

	/**
	 * BatchAddPurchase: records = the MaterialAlterationDTO as JSON: companycode, projectid,
	 * supplierid, stockdate, carriage, discount, memo, userid, alterationDTO (the Dtos list, as a
	 * JSON array or a text holding one: specid, count, price).
	 */
	static Object batchAddPurchase(Req r) {
		JsonObject rec = records(r);
		Company c = recCompany(r, rec);
		String projectid = jstr(rec, "projectid");
		needProject(c, projectid);
		String supplierid = jstr(rec, "supplierid");
		if (supplierid.isEmpty())
			throw new Fail("请选择供应商");
		if (c.table(SUPPLIER).get(supplierid) == null)
			throw new Fail("供应商不存在");
		List<JsonObject> items = dtos(rec);
		if (items.isEmpty())
			throw new Fail("请选择产品");
		for (JsonObject d : items)
			checkItem(c, d);
		checkNumber(jstr(rec, "carriage"), "运费");
		checkNumber(jstr(rec, "discount"), "减免");
		Map<String, Object> p = Table.row();
		p.put("projectid", projectid);
		p.put("supplierid", supplierid);
		p.put("stockdate", date(jstr(rec, "stockdate")));
		p.put("carriage", jstr(rec, "carriage"));
		p.put("discount", jstr(rec, "discount"));
		p.put("memo", jstr(rec, "memo"));
		p.put("userid", jstr(rec, "userid").isEmpty() ? r.str("userid") : jstr(rec, "userid"));
		p.put("createtime", Rows.now());
		c.table(PURCHASE).add(p);
		for (JsonObject d : items)
			addItem(c, p, d);
		return Reply.ok(purchaseOut(c, p, true));
	}

	/**
	 * BatchUpdatePurchase: records as for BatchAddPurchase plus alterationno; each Dtos item with
	 * opreation "3" is deleted (by alterationid), one with an alterationid is changed, one without
	 * (or opreation "1") is added.
	 */
	static Object batchUpdatePurchase(Req r) {
		JsonObject rec = records(r);
		String no = jstr(rec, "alterationno");
		if (no.isEmpty())
			throw new Fail("缺少参数 alterationno");
		Object[] f = findRow(r, PURCHASE, no);
		if (f == null)
			throw new Fail("采购记录不存在");
		Company c = (Company) f[0];
		Map<String, Object> p = row(f);
		String supplierid = jstr(rec, "supplierid");
		if (!supplierid.isEmpty() && c.table(SUPPLIER).get(supplierid) == null)
			throw new Fail("供应商不存在");
		List<JsonObject> items = dtos(rec);
		for (JsonObject d : items)
			if (!"3".equals(jstr(d, "opreation")))
				checkItem(c, d);
		checkNumber(jstr(rec, "carriage"), "运费");
		checkNumber(jstr(rec, "discount"), "减免");
		// the items left after the change must not be empty
		List<String> kept = new ArrayList<String>();
		for (Map<String, Object> a : items(c, no))
			kept.add(Rows.str(a, "id"));
		int added = 0;
		for (JsonObject d : items) {
			String aid = jstr(d, "alterationid");
			if ("3".equals(jstr(d, "opreation")))
				kept.remove(aid);
			else if (aid.isEmpty() || c.table(ALTERATION).get(aid) == null)
				added++;
		}
		if (kept.isEmpty() && added == 0)
			throw new Fail("请选择产品");

		if (!supplierid.isEmpty())
			p.put("supplierid", supplierid);
		if (!jstr(rec, "stockdate").isEmpty())
			p.put("stockdate", date(jstr(rec, "stockdate")));
		for (String k : new String[] { "carriage", "discount", "memo" })
			if (jget(rec, k) != null)
				p.put(k, jstr(rec, k));
		for (JsonObject d : items) {
			String aid = jstr(d, "alterationid");
			Map<String, Object> a = aid.isEmpty() ? null : c.table(ALTERATION).get(aid);
			if ("3".equals(jstr(d, "opreation"))) {
				if (a != null && no.equals(Rows.str(a, "alterationno")))
					c.table(ALTERATION).remove(aid);
			} else if (a == null || !no.equals(Rows.str(a, "alterationno"))) {
				addItem(c, p, d);
			} else {
				a.put("specid", jstr(d, "specid").isEmpty() ? Rows.str(a, "specid") : jstr(d, "specid"));
				a.put("count", jstr(d, "count"));
				a.put("price", jstr(d, "price"));
			}
		}
		// the header fields are kept on the items too
		for (Map<String, Object> a : items(c, no)) {
			a.put("supplierid", p.get("supplierid"));
			a.put("stockdate", p.get("stockdate"));
		}
		return Reply.ok(purchaseOut(c, p, true));
	}

	/** GetPurchaseList: projectid, key (supplier or material name), page; newest first. */
	static Object getPurchaseList(Req r) {
		String projectid = r.need("projectid");
		Company c = companyOfProject(r, projectid);
		String key = r.str("key");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : newestFirst(c.table(PURCHASE).find(p -> projectid.equals(Rows.str(p, "projectid"))))) {
			Map<String, Object> o = purchaseOut(c, p, true);
			if (key.trim().isEmpty() || Rows.matches(o, key, "suppliername") || itemsMatch(c, p, key))
				out.add(o);
		}
		return Reply.page(r, out);
	}

	/** GetPurchaseByAlterationno: alterationno. */
	static Object getPurchaseByAlterationno(Req r) {
		Object[] f = findRow(r, PURCHASE, r.need("alterationno"));
		if (f == null)
			throw new Fail("采购记录不存在");
		return Reply.ok(purchaseOut((Company) f[0], row(f), true));
	}

	/** BatchDeleteAlterationNo: alterationnos (comma-joined); the purchases and their items go. */
	static Object batchDeleteAlterationNo(Req r) {
		List<String> nos = r.ids("alterationnos");
		if (nos.isEmpty())
			throw new Fail("没有选择采购记录");
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String no : nos) {
			Object[] f = findRow(r, PURCHASE, no);
			if (f == null)
				throw new Fail("采购记录不存在");
			rows.add(f);
		}
		for (Object[] f : rows) {
			Company c = (Company) f[0];
			String no = Rows.str(row(f), "id");
			c.table(ALTERATION).removeIf(a -> no.equals(Rows.str(a, "alterationno")));
			c.table(PURCHASE).remove(no);
		}
		return Reply.ok("删除成功");
	}

	static boolean itemsMatch(Company c, Map<String, Object> p, String key) {
		for (Map<String, Object> a : items(c, Rows.str(p, "id"))) {
			Map<String, Object> s = c.table(SPEC).get(Rows.str(a, "specid"));
			if (s != null && Rows.matches(s, key, "materialname", "name"))
				return true;
		}
		return false;
	}

	static List<Map<String, Object>> items(Company c, String no) {
		return c.table(ALTERATION).find(a -> no.equals(Rows.str(a, "alterationno")));
	}

	static void checkItem(Company c, JsonObject d) {
		String specid = jstr(d, "specid");
		if (specid.isEmpty() || c.table(SPEC).get(specid) == null)
			throw new Fail("请选择产品");
		if (jstr(d, "count").isEmpty())
			throw new Fail("请输入数量");
		checkNumber(jstr(d, "count"), "数量");
		if (jstr(d, "price").isEmpty())
			throw new Fail("请输入单价");
		checkNumber(jstr(d, "price"), "单价");
	}

	static void addItem(Company c, Map<String, Object> p, JsonObject d) {
		Map<String, Object> a = Table.row();
		a.put("type", T_PURCHASE);
		a.put("alterationno", Rows.str(p, "id"));
		a.put("projectid", Rows.str(p, "projectid"));
		a.put("specid", jstr(d, "specid"));
		a.put("count", jstr(d, "count"));
		a.put("price", jstr(d, "price"));
		a.put("supplierid", Rows.str(p, "supplierid"));
		a.put("stockdate", Rows.str(p, "stockdate"));
		a.put("userid", Rows.str(p, "userid"));
		a.put("createtime", Rows.now());
		c.table(ALTERATION).add(a);
	}

	/** Sum of count x price of the purchase's items. */
	static double goodsTotal(Company c, String no) {
		double t = 0;
		for (Map<String, Object> a : items(c, no))
			t += Rows.num(a, "count") * Rows.num(a, "price");
		return t;
	}

	/** A purchase as PjMaterialAlterationEntity reads it: total = goods + carriage - discount. */
	static Map<String, Object> purchaseOut(Company c, Map<String, Object> p, boolean withItems) {
		String no = Rows.str(p, "id");
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("alterationno", no);
		o.put("type", T_PURCHASE);
		o.put("projectid", Rows.str(p, "projectid"));
		o.put("supplierid", Rows.str(p, "supplierid"));
		o.put("suppliername", supplierName(c, Rows.str(p, "supplierid")));
		o.put("stockdate", Rows.str(p, "stockdate"));
		o.put("carriage", Rows.str(p, "carriage"));
		o.put("discount", Rows.str(p, "discount"));
		o.put("memo", Rows.str(p, "memo"));
		double goods = goodsTotal(c, no);
		o.put("goodstotal", Rows.fmt(goods));
		o.put("total", Rows.fmt(goods + Rows.num(p, "carriage") - Rows.num(p, "discount")));
		o.put("userid", Rows.str(p, "userid"));
		o.put("createtime", Rows.str(p, "createtime"));
		if (withItems) {
			List<Map<String, Object>> dtos = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : items(c, no))
				dtos.add(dtoOut(c, a));
			o.put("dtos", dtos);
		}
		return o;
	}

	/** One purchase item as the Dtos bean reads it. */
	static Map<String, Object> dtoOut(Company c, Map<String, Object> a) {
		Map<String, Object> s = spec(c, Rows.str(a, "specid"));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("alterationid", Rows.str(a, "id"));
		o.put("specid", Rows.str(a, "specid"));
		o.put("materialname", Rows.str(s, "materialname"));
		o.put("specname", Rows.str(s, "name"));
		o.put("xinghao", Rows.str(s, "materialname") + "/" + Rows.str(s, "name"));
		o.put("unittypename", codeName(c, Rows.str(s, "unittypeid")));
		o.put("count", Rows.str(a, "count"));
		o.put("price", Rows.str(a, "price"));
		o.put("zongjia", Rows.fmt(Rows.num(a, "count") * Rows.num(a, "price")));
		return o;
	}

	// ================================================================== single movements

	/**
	 * AddLease (supplierid, specid, count, price, carriage, deposit, paytypeid, stockdate, memo),
	 * AddSurrender (supplierid, specid, count, stockdate, memo), AddConsume (subcontractorid or
	 * workerid, specid, count, memo, esignature, needreturn), AddReturn (subcontractorid or
	 * workerid, specid, count, memo), InitialStock (specid, count, price, deposit = the stock's
	 * cost); all with companycode, projectid, userid.
	 */
	static Object addMovement(Req r, String type) {
		Company c = r.company();
		String projectid = r.need("projectid");
		needProject(c, projectid);
		Map<String, Object> a = Table.row();
		a.put("type", type);
		a.put("projectid", projectid);
		a.put("alterationno", "");
		boolean bySupplier = T_LEASE.equals(type) || T_SURRENDER.equals(type);
		boolean byPerson = T_CONSUME.equals(type) || T_RETURN.equals(type);
		if (bySupplier) {
			String supplierid = val(r, "supplierid");
			if (supplierid.isEmpty())
				throw new Fail("请选择供应商");
			if (c.table(SUPPLIER).get(supplierid) == null)
				throw new Fail("供应商不存在");
			a.put("supplierid", supplierid);
		}
		if (byPerson) {
			String sub = val(r, "subcontractorid"), worker = val(r, "workerid");
			if (sub.isEmpty() && worker.isEmpty())
				throw new Fail(T_CONSUME.equals(type) ? "请选择领用人" : "请选择归还人");
			setPerson(c, a, sub, worker);
		}
		String specid = val(r, "specid");
		if (specid.isEmpty() || c.table(SPEC).get(specid) == null)
			throw new Fail("请选择产品");
		a.put("specid", specid);
		String count = r.str("count").trim();
		if (count.isEmpty())
			throw new Fail(T_INITIAL.equals(type) ? "请输入期初量" : "请输入数量");
		checkNumber(count, "数量");
		if (Rows.num(count) <= 0)
			throw new Fail("数量必须大于0");
		a.put("count", count);
		for (String k : new String[] { "price", "carriage", "deposit" }) {
			checkNumber(r.str(k).trim(), k.equals("price") ? "单价" : k.equals("carriage") ? "运费" : "押金");
			a.put(k, r.str(k).trim());
		}
		if (T_LEASE.equals(type)) {
			if (r.str("price").trim().isEmpty())
				throw new Fail("请输入单价");
			if (val(r, "paytypeid").isEmpty())
				throw new Fail("请选择付款方式");
			needCode(c, val(r, "paytypeid"), "付款方式不存在");
		}
		if (T_INITIAL.equals(type)) {
			if (r.str("price").trim().isEmpty())
				throw new Fail("请输入成本价");
			if (c.table(ALTERATION).first(o -> T_INITIAL.equals(Rows.str(o, "type"))
					&& projectid.equals(Rows.str(o, "projectid")) && specid.equals(Rows.str(o, "specid"))) != null)
				throw new Fail("该产品已有期初库存");
		}
		a.put("paytypeid", val(r, "paytypeid"));
		a.put("stockdate", date(r.str("stockdate")));
		a.put("memo", r.str("memo"));
		a.put("esignature", Rows.ids(r.str("esignature")).isEmpty() ? "" : String.join(",", Rows.ids(r.str("esignature"))));
		a.put("needreturn", T_CONSUME.equals(type) ? ("1".equals(r.str("needreturn")) ? "1" : "0") : "");
		a.put("userid", r.str("userid"));
		a.put("createtime", Rows.now());
		checkStock(c, a, null);
		c.table(ALTERATION).add(a);
		return Reply.ok(alterationOut(c, a));
	}

	/**
	 * An issue or a lease return takes goods out of the stock: refused when the project's stock
	 * of the spec (without the movement being edited, "except") is less than its count.
	 */
	static void checkStock(Company c, Map<String, Object> a, String except) {
		String type = Rows.str(a, "type");
		if (!T_CONSUME.equals(type) && !T_SURRENDER.equals(type))
			return;
		double stock = stock(c, Rows.str(a, "projectid"), Rows.str(a, "specid"), except);
		if (Rows.num(a, "count") > stock + 1e-9)
			throw new Fail("库存不足，当前库存" + Rows.fmt(stock));
	}

	/** The stock of a spec in a project (leaving out the movement "except"). */
	static double stock(Company c, String projectid, String specid, String except) {
		double n = 0;
		for (Map<String, Object> a : c.table(ALTERATION).all()) {
			if (!projectid.equals(Rows.str(a, "projectid")) || !specid.equals(Rows.str(a, "specid"))
					|| Rows.str(a, "id").equals(except))
				continue;
			String t = Rows.str(a, "type");
			double q = Rows.num(a, "count");
			n += T_CONSUME.equals(t) || T_SURRENDER.equals(t) ? -q : q;
		}
		return n;
	}

	/**
	 * EditPurchase (the edit of one lease, lease return, issue or return): id and the fields of
	 * its add op; ids left out (or empty) keep their value.
	 */
	static Object editPurchase(Req r) {
		Object[] f = findRow(r, ALTERATION, val(r, "id"));
		if (f == null)
			throw new Fail("记录不存在");
		Company c = (Company) f[0];
		Map<String, Object> a = row(f);
		String type = Rows.str(a, "type");
		if (T_PURCHASE.equals(type))
			throw new Fail("采购记录请在采购详情中修改");
		String supplierid = val(r, "supplierid");
		if (!supplierid.isEmpty() && c.table(SUPPLIER).get(supplierid) == null)
			throw new Fail("供应商不存在");
		String specid = val(r, "specid");
		if (!specid.isEmpty() && c.table(SPEC).get(specid) == null)
			throw new Fail("产品不存在");
		if (r.params.containsKey("count")) {
			String count = r.str("count").trim();
			if (count.isEmpty())
				throw new Fail("请输入数量");
			checkNumber(count, "数量");
			if (Rows.num(count) <= 0)
				throw new Fail("数量必须大于0");
		}
		for (String k : new String[] { "price", "carriage", "deposit" })
			checkNumber(r.str(k).trim(), k.equals("price") ? "单价" : k.equals("carriage") ? "运费" : "押金");
		if (!val(r, "paytypeid").isEmpty())
			needCode(c, val(r, "paytypeid"), "付款方式不存在");
		String sub = val(r, "subcontractorid"), worker = val(r, "workerid");
		if (!sub.isEmpty() && c.table(SUBCONTRACTOR).get(sub) == null)
			throw new Fail("分包商不存在");
		if (sub.isEmpty() && !worker.isEmpty() && c.table(WORKER).get(worker) == null)
			throw new Fail("工人不存在");
		Map<String, Object> after = Rows.copy(a);
		if (!specid.isEmpty())
			after.put("specid", specid);
		if (r.params.containsKey("count"))
			after.put("count", r.str("count").trim());
		checkStock(c, after, Rows.str(a, "id"));

		if (!supplierid.isEmpty() && (T_LEASE.equals(type) || T_SURRENDER.equals(type)))
			a.put("supplierid", supplierid);
		if (!specid.isEmpty())
			a.put("specid", specid);
		if (T_CONSUME.equals(type) || T_RETURN.equals(type)) {
			if (!sub.isEmpty() || !worker.isEmpty())
				setPerson(c, a, sub, worker);
		}
		if (r.params.containsKey("count"))
			a.put("count", r.str("count").trim());
		for (String k : new String[] { "price", "carriage", "deposit", "memo" })
			if (r.params.containsKey(k))
				a.put(k, k.equals("memo") ? r.str(k) : r.str(k).trim());
		if (!val(r, "paytypeid").isEmpty())
			a.put("paytypeid", val(r, "paytypeid"));
		if (!r.str("stockdate").trim().isEmpty())
			a.put("stockdate", date(r.str("stockdate")));
		if (!Rows.ids(r.str("esignature")).isEmpty())
			a.put("esignature", String.join(",", Rows.ids(r.str("esignature"))));
		if (T_CONSUME.equals(type) && r.params.containsKey("needreturn"))
			a.put("needreturn", "1".equals(r.str("needreturn")) ? "1" : "0");
		return Reply.ok(alterationOut(c, a));
	}

	/** GetAlterationList: projectid, type, key (material, spec or supplier/person name), page; newest first. */
	static Object getAlterationList(Req r) {
		String projectid = r.need("projectid");
		Company c = companyOfProject(r, projectid);
		String type = r.str("type");
		String key = r.str("key");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : newestFirst(c.table(ALTERATION).find(
				a -> projectid.equals(Rows.str(a, "projectid")) && Rows.eq(a, "type", type)))) {
			Map<String, Object> o = alterationOut(c, a);
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) o.get("materialdto");
			if (key.trim().isEmpty() || Rows.matches(o, key, "suppliername")
					|| Rows.matches(m, key, "materialname", "specname"))
				out.add(o);
		}
		return Reply.page(r, out);
	}

	/** GetAlterationEntity: id. */
	static Object getAlterationEntity(Req r) {
		Object[] f = findRow(r, ALTERATION, r.need("id"));
		if (f == null)
			throw new Fail("记录不存在");
		return Reply.ok(alterationOut((Company) f[0], row(f)));
	}

	/** BatchDeletePurchase: ids (alteration ids); a purchase left without items goes too. */
	static Object batchDeletePurchase(Req r) {
		List<String> ids = r.ids("ids");
		if (ids.isEmpty())
			throw new Fail("没有选择记录");
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String id : ids) {
			Object[] f = findRow(r, ALTERATION, id);
			if (f == null)
				throw new Fail("记录不存在");
			rows.add(f);
		}
		for (Object[] f : rows) {
			Company c = (Company) f[0];
			String no = Rows.str(row(f), "alterationno");
			c.table(ALTERATION).remove(row(f).get("id"));
			if (!no.isEmpty() && items(c, no).isEmpty())
				c.table(PURCHASE).remove(no);
		}
		return Reply.ok("删除成功");
	}

	/** Puts the worker or the subcontractor (one of them) on the movement. */
	static void setPerson(Company c, Map<String, Object> a, String sub, String worker) {
		if (!sub.isEmpty()) {
			if (c.table(SUBCONTRACTOR).get(sub) == null)
				throw new Fail("分包商不存在");
			a.put("subcontractorid", sub);
			a.put("workerid", "");
		} else {
			if (c.table(WORKER).get(worker) == null)
				throw new Fail("工人不存在");
			a.put("workerid", worker);
			a.put("subcontractorid", "");
		}
	}

	/**
	 * One movement as PjMaterialAlterationEntity reads it: total = the count (the record lists
	 * show it with the unit), suppliername = the supplier, or the worker/subcontractor who took
	 * or gave back the goods.
	 */
	static Map<String, Object> alterationOut(Company c, Map<String, Object> a) {
		Map<String, Object> s = spec(c, Rows.str(a, "specid"));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("alterationid", Rows.str(a, "id"));
		o.put("alterationno", Rows.str(a, "alterationno"));
		o.put("type", Rows.str(a, "type"));
		o.put("projectid", Rows.str(a, "projectid"));
		o.put("specid", Rows.str(a, "specid"));
		o.put("supplierid", Rows.str(a, "supplierid"));
		o.put("subcontractorid", Rows.str(a, "subcontractorid"));
		o.put("workerid", Rows.str(a, "workerid"));
		o.put("suppliername", partyName(c, a));
		o.put("stockdate", Rows.str(a, "stockdate"));
		o.put("count", Rows.str(a, "count"));
		o.put("price", Rows.str(a, "price"));
		o.put("total", Rows.str(a, "count"));
		o.put("amount", Rows.fmt(Rows.num(a, "count") * Rows.num(a, "price")));
		o.put("carriage", Rows.str(a, "carriage"));
		o.put("deposit", Rows.str(a, "deposit"));
		o.put("discount", Rows.str(a, "discount"));
		o.put("paytypeid", Rows.str(a, "paytypeid"));
		o.put("paytypename", codeName(c, Rows.str(a, "paytypeid")));
		o.put("memo", Rows.str(a, "memo"));
		o.put("esignature", Rows.str(a, "esignature"));
		o.put("needreturn", Rows.str(a, "needreturn"));
		o.put("userid", Rows.str(a, "userid"));
		o.put("createtime", Rows.str(a, "createtime"));
		o.put("materialdto", materialDto(c, s));
		return o;
	}

	static String partyName(Company c, Map<String, Object> a) {
		if (!Rows.str(a, "subcontractorid").isEmpty())
			return nameOf(c.table(SUBCONTRACTOR).get(Rows.str(a, "subcontractorid")));
		if (!Rows.str(a, "workerid").isEmpty())
			return nameOf(c.table(WORKER).get(Rows.str(a, "workerid")));
		return supplierName(c, Rows.str(a, "supplierid"));
	}

	// ================================================================== stock

	/**
	 * GetStockList: projectid, page. One row per spec the project has moved (PjStockDetailEntity):
	 * initcount, purchasecount, leasecount, returncount, consumecount, surrendercount and count =
	 * the stock now (initial + purchased + leased + returned - issued - surrendered).
	 */
	static Object getStockList(Req r) {
		String projectid = r.need("projectid");
		Company c = companyOfProject(r, projectid);
		Map<String, double[]> bySpec = new LinkedHashMap<String, double[]>();
		for (Map<String, Object> a : c.table(ALTERATION).find(a -> projectid.equals(Rows.str(a, "projectid")))) {
			double[] n = bySpec.computeIfAbsent(Rows.str(a, "specid"), k -> new double[6]);
			double q = Rows.num(a, "count");
			switch (Rows.str(a, "type")) {
			case T_INITIAL: n[0] += q; break;
			case T_PURCHASE: n[1] += q; break;
			case T_LEASE: n[2] += q; break;
			case T_RETURN: n[3] += q; break;
			case T_CONSUME: n[4] += q; break;
			case T_SURRENDER: n[5] += q; break;
			default: break;
			}
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, double[]> e : bySpec.entrySet()) {
			double[] n = e.getValue();
			Map<String, Object> s = spec(c, e.getKey());
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("specid", e.getKey());
			o.put("materialname", Rows.str(s, "materialname"));
			o.put("specname", Rows.str(s, "name"));
			o.put("unittypename", codeName(c, Rows.str(s, "unittypeid")));
			o.put("initcount", Rows.fmt(n[0]));
			o.put("purchasecount", Rows.fmt(n[1]));
			o.put("leasecount", Rows.fmt(n[2]));
			o.put("returncount", Rows.fmt(n[3]));
			o.put("consumecount", Rows.fmt(n[4]));
			o.put("surrendercount", Rows.fmt(n[5]));
			o.put("incount", Rows.fmt(n[0] + n[1] + n[2] + n[3]));
			o.put("outcount", Rows.fmt(n[4] + n[5]));
			o.put("count", Rows.fmt(n[0] + n[1] + n[2] + n[3] - n[4] - n[5]));
			o.put("materialdto", materialDto(c, s));
			out.add(o);
		}
		out.sort(Comparator.comparing((Map<String, Object> o) -> Rows.str(o, "materialname"))
				.thenComparing(o -> Rows.str(o, "specname")));
		return Reply.page(r, out);
	}

	// ================================================================== for other areas

	/**
	 * The goods a supplier delivered to a project, for the fee screens
	 * (GetMaterialAlterationBySupplierId): kind "1" = purchases (total = items + carriage -
	 * discount, discounttotal = the discounts), "2" = leases in (total = count x price +
	 * carriage). Returns {total, discounttotal} as numbers.
	 */
	public static double[] supplierGoods(Company c, String projectid, String supplierid, String kind) {
		double total = 0, discount = 0;
		if ("2".equals(kind)) {
			for (Map<String, Object> a : c.table(ALTERATION).all())
				if (T_LEASE.equals(Rows.str(a, "type")) && projectid.equals(Rows.str(a, "projectid"))
						&& supplierid.equals(Rows.str(a, "supplierid")))
					total += Rows.num(a, "count") * Rows.num(a, "price") + Rows.num(a, "carriage");
		} else {
			for (Map<String, Object> p : c.table(PURCHASE).all())
				if (projectid.equals(Rows.str(p, "projectid")) && supplierid.equals(Rows.str(p, "supplierid"))) {
					total += goodsTotal(c, Rows.str(p, "id")) + Rows.num(p, "carriage") - Rows.num(p, "discount");
					discount += Rows.num(p, "discount");
				}
		}
		return new double[] { total, discount };
	}

	// ================================================================== helpers

	/** The param whatever the case of its name (the DTO params keep their field names). */
	static String p(Req r, String key) {
		String v = r.params.get(key);
		if (v != null)
			return v;
		for (Map.Entry<String, String> e : r.params.entrySet())
			if (e.getKey().equalsIgnoreCase(key))
				return e.getValue() == null ? "" : e.getValue();
		return "";
	}

	static boolean present(Req r, String key) {
		if (r.params.containsKey(key))
			return true;
		for (String k : r.params.keySet())
			if (k.equalsIgnoreCase(key))
				return true;
		return false;
	}

	static boolean has(Req r, String key) {
		return !p(r, key).trim().isEmpty();
	}

	/** An id param: "" when missing, empty or the text "null". */
	static String val(Req r, String key) {
		String v = p(r, key).trim();
		return "null".equalsIgnoreCase(v) ? "" : v;
	}

	static void checkNumber(String s, String what) {
		if (s == null || s.trim().isEmpty())
			return;
		try {
			Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			throw new Fail(what + "格式不正确");
		}
	}

	/** yyyy-MM-dd of the text, today when empty. */
	static String date(String s) {
		return s == null || s.trim().isEmpty() ? Rows.today() : Rows.day(s);
	}

	/** {company, row} of the row with this id in the named table of any company (ids are store-wide), or null. */
	static Object[] findRow(Req r, String table, String id) {
		if (id == null || id.isEmpty())
			return null;
		Company own = r.store.company(r.str("companycode"));
		if (own != null && own.table(table).get(id) != null)
			return new Object[] { own, own.table(table).get(id) };
		for (Company c : r.store.companies.values()) {
			Map<String, Object> row = c.table(table).get(id);
			if (row != null)
				return new Object[] { c, row };
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> row(Object[] found) {
		return (Map<String, Object>) found[1];
	}

	/** The company of the request, or (when no companycode is sent) the one holding the project. */
	static Company companyOfProject(Req r, String projectid) {
		Company c = r.store.company(r.str("companycode"));
		if (c != null) {
			needProject(c, projectid);
			return c;
		}
		for (Company o : r.store.companies.values())
			if (o.projects().get(projectid) != null)
				return o;
		throw new Fail("项目不存在");
	}

	static void needProject(Company c, String projectid) {
		if (projectid == null || projectid.isEmpty())
			throw new Fail("请先选择项目");
		if (c.projects().get(projectid) == null)
			throw new Fail("项目不存在");
	}

	static Map<String, Object> spec(Company c, String specid) {
		Map<String, Object> s = c.table(SPEC).get(specid);
		return s != null ? s : Table.row();
	}

	static String supplierName(Company c, String id) {
		return id.isEmpty() ? "" : Rows.str(c.table(SUPPLIER).get(id), "name");
	}

	/** The name of a code (unit, pay type) of the company's code table. */
	static String codeName(Company c, String codeid) {
		return codeid.isEmpty() ? "" : nameOf(c.table(SYSCODE).get(codeid));
	}

	static void needCode(Company c, String codeid, String message) {
		if (c.table(SYSCODE).get(codeid) == null)
			throw new Fail(message);
	}

	static String nameOf(Map<String, Object> row) {
		if (row == null)
			return "";
		String n = Rows.str(row, "name");
		return n.isEmpty() ? Rows.str(row, "employeename") : n;
	}

	/** Newest first: by stockdate, then by id (the order they were added). */
	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		rows.sort(Comparator.comparing((Map<String, Object> a) -> Rows.str(a, "stockdate"))
				.thenComparing(a -> Rows.num(a, "id")).reversed());
		return rows;
	}

	/** The records param as JSON. */
	static JsonObject records(Req r) {
		String s = r.need("records");
		try {
			JsonElement e = JsonParser.parseString(s);
			if (!e.isJsonObject())
				throw new Fail("records 格式不正确");
			return e.getAsJsonObject();
		} catch (RuntimeException ex) {
			if (ex instanceof Fail)
				throw ex;
			throw new Fail("records 格式不正确");
		}
	}

	static Company recCompany(Req r, JsonObject rec) {
		String code = jstr(rec, "companycode");
		Company c = r.store.company(code.isEmpty() ? r.str("companycode") : code);
		if (c == null)
			throw new Fail("公司不存在");
		return c;
	}

	/** The Dtos list of the records (alterationDTO: an array, or a text holding one). */
	static List<JsonObject> dtos(JsonObject rec) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonElement e = jget(rec, "alterationDTO");
		if (e == null)
			e = jget(rec, "dtos");
		if (e == null || e.isJsonNull())
			return out;
		if (e.isJsonPrimitive()) {
			String s = e.getAsString().trim();
			if (s.isEmpty())
				return out;
			try {
				e = JsonParser.parseString(s);
			} catch (RuntimeException ex) {
				throw new Fail("records 格式不正确");
			}
		}
		if (!e.isJsonArray())
			throw new Fail("records 格式不正确");
		JsonArray arr = e.getAsJsonArray();
		for (JsonElement d : arr)
			if (d != null && d.isJsonObject())
				out.add(d.getAsJsonObject());
		return out;
	}

	/** The member whatever the case of its name. */
	static JsonElement jget(JsonObject o, String key) {
		if (o.has(key))
			return o.get(key);
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (e.getKey().equalsIgnoreCase(key))
				return e.getValue();
		return null;
	}

	/** The member as text ("" when missing or null). */
	static String jstr(JsonObject o, String key) {
		JsonElement e = jget(o, key);
		if (e == null || e.isJsonNull())
			return "";
		if (e.isJsonPrimitive()) {
			String s = e.getAsString();
			return "null".equalsIgnoreCase(s) ? "" : s;
		}
		return e.toString();
	}
}
