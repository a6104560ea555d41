/*
 * Starts the one shared workbench and checks that its first window opens in the application's
 * perspective with each of the six views, that the services are available, and that the catalog
 * copied into the catalogs home is imported as "Sample stocks" with its five items.
 */
package org.ixmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.model.Catalog;
import org.ixmevex.services.ServiceProvider;
import org.junit.jupiter.api.Test;

/**
 * Start-up through the advisors, the splash's three steps and the initial catalog import.
 */
class StartupTest {

	private static final String[] VIEWS = { "org.ixmevex.views.PortfolioView", "org.ixmevex.views.OverviewChartView",
			"org.ixmevex.views.PriceVolumeChartView", "org.ixmevex.views.CandlestickAnalysisView",
			"org.ixmevex.views.ProfitMeterView", "org.ixmevex.views.ProgressView" };

	@Test
	void windowOpensInThePerspectiveWithItsViewsAndTheShippedCatalogIsImported() throws Exception {
		final IWorkbenchWindow window = TestPlatform.start();

		// Page and view lookups touch SWT widgets, so they run on the UI thread through call.
		TestPlatform.call(() -> {
			final IWorkbenchPage page = window.getActivePage();
			assertEquals(Perspective.PERSPECTIVE_ID, page.getPerspective().getId());
			for (final String view : VIEWS) {
				assertNotNull(page.findView(view), view);
			}
			return null;
		});

		assertNotNull(ServiceProvider.getStockService());
		assertNotNull(ServiceProvider.getImportExportService());
		// The import runs as an action job after start-up, so the test polls until the catalog
		// exists and then waits for the job's finishing step before it counts items.
		TestPlatform.waitFor(() -> ServiceProvider.getPersistenceService().findCatalogByName("Sample stocks") != null);
		TestPlatform.waitForActions();
		final Catalog catalog = ServiceProvider.getPersistenceService().findCatalogByName("Sample stocks");
		assertEquals(5, catalog.getCatalogItems().size());
	}
}
