// Stand-in for the app's server (interface.aspx): the op table.
package standin.server;

import java.util.Map;
import java.util.TreeMap;

/** The op names and their handlers (names compare without case). Filled by each OpsX.register. */
public class Ops {
	private final Map<String, Op> ops = new TreeMap<String, Op>(String.CASE_INSENSITIVE_ORDER);

	public void add(String name, Op op) {
		if (ops.containsKey(name))
			throw new IllegalStateException("op registered twice: " + name);
		ops.put(name, op);
	}

	public Op get(String name) {
		return name == null ? null : ops.get(name);
	}

	public java.util.Set<String> names() {
		return ops.keySet();
	}
}
