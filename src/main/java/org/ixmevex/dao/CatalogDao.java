/*
 * Lazily created single Catalog data access object whose findByName runs a parameterised JPQL
 * query through the inherited findSingle, giving null when no catalog has that name.
 */
package org.ixmevex.dao;

import org.ixmevex.model.Catalog;

/**
 * Catalog specific data access operations.
 * 
 */
public final class CatalogDao extends GenericDao<Catalog> {
	private static CatalogDao      instance;

	private CatalogDao() {
	}

	public static synchronized CatalogDao getInstance() {
		if (CatalogDao.instance == null) {
			CatalogDao.instance = new CatalogDao();
		}
		return CatalogDao.instance;
	}
	
	public Catalog findByName(String name) {
		final StringBuilder qb = new StringBuilder();
		qb.append("SELECT c FROM Catalog c");
		qb.append(" WHERE c.name = :name");
		// When several catalogs share the name, the first row the query returns is used.
		return findSingle(qb.toString(), new QueryParameter("name", name));
	}
}
