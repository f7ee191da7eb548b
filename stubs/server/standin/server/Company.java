// Stand-in for the app's server (interface.aspx): one company's data.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A company: its own fields (info: companycode, companyname, versiontype, ...) and its tables by
 * name. Employees are in table "employee" (id = employeeid), projects in table "project"; every
 * other kind of data is a table its ops name. Project data carries a "projectid" key.
 */
public class Company {
	public final String code;
	public final Map<String, Object> info = new LinkedHashMap<String, Object>();
	private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
	private final Store store;

	Company(Store store, String code) {
		this.store = store;
		this.code = code;
		info.put("companycode", code);
	}

	public String name() {
		return Rows.str(info, "companyname");
	}

	/** The table by this name (made empty on first use). */
	public Table table(String name) {
		Table t = tables.get(name);
		if (t == null) {
			t = new Table(store);
			tables.put(name, t);
		}
		return t;
	}

	/** The names of the tables made so far. */
	public java.util.List<String> tableNames() {
		return new java.util.ArrayList<String>(tables.keySet());
	}

	public Table employees() {
		return table("employee");
	}

	/**
	 * Stores an employee row: gives it an id and sets "employeeid" (and "hx_username") to it; an
	 * employee without a chat uuid ("hx_uuid") gets a new one.
	 */
	public Map<String, Object> addEmployee(Map<String, Object> e) {
		employees().add(e);
		e.put("employeeid", e.get("id"));
		if (Rows.str(e, "hx_username").isEmpty())
			e.put("hx_username", code + "_" + e.get("id"));
		if (Rows.str(e, "hx_uuid").isEmpty())
			e.put("hx_uuid", java.util.UUID.randomUUID().toString());
		return e;
	}

	public Table projects() {
		return table("project");
	}
}
