/*
 * Fetches new quotes for the stocks in the latest stocks selection and stores them, as a
 * background job with progress. The constructor registers the action on the event bus, and update
 * keeps the selected set. onExecuteJob walks that set, reloads each stock by symbol, gets quotes
 * through getLatestQuotes, saves them, and records the updated stocks and the failed symbols.
 * onJobFinished publishes the updated stocks as a StocksSelectionEvent on two buses and reports
 * the failed symbols in one error dialog. Each onExecuteJob run creates failedSymbols and
 * updatedStocks afresh.
 */
package org.ixmevex.actions;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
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
import org.ixmevex.events.StocksSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.IStockService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

/**
 * UpdateSelectedQuotesAction - update quotes for selected stocks.
 */
public final class UpdateSelectedQuotesAction extends AbstractAction implements EventBusListener<StocksSelectionEvent>
{
    /** Unique action identifier. */
    public static final String ACTION_ID = "org.ixmevex.updateSelectedQuotesAction";

    /** Currently selected stocks. */
    private Set<Stock> selectedStocks;

    /** List of web service call failures. */
    private List<String> failedSymbols;

    /** Updated stocks in datamodel. */
    private Set<Stock> updatedStocks;

    /**
     * Constructs UpdateSelectedQuotesAction object. Constructor adds the
     * instance as listener to the event bus.
     */
    public UpdateSelectedQuotesAction()
    {
        // associate the command using the action ID
        setId(ACTION_ID);
        setActionDefinitionId(ACTION_ID);
        setImageDescriptor(Icons.UPDATE_QUOTES.getImageDescriptor());

        // Until the first selection event arrives, selectedStocks is null and onConfigureJob
        // returns false.
        EventBus.getInstance().addEventListener(this);
    }

    /**
     * Requests the latest quotes for the given stock from the stock service.
     * 
     * @param persistedStock
     *            the stock which must be updated.
     * @return The list of new quotes that are not stored in the persistence
     *         service.
     * 
     * @throws IOException
     *             if the quotes cannot be requested
     */
    private static List<Quote> getLatestQuotes(Stock persistedStock) throws IOException
    {
        IStockService stockService = ServiceProvider.getStockService();
        List<Quote> latestQuotes = null;

        // Without stored quotes the full history of the symbol is requested. Otherwise the last
        // stored quote is handed to the service, so a stock that already has quotes asks only for
        // the ones it lacks.
        List<Quote> quotes = persistedStock.getQuotes();
        if (quotes.isEmpty())
        {
            latestQuotes = stockService.getQuotes(persistedStock.getSymbol());
        }
        else // only query latest quotes
        {
            Quote latest = persistedStock.getLastQuote();
            latestQuotes = stockService.getQuotes(persistedStock.getSymbol(), latest);
        }
        return latestQuotes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel()
    {
        return Bundle.commandUpdateSelectedQuotesName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onConfigureJob()
    {
        // Only null is rejected. An empty selection returns true, and onExecuteJob then begins a
        // task of 0 units and saves nothing.
        if (selectedStocks != null)
            return true;
        else
            return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onExecuteJob(Job job, IProgressMonitor monitor)
    {
        IPersistenceService persistService = ServiceProvider.getPersistenceService();
        // The selected set is iterated directly, not copied. The total is its size, but skipped or
        // failing stocks never call worked(1).
        monitor.beginTask("", selectedStocks.size());
        failedSymbols = new ArrayList<String>();
        updatedStocks = new LinkedHashSet<Stock>();
        boolean first = true;

        for (Stock stockToUpdate : selectedStocks)
        {
            if (monitor.isCanceled())
                break;
            // A null entry or a blank symbol is skipped without being counted as updated or as
            // failed.
            if (stockToUpdate == null || StringUtils.isBlank(stockToUpdate.getSymbol()))
                continue;

            // update Progress Monitor status line
            Object[] args = { stockToUpdate.getSymbol(), stockToUpdate.getName() };
            String progressMessage = MessageFormat.format(Bundle.progressUpdatingQuotes, args);
            monitor.subTask(progressMessage);

            // This pause runs once, before the first stock; after that, the pause following each
            // save spaces out the status updates.
            if (first) {
                try {
                    Thread.sleep(ApplicationConstants.TASK_SLEEP_MEDIUM);	// let Progress Monitor update status text
                } catch (InterruptedException ie) {
                    LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Thread sleep failed", ie));
                }
                first = false;
            }

            try
            {
                // The stock is reloaded by symbol so that quotes are checked against and saved to
                // the persisted instance. A symbol that is no longer found is skipped without a
                // report.
                Stock persisted = persistService.findStockBySymbol(stockToUpdate.getSymbol());
                if (persisted != null)
                {
                    List<Quote> quotes = getLatestQuotes(persisted);
                    // A null list skips saving, but the stock is still added to updatedStocks
                    // below.
                    if (quotes != null)
                    {
                        persistService.saveQuotes(persisted, quotes);
                    }
                    monitor.worked(1);
                    try {
                        Thread.sleep(ApplicationConstants.TASK_SLEEP_MEDIUM);	// let Progress Monitor update status text
                    } catch (InterruptedException ie) {
                        LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Thread sleep failed", ie));
                    }
                    updatedStocks.add(persisted);
                }
            }
            catch (IOException ex)
            {
                // An IOException raised in the try block records the symbol, logs it, and lets the
                // loop carry on with the next stock.
                failedSymbols.add(stockToUpdate.getSymbol());
                String error = "Updating quotes failed for symbol " + stockToUpdate.getSymbol();
                LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, error, ex));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onJobError(Exception ex)
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onJobFinished(IStatus status)
    {
        IWorkbenchWindow active = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
        // Listeners receive a copy of updatedStocks. The same event is fired on the default bus
        // and on the bus of the active window.
        StocksSelectionEvent event = new StocksSelectionEvent(new LinkedHashSet<Stock>(updatedStocks));
        EventBus.getInstance().fireEvent(event);
        EventBus.getInstance(active).fireEvent(event);

        IPersistenceService persistService = ServiceProvider.getPersistenceService();
        if (!failedSymbols.isEmpty())
        {
            StringBuilder failedStocks = new StringBuilder();
            for (String symbol : failedSymbols)
            {
                // Failed symbols are looked up again for a readable line. For example, symbol XYZ
                // of stock Beta gives "- Beta (XYZ)", and an unknown symbol gives "- XYZ".
                Stock stock = persistService.findStockBySymbol(symbol);

                failedStocks.append("- ");
                if (stock == null)
                    failedStocks.append(symbol);
                else
                    failedStocks.append(stock.getName() + " (" + stock.getSymbol() + ")");
                failedStocks.append("\n");
            }

            // All failures are passed as the single message argument, so one dialog lists every
            // failed stock.
            String error = MessageFormat.format(Bundle.errorRequestQuotes, failedStocks);
            L10nMessageDialog.openError(null, Bundle.error, error);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(StocksSelectionEvent event)
    {
        // Each event replaces the selection. A loop already running keeps iterating the set it
        // started with, because the for-each holds that set's iterator.
        this.selectedStocks = event.getValue();
    }
}
