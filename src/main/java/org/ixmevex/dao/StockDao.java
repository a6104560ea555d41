/*
 * Lazily created single Stock data access object; findBySymbol matches the symbol attribute
 * through the inherited findSingle and returns null when no stock matches.
 */
package org.ixmevex.dao;

import org.ixmevex.model.Stock;

/**
 * Stock specific data access operations.
 * 
 */
public final class StockDao extends GenericDao<Stock> {
	private static StockDao instance;

	private StockDao() {
	}

	public static synchronized StockDao getInstance() {
		if (StockDao.instance == null) {
			StockDao.instance = new StockDao();
		}
		return StockDao.instance;
	}
	
	public Stock findBySymbol(String symbol) {
		final StringBuilder qb = new StringBuilder();
		qb.append("SELECT s FROM Stock s");
		qb.append(" WHERE s.symbol = :symbol");
		return findSingle(qb.toString(), new QueryParameter("symbol", symbol));
	}
}
