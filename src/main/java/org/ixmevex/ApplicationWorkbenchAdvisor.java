/*
 * Drives application startup. Its constructor queues three startup steps on the splash handler
 * that register the stock, import/export and persistence service implementations in that order;
 * any failure is logged, shown in an error dialog and closes the workbench. After startup it
 * imports catalog files, then broadcasts all stored portfolios on the event bus. It also enables
 * saving and restoring of window state.
 */
package org.ixmevex;

import java.util.Collection;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.ixmevex.actions.ImportCatalogFilesAction;
import org.ixmevex.dialogs.L10nMessageDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.services.EclipseLinkService;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.services.XmlImportExportService;
import org.ixmevex.services.YahooStockService;

/**
 * Loading the class reads the log from Activator.getDefault, so the plugin must have started
 * before this class is first used.
 */
public final class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	// ------------------------------------------------------------------------
	//  objects & variables
	// ------------------------------------------------------------------------

	static final ILog LOG = Activator.getDefault().getLog();

	// ------------------------------------------------------------------------
	//  Constructors
	// ------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	public ApplicationWorkbenchAdvisor() {

		// Steps only run when the splash handler's init executes them; queuing them here does
		// nothing on its own.
		ProgressSplashHandler.addProgressStep(new IProgressStep() {

			@Override
			public void execute() {
				try {
					ServiceProvider.setStockService(YahooStockService.class);
				} catch (final Exception e) {

					final String error = Bundle.errorInitStockService;
					LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, error, e));
					L10nMessageDialog.openError(null, Bundle.error, error);

					// The splash loop has no stop check, so later queued steps still run after
					// this close request.
					Activator.getDefault().getWorkbench().close();
				}
			}
		});

		ProgressSplashHandler.addProgressStep(new IProgressStep() {

			@Override
			public void execute() {
				try {
					ServiceProvider.setImportExportService(XmlImportExportService.class);
				} catch (final Exception e) {

					final String error = Bundle.errorInitImportExportService;
					LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, error, e));
					L10nMessageDialog.openError(null, Bundle.error, error);

					Activator.getDefault().getWorkbench().close();
				}
			}
		});

		ProgressSplashHandler.addProgressStep(new IProgressStep() {

			@Override
			public void execute() {
				try {
					// Registered last; postStartup uses this service and skips its broadcast when
					// none is available.
					ServiceProvider.setPersistenceService(EclipseLinkService.class);
				} catch (final Exception e) {

					final String error = Bundle.errorInitPersistenceService;
					LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, error, e));
					L10nMessageDialog.openError(null, Bundle.error, error);

					Activator.getDefault().getWorkbench().close();
				}
			}
		});

	}

	// ------------------------------------------------------------------------
	//  Public Methods
	// ------------------------------------------------------------------------

	/*
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#createWorkbenchWindowAdvisor(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			final IWorkbenchWindowConfigurer configurer) {
		// A new window advisor is made for each window opened.
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	/*
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#getInitialWindowPerspectiveId()
	 */
	public String getInitialWindowPerspectiveId() {
		// Names the perspective the first window opens with; that perspective hides the editor
		// area and fixes its layout.
		return Perspective.PERSPECTIVE_ID;
	}

	@Override
	public void initialize(final IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		// Enables workbench state to be saved on exit and restored on the next start.
		configurer.setSaveAndRestore(true);
	}

	@Override
	public void postStartup() {
		super.postStartup();

		// import catalog files
		new ImportCatalogFilesAction().run();

		final IPersistenceService persistService = ServiceProvider
				.getPersistenceService();

		// With no persistence service the catalog import still runs, but no portfolios are
		// broadcast.
		if (persistService != null) {
			final Collection<Portfolio> portfolios = persistService
					.findAllPortfolios();

			// Every portfolio found is sent in a single event.
			EventBus.getInstance().fireEvent(
					new PortfoliosUpdatedEvent(portfolios));
		}
	}
}
