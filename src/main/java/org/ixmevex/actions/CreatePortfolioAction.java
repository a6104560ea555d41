/*
 * Creates a new, empty portfolio under a name the user types in. The action listens for
 * PortfoliosUpdatedEvents to keep the current portfolio list, which isValid uses to reject
 * duplicate names while the input dialog is open. Once the dialog is confirmed, the job saves a
 * new Portfolio with that name. onJobFinished then reloads all portfolios from persistence and
 * broadcasts them, which also refreshes this action's own list through update.
 */
package org.ixmevex.actions;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.ixmevex.Activator;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.dialogs.L10nInputDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

/**
 * Action to create a new portfolio.
 * 
 */
public final class CreatePortfolioAction extends AbstractAction implements
		EventBusListener<PortfoliosUpdatedEvent>, IInputValidator
{
	
	/**
	 * Action ID.
	 */
	public static final String ACTION_ID = "org.ixmevex.createPortfolioAction";
	
	/**
	 * Collection of all portfolio entries.
	 */
	private Collection<Portfolio> portfolios;
	/**
	 * Name of the portfolio to create.
	 */
	private String portfolioName;
	
	{
		// The instance initializer runs for every constructor: it sets the action ids and icon and
		// registers the action on the global bus.
		this.setId(ACTION_ID);
		this.setActionDefinitionId(ACTION_ID);
		this.setImageDescriptor(Icons.CREATE_PORTFOLIO.getImageDescriptor());
		
		// add as event listener to centralized event bus
		EventBus.getInstance().addEventListener(this);
	}
	
	@Override
	public String getLabel()
	{
		return Bundle.commandCreatePortfolioName;
	}
	
	@Override
	public String isValid(final String text)
	{
		// Returning null tells the input dialog the text is acceptable; any non-null string is
		// shown as the error message and the OK button is disabled.
		String isValid = null;
		if (StringUtils.isBlank(text))
		{
			isValid = Bundle.infoEnterAtLeastOneCharacter;
		}
		else if (this.portfolios != null)
		{
			// Names are compared with exact, case-sensitive equals on the raw text, so "Growth"
			// and "growth" count as different, and leading or trailing spaces make a different
			// name. Before the first PortfoliosUpdatedEvent the list is null and only the blank
			// check applies.
			for (final Portfolio toCheck : this.portfolios)
			{
				if (toCheck.getName().equals(text))
				{
					isValid = Bundle.errorPortfolioExists;
					break;
				}
			}
		}
		
		return isValid;
	}

	/**
	 * Handler if new portfolio list will be assigned.
	 * 
	 * @param event
	 *          List event.
	 */
	protected void onPortfolioListEvent(final PortfoliosUpdatedEvent event)
	{
		this.portfolios = event.getValue();
	}
	
	@Override
	public boolean onConfigureJob()
	{
		final InputDialog dlg = new L10nInputDialog(null, this.getText(),
				Bundle.promptEnterPortfolioName, null, this);

		if (dlg.open() == Window.OK)
		{
			// The validator has already accepted this value, so it is non-blank and is not an
			// existing name as of the last list update.
			this.portfolioName = dlg.getValue();
			return true;
		}

		// abort processing
		return false;
	}
	
	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor)
	{
		monitor.beginTask("", 1);
		monitor.subTask(this.portfolioName);
		
		// fetch handler to the persistence service
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		
		// add portfolio
		persistService.savePortfolio(new Portfolio(this.portfolioName));
		
		monitor.worked(1);
		
		try
		{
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
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		// This runs on the display thread after success or, through onStoreError, after a failure,
		// so either way the broadcast list reflects what persistence holds.
		EventBus.getInstance().fireEvent(new PortfoliosUpdatedEvent(persistService.findAllPortfolios()));
	}
	
	@Override
	public void update(final PortfoliosUpdatedEvent event)
	{
		// update internal list of portfolios
		this.onPortfolioListEvent(event);
	}

}
