/*
 * Imports each XML file found in the catalogs home directory as a catalog, then broadcasts the
 * refreshed catalog list. onConfigureJob checks that a persistence service exists and the
 * directory is present, and warns the user only when the directory is missing. onExecuteJob walks
 * the filtered directory listing with one progress unit per file. An exception from any import
 * ends the loop and leaves a localized message in the error field, which onJobFinished shows after
 * firing a CatalogsUpdatedEvent.
 */
package org.ixmevex.actions;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.ixmevex.Activator;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.dialogs.L10nMessageDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.events.CatalogsUpdatedEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Catalog;
import org.ixmevex.services.IImportExportService;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;
import org.ixmevex.util.SystemUtils;
import org.ixmevex.util.XmlFileFilter;

public final class ImportCatalogFilesAction extends AbstractAction {

	public static final String ACTION_ID = "org.ixmevex.importCatalogFilesAction"; //$NON-NLS-1$
	/**
	 * Resolved once when the class is initialized and shared by all instances.
	 */
	private static final File CATALOGS_DIR = SystemUtils.getCatalogsHome();

	private String error;

	public ImportCatalogFilesAction() {
		setId(ACTION_ID);
		setActionDefinitionId(ACTION_ID);

		setImageDescriptor(Icons.IMPORT_CATALOGS.getImageDescriptor());
	}

	/**
	 * True only when a persistence service is available and CATALOGS_DIR is an existing directory.
	 */
	private static boolean hasValidPreconditions() {
		boolean valid = false;

		final IPersistenceService persistService = ServiceProvider.getPersistenceService();

		if((persistService != null) && CATALOGS_DIR.isDirectory()) {
			valid = true;
		}

		return valid;
	}

	@Override
	public String getLabel() {
		return Bundle.commandImportCatalogFilesName;
	}

	@Override
	public boolean onConfigureJob() {
		if(hasValidPreconditions()) {
			return true;
		} else if(!SystemUtils.getCatalogsHome().isDirectory()) {
			final String warning = MessageFormat.format(Bundle.warningCatalogsHomeNotFound, SystemUtils.VAR_CATALOGS_HOME);
			L10nMessageDialog.openWarning(null, Bundle.warning, warning);
		}

		return false;
	}

	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor) {
		final IImportExportService impexService = ServiceProvider.getImportExportService();
		// Only files accepted by XmlFileFilter are imported.
		final File[] catalogFiles = CATALOGS_DIR.listFiles(new XmlFileFilter());

		job.setName(Bundle.progressImportingCatalogs);
		// One unit per file, so three XML files give a total of 3, advanced once per loop pass.
		monitor.beginTask("", catalogFiles.length); //$NON-NLS-1$

		try {
			// Cleared before the loop so a message from an earlier run does not carry over.
			error = ""; //$NON-NLS-1$
			boolean first = true;

			for(final File file : catalogFiles) {

				// The first file gets an extra pause, so it waits twice TASK_SLEEP_SHORT before
				// import while later files wait once.
				if(first) {
					try {
						Thread.sleep(ApplicationConstants.TASK_SLEEP_SHORT);
					} catch (final InterruptedException e) {
						LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Thread sleep failed", e)); //$NON-NLS-1$
					}

					first = false;
				}

				monitor.subTask(MessageFormat.format(Bundle.progressImportingCatalog, file.getName()));
				// Progress is advanced before the file is imported, not after.
				monitor.worked(1);

				try {
					Thread.sleep(ApplicationConstants.TASK_SLEEP_SHORT);
				} catch (final InterruptedException e) {
					LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Thread sleep failed", e)); //$NON-NLS-1$
				}

				impexService.importAsCatalog(file.getAbsolutePath());

				// Cancellation is checked after each import, so the current file always finishes
				// before the loop stops.
				if(monitor.isCanceled()) {
					break;
				}
			}
		} catch(final Exception e) {
			// Files after the one that threw are not attempted.
			error = Bundle.errorInitialCatalogImport;
			LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, error, e));
		}
	}

	@Override
	public void onJobError(final Exception ex) {}

	@Override
	public void onJobFinished(final IStatus status) {
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		final Collection<Catalog> catalogs = persistService.findAllCatalogs();
		EventBus.getInstance().fireEvent(new CatalogsUpdatedEvent(catalogs));

		if(!StringUtils.isBlank(error)) {
			L10nMessageDialog.openError(null, Bundle.error, error);
		}
	}
}
