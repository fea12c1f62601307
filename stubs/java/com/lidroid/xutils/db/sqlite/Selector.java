// Stand-in for xUtils 2's Selector: which class's rows to read, and on what condition.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private final WhereBuilder whereBuilder = new WhereBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * Appends just like and(), where xUtils's where() replaces any earlier condition.
	 */
	public Selector where(String column, String op, Object value) {
		whereBuilder.and(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		whereBuilder.and(column, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhereBuilder() {
		return whereBuilder;
	}
}
