/*
 * Modal dialog that lets the user enter a purchase price and a purchase count, optionally
 * prefilled from a given PurchaseInfo. The spinners are built in createDialogArea and filled by
 * initInputFields. On OK, buttonPressed builds a new PurchaseInfo from them before the dialog
 * closes, and any other button clears it, so getPurchaseInfo afterwards returns the entered values
 * or null.
 */
package org.ixmevex.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.PurchaseInfo;

/**
 * Collecting a {@link PurchaseInfo} from the user.
 * 
 */
public final class PurchaseInfoDialog extends Dialog {

   /**
    * Holds the prefill on entry and the result on exit; the passed object itself is never
    * modified.
    */
   private PurchaseInfo purchaseInfo;
   private String       title;
   private Spinner      purchaseCount;
   private Spinner      purchasePrice;

   public PurchaseInfoDialog(final Shell parentShell) {
      super(parentShell);
   }
   
   public PurchaseInfoDialog(final Shell parentShell, final String dialogTitle, final PurchaseInfo info) {
      super(parentShell);
      this.title = dialogTitle;
      this.purchaseInfo = info;
   }
   
   @Override
   protected void buttonPressed(final int buttonId) {
      // Values must be read here, before super.buttonPressed closes the dialog and disposes the
      // spinners.
      if (buttonId == IDialogConstants.OK_ID) {
         createPurchaseInfo();
      }
      else {
         purchaseInfo = null;
      }
      super.buttonPressed(buttonId);
   }

   @Override
   protected void configureShell(final Shell shell) {
      super.configureShell(shell);
      // The one-argument constructor leaves the title null, so the shell keeps its default text.
      if (this.title != null) {
         shell.setText(this.title);
      }
   }
   
   @Override
   protected void createButtonsForButtonBar(final Composite parent) {
      createButton(parent, IDialogConstants.OK_ID, Bundle.labelOk, true);
      createButton(parent, IDialogConstants.CANCEL_ID, Bundle.labelCancel, false);
   }

   @Override
   protected Control createDialogArea(Composite parent) {
      final Composite container = (Composite) super.createDialogArea(parent);
      // Relies on the JFace dialog area using a GridLayout; two columns pair each label with its
      // spinner.
      final GridLayout gridLayout = (GridLayout) container.getLayout();
      gridLayout.numColumns = 2;

      // Input fields
      final Label priceLabel = new Label(container,SWT.NONE);
      priceLabel.setText(Bundle.labelPurchasePrice + ":");
      purchasePrice = new Spinner(container, SWT.BORDER);
      purchasePrice.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      purchasePrice.setMinimum(1);
      // Two digits make the integer selection hundredths, so a selection of 1999 shows and means
      // 19.99.
      purchasePrice.setDigits(2);
      purchasePrice.setMaximum(Integer.MAX_VALUE);
      
      final Label countLabel = new Label(container,SWT.NONE);
      countLabel.setText(Bundle.labelPurchaseCount + ":");
      purchaseCount = new Spinner(container, SWT.BORDER);
      purchaseCount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      purchaseCount.setMinimum(1);
      purchaseCount.setMaximum(Integer.MAX_VALUE);
      
      // Init
      initInputFields();
      container.pack();
      return container;
   }

   
   private void createPurchaseInfo() {
      purchaseInfo = new PurchaseInfo();
      purchaseInfo.setPurchaseCount(purchaseCount.getSelection());
      // Converts hundredths back to a price: 1999 / 100.0f gives 19.99f.
      purchaseInfo.setPurchasePrice(purchasePrice.getSelection() / 100.0f);
   }
   
   /**
    * Before any button press this is the prefill passed in, or null.
    */
   public PurchaseInfo getPurchaseInfo() {
      return purchaseInfo;
   }
  
   /**
    * Must run after both spinners are created.
    */
   private void initInputFields() {
      if (purchaseInfo!=null) {
         purchaseCount.setSelection(purchaseInfo.getPurchaseCount());
         // Rounding undoes float error: 19.99f * 100 is about 1998.9999, which rounds to 1999
         // instead of truncating to 1998.
         purchasePrice.setSelection(Math.round(purchaseInfo.getPurchasePrice()*100));
      }
   }
}
