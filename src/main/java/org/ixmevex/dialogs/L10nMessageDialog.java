package org.ixmevex.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.ixmevex.l10n.Bundle;

/**
 * Localizes the {@link MessageDialog}.
 * 
 * 
 */
public class L10nMessageDialog extends MessageDialog {

	/**
	 * Creates a message dialog with the given title and message. Note that the
	 * dialog will have no visual representation (no widgets) until it is told
	 * to open.
	 * <p>
	 * The labels of the buttons to appear in the button bar are supplied in
	 * this constructor as an array. The <code>open</code> method will return the
	 * index of the label in this array corresponding to the button that was
	 * pressed to close the dialog. If the dialog was dismissed without pressing
	 * a button (ESC, etc.) then -1 is returned. Note that the <code>open</code>
	 * method blocks.
	 * </p>
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param dialogTitle
	 *            the dialog window title
	 * @param dialogTitleImage
	 *            the dialog window icon
	 * @param dialogMessage
	 *            the message
	 * @param dialogImageType
	 *            one of the following values:
	 *            <ul>
	 *            <li><code>MessageDialog.NONE</code> for a dialog with no
	 *            image</li>
	 *            <li><code>MessageDialog.ERROR</code> for a dialog with an error
	 *            image</li>
	 *            <li><code>MessageDialog.INFORMATION</code> for a dialog with an
	 *            information image</li>
	 *            <li><code>MessageDialog.QUESTION </code> for a dialog with a
	 *            question image</li>
	 *            <li><code>MessageDialog.WARNING</code> for a dialog with a
	 *            warning image</li>
	 *            </ul>
	 * @param dialogButtonLabels
	 *            an array of labels for the buttons in the button bar
	 * @param defaultIndex
	 *            the index in the button label array of the default button
	 */
	public L10nMessageDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {

		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
				dialogImageType, dialogButtonLabels, defaultIndex);
	}

	/**
	 * The label order sets the indexes returned by open, and index 0 is the affirmative button.
	 * Kinds without buttons, such as NONE, are rejected.
	 */
	static String[] getButtonLabels(int kind) {
		String[] dialogButtonLabels;
		switch (kind) {
		case ERROR:
		case INFORMATION:
		case WARNING: {
			String[] labels = { Bundle.labelOk };
			dialogButtonLabels = labels;
			break;
		}
		case CONFIRM: {
			String[] labels = { Bundle.labelOk, Bundle.labelCancel };
			dialogButtonLabels = labels;
			break;
		}
		case QUESTION: {
			String[] labels = { Bundle.labelYes, Bundle.labelNo };
			dialogButtonLabels = labels;
			break;
		}
		case QUESTION_WITH_CANCEL: {
			String[] labels = { Bundle.labelYes, Bundle.labelNo,
					Bundle.labelCancel };
			dialogButtonLabels = labels;
			break;
		}
		// An unknown kind fails before any dialog is built.
		default:
			throw new IllegalArgumentException(
					"Illegal value for kind in MessageDialog.open()"); //$NON-NLS-1$
		}
		return dialogButtonLabels;
	}

	/**
	 * True only when the first button, OK or Yes, is pressed; closing with ESC returns -1 and
	 * yields false. The first button is the default.
	 */
	public static boolean open(int kind, Shell parent, String title,
			String message, int style) {
		L10nMessageDialog dialog = new L10nMessageDialog(parent, title, null,
				message, kind, getButtonLabels(kind), 0);
		// Only the SWT.SHEET bit of style is used; all other bits are dropped.
		dialog.setShellStyle(dialog.getShellStyle() | (style & SWT.SHEET));
		return dialog.open() == 0;
	}

	public static boolean openConfirm(Shell parent, String title,
			String message) {
		return open(CONFIRM, parent, title, message, SWT.NONE);
	}

	/**
	 * The button pressed is irrelevant here, so the result is discarded.
	 */
	public static void openError(Shell parent, String title, String message) {
		open(ERROR, parent, title, message, SWT.NONE);
	}

	public static void openInformation(Shell parent, String title,
			String message) {
		open(INFORMATION, parent, title, message, SWT.NONE);
	}

	public static boolean openQuestion(Shell parent, String title,
			String message) {
		return open(QUESTION, parent, title, message, SWT.NONE);
	}

	public static void openWarning(Shell parent, String title, String message) {
		open(WARNING, parent, title, message, SWT.NONE);
	}

}
