/*
 * Lazily created single CatalogItem data access object; findBySymbol matches the stockSymbol
 * attribute against the given symbol through the inherited findSingle.
 */
package org.ixmevex.dao;

import org.ixmevex.model.CatalogItem;

/**
 * CatalogItem specific data access operations.
 * 
 */
public final class CatalogItemDao extends GenericDao<CatalogItem> {
	private static CatalogItemDao instance;

	private CatalogItemDao() {
	}

	/**
	 * Synchronized so concurrent first calls create one instance, and so resolve the entity type
	 * and fetch the entity manager once.
	 */
	public static synchronized CatalogItemDao getInstance() {
		if (CatalogItemDao.instance == null) {
			CatalogItemDao.instance = new CatalogItemDao();
		}
		return CatalogItemDao.instance;
	}
	
	public CatalogItem findBySymbol(String symbol) {
		final StringBuilder qb = new StringBuilder();
		qb.append("SELECT ci FROM CatalogItem ci");
		qb.append(" WHERE ci.stockSymbol = :symbol");
		return findSingle(qb.toString(), new QueryParameter("symbol", symbol));
	}
	
}
