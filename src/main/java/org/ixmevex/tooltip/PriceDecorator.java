/*
 * Adds a price row to the tooltip and fills it with the y value of the hovered item.
 * decorateDialogArea creates the label and text after the wrapped content's widgets; decorateOpen
 * must follow it.
 */
package org.ixmevex.tooltip;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.l10n.Bundle;
import org.jfree.data.general.SeriesDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Price value decorator.
 * 
 */
public final class PriceDecorator extends TooltipContentDecorator {
	
	private Text priceText;
	private Label priceLabel;
	
	/**
	 * Public constructor.
	 * @param component component to decorate.
	 */
	public PriceDecorator(final TooltipContent component) {
		super(component);
	}

	@Override
	void decorateDialogArea(final Composite parent) {
		priceLabel = new Label(parent, SWT.NONE);
		priceLabel.setText(Bundle.labelPrice + ":");
		// Label and text are each one column wide, making a single row in the popup's two-column
		// grid.
		final GridData priceLayoutData = new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 1);
		priceLabel.setLayoutData(priceLayoutData);
		priceText = new Text(parent, SWT.NONE);
		final GridData layoutData = new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 1);
		priceText.setLayoutData(layoutData);
	}

	@Override
	void decorateOpen(final SeriesDataset dataset, final int series, final int item) {
		// Any XYDataset is read through getY; other dataset types leave the text unchanged.
		if (dataset instanceof XYDataset) {
			final XYDataset xyDataset = (XYDataset) dataset;
			final Number price = xyDataset.getY(series, item);
			priceText.setText(ApplicationConstants.PRICE_FORMAT.format(price));
		}
	}
	
}
