package org.ixmevex.services;

/**
 * Service Provider
 * 
 */
public final class ServiceProvider {

    /** Stock Service */
    private static IStockService stockService;

    /** Persistence service */
    private static IPersistenceService persistenceService;

    /** Import/Export service */
    private static IImportExportService importExportService;

    /**
     * Constructor
     */
    private ServiceProvider() {
    // no instances
    }

    /**
     * @return the importExportService
     */
    public static IImportExportService getImportExportService() {
        return importExportService;
    }

    /**
     * @return the persistenceService
     */
    public static IPersistenceService getPersistenceService() {
        return persistenceService;
    }

    /**
     * @return the stockService
     */
    public static IStockService getStockService() {
        return stockService;
    }

    /**
     * @param service
     *            the importExportService to set
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static void setImportExportService(final Class<? extends IImportExportService> service)
            throws InstantiationException, IllegalAccessException {
        importExportService = service.newInstance();
    }

    /**
     * @param service
     *            the persistenceService to set
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static void setPersistenceService(final Class<? extends IPersistenceService> service)
            throws InstantiationException, IllegalAccessException {
        persistenceService = service.newInstance();
    }

    /**
     * @param service
     *            the stockService to set
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static void setStockService(final Class<? extends IStockService> service) throws InstantiationException,
            IllegalAccessException {
        stockService = service.newInstance();
    }

}
