/*
 * Deletes the selected portfolio once the user confirms. update records each
 * PortfolioSelectionEvent, and onConfigureJob copies that selection into toDelete and shows a
 * confirmation naming the portfolio. The job thread removes it through the persistence service.
 * onJobFinished then reloads all portfolios and fires a PortfoliosUpdatedEvent on the global bus.
 */
package org.ixmevex.actions;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.ixmevex.Activator;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.dialogs.L10nMessageDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.PortfolioSelectionEvent;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

/**
 * Delete a portfolio.
 * 
 */
public final class DeletePortfolioAction extends AbstractAction implements
		EventBusListener<PortfolioSelectionEvent>
{
	
	/**
	 * Action ID.
	 */
	public static final String ACTION_ID = "org.ixmevex.deletePortfolioAction";
	
	/**
	 * Selected portfolio.
	 */
	private Portfolio selected;
	/**
	 * Portfolio to delete.
	 */
	private Portfolio toDelete;

	{
		this.setId(ACTION_ID);
		this.setActionDefinitionId(ACTION_ID);
		this.setImageDescriptor(Icons.DELETE_PORTFOLIO.getImageDescriptor());
		
		// add as event listener to centralized event bus
		EventBus.getInstance().addEventListener(this);
	}
	
	@Override
	public String getLabel()
	{
		return Bundle.commandDeletePortfolioName;
	}
	
	@Override
	public boolean onConfigureJob()
	{
		// The snapshot fixes the target before the confirmation dialog opens, so a later selection
		// event cannot redirect the removal that runs on the job thread. With no selection,
		// nothing is scheduled.
		this.toDelete = this.selected;

		if (toDelete != null)
		{
			// The name is quoted before it is passed as the format argument; for example, Savings
			// becomes "Savings".
			final String portfolioName = new StringBuilder().append("\"")
					.append(this.toDelete.getName()).append("\"").toString();

			final String confirmMessage = MessageFormat.format(
					Bundle.confirmPortfolioRemoval, portfolioName);
			
			// The job is scheduled only if the user confirms; dismissing the dialog returns false
			// and nothing changes.
			return L10nMessageDialog.openConfirm(null, Bundle.confirm,
					confirmMessage);
		}

		// abort
		return false;
	}

	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor)
	{
		monitor.beginTask("", 1);
		
		monitor.subTask(this.toDelete.getName());

		// fetch handler to the persistence service
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();

		// remove portfolio
		persistService.removePortfolio(toDelete);

		monitor.worked(1);

		try
		{
			// This pause comes after the removal, and an interrupt during it is only logged.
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
		// On a removal failure, the list is reloaded through onJobFinished before
		// errorStoreChanges is shown and logged.
		this.onStoreError(ex);
	}

	@Override
	public void onJobFinished(final IStatus status)
	{
		// fetch handler to the persistence service
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();

		// fetch list of portfolios
		final Collection<Portfolio> portfolios = persistService.findAllPortfolios();

		// notify other modules
		EventBus.getInstance().fireEvent(new PortfoliosUpdatedEvent(portfolios));
	}

	@Override
	public void update(PortfolioSelectionEvent event)
	{
		this.selected = event.getValue();
	}

}
