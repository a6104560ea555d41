/*
 * Implements the persistence service by passing each call to a singleton DAO and keeping both
 * sides of the many-to-many links consistent, between portfolios and stocks and between catalog
 * items and catalogs. After a write on the owning side, the objects on the other side are
 * refreshed so their in-memory collections match the database. Removing a portfolio also deletes
 * stocks that no longer belong to any portfolio. saveQuotes updates an existing quote that has the
 * same stock and date instead of inserting a second one. dispose closes the entity manager through
 * DaoContext.
 */
package org.ixmevex.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.ixmevex.dao.CatalogDao;
import org.ixmevex.dao.CatalogItemDao;
import org.ixmevex.dao.DaoContext;
import org.ixmevex.dao.PortfolioDao;
import org.ixmevex.dao.QuoteDao;
import org.ixmevex.dao.StockDao;
import org.ixmevex.model.Catalog;
import org.ixmevex.model.CatalogItem;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;

/**
 * Persistence service implementation
 * 
 * 
 */
public final class EclipseLinkService implements IPersistenceService {

    /** DAO instances */
    private final CatalogDao catalogDao = CatalogDao.getInstance();

    /**
     * Each DAO field is obtained once from its getInstance method when the service is constructed.
     */
    private final CatalogItemDao catalogItemDao = CatalogItemDao.getInstance();

    private final PortfolioDao portfolioDao = PortfolioDao.getInstance();

    private final QuoteDao quoteDao = QuoteDao.getInstance();

    private final StockDao stockDao = StockDao.getInstance();

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#dispose()
     */
    @Override
    public void dispose() {
        DaoContext.closeEntityManager();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#findAllCatalogs()
     */
    @Override
    public Collection<Catalog> findAllCatalogs() {
        return catalogDao.listAll();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#findAllPortfolios()
     */
    @Override
    public Collection<Portfolio> findAllPortfolios() {
        return portfolioDao.listAll();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#findAllStocks()
     */
    @Override
    public Collection<Stock> findAllStocks() {
        return stockDao.listAll();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#findCatalogByName(java.lang .String )
     */
    @Override
    public Catalog findCatalogByName(final String name) {
        return catalogDao.findByName(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#findCatalogItemBySymbol(java
     * .lang.String)
     */
    @Override
    public CatalogItem findCatalogItemBySymbol(final String symbol) {
        return catalogItemDao.findBySymbol(symbol);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#findPortfolioByName(java.lang .String )
     */
    @Override
    public Portfolio findPortfolioByName(final String name) {
        return portfolioDao.findByName(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#findQuoteByStockAndDate(org
     * .ixmevex.model.Stock, java.util.Date)
     */
    @Override
    public Quote findQuoteByStockAndDate(final Stock stock, final Date date) {
        // saveQuotes uses this lookup to decide between inserting a new quote and updating an
        // existing one.
        return quoteDao.findByDate(stock, date);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#findStockBySymbol(java.lang .String )
     */
    @Override
    public Stock findStockBySymbol(final String symbol) {
        return stockDao.findBySymbol(symbol);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#removePortfolio(org.ixmevex
     * .model.Portfolio)
     */
    @Override
    public void removePortfolio(final Portfolio portfolio) {

        // The stock list is copied before setStocks(null) detaches it. Saving the stock-less
        // portfolio removes its join rows before the delete, and refreshing the copied stocks
        // drops the deleted portfolio from their lists.
        final List<Stock> stocks = new ArrayList<>(portfolio.getStocks());
        portfolio.setStocks(null);
        portfolioDao.save(portfolio);
        portfolioDao.delete(portfolio);
        stockDao.refresh(stocks);

        for (final Stock stock : stocks) {
            // The count is correct only because of the refresh above; for example, if stock A is
            // in portfolios P1 and P2 and stock B only in P1, removing P1 deletes B and keeps A.
            if (stock.getPortfolios().size() == 0) {
                stockDao.delete(stock);
            }
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#removeStock(org.ixmevex.model .Stock)
     */
    @Override
    public void removeStock(final Stock stock) {

        // The portfolios are copied before the delete so they can be refreshed afterwards and drop
        // the deleted stock from their stock lists.
        final List<Portfolio> portfolios = new ArrayList<>(stock.getPortfolios());
        stockDao.delete(stock);
        portfolioDao.refresh(portfolios);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#removeStock(org.ixmevex.model .Stock,
     * org.ixmevex.model.Portfolio)
     */
    @Override
    public void removeStock(final Stock stock, final Portfolio portfolio) {

        // savePortfolio refreshes only the stocks still in the portfolio, so the removed stock is
        // refreshed separately to drop this portfolio from its own list.
        portfolio.getStocks().remove(stock);
        savePortfolio(portfolio);
        stockDao.refresh(stock);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#saveCatalog(org.ixmevex.model .Catalog)
     */
    @Override
    public void saveCatalog(final Catalog catalog) {
        catalogDao.save(catalog);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#saveCatalogItem(org.ixmevex
     * .model.CatalogItem)
     */
    @Override
    public void saveCatalogItem(final CatalogItem item) {
        catalogItemDao.save(item);
        // the item side writes the join table; the catalogs reread their items
        catalogDao.refresh(new ArrayList<>(item.getCatalogs()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#savePortfolio(org.ixmevex.
     * model.Portfolio)
     */
    @Override
    public void savePortfolio(final Portfolio portfolio) {
        portfolioDao.save(portfolio);
        // the portfolio side writes the join table; its stocks reread their portfolios
        stockDao.refresh(new ArrayList<>(portfolio.getStocks()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#saveQuotes(org.ixmevex.model .Stock,
     * java.util.List)
     */
    @Override
    public void saveQuotes(final Stock stock, final List<Quote> quotes) {

        // Quotes are matched by stock and date, one lookup per quote: a new date is inserted with
        // the stock attached, and a known date has its open, high, low, close and volume copied
        // onto the stored quote, which keeps its identity.
        for (final Quote quote : quotes) {

            final Quote persistedQuote = findQuoteByStockAndDate(stock, quote.getDate());

            if (persistedQuote == null) {
                quote.setStock(stock);
                quoteDao.save(quote);
            } else {
                persistedQuote.setStock(stock);
                persistedQuote.setOpen(quote.getOpen());
                persistedQuote.setHigh(quote.getHigh());
                persistedQuote.setLow(quote.getLow());
                persistedQuote.setClose(quote.getClose());
                persistedQuote.setVolume(quote.getVolume());
                quoteDao.save(persistedQuote);
            }

        }

        // The stock is refreshed once after all quotes are written, not after each one.
        stockDao.refresh(stock);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IPersistenceService#saveStock(org.ixmevex.model .Stock)
     */
    @Override
    public void saveStock(final Stock stock) {
        // Unlike savePortfolio, this saves the stock without refreshing the portfolios it links
        // to.
        stockDao.save(stock);
    }

}
