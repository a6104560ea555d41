/*
 * Flips the favorite flag of each stock in the latest stocks selection and saves every change, as
 * a background job with progress. The constructor registers the action with the event bus, and
 * update keeps the most recent selection. onConfigureJob fixes that selection as the work set, and
 * onExecuteJob toggles and saves each stock in it. onJobFinished fires a StocksSelectionEvent
 * carrying the same set, so listeners receive stocks that already hold the new flags.
 */
package org.ixmevex.actions;

import java.text.MessageFormat;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.Activator;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.StocksSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

/**
 * Action to toggle favorite stocks.
 */
public final class ToggleFavoriteAction extends AbstractAction implements EventBusListener<StocksSelectionEvent>
{
    /** Unique action identifier. */
    public static final String ACTION_ID = "org.ixmevex.toggleFavoriteAction";

    /** Currently selected stocks. */
    private Set<Stock> selected;

    /** Stocks whose favorite flag is toggled. */
    private Set<Stock> toToggle;

    /**
     * Constructs the action and adds it as event listener.
     */
    public ToggleFavoriteAction()
    {
        // associate the command using the action ID
        setId(ACTION_ID);
        setActionDefinitionId(ACTION_ID);
        setImageDescriptor(Icons.TOGGLE_FAVORITE.getImageDescriptor());
        
        // Registration happens here, so selected stays null until update is first called, and
        // onConfigureJob returns false until then.
        IWorkbenchWindow active = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
        EventBus.getInstance(active).addEventListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel()
    {
        return Bundle.commandToggleFavoriteName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onConfigureJob()
    {
        // toToggle takes the same set reference as selected, not a copy. Both a null and an empty
        // set make the method return false.
        toToggle = selected;
        
        if (toToggle != null && toToggle.size() > 0)
            return true;
        
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onExecuteJob(Job job, IProgressMonitor monitor)
    {
        // There is one unit of work per stock; for example, three selected stocks give a total of
        // 3, which worked(1) advances after each save.
        monitor.beginTask("", toToggle.size());
        IPersistenceService persistService = ServiceProvider.getPersistenceService();

        for (Stock stock : toToggle)
        {
            // Cancelling stops the loop between stocks, and stocks already toggled and saved keep
            // their new flag.
            if (monitor.isCanceled())
                break;
            
            monitor.subTask(MessageFormat.format("{0} ({1})", stock.getName(), stock.getSymbol()));
            
            stock.setFavorite(!stock.isFavorite());
            persistService.saveStock(stock);
            
            monitor.worked(1);

            try {
                // An interrupted sleep is only logged, and the loop goes on with the next stock.
                Thread.sleep(ApplicationConstants.TASK_SLEEP_SHORT);
            } catch (InterruptedException ie) {
                LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Thread sleep failed", ie));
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
        // The event carries the selected set itself, whose stocks now hold the toggled flags.
        StocksSelectionEvent event = new StocksSelectionEvent(selected);
        EventBus.getInstance().fireEvent(event);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void update(StocksSelectionEvent event)
    {
        selected = event.getValue();
    }
}
