/*
 * Deletes a set of selected stocks after a single confirmation. update keeps the latest set from
 * StocksSelectionEvents, and onConfigureJob snapshots it into toDelete and lists every name in the
 * prompt. The job thread removes the stocks one by one and checks for cancellation before each.
 * onJobFinished then reloads all portfolios and fires a PortfoliosUpdatedEvent on both the global
 * bus and the active window's bus.
 */
package org.ixmevex.actions;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Set;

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
import org.ixmevex.events.StocksSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

/**
 * Action to delete multiple stocks in the stock list view.
 * 
 */
public final class DeleteStocksAction extends AbstractAction implements EventBusListener<StocksSelectionEvent>
{
	
	/**
	 * Action ID.
	 */
	public static final String ACTION_ID = "org.ixmevex.deleteStockAction";
	
	/**
	 * Selected stocks.
	 */
	private Set<Stock> selected;
	/**
	 * Stocks to delete.
	 */
	private Set<Stock> toDelete;

	/**
	 * Default constructor.
	 */
	public DeleteStocksAction()
	{
		this.setId(ACTION_ID);
		this.setActionDefinitionId(ACTION_ID);
		this.setImageDescriptor(Icons.DELETE_STOCK.getImageDescriptor());
		
		// add as event listener to centralized event bus
		EventBus.getInstance().addEventListener(this);
	}
	
	@Override
	public String getLabel()
	{
		return Bundle.commandDeleteStockName;
	}
	
	@Override
	public boolean onConfigureJob()
	{
		// Taking the set now means a selection event during the job replaces selected but not
		// toDelete.
		this.toDelete = selected;

		if (this.toDelete != null)
		{
			final StringBuilder builder = new StringBuilder();
			
			// This builds a comma-separated list of quoted names: stocks A and B give "A", "B".
			// The order follows the set's iteration order.
			boolean first = true;

			for (final Stock stock : this.toDelete)
			{
				if (first)
				{
					first = false;
				}
				else
				{
					builder.append(", ");
				}
				
				builder.append("\"");
				builder.append(stock.getName());
				builder.append("\"");
			}
			
			final String confirmMessage;
			// The size picks the singular or the plural message; an empty set still reaches the
			// plural branch, with an empty name list.
			if (this.toDelete.size() == 1)
			{
				confirmMessage = MessageFormat
						.format(Bundle.confirmStockRemoval, builder.toString());
			}
			else
			{
				confirmMessage = MessageFormat.format(
						Bundle.confirmStocksRemoval, builder.toString());
			}
			
			return L10nMessageDialog.openConfirm(null, Bundle.confirm, confirmMessage);
		}

		// abort
		return false;
	}
	
	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor)
	{
		// The total work equals the number of stocks, so each loop pass adds one unit; with three
		// stocks the bar moves in thirds.
		monitor.beginTask("", toDelete.size());
		
		// fetch handler to the persistence service
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();

		for (final Stock stock : this.toDelete)
		{
			// stop if the user cancelled the job
			if (monitor.isCanceled())
			{
				// Stocks removed before the cancel point stay deleted. AbstractAction then returns
				// a cancel status, and onJobFinished still reloads the portfolios.
				break;
			}
			
			monitor.subTask(stock.getName() + " (" + stock.getSymbol() + ")");

			monitor.worked(1);

			// remove stock
			persistService.removeStock(stock);
			
			try
			{
				Thread.sleep(ApplicationConstants.TASK_SLEEP_SHORT);
			}
			catch (final InterruptedException e)
			{
				// An interrupt during the pause is logged, and the loop continues with the next
				// stock.
				AbstractAction.LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Thread sleep failed", e));
			}
		}
	}
	
	@Override
	public void onJobError(final Exception ex)
	{
		this.onStoreError(ex);
	}
	
	@Override
	public void onJobFinished(final IStatus status)
	{
		// fetch persistence service handler
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		// The window is looked up on the display thread where this method runs, and the same event
		// object is sent to both buses.
		final IWorkbenchWindow window = Activator.getDefault().getWorkbench()
				.getActiveWorkbenchWindow();
		
		// fetch list of portfolios
		final Collection<Portfolio> portfolios = persistService.findAllPortfolios();
		final PortfoliosUpdatedEvent event = new PortfoliosUpdatedEvent(portfolios);
		
		// fire event on global event bus
		EventBus.getInstance().fireEvent(event);

		// fire event on event bus of this window
		EventBus.getInstance(window).fireEvent(event);
	}
	
	@Override
	public void update(final StocksSelectionEvent event)
	{
		this.selected = event.getValue();
	}
}
