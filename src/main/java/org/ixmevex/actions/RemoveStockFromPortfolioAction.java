/*
 * Removes the selected stock from the portfolio it was selected in, after the user confirms.
 * update records both the stock and its portfolio from each StockSelectionEvent. onConfigureJob
 * copies the stock to toRemove and builds the confirmation text, and onExecuteJob passes toRemove
 * and parent to the persistence service. onJobFinished fires the refreshed portfolio list on the
 * default bus and on the bus of the active workbench window.
 */
package org.ixmevex.actions;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.Activator;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.dialogs.L10nMessageDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.events.StockSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

public final class RemoveStockFromPortfolioAction extends AbstractAction implements EventBusListener<StockSelectionEvent> {

	public static final String ACTION_ID = "org.ixmevex.removeStockFromPortfolioAction"; //$NON-NLS-1$

	/**
	 * Latest stock selection; null until an event sets it.
	 */
	private Stock selected;
	/**
	 * Set together with selected on each event and read directly by onConfigureJob and
	 * onExecuteJob.
	 */
	private Portfolio parent;
	/**
	 * Copy of selected taken when the job is configured, used for the confirmation, progress text
	 * and removal.
	 */
	private Stock toRemove;

	public RemoveStockFromPortfolioAction() {
		setId(ACTION_ID);
		setActionDefinitionId(ACTION_ID);

		setImageDescriptor(Icons.REMOVE_STOCK_FROM_PORTFOLIO.getImageDescriptor());
		EventBus.getInstance().addEventListener(this);
	}

	@Override
	public String getLabel() {
		return Bundle.commandRemoveStockFromPortfolioName;
	}

	@Override
	public boolean onConfigureJob() {
		toRemove = selected;

		if(toRemove != null) {
			// Wraps the name in double quotes, so a stock named Alpha appears as "Alpha" inside
			// the confirmation message.
			final String stockToRemove = MessageFormat.format("\"{0}\"", toRemove.getName()); //$NON-NLS-1$
			final String portfolioName = MessageFormat.format("\"{0}\"", parent.getName()); //$NON-NLS-1$
			final Object[] args = { stockToRemove, portfolioName };
			final String confirmMessage = MessageFormat.format(Bundle.confirmStockFromPortfolioRemoval, args);

			// Returns the user's answer, so only a confirmed removal yields true.
			return L10nMessageDialog.openConfirm(null, Bundle.confirm, confirmMessage);
		}

		return false;
	}

	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor) {
		monitor.beginTask("", 1); //$NON-NLS-1$
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		monitor.subTask(toRemove.getName() + " (" + toRemove.getSymbol() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		// Progress is reported as complete before the removal call runs.
		monitor.worked(1);

		persistService.removeStock(toRemove, parent);

		try {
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
		final IWorkbenchWindow activeWindow = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
		final Collection<Portfolio> portfolios = persistService.findAllPortfolios();
		final PortfoliosUpdatedEvent event = new PortfoliosUpdatedEvent(portfolios);
		EventBus.getInstance().fireEvent(event);
		// Fired on both buses so listeners registered on either the default bus or the active
		// window's bus receive the new list.
		EventBus.getInstance(activeWindow).fireEvent(event);
	}

	@Override
	public void update(final StockSelectionEvent event) {
		selected = event.getValue();
		parent = event.getPortfolio();
	}

}
