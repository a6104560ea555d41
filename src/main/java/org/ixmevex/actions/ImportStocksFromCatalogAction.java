/*
 * Adds stocks chosen from the stored catalogs to the portfolio that was last selected. The action
 * listens for PortfolioSelectionEvent to track the selection; onConfigureJob freezes it in
 * importIn, builds a sorted catalog tree for a checked selection dialog and keeps the checked
 * nodes in result. onExecuteJob turns those nodes into a set of catalog items, matches each to a
 * stored stock by symbol or builds a new Stock, adds it to the portfolio when absent and saves the
 * portfolio once at the end. onJobFinished then fires a PortfoliosUpdatedEvent.
 */
package org.ixmevex.actions;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.ixmevex.Activator;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.dialogs.L10nCheckedTreeSelectionDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.PortfolioSelectionEvent;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Catalog;
import org.ixmevex.model.CatalogItem;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.treenode.CatalogItemTreeNode;
import org.ixmevex.treenode.CatalogTreeNode;
import org.ixmevex.treenode.RootTreeNode;
import org.ixmevex.treenode.TreeNodeContentProvider;
import org.ixmevex.treenode.TreeNodeLabelProvider;
import org.ixmevex.util.Icons;

public final class ImportStocksFromCatalogAction extends AbstractAction implements EventBusListener<PortfolioSelectionEvent> {

	public static final String ACTION_ID = "org.ixmevex.importStocksFromCatalogAction"; //$NON-NLS-1$

	/**
	 * One dialog is built per action instance and reused on every run, with its input replaced in
	 * onConfigureJob.
	 */
	private final transient CheckedTreeSelectionDialog dialog;
	{
		dialog = new L10nCheckedTreeSelectionDialog(null, new TreeNodeLabelProvider(), new TreeNodeContentProvider());
		dialog.setTitle(Bundle.commandImportStocksFromCatalogName);
	}

	/**
	 * Latest selection from the event bus; null when no event has set a portfolio.
	 */
	private Portfolio selected;
	/**
	 * Copy of selected taken in onConfigureJob, so a selection event while the job runs does not
	 * change the target portfolio.
	 */
	private Portfolio importIn;
	/**
	 * Nodes checked in the dialog; null when no portfolio is selected or the dialog was not closed
	 * with OK.
	 */
	private Object[] result;

	public ImportStocksFromCatalogAction() {
		setId(ACTION_ID);
		setActionDefinitionId(ACTION_ID);

		setImageDescriptor(Icons.IMPORT_STOCKS.getImageDescriptor());
		EventBus.getInstance().addEventListener(this);
	}

	@Override
	public String getLabel() {
		return Bundle.commandImportStocksFromCatalogName;
	}

	@Override
	public boolean onConfigureJob() {
		importIn = selected;
		// Cleared first so a result from an earlier run cannot be reused when this run is
		// cancelled.
		result = null;

		if(importIn != null) {
			final IPersistenceService persistService = ServiceProvider.getPersistenceService();
			final Collection<Catalog> catalogs = persistService.findAllCatalogs();
			final RootTreeNode rootNode = new RootTreeNode();

			// Builds a two-level tree: one CatalogTreeNode per catalog under the root and one
			// CatalogItemTreeNode per item under it; each node is given its parent at
			// construction, and the children lists are then sorted in place.
			for(final Catalog catalog : catalogs) {
				final CatalogTreeNode parent = new CatalogTreeNode(rootNode, catalog);
				final List<CatalogItem> catalogItems = catalog.getCatalogItems();

				for(final CatalogItem item : catalogItems) {
					new CatalogItemTreeNode(parent, item);
				}

				Collections.sort(parent.getChildren());
			}

			Collections.sort(rootNode.getChildren());
			dialog.setInput(rootNode);

			final int code = dialog.open();

			if(code == Window.OK) {
				result = dialog.getResult();
			}
		}

		// True only when the user pressed OK with at least one node checked.
		return ((result != null) && (result.length > 0));
	}

	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor) {
		job.setName(Bundle.progressImportingCatalogs);

		// A set collapses entries equal by equals, so a checked catalog node plus one of its own
		// checked item nodes adds that item once if both yield an equal CatalogItem.
		final Set<CatalogItem> resultSet = new HashSet<CatalogItem>();

		// Nodes of any other type, such as the root, are skipped.
		for(final Object object : result) {
			if(object instanceof CatalogItemTreeNode) {
				final CatalogItemTreeNode node = (CatalogItemTreeNode) object;
				resultSet.add(node.getCatalogItem());
			} else if(object instanceof CatalogTreeNode) {
				final CatalogTreeNode node = (CatalogTreeNode) object;
				resultSet.addAll(node.getCatalog().getCatalogItems());
			}
		}

		// Total is the number of distinct items, e.g. a checked catalog of 4 items plus one of
		// them checked again gives 4.
		monitor.beginTask("", resultSet.size()); //$NON-NLS-1$
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();

		for(final CatalogItem item : resultSet) {
			// Checked before each item, so a cancel stops the loop but the portfolio is still
			// saved below with the stocks added so far.
			if(monitor.isCanceled()) {
				break;
			}

			final Object[] args = { item.getStockSymbol(), item.getStockName() };
			monitor.subTask(MessageFormat.format(Bundle.progressCreatingStock, args));

			// A stored stock with the same symbol is reused; a new Stock is built from the catalog
			// item only when none is found.
			Stock stock = persistService.findStockBySymbol(item.getStockSymbol());

			if(stock == null) {
				stock = new Stock(item);
				importIn.getStocks().add(stock);
			} else if(!importIn.getStocks().contains(stock)) {
				importIn.getStocks().add(stock);
			}

			monitor.worked(1);

			try {
				Thread.sleep(ApplicationConstants.TASK_SLEEP_SHORT);
			} catch (final InterruptedException e) {
				LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Thread sleep failed", e)); //$NON-NLS-1$
			}
		}

		persistService.savePortfolio(importIn);
		monitor.done();
	}

	@Override
	public void onJobError(final Exception ex) {}

	@Override
	public void onJobFinished(final IStatus status) {
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		final Collection<Portfolio> portfolios = persistService.findAllPortfolios();
		EventBus.getInstance().fireEvent(new PortfoliosUpdatedEvent(portfolios));
	}

	@Override
	public void update(final PortfolioSelectionEvent event) {
		selected = event.getValue();
	}

}
