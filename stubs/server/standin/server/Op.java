// Stand-in for the app's server (interface.aspx): one op handler.
package standin.server;

/** Handles one op: returns the reply (a Reply, any Map, or a Reply.Raw text), or throws Fail. */
public interface Op {
	Object run(Req r) throws Exception;
}
