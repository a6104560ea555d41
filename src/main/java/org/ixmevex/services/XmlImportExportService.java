/*
 * Moves catalogs and portfolios between the database and XML files through JAXB. Export builds a
 * Catalog from a portfolio's stocks and writes it as indented XML. Both imports read a Catalog
 * with a StAX reader that refuses DTDs and external entities. The catalog import merges items into
 * the database by stock symbol, while the portfolio import turns items into stocks and merges them
 * into the portfolio with the same name. All database access goes through the service that
 * ServiceProvider holds, so setPersistenceService must have been called before any import.
 */
package org.ixmevex.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang3.StringUtils;
import org.ixmevex.model.Catalog;
import org.ixmevex.model.CatalogItem;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;

/**
 * Import/Export catalogs and portfolios into XML.
 * 
 * 
 */
public final class XmlImportExportService implements IImportExportService {

    /**
     * Constructor
     */
    XmlImportExportService() {
    // nothing to do
    }

    /**
     * Symbol is not compared because it is the lookup key; StringUtils.equals treats two nulls as
     * equal, so the result is true only when ISIN, exchange or name really differ, for example the
     * same name and ISIN but a different exchange.
     */
    private static boolean hasCatalogItemChanged(final CatalogItem saved, final CatalogItem toSave) {

        boolean changed = !StringUtils.equals(saved.getIsin(), toSave.getIsin());
        changed |= !StringUtils.equals(saved.getStockExchange(), toSave.getStockExchange());
        changed |= !StringUtils.equals(saved.getStockName(), toSave.getStockName());

        return changed;
    }

    /**
     * Reads a catalog from a file without resolving DTDs or external entities.
     */
    private static Catalog unmarshalCatalog(final Unmarshaller unmarshaller, final String source)
            throws JAXBException, IOException {
        // The factory is configured before any reader is created, so DTD declarations and external
        // entities are never processed.
        final XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        // XMLStreamReader.close does not close the stream under it, so the stream has its own
        // try-with-resources; stream errors become IOException, and a missing file raises
        // FileNotFoundException, which is an IOException.
        try (InputStream in = new FileInputStream(source)) {
            final XMLStreamReader reader = factory.createXMLStreamReader(in);
            try {
                return (Catalog) unmarshaller.unmarshal(reader);
            } finally {
                reader.close();
            }
        } catch (final XMLStreamException e) {
            throw new IOException(e);
        }
    }

    /**
     * A null catalog imports nothing.
     */
    private static void saveCatalog(final Catalog catalog, final List<CatalogItem> items) {

        if (catalog == null) {
            return;
        }

        // The item list was passed in separately before this point, so detaching it here means
        // saving the catalog does not save the imported items with it.
        catalog.setCatalogItems(null);
        final IPersistenceService persistService = ServiceProvider.getPersistenceService();
        // check if the catalog is already in the db
        Catalog savedCatalog = persistService.findCatalogByName(catalog.getName());
        // An existing catalog with the same name is reused, and the imported catalog object is
        // then used only for its name.
        if (savedCatalog == null) {
            // no -> save the data imported
            persistService.saveCatalog(catalog);
            savedCatalog = catalog;
        }

        for (final CatalogItem toSave : items) {
            // skip items without a stock symbol
            if (StringUtils.isBlank(toSave.getStockSymbol())) {
                continue;
            }

            final CatalogItem savedItem = persistService.findCatalogItemBySymbol(toSave.getStockSymbol());

            // A new item is linked to the catalog before saving; saveCatalogItem then refreshes
            // the item's catalogs.
            if (savedItem == null) {// the catalog item is not yet in db
                toSave.getCatalogs().add(savedCatalog);
                persistService.saveCatalogItem(toSave);
            } else {
                // the catalog item is already in db.

                // compare the catalog items
                boolean changed = hasCatalogItemChanged(savedItem, toSave);

                // changes ?
                if (!savedItem.getCatalogs().contains(savedCatalog)) {
                    savedItem.getCatalogs().add(savedCatalog);
                    changed = true;
                }

                if (changed) {
                    savedItem.setIsin(toSave.getIsin());
                    savedItem.setStockExchange(toSave.getStockExchange());
                    savedItem.setStockName(toSave.getStockName());
                    persistService.saveCatalogItem(savedItem);
                }
            }
        }

    }

    /**
     * Mirrors saveCatalog for portfolios: the portfolio is found by name or saved, and stocks are
     * matched by symbol; existing stocks only gain the link, and their name, ISIN and exchange are
     * left as they are.
     */
    private static void savePortfolio(final Portfolio portfolio, final List<Stock> stocks) {

        if (portfolio == null) {
            return;
        }

        // Detaching the stocks keeps the portfolio save from writing the imported stocks, which
        // are linked one by one below.
        portfolio.setStocks(null);
        final IPersistenceService persistService = ServiceProvider.getPersistenceService();
        Portfolio persisted = persistService.findPortfolioByName(portfolio.getName());

        if (persisted == null) {
            persistService.savePortfolio(portfolio);
            persisted = portfolio;
        }

        for (final Stock stock : stocks) {
            final Stock persistedStock = persistService.findStockBySymbol(stock.getSymbol());

            if (persistedStock == null) {
                // add to the portfolio
                stock.getPortfolios().add(persisted);
                persistService.saveStock(stock);
            } else {
                // stock is already in db. check if it is already in the
                // portfolio
                if (!persistedStock.getPortfolios().contains(persisted)) {
                    persistedStock.getPortfolios().add(persisted);
                    persistService.saveStock(persistedStock);
                }

            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.ixmevex.services.IImportExportService#exportAsCatalog(org.ixmevex.
     * model.Portfolio, java.lang.String)
     */
    @Override
    public void exportAsCatalog(final Portfolio portfolio, final String target) throws IOException {

        // The catalog takes the portfolio's name and gets one item per stock, carrying only
        // symbol, name, ISIN and exchange.
        final Catalog catalog = new Catalog(portfolio.getName());

        final List<Stock> stocks = portfolio.getStocks();
        for (final Stock stock : stocks) {
            final CatalogItem item = new CatalogItem(stock.getSymbol());
            item.setStockName(stock.getName());
            item.setIsin(stock.getIsin());
            item.setStockExchange(stock.getStockExchange());
            catalog.getCatalogItems().add(item);
        }

        try {
            // The context covers both classes so items marshal as part of the catalog, and
            // formatted output indents the XML.
            final JAXBContext context = JAXBContext.newInstance(Catalog.class, CatalogItem.class);
            final Marshaller m = context.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(catalog, new File(target));
        } catch (final JAXBException e) {
            // JAXB errors are wrapped so callers deal only with IOException.
            throw new IOException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IImportExportService#importAsCatalog(java.lang.
     * String)
     */
    @Override
    public void importAsCatalog(final String source) throws IOException {

        try {
            final JAXBContext context = JAXBContext.newInstance(Catalog.class, CatalogItem.class);
            final Unmarshaller unmarshaller = context.createUnmarshaller();
            final Catalog catalog = unmarshalCatalog(unmarshaller, source);
            // The item list is read here, before saveCatalog sets it to null on the catalog.
            saveCatalog(catalog, catalog.getCatalogItems());

        } catch (final JAXBException e) {
            throw new IOException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.services.IImportExportService#importAsPortfolio(java.lang
     * .String)
     */
    @Override
    public void importAsPortfolio(final String source) throws IOException {

        try {
            final List<Stock> stocks = new ArrayList<>();

            final JAXBContext context = JAXBContext.newInstance(Catalog.class, CatalogItem.class);
            final Unmarshaller unmarshaller = context.createUnmarshaller();
            final Catalog catalog = unmarshalCatalog(unmarshaller, source);

            // The portfolio exists only in memory until savePortfolio either finds one with the
            // same name or saves this one.
            final Portfolio portfolio = new Portfolio(catalog.getName());
            final List<CatalogItem> catalogItems = catalog.getCatalogItems();

            for (final CatalogItem item : catalogItems) {
                // Each item becomes a new stock carrying its symbol, ISIN, name and exchange; a
                // stock that is already stored by symbol is matched later.
                final Stock stock = new Stock(item.getStockSymbol());
                stock.setIsin(item.getIsin());
                stock.setName(item.getStockName());
                stock.setStockExchange(item.getStockExchange());
                stocks.add(stock);
            }

            savePortfolio(portfolio, stocks);

        } catch (final JAXBException e) {
            throw new IOException(e);
        }
    }

}
