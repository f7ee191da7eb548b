// Stand-in for the app's server (interface.aspx): one request.
package standin.server;

import java.util.List;
import java.util.Map;

/**
 * The params of one request (GET query and POST form, UTF-8, merged), the store, and the
 * company / employee / project the request names: "companycode", "userid", "projectid".
 */
@SuppressWarnings("unchecked")
public class Req {
	public final Map<String, String> params;
	public final Store store;
	/** "http://host:port" as the client reached this server (for addresses in answers). */
	public final String base;

	public Req(Map<String, String> params, Store store, String base) {
		this.params = params;
		this.store = store;
		this.base = base;
	}

	public String op() {
		return str("op");
	}

	public boolean has(String key) {
		return params.containsKey(key) && !params.get(key).isEmpty();
	}

	/** The param ("" when missing). */
	public String str(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** The param, or def when missing or empty. */
	public String str(String key, String def) {
		String v = params.get(key);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The param; Fail("缺少参数 key") when missing or empty. */
	public String need(String key) {
		if (!has(key))
			throw new Fail("缺少参数 " + key);
		return str(key);
	}

	public int intv(String key, int def) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The comma-joined ids of this param. */
	public List<String> ids(String key) {
		return Rows.ids(str(key));
	}

	/**
	 * The company of "companycode"; when that param is missing (some screens send only "userid"
	 * or only "projectid"), the company of the employee "userid", else of the project
	 * "projectid"; Fail when there is none.
	 */
	public Company company() {
		Company c = store.company(str("companycode"));
		if (c == null && !has("companycode")) {
			c = store.companyOfEmployee(str("userid"));
			if (c == null && has("projectid")) {
				Object[] found = store.findRow("project", str("projectid"));
				if (found != null)
					c = (Company) found[0];
			}
		}
		if (c == null)
			throw new Fail("公司不存在");
		return c;
	}

	/**
	 * A new row holding every param except op, companycode, userid and those listed (for adds
	 * that keep what the screen sent).
	 */
	public Map<String, Object> paramsRow(String... skip) {
		Map<String, Object> row = Table.row();
		java.util.Set<String> no = new java.util.HashSet<String>(java.util.Arrays.asList(skip));
		no.add("op");
		no.add("companycode");
		no.add("userid");
		for (Map.Entry<String, String> e : params.entrySet())
			if (!no.contains(e.getKey()))
				row.put(e.getKey(), e.getValue());
		return row;
	}

	/** The employee row of "userid" in the request's company; Fail when there is none. */
	public Map<String, Object> user() {
		Map<String, Object> e = company().employees().get(str("userid"));
		if (e == null)
			throw new Fail("用户不存在");
		return e;
	}

	/**
	 * The row with this id in this table: in the request's company when the request names one
	 * (companycode / userid), else in any company (many screens send only the id); Fail(message)
	 * when there is none.
	 */
	public Map<String, Object> find(String table, String id, String message) {
		Company named = store.company(str("companycode"));
		if (named == null && !has("companycode"))
			named = store.companyOfEmployee(str("userid"));
		Map<String, Object> row = null;
		if (named != null)
			row = named.table(table).get(id);
		else {
			Object[] found = store.findRow(table, id);
			if (found != null)
				row = (Map<String, Object>) found[1];
		}
		if (row == null)
			throw new Fail(message);
		return row;
	}

	/** The company that holds this row of this table (see find); Fail when none. */
	public Company companyOf(String table, String id) {
		Object[] found = store.findRow(table, id);
		if (found == null)
			throw new Fail("记录不存在");
		return (Company) found[0];
	}

	/** Removes the rows with these ids from this table of every company; returns how many went. */
	public int removeRows(String table, java.util.Collection<String> ids) {
		int n = 0;
		for (Company c : store.companies.values())
			n += c.table(table).removeAll(ids);
		return n;
	}
}
