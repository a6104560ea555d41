package org.ixmevex.services;

/**
 * Types of import/export services supported
 * 
 * 
 */
public enum ImportExportType {

    /**
     * XML based import/export implementation
     * 
     */
    XML_IMPORT_EXPORT;

}
