// Stand-in for the app's server (interface.aspx): a refused request.
package standin.server;

/** Thrown by a handler to answer {"status": status, "result": message}. */
public class Fail extends RuntimeException {
	public final String status;

	public Fail(String message) {
		this("1", message);
	}

	public Fail(String status, String message) {
		super(message);
		this.status = status;
	}
}
