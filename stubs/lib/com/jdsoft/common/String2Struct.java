// Stand-in for the jdsoft helper library (com.jdsoft), not served by any registry: only the members this app calls.
package com.jdsoft.common;

/** A pair of strings. */
public class String2Struct {
	public String s1;
	public String s2;
}
