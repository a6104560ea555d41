/*
 * Lets the user edit the ISIN of the currently selected stock and saves it in a background job.
 * update records the selected stock and its portfolio from each StockSelectionEvent.
 * onConfigureJob opens an input dialog that uses this class's isValid as its validator, and
 * onExecuteJob writes the normalized ISIN and saves the stock. onJobFinished then republishes the
 * same stock and portfolio as a new StockSelectionEvent.
 */
package org.ixmevex.actions;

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
import org.ixmevex.events.StockSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

/**
 * UpdateIsinAction - update international security identification number for
 * stock.
 */
public final class UpdateIsinAction extends AbstractAction implements EventBusListener<StockSelectionEvent>, IInputValidator
{
    /** Unique action identifier. */
    public static final String ACTION_ID = "org.ixmevex.updateIsinAction";

    /** Currently selected stock. */
    private Stock selected;

    /** Portfolio the stock belongs to. */
    private Portfolio parent;

    /** Stock object in which the ISIN must be updated. */
    private Stock toUpdate;

    /** ISIN to update. */
    private String isin;

    /**
     * Constructs the action and adds it as event listener.
     */
    public UpdateIsinAction()
    {
        // associate the command using the action ID
        setId(ACTION_ID);
        setActionDefinitionId(ACTION_ID);
        setImageDescriptor(Icons.UPDATE_ISIN.getImageDescriptor());
        
        EventBus.getInstance().addEventListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel()
    {
        return Bundle.commandUpdateIsinName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String isValid(String text)
    {
        // Returns null when the text is accepted and a message otherwise. The checks run in order:
        // not blank, letters in the first two positions, a digit last when the length is 12, then
        // exactly 12 characters. For example, "A1" fails the second-letter check, "AB12" fails the
        // length check, and "AB000000000X" has 12 characters but ends in a letter. The text is not
        // trimmed here, so a leading space fails the first-letter check.
        String isValid = null;
        
        if (StringUtils.isBlank(text))
            isValid = Bundle.infoValueMustNotEmpty;
        else if (text.length() > 0 && !String.valueOf(text.charAt(0)).matches("[a-zA-Z]"))
            isValid = Bundle.infoIsinMustStartTwoCharacters;
        else if (text.length() > 1 && !String.valueOf(text.charAt(1)).matches("[a-zA-Z]"))
            isValid = Bundle.infoIsinMustStartTwoCharacters;
        else if (text.length() == 12 && !String.valueOf(text.charAt(text.length()-1)).matches("[0-9]"))
            isValid = Bundle.infoIsinLastDigitNotNumeric;
        else if (text.length() != 12)
            isValid = Bundle.infoIsinRequires12Characters;
        
        return isValid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onConfigureJob()
    {
        // The selection is captured before the dialog opens, and toUpdate, not selected, is the
        // stock that onExecuteJob changes.
        this.toUpdate = this.selected;
        
        if (this.toUpdate != null)
        {
            // The dialog is prefilled with the current ISIN and checks each entry through isValid.
            InputDialog dlg = new L10nInputDialog(null, getText(), Bundle.promptEnterIsin, toUpdate.getIsin(), this);
            if (dlg.open() == Window.OK)
            {
                // The accepted text is trimmed and upper-cased, so "ab0000000001" is stored as
                // "AB0000000001". Cancelling the dialog, or having no selection, returns false.
                this.isin = dlg.getValue().trim().toUpperCase();
                return !StringUtils.isBlank(this.isin);
            }
        }
        
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onExecuteJob(Job job, IProgressMonitor monitor)
    {
        monitor.beginTask("", 1);
        // The job has a single unit of work, and the new ISIN is shown as the task name.
        monitor.setTaskName(this.isin);
        
        IPersistenceService persistService = ServiceProvider.getPersistenceService();
        toUpdate.setIsin(this.isin);
        persistService.saveStock(toUpdate);
        
        monitor.worked(1);
        
        try {
            Thread.sleep(ApplicationConstants.TASK_SLEEP_SHORT);
        } catch (InterruptedException ie) {
            LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Thread sleep failed", ie));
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
        // The event carries the stock together with the portfolio recorded by update, so listeners
        // receive the same pair as before.
        StockSelectionEvent event = new StockSelectionEvent(this.selected, this.parent);
        EventBus.getInstance().fireEvent(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(StockSelectionEvent event)
    {
        this.selected = event.getValue();
        this.parent = event.getPortfolio();
    }
}
