/*
 * Renames the selected portfolio through an input dialog that rejects blank names and names
 * already used by a known portfolio. Two anonymous listeners keep the latest portfolio list and
 * selection in fields, and the action itself serves as the dialog's validator through isValid.
 * onConfigureJob snapshots the selection and reads the new name, onExecuteJob sets and saves it,
 * and onJobFinished broadcasts the refreshed list, which reaches the listener that refreshes the
 * list isValid checks against.
 */
package org.ixmevex.actions;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.ixmevex.dialogs.L10nInputDialog;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.PortfolioSelectionEvent;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.Icons;

public final class RenamePortfolioAction extends AbstractAction implements IInputValidator {

	public static final String ACTION_ID = "org.ixmevex.renamePortfolioAction"; //$NON-NLS-1$

	/**
	 * Last list from a PortfoliosUpdatedEvent; while it is null, isValid only rejects blank input.
	 */
	private Collection<Portfolio> portfolios;
	private Portfolio selected;
	private Portfolio toChange;
	private String portfolioName;

	public RenamePortfolioAction() {
		setId(ACTION_ID);
		setActionDefinitionId(ACTION_ID);

		setImageDescriptor(Icons.RENAME_PORTFOLIO.getImageDescriptor());

		EventBus.getInstance().addEventListener(new EventBusListener<PortfoliosUpdatedEvent>() {
			@Override
			public void update(final PortfoliosUpdatedEvent event) {
				onPortfolioListEvent(event);
			}
		});

		EventBus.getInstance().addEventListener(new EventBusListener<PortfolioSelectionEvent>() {
			@Override
			public void update(final PortfolioSelectionEvent event) {
				onPortfolioSelection(event);
			}
		});
	}

	@Override
	public String getLabel() {
		return Bundle.commandRenamePortfolioName;
	}

	@Override
	public String isValid(final String value) {
		String isValid = null;

		if(StringUtils.isBlank(value)) {
			isValid = Bundle.infoEnterAtLeastOneCharacter;
		} else if(portfolios != null) {
			for(final Portfolio portfolio : portfolios) {
				if(portfolio.getName().equals(value)) {
					isValid = Bundle.errorPortfolioExists;
					break;
				}
			}
		}

		return isValid;
	}

	@Override
	public boolean onConfigureJob() {
		toChange = selected;

		if(toChange != null) {
			// The dialog starts with the current name and uses this action to validate each edit.
			final InputDialog dlg = new L10nInputDialog(null, getText(), Bundle.promptEnterPortfolioName, toChange.getName(),
					this);

			if(dlg.open() == Window.OK) {
				portfolioName = dlg.getValue();
				// Repeats the blank check on the value returned after OK.
				return !StringUtils.isBlank(portfolioName);
			}
		}

		return false;
	}

	@Override
	public void onExecuteJob(final Job job, final IProgressMonitor monitor) {
		monitor.beginTask("", 1); //$NON-NLS-1$
		// The selected Portfolio object is renamed in place before it is saved.
		toChange.setName(portfolioName);

		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		persistService.savePortfolio(toChange);

		monitor.worked(1);
	}

	@Override
	public void onJobError(final Exception ex) {}

	@Override
	public void onJobFinished(final IStatus status) {
		final IPersistenceService persistService = ServiceProvider.getPersistenceService();
		EventBus.getInstance().fireEvent(new PortfoliosUpdatedEvent(persistService.findAllPortfolios()));
	}

	protected void onPortfolioListEvent(final PortfoliosUpdatedEvent event) {
		portfolios = event.getValue();
	}

	protected void onPortfolioSelection(final PortfolioSelectionEvent event) {
		selected = event.getValue();
	}

}
