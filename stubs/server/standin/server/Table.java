// Stand-in for the app's server (interface.aspx): one table of rows in memory.
package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Rows of one kind (projects, workers, bills...) of one company, in the order they were added.
 * Each row is a Map whose "id" key holds its id (a string); handlers put the other keys.
 */
public class Table {
	private final Store store;
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	Table(Store store) {
		this.store = store;
	}

	/** Stores the row, giving it a new "id" unless it has one; returns the row. */
	public Map<String, Object> add(Map<String, Object> row) {
		Object id = row.get("id");
		if (id == null || id.toString().isEmpty())
			row.put("id", store.newId());
		else
			store.sawId(id.toString());
		rows.add(row);
		return row;
	}

	/** A new empty row (insertion-ordered), not yet stored. */
	public static Map<String, Object> row() {
		return new LinkedHashMap<String, Object>();
	}

	/** The row with this id, or null. */
	public Map<String, Object> get(Object id) {
		if (id == null)
			return null;
		String s = id.toString();
		for (Map<String, Object> r : rows)
			if (s.equals(String.valueOf(r.get("id"))))
				return r;
		return null;
	}

	/** The row with this id; Fail(message) when there is none. */
	public Map<String, Object> need(Object id, String message) {
		Map<String, Object> r = get(id);
		if (r == null)
			throw new Fail(message);
		return r;
	}

	/** Removes the row with this id; true if there was one. */
	public boolean remove(Object id) {
		Map<String, Object> r = get(id);
		return r != null && rows.remove(r);
	}

	/** Removes every row whose id is listed; returns how many went. */
	public int removeAll(Collection<String> ids) {
		int n = 0;
		for (String id : ids)
			if (remove(id))
				n++;
		return n;
	}

	/** Removes the rows that match; returns how many went. */
	public int removeIf(Predicate<Map<String, Object>> p) {
		int before = rows.size();
		rows.removeIf(p);
		return before - rows.size();
	}

	/** A copy of the list of all rows (the rows themselves are live). */
	public List<Map<String, Object>> all() {
		return new ArrayList<Map<String, Object>>(rows);
	}

	/** The rows that match, in insertion order. */
	public List<Map<String, Object>> find(Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows)
			if (p.test(r))
				out.add(r);
		return out;
	}

	/** The first row that matches, or null. */
	public Map<String, Object> first(Predicate<Map<String, Object>> p) {
		for (Map<String, Object> r : rows)
			if (p.test(r))
				return r;
		return null;
	}

	public int size() {
		return rows.size();
	}
}
