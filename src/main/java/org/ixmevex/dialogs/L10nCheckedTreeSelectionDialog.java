package org.ixmevex.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.ixmevex.l10n.Bundle;

/**
 * Localizing the {@link CheckedTreeSelectionDialog}.
 * 
 */
public final class L10nCheckedTreeSelectionDialog extends
		CheckedTreeSelectionDialog {

	/**
	 * Creates a checked tree selection dialog.
	 * 
	 * @param parent
	 *            the parent shell
	 * @param labelProvider
	 *            the label provider to render the entries
	 * @param contentProvider
	 *            the content provider to evaluate the tree structure
	 */
	public L10nCheckedTreeSelectionDialog(final Shell parent,
			final ILabelProvider labelProvider,
			final ITreeContentProvider contentProvider) {
		super(parent, labelProvider, contentProvider);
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
