package org.ixmevex.services;

/**
 * Import/Export service factory
 * 
 * 
 */
public final class ImportExportServiceFactory {

    /**
     * Hide constructor
     */
    private ImportExportServiceFactory() {
    // no instances allowed
    }

    /**
     * Factory method
     * 
     * @param type
     *            The type of service to create
     * @return The service instance
     */
    public static IImportExportService createImportExportService(final ImportExportType type) {

        IImportExportService impexService = null;

        if (ImportExportType.XML_IMPORT_EXPORT.equals(type)) {
            impexService = new XmlImportExportService();
        } else {

            // default
            impexService = new XmlImportExportService();
        }

        return impexService;
    }

}
