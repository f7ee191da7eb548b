// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One condition "column op ?" for DbUtils, the value kept apart as an SQL parameter. */
public class WhereBuilder {
	private static final List<String> OPS = Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">=",
			"LIKE", "NOT LIKE");

	private final String sql;
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder(String sql) {
		this.sql = sql;
	}

	/** A condition on one column, e.g. b("id", "=", 5); a null value compares with IS / IS NOT NULL. */
	public static WhereBuilder b(String columnName, String op, Object value) {
		String o = op.trim().toUpperCase();
		if (!OPS.contains(o)) {
			throw new IllegalArgumentException("unsupported operator " + op);
		}
		String col = quote(columnName);
		if (value == null) {
			if (o.equals("=") || o.equals("==")) {
				return new WhereBuilder(col + " IS NULL");
			}
			if (o.equals("!=") || o.equals("<>")) {
				return new WhereBuilder(col + " IS NOT NULL");
			}
			throw new IllegalArgumentException("null value for operator " + op);
		}
		WhereBuilder wb = new WhereBuilder(col + " " + o + " ?");
		wb.args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
		return wb;
	}

	/** The condition's SQL, with a "?" for each value. */
	public String getSql() {
		return sql;
	}

	/** The values for the "?" of getSql(), in order. */
	public Object[] getArgs() {
		return args.toArray();
	}

	/** An identifier quoted for SQL. */
	public static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
