/*
 * Writes the selected portfolio to an XML catalog file the user picks. update tracks the selected
 * portfolio, and onConfigureJob copies it into toExport and opens a save dialog. The job passes
 * both values to the XML import/export service, and onJobFinished shows a dialog if the export
 * recorded an error message. I/O failures are caught inside the job, so they reach the user
 * through the error field rather than through onJobError.
 */
package org.ixmevex.actions;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.ixmevex.Activator;
import org.ixmevex.dialogs.L10nMessageDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.PortfolioSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.services.IImportExportService;
import org.ixmevex.services.ImportExportServiceFactory;
import org.ixmevex.services.ImportExportType;
import org.ixmevex.util.Icons;

/**
 * Export a portfolio as an internal catalog.
 * 
 */
public final class ExportPortfolioAsCatalogAction extends AbstractAction
		implements EventBusListener<PortfolioSelectionEvent>
{
	
	/**
	 * Action ID.
	 */
	public static final String ACTION_ID = "org.ixmevex.exportPortfolioAsCatalogAction";
	
	/**
	 * I/O service instance.
	 */
	private final IImportExportService impexService;
	/**
	 * Error message of the last export, empty on success.
	 */
	private String error;
	/**
	 * Selected portfolio.
	 */
	private Portfolio selected;
	/**
	 * Portfolio to export.
	 */
	private Portfolio toExport;
	/**
	 * File to write to.
	 */
	private String file;

	{
		// Each action instance creates its own XML import/export service when it is constructed.
		this.impexService = ImportExportServiceFactory
				.createImportExportService(ImportExportType.XML_IMPORT_EXPORT);
		
		this.setId(ACTION_ID);
		this.setActionDefinitionId(ACTION_ID);
		this.setImageDescriptor(Icons.EXPORT_PORTFOLIO.getImageDescriptor());
		
		// add as event listener to centralized event bus
		EventBus.getInstance().addEventListener(this);
	}
	
	@Override
	public String getLabel()
	{
		return Bundle.commandExportPortfolioAsCatalogName;
	}
	
	@Override
	public boolean onConfigureJob()
	{
		this.toExport = this.selected;

		if (this.toExport != null)
		{
			// The dialog is parented to the active shell of the current thread's display, so
			// onConfigureJob has to run on the UI thread.
			final FileDialog fileDialog = new FileDialog(Display.getCurrent()
					.getActiveShell(), SWT.SAVE);
			// Only .xml is offered as a filter, and the filter name shown pairs the localized
			// label with that pattern.
			fileDialog.setFilterExtensions(new String[] { "*.xml" });
			fileDialog.setFilterNames(new String[] {
					Bundle.fileFilterNameCatalogFiles + " (*.xml)", });
			fileDialog.setText(Bundle.commandExportPortfolioAsCatalogName);

			// default: overwrite
			fileDialog.setOverwrite(true);

			// setup file name
			this.file = fileDialog.open();

			// proceed if a file name has been set
			return !StringUtils.isBlank(this.file);
		}
		else if (this.toExport != null)
		{
			return true;
		}

		// abort
		return false;
	}
	
	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor)
	{
		try
		{
			this.impexService.exportAsCatalog(this.toExport, this.file);
			// Resetting to an empty string on success clears any message left by an earlier failed
			// export, so onJobFinished stays silent.
			this.error = "";
		}
		catch (final IOException e)
		{
			// error message
			this.error = Bundle.errorExportPortfolioAsCatalog;

			// log error details
			AbstractAction.LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID,
					this.error, e));
		}
	}
	
	@Override
	public void onJobError(final Exception ex)
	{
	}
	
	@Override
	public void onJobFinished(final IStatus status)
	{
		// isBlank treats null and the empty string alike, so only a stored message opens the error
		// dialog.
		if (!StringUtils.isBlank(this.error))
		{
			// show error message to user
			L10nMessageDialog.openError(null, Bundle.error, error);
		}
	}
	
	@Override
	public void update(final PortfolioSelectionEvent event)
	{
		this.selected = event.getValue();
	}
}
