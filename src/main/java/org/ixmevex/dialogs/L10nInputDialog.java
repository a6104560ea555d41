package org.ixmevex.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.ixmevex.l10n.Bundle;

/**
 * Localizing the {@link InputDialog}.
 * 
 */
public final class L10nInputDialog extends InputDialog {

	/**
	 * Creates an input dialog with OK and Cancel buttons. Note that the dialog
	 * will have no visual representation (no widgets) until it is told to open.
	 * 
	 * @param parentShell the parent shell
	 * @param dialogTitle the dialog title, or <code>null</code> if none
	 * @param dialogMessage the dialog message, or <code>null</code> if none
	 * @param initialValue the initial input value, or <code>null</code> if none
	 *            (equivalent to the empty string)
	 * @param validator an input validator, or <code>null</code> if none
	 */
	public L10nInputDialog(Shell parentShell, String dialogTitle,
			String dialogMessage, String initialValue,
			IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
	}

	/**
	 * The OK and Cancel buttons get localized labels and ignore the label passed in.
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
		// Any other id keeps the label supplied by the caller.
		default:
			button = super.createButton(parent, id, label, defaultButton);
			break;
		}

		return button;
	}
}
