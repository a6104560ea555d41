package org.ixmevex.services;

import java.io.IOException;
import java.util.List;

import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;

/**
 * Interface towards stock data service
 * 
 * 
 */
public interface IStockService {

    /** # of DAYS to retrieve from service if not explicitly handed over */
    int DAYS = 380;

    /**
     * Retrieve a list of quotes for a given stock
     * 
     * @param symbol
     *            Stock symbol
     * @return List of quotes
     * @throws IOException
     *             Thrown in case of error
     */
    List<Quote> getQuotes(final String symbol) throws IOException;

    /**
     * Retrieve a list of quotes for a given stock
     * 
     * @param symbol
     *            Stock symbol
     * @param days
     *            The # of days to retrieve
     * @return List of quotes
     * @throws IOException
     *             Thrown in case of error
     */
    List<Quote> getQuotes(final String symbol, final int days) throws IOException;

    /**
     * Retrieve a list of quotes for a given stock from a given quote (date)
     * onwards
     * 
     * @param symbol
     *            Stock symbol
     * @param fromQuote
     *            The start quote (date) to retrieve
     * @return List of quotes
     * @throws IOException
     *             Thrown in case of error
     */
    List<Quote> getQuotes(final String symbol, final Quote fromQuote) throws IOException;

    /**
     * Retrieve static data like the stock-exchange
     * 
     * @param symbol
     *            Stock symbol
     * @return Stock
     * @throws IOException
     *             Thrown in case of error
     */
    Stock getStock(final String symbol) throws IOException;

}
