package org.ixmevex.actions;

import java.io.IOException;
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
import org.ixmevex.dialogs.L10nMessageDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.PortfolioSelectionEvent;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.IStockService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

/**
 * Action to create a new stock.
 * 
 */
public final class CreateStockAction extends AbstractAction implements
		EventBusListener<PortfolioSelectionEvent>, IInputValidator
{
	
	/**
	 * Action ID.
	 */
	public static final String ACTION_ID = "org.ixmevex.createStockAction";

	/**
	 * Selected portfolio.
	 */
	private Portfolio selectedPortfolio;
	/**
	 * Portfolio to add the stock to.
	 */
	private Portfolio toExtend;
	/**
	 * String holding the symbol definition provided by the user.
	 */
	private String symbol;

	{
		this.setId(ACTION_ID);
		this.setActionDefinitionId(ACTION_ID);
		this.setImageDescriptor(Icons.CREATE_STOCK.getImageDescriptor());
		
		// add as event listener to centralized event bus
		EventBus.getInstance().addEventListener(this);
	}
	
	/**
	 * Create Stock object from symbol.
	 * 
	 * @param symbol
	 *          Symbol of the stock.
	 * @return Constructed Stock object.
	 * @throws IOException
	 */
	private static Stock getStock(final String symbol) throws IOException
	{
		// fetch handler to the stock service
		final IStockService stockService = ServiceProvider.getStockService();

		// fetch handler to the persistence service
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		
		// A stock already persisted with this symbol is reused. Only unknown symbols go to the
		// stock service, whose IOException reaches onJobError.
		Stock stock = persistService.findStockBySymbol(symbol);
		if (stock == null)
		{
			// retrieve Stock object to store
			stock = stockService.getStock(symbol);
		}
		
		return stock;
	}

	@Override
	public String getLabel()
	{
		return Bundle.commandCreateStockName;
	}
	
	@Override
	public String isValid(final String text)
	{
		String isValid = null;
		if (StringUtils.isBlank(text))
		{
			isValid = Bundle.infoEnterAtLeastOneCharacter;
		}
		else if (this.selectedPortfolio != null)
		{
			// The duplicate check builds a Stock from the text exactly as typed. The symbol used
			// later is trimmed and upper-cased.
			final Stock stock = new Stock(text);
			
			if (this.selectedPortfolio.getStocks().contains(stock))
			{
				isValid = Bundle.errorStockExists;
			}
		}
		return isValid;
	}
	
	@Override
	public boolean onConfigureJob()
	{
		// there must be a selected portfolio
		if (this.selectedPortfolio != null)
		{
			// Without a selected portfolio no dialog opens and no job runs.
			final InputDialog dlg = new L10nInputDialog(null, this.getText(),
					Bundle.promptEnterStockSymbol, null, this);
			
			if (dlg.open() == Window.OK)
			{
				// Normalise the symbol, e.g. " abc " becomes "ABC".
				this.symbol = dlg.getValue().trim().toUpperCase();

				// Take a snapshot of the selection so a selection change while the job runs does
				// not change which portfolio gets the stock.
				this.toExtend = this.selectedPortfolio;

				// continue the process
				return true;
			}
		}

		// abort processing
		return false;
	}
	
	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor)
			throws Exception
	{
		monitor.beginTask("", 1);
		monitor.subTask(this.symbol);
		
		// fetch handler to the persistence service
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		
		// retrieve Stock object to store
		final Stock stock = getStock(this.symbol);
		
		// The stock is added to the in-memory portfolio before saving, so this object shows it
		// even if persisting throws.
		this.toExtend.getStocks().add(stock);
		
		// persist portfolio
		persistService.savePortfolio(this.toExtend);
		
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
	
	/**
	 * Reached on the display thread for any exception from lookup or save. The user gets a generic
	 * message; the details go to the log.
	 */
	@Override
	public void onJobError(final Exception ex)
	{
		// error message
		final String error = Bundle.errorRequestStockDetails;

		// show error message to user
		L10nMessageDialog.openError(null, Bundle.error, error);

		// log error details
		AbstractAction.LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, error, ex));
	}
	
	@Override
	public void onJobFinished(final IStatus status)
	{
		// fetch handler to the persistence service
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();

		// reload portfolio objects
		final Collection<Portfolio> portfolios = persistService.findAllPortfolios();
		
		// Not reached after an exception, so no update event is fired when creation fails.
		EventBus.getInstance().fireEvent(new PortfoliosUpdatedEvent(portfolios));
	}

	@Override
	public void update(final PortfolioSelectionEvent event)
	{
		this.selectedPortfolio = event.getValue();
	}

}
