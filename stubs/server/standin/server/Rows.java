// Stand-in for the app's server (interface.aspx): small helpers over rows and values.
package standin.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Rows {
	private Rows() {
	}

	/** The value as text ("" when missing; whole numbers without ".0"). */
	public static String str(Map<String, Object> row, String key) {
		if (row == null)
			return "";
		return text(row.get(key));
	}

	public static String text(Object v) {
		if (v == null)
			return "";
		if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d))
				return String.valueOf((long) d);
		}
		return v.toString();
	}

	/** The value as a number (0 when missing or not a number). */
	public static double num(Map<String, Object> row, String key) {
		return num(str(row, key));
	}

	public static double num(String s) {
		if (s == null || s.trim().isEmpty())
			return 0;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A number as plain text: no exponent, no trailing zeros ("12", "12.5"). */
	public static String fmt(double d) {
		BigDecimal b = new BigDecimal(d).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
		if (b.signum() == 0)
			return "0";
		return b.toPlainString();
	}

	/** A copy of the row holding only these keys ("" for missing ones). */
	public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String k : keys)
			out.put(k, row.containsKey(k) && row.get(k) != null ? row.get(k) : "");
		return out;
	}

	/** A shallow copy of the row. */
	public static Map<String, Object> copy(Map<String, Object> row) {
		return new LinkedHashMap<String, Object>(row);
	}

	/** Copies of the rows holding only these keys. */
	public static List<Map<String, Object>> pickAll(List<Map<String, Object>> rows, String... keys) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows)
			out.add(pick(r, keys));
		return out;
	}

	/** True when the search text is empty or found (ignoring case) in any of these keys. */
	public static boolean matches(Map<String, Object> row, String search, String... keys) {
		if (search == null || search.trim().isEmpty())
			return true;
		String s = search.trim().toLowerCase();
		for (String k : keys)
			if (str(row, k).toLowerCase().contains(s))
				return true;
		return false;
	}

	/** True when the filter is empty or equals the row's value. */
	public static boolean eq(Map<String, Object> row, String key, String filter) {
		return filter == null || filter.isEmpty() || filter.equals(str(row, key));
	}

	/**
	 * True when the row's date (its first 10 chars, yyyy-MM-dd) is within [start, end]; an empty
	 * bound is open.
	 */
	public static boolean inDates(Map<String, Object> row, String key, String start, String end) {
		String d = day(str(row, key));
		if (start != null && !start.trim().isEmpty() && d.compareTo(day(start)) < 0)
			return false;
		if (end != null && !end.trim().isEmpty() && d.compareTo(day(end)) > 0)
			return false;
		return true;
	}

	/** The yyyy-MM-dd part of a date text (also mends "2024-1-5" to "2024-01-05"). */
	public static String day(String s) {
		if (s == null)
			return "";
		s = s.trim().replace('/', '-').replace('.', '-');
		String[] p = s.split("[ T]")[0].split("-");
		if (p.length == 3)
			return p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]) + "-"
					+ (p[2].length() == 1 ? "0" + p[2] : p[2]);
		return s;
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The comma-joined ids as a list (blanks dropped). */
	public static List<String> ids(String joined) {
		List<String> out = new ArrayList<String>();
		if (joined == null)
			return out;
		for (String s : Arrays.asList(joined.split(",")))
			if (!s.trim().isEmpty())
				out.add(s.trim());
		return out;
	}
}
