package org.ixmevex.dao;

/**
 * A named parameter of a JPQL query, bound by GenericDao.
 * 
 */
public final class QueryParameter {
	private final String name;
	private final Object value;

	public QueryParameter(final String name, final Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
