/*
 * Clears the purchase information of one stock once the user confirms. update keeps the latest
 * selected stock and its portfolio from StockSelectionEvents. onConfigureJob copies them into
 * toClear and toClearParent on the calling thread and asks for confirmation. The job thread then
 * nulls the purchase info and saves the stock, and onJobFinished re-fires a selection event for
 * the copied stock. Failures go to onStoreError, which also ends in onJobFinished, with a cancel
 * status.
 */
package org.ixmevex.actions;

import java.text.MessageFormat;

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
import org.ixmevex.events.StockSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

/**
 * Action to clear purchasing information from a stock in the stock list view.
 * 
 */
public final class ClearPurchaseInfoAction extends AbstractAction implements EventBusListener<StockSelectionEvent>
{
	
	/**
	 * Action ID.
	 */
	public static final String ACTION_ID = "org.ixmevex.clearPurchaseInfosAction";
	
	/**
	 * Parent portfolio.
	 */
	private Portfolio parent;
	/**
	 * Selected stock.
	 */
	private Stock selected;
	/**
	 * Stock to modify.
	 */
	private Stock toClear;
	/**
	 * Parent portfolio of the stock to modify.
	 */
	private Portfolio toClearParent;

	/**
	 * Default constructor.
	 */
	public ClearPurchaseInfoAction()
	{
		this.setId(ACTION_ID);
		this.setActionDefinitionId(ACTION_ID);
		this.setImageDescriptor(Icons.CLEAR_PURCHASE_INFOS.getImageDescriptor());
		
		// Registering in the constructor means selection is tracked from creation on; until the
		// first event arrives, selected is null and running the action schedules nothing.
		EventBus.getInstance().addEventListener(this);
	}
	
	@Override
	public String getLabel()
	{
		return Bundle.commandClearPurchaseInfosName;
	}
	
	@Override
	public boolean onConfigureJob()
	{
		// Copying the selection here means selection events that arrive while the job runs do not
		// change which stock is cleared or which portfolio is reported afterwards.
		this.toClear = selected;
		this.toClearParent = this.parent;

		if (toClear != null)
		{
			final StringBuilder builder = new StringBuilder();
			
			builder.append("\"");
			builder.append(this.toClear.getName());
			builder.append("\"");
			
			// The name is wrapped in double quotes before it is passed as the single format
			// argument, so a stock named Acme becomes "Acme".
			final String confirmMessage = MessageFormat.format(Bundle.confirmClearPurchaseInfo,
					builder.toString());
			
			return L10nMessageDialog.openConfirm(null,
					Bundle.confirm,
					confirmMessage);
		}

		// abort
		return false;
	}
	
	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor)
	{
		monitor.beginTask("", 1);
		
		// The task name combines name and symbol, for example Acme (ACM).
		monitor.setTaskName(toClear.getName() + " (" + toClear.getSymbol() + ")");

		final IPersistenceService persistService = ServiceProvider.getPersistenceService();

		// reset purchasing information
		toClear.setPurchaseInfo(null);
		persistService.saveStock(toClear);

		monitor.worked(1);

		try
		{
			// The pause does not change the outcome, and an interrupt is only logged; the job
			// still reports OK unless the monitor was cancelled.
			Thread.sleep(ApplicationConstants.TASK_SLEEP_SHORT);
		}
		catch (final InterruptedException e)
		{
			AbstractAction.LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Thread sleep failed", e));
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
		final IWorkbenchWindow window = Activator.getDefault().getWorkbench()
				.getActiveWorkbenchWindow();
		// Re-fires the cleared stock with its portfolio from the snapshot, on the global bus and on
		// the active window's bus, so both sets of listeners refresh.
		final StockSelectionEvent stockEvent = new StockSelectionEvent(toClear, this.toClearParent);
		
		EventBus.getInstance().fireEvent(stockEvent);
		EventBus.getInstance(window).fireEvent(stockEvent);
	}
	
	@Override
	public void update(final StockSelectionEvent event)
	{
		this.selected = event.getValue();
		this.parent = event.getPortfolio();
	}

}
