package org.ixmevex.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.ixmevex.l10n.Bundle;

/**
 * Localizing the {@link ListSelectionDialog}.
 * 
 */
public final class L10nListSelectionDialog extends ListSelectionDialog {

	/**
	 * Creates a list selection dialog.
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param input
	 *            the root element to populate this dialog with
	 * @param contentProvider
	 *            the content provider for navigating the model
	 * @param labelProvider
	 *            the label provider for displaying model elements
	 * @param message
	 *            the message to be displayed at the top of this dialog, or null
	 *            to display a default message
	 */
	public L10nListSelectionDialog(final Shell parentShell,
			final ILabelProvider labelProvider,
			final IStructuredContentProvider contentProvider, Object input,
			String message) {
		// The parameter order differs from ListSelectionDialog, so the arguments are reordered for
		// the super constructor.
		super(parentShell, input, contentProvider, labelProvider, message);
	}

	/**
	 * Known button ids get localized labels and ignore the label passed in.
	 */
	@Override
	protected Button createButton(final Composite parent, final int id,
			final String label, final boolean defaultButton) {

		Button button = null;
		switch (id) {
		case IDialogConstants.OK_ID:
			button = super.createButton(parent, id, Bundle.labelOk,
					defaultButton);
			break;
		case IDialogConstants.CANCEL_ID:
			button = super.createButton(parent, id, Bundle.labelCancel,
					defaultButton);
			break;
		case IDialogConstants.SELECT_ALL_ID:
			button = super.createButton(parent, id, Bundle.labelSelectAll,
					defaultButton);
			break;
		case IDialogConstants.DESELECT_ALL_ID:
			button = super.createButton(parent, id, Bundle.labelDeselectAll,
					defaultButton);
			break;
		// Other ids keep the label supplied by the caller.
		default:
			button = super.createButton(parent, id, label, defaultButton);
			break;
		}

		return button;
	}
}
