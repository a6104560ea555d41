/*
 * Lazily created single Quote data access object that looks up one quote by its stock and date.
 */
package org.ixmevex.dao;

import java.util.Date;

import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;

/**
 * Quote specific data access operations.
 * 
 */
public final class QuoteDao extends GenericDao<Quote>  {
	private static QuoteDao instance;
	
	private QuoteDao() {
	}
	
	public static synchronized QuoteDao getInstance() {
		if (instance==null) {
			instance = new QuoteDao();
		}
		return instance;
	}
	
	public Quote findByDate(final Stock stock, final Date date) {
    	final StringBuilder qb = new StringBuilder();
    	qb.append("SELECT q FROM Quote q");
    	qb.append(" WHERE q.stock = :stock");
    	qb.append("   AND q.date = :date");
    	// Both named parameters must match, so a quote is found only for that stock entity and
    	// that exact date value; otherwise null.
    	return findSingle(qb.toString(), new QueryParameter("stock",stock), new QueryParameter("date",date));
	}
}
