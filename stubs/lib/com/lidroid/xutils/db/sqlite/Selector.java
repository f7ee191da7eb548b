// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils.db.sqlite;

/** A query over one bean's table, read by DbUtils.findFirst. */
public class Selector {
	private final Class<?> entityType;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** Orders by the column, descending when desc is true. */
	public Selector orderBy(String columnName, boolean desc) {
		orderBy = WhereBuilder.quote(columnName) + (desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The ORDER BY clause without its keywords, or null. */
	public String getOrderBy() {
		return orderBy;
	}
}
