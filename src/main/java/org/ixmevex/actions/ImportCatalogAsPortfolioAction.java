/*
 * Lets the user pick a catalog XML file and imports it as a portfolio through an XML import/export
 * service, then broadcasts the refreshed portfolio list. onConfigureJob shows the file dialog and
 * stores the chosen path in the file field, which onExecuteJob later reads, so the configure step
 * must run first. onExecuteJob records a localized message in the error field when the import
 * throws an IOException. onJobFinished fires a PortfoliosUpdatedEvent with all stored portfolios,
 * then shows that message if it is not blank.
 */
package org.ixmevex.actions;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.ixmevex.Activator;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.dialogs.L10nMessageDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.services.IImportExportService;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ImportExportServiceFactory;
import org.ixmevex.services.ImportExportType;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;
import org.ixmevex.util.SystemUtils;

public final class ImportCatalogAsPortfolioAction extends AbstractAction {

	public static final String ACTION_ID = "org.ixmevex.importCatalogAsPortfolioAction"; //$NON-NLS-1$

	/**
	 * Path returned by the file dialog; null when the dialog is cancelled.
	 */
	private String file;
	/**
	 * Empty after a successful import and a localized message after an IOException; null before
	 * the first run, which isBlank also treats as no error.
	 */
	private String error;

	private final IImportExportService impexService;
	{
		// Built once per action instance, always for the XML type, instead of being looked up
		// through ServiceProvider.
		impexService = ImportExportServiceFactory.createImportExportService(ImportExportType.XML_IMPORT_EXPORT);
	}

	public ImportCatalogAsPortfolioAction() {
		setId(ACTION_ID);
		setActionDefinitionId(ACTION_ID);

		setImageDescriptor(Icons.IMPORT_CATALOG.getImageDescriptor());
	}

	@Override
	public String getLabel() {
		return Bundle.commandImportCatalogAsPortfolioName;
	}

	@Override
	public boolean onConfigureJob() {
		final FileDialog fileDialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
		final File catalogHome = SystemUtils.getCatalogsHome();

		// Browsing starts in the catalogs home when it exists, otherwise in the Eclipse home
		// directory.
		if(catalogHome.isDirectory()) {
			fileDialog.setFilterPath(catalogHome.getAbsolutePath());
		} else {
			fileDialog.setFilterPath(SystemUtils.getEclipseHome().getAbsolutePath());
		}

		fileDialog.setFilterExtensions(new String[] { "*.xml" }); //$NON-NLS-1$
		fileDialog.setFilterNames(new String[] { Bundle.fileFilterNameCatalogFiles + " (*.xml)" }); //$NON-NLS-1$
		fileDialog.setText(Bundle.commandImportCatalogAsPortfolioName);
		file = fileDialog.open();

		// True only for a non-blank path; a cancelled dialog gives null, which isBlank counts as
		// blank.
		return !StringUtils.isBlank(file);
	}

	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor) {
		monitor.beginTask("", 1); //$NON-NLS-1$

		try {
			monitor.subTask(new File(file).getName());
			impexService.importAsPortfolio(file);

			// Cleared on success so a message left by an earlier failed run is not shown again.
			error = ""; //$NON-NLS-1$
		} catch (final IOException e) {
			error = Bundle.errorImportCatalogAsPortfolio;
			LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, error, e));
		}

		monitor.worked(1);

		try {
			// Pauses TASK_SLEEP_SHORT milliseconds after the single unit of work is reported.
			Thread.sleep(ApplicationConstants.TASK_SLEEP_SHORT);
		} catch (final InterruptedException e) {
			LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Thread sleep failed", e)); //$NON-NLS-1$
		}
	}

	@Override
	public void onJobError(final Exception ex) {}

	@Override
	public void onJobFinished(final IStatus status) {
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		final Collection<Portfolio> portfolios = persistService.findAllPortfolios();
		// The list is fired whether or not the import failed, so listeners get the current store
		// either way.
		EventBus.getInstance().fireEvent(new PortfoliosUpdatedEvent(portfolios));

		if(!StringUtils.isBlank(error)) {
			L10nMessageDialog.openError(null, Bundle.error, error);
		}
	}
}
