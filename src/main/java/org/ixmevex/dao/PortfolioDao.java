/*
 * Lazily created single Portfolio data access object; findByName looks a portfolio up by its name
 * attribute through the inherited findSingle, returning null when none matches.
 */
package org.ixmevex.dao;

import org.ixmevex.model.Portfolio;

/**
 * Portfolio specific data access operations.
 * 
 */
public final class PortfolioDao extends GenericDao<Portfolio> {
	private static PortfolioDao instance;

	private PortfolioDao() {
	}

	public static synchronized PortfolioDao getInstance() {
		if (PortfolioDao.instance == null) {
			PortfolioDao.instance = new PortfolioDao();
		}
		return PortfolioDao.instance;
	}
	
	public Portfolio findByName(String name) {
		final StringBuilder qb = new StringBuilder();
		qb.append("SELECT p FROM Portfolio p");
		qb.append(" WHERE p.name = :name");
		return findSingle(qb.toString(), new QueryParameter("name", name));
	}
}
