// Stand-in for the app's server (interface.aspx): the answers.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON answer: {"status": "0", "result": ...} plus whatever keys a screen reads, added with
 * with(key, value). Raw is sent as plain text instead of JSON.
 */
public class Reply extends LinkedHashMap<String, Object> {
	public static final int PAGE_SIZE = 10;

	/** An answer sent as this bare text (the upload token: the screens keep the whole reply). */
	public static class Raw {
		public final String text;

		public Raw(String text) {
			this.text = text;
		}
	}

	public Reply with(String key, Object value) {
		put(key, value);
		return this;
	}

	/** {"status":"0","result":"操作成功"} */
	public static Reply ok() {
		return ok("操作成功");
	}

	/** {"status":"0","result": result} (result: text, a row Map, a List of rows...) */
	public static Reply ok(Object result) {
		return new Reply().with("status", "0").with("result", result);
	}

	/** {"status":"1","result": message} */
	public static Reply fail(String message) {
		return fail("1", message);
	}

	public static Reply fail(String status, String message) {
		return new Reply().with("status", status).with("result", message);
	}

	/**
	 * One page of the rows: {"status":"0","result":[page],"hasNext":"1"|"0","total":"n"}.
	 * The page number is the param "page" (or "pageindex"), from 1; empty or missing = all rows.
	 * The page size is the param "pagesize", else PAGE_SIZE.
	 */
	public static Reply page(Req r, List<? extends Map<String, Object>> rows) {
		String p = r.str("page");
		if (p.isEmpty())
			p = r.str("pageindex");
		int size = r.intv("pagesize", PAGE_SIZE);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		boolean hasNext = false;
		int page = (int) Rows.num(p);
		if (p.isEmpty() || page <= 0 || size <= 0) {
			out.addAll(rows);
		} else {
			int from = (page - 1) * size;
			for (int i = from; i < rows.size() && i < from + size; i++)
				out.add(rows.get(i));
			hasNext = rows.size() > from + size;
		}
		return ok(out).with("hasNext", hasNext ? "1" : "0").with("total", String.valueOf(rows.size()));
	}
}
