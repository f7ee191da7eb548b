// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils.exception;

/** Thrown by DbUtils when a bean cannot be mapped or an SQL statement fails. */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
