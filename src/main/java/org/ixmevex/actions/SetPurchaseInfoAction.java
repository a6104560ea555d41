/*
 * Edits the purchase information of the selected stock through a PurchaseInfoDialog and saves the
 * stock. update records the stock and its portfolio from each StockSelectionEvent. onConfigureJob
 * snapshots the stock, opens the dialog prefilled with its current purchase info and keeps the
 * edited value, which onExecuteJob stores on the stock before saving it. onJobFinished fires a
 * StockSelectionEvent for the updated stock on the default bus and on the active window's bus.
 */
package org.ixmevex.actions;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.Activator;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.dialogs.PurchaseInfoDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.StockSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.PurchaseInfo;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

public final class SetPurchaseInfoAction extends AbstractAction implements EventBusListener<StockSelectionEvent> {

	public static final String ACTION_ID = "org.ixmevex.setPurchaseInfoAction"; //$NON-NLS-1$

	/**
	 * Created anew on each run so it is prefilled from the stock being edited.
	 */
	private PurchaseInfoDialog dialog;

	/**
	 * Value read from the dialog on OK and applied in onExecuteJob.
	 */
	private PurchaseInfo purchaseInfo;
	private Portfolio parent;
	private Stock selected;
	/**
	 * Copy of selected taken in onConfigureJob; the stock that is updated and announced
	 * afterwards.
	 */
	private Stock toUpdate;

	public SetPurchaseInfoAction() {
		setId(ACTION_ID);
		setActionDefinitionId(ACTION_ID);

		setImageDescriptor(Icons.SET_PURCHASE_INFO.getImageDescriptor());
		EventBus.getInstance().addEventListener(this);
	}

	@Override
	public String getLabel() {
		return Bundle.commandSetPurchaseInfoName;
	}

	@Override
	public boolean onConfigureJob() {
		toUpdate = selected;

		if(toUpdate != null) {
			dialog = new PurchaseInfoDialog(null, getLabel(), toUpdate.getPurchaseInfo());

			final int code = dialog.open();

			if(code == Window.OK) {
				purchaseInfo = dialog.getPurchaseInfo();
				// Any OK returns true, even when the purchase info was left unchanged.
				return true;
			}
		}

		return false;
	}

	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor) {
		monitor.beginTask("", 1); //$NON-NLS-1$
		// A stock named Alpha with symbol ALP shows as "Alpha (ALP)".
		monitor.setTaskName(toUpdate.getName() + " (" + toUpdate.getSymbol() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();

		toUpdate.setPurchaseInfo(purchaseInfo);
		// Only the stock is saved here; the portfolio is not.
		persistService.saveStock(toUpdate);
		monitor.worked(1);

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
		final IWorkbenchWindow activeWindow = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
		// Announcing the updated stock as a new selection, paired with the portfolio from the last
		// event, passes the new purchase info to selection listeners on both buses.
		final StockSelectionEvent stockEvent = new StockSelectionEvent(toUpdate, parent);
		EventBus.getInstance().fireEvent(stockEvent);
		EventBus.getInstance(activeWindow).fireEvent(stockEvent);
	}

	@Override
	public void update(final StockSelectionEvent event) {
		selected = event.getValue();
		parent = event.getPortfolio();
	}

}
