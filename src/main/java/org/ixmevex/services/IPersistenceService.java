package org.ixmevex.services;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.ixmevex.model.Catalog;
import org.ixmevex.model.CatalogItem;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;

/**
 * Interface towards persisting data in a database
 * 
 */
public interface IPersistenceService {

    /**
     * Dispose this service instance (clean up)
     */
    void dispose();

    /**
     * Find all catalogs
     * 
     * @return Collection of catalogs
     */
    Collection<Catalog> findAllCatalogs();

    /**
     * Find all portfolios
     * 
     * @return Collection of portfolios
     */
    Collection<Portfolio> findAllPortfolios();

    /**
     * Find all stocks
     * 
     * @return Collection of stocks
     */
    Collection<Stock> findAllStocks();

    /**
     * Search for a catalog using the name
     * 
     * @param name
     *            Name of the Catalog
     * @return The catalog or <code>null</code> if not found
     */
    Catalog findCatalogByName(final String name);

    /**
     * Find a catalog item by the stock symbol. Note: The symbol is unique
     * 
     * @param symbol
     *            The Symbol to search for
     * @return The catalog item or <code>null</code>
     */
    CatalogItem findCatalogItemBySymbol(final String symbol);

    /**
     * Search for a portfolio using its name
     * 
     * @param name
     *            Name of the portfolio
     * @return The Portfolio or <code>null</code>
     */
    Portfolio findPortfolioByName(final String name);

    /**
     * Find a quote for a given stock using its date
     * 
     * @param stock
     *            The stock to search for
     * @param date
     *            The date as a key
     * @return The quote or <code>null</code>
     */
    Quote findQuoteByStockAndDate(final Stock stock, final Date date);

    /**
     * Search for a stock using the symbol
     * 
     * @param symbol
     *            The symbol of the stock to search for
     * @return The stock or <code>null</code> if not found
     */
    Stock findStockBySymbol(final String symbol);

    /**
     * Remove a portfolio
     * 
     * @param portfolio
     *            The portfolio to delete
     */
    void removePortfolio(final Portfolio portfolio);

    /**
     * Remove a stock
     * 
     * @param stock
     *            The stock to delete
     */
    void removeStock(final Stock stock);

    /**
     * Remove a stock from a portfolio
     * 
     * @param stock
     *            The Stock to delete
     * @param portfolio
     *            The Portfolio from which to delete the stock
     */
    void removeStock(final Stock stock, final Portfolio portfolio);

    /**
     * Save a Catalog
     * 
     * @param catalog
     *            The Catalog to persist
     */
    void saveCatalog(final Catalog catalog);

    /**
     * Save a Catalog-Item
     * 
     * @param item
     *            The Catalog-Item to persist
     */
    void saveCatalogItem(final CatalogItem item);

    /**
     * Save a Portfolio
     * 
     * @param portfolio
     *            The portfolio to persist
     */
    void savePortfolio(final Portfolio portfolio);

    /**
     * Save all quotes for a stock
     * 
     * @param stock
     *            The stock
     * @param quotes
     *            The quotes
     */
    void saveQuotes(final Stock stock, final List<Quote> quotes);

    /**
     * Save a stock
     * 
     * @param stock
     *            The stock to save
     */
    void saveStock(final Stock stock);

}
