package org.ixmevex.services;

import java.io.IOException;

import org.ixmevex.model.Portfolio;

/**
 * Interface for the Import/Export Service.
 *
 */
public interface IImportExportService {

    /**
     * Export a Portfolio as a catalog.
     *
     * @param portfolio
     *            The Portfolio to export
     * @param selectedPath
     *            The target file path
     * @throws IOException
     *             Thrown in case of errors
     */
    void exportAsCatalog(final Portfolio portfolio, final String selectedPath) throws IOException;

    /**
     * Import a catalog.
     *
     * @param file
     *            The file to import
     * @throws IOException
     *             Thrown in case of errors
     */
    void importAsCatalog(final String file) throws IOException;

    /**
     * Import a Portfolio.
     *
     * @param file
     *            The file to import
     * @throws IOException
     *             Thrown in case of errors
     */
    void importAsPortfolio(final String file) throws IOException;
}
