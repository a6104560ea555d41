/*
 * Fills the tooltip with the open, high, low and close values of the hovered candle, each as a
 * label and text pair. decorateDialogArea builds the four rows after the wrapped content and keeps
 * the parent so decorateOpen can reach its Display for colouring the close value; decorateOpen
 * needs that call to have run first.
 */
package org.ixmevex.tooltip;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.util.Colors;
import org.jfree.data.general.SeriesDataset;
import org.jfree.data.xy.OHLCDataset;

/**
 * Decorator for displaying OHLC values on tooltip.
 * 
 */
public final class OhlcDecorator extends TooltipContentDecorator {

	/**
	 * Held only for its Display when picking the close colour.
	 */
	private Composite composite;
	
	private Text openText, highText, lowText, closeText;
	
	/**
	 * Public constructor.
	 * @param component component to decorate.
	 */
	public OhlcDecorator(final TooltipContent component) {
		super(component);
	}
	
	/**
	 * Creates text instance with label in layout, specified for
	 * using at dialog's area.
	 * @param parent parent composite.
	 * @param name name of the label.
	 * @return newly created text instance.
	 */
	private static Text createTextWithLabel(final Composite parent, final String name) {
		// Adds two widgets, each one column wide, so in the popup's two-column grid every call
		// fills one row: name on the left, value on the right.
		final Label label = new Label(parent, SWT.NONE);
		label.setText(name + ":");
		label.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 1));
		final Text text = new Text(parent, SWT.NONE);
		final GridData layoutData = new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 1);
		text.setLayoutData(layoutData);
		return text;
	}
	
	@Override
	void decorateDialogArea(final Composite parent) {
		composite = parent;
		openText = createTextWithLabel(parent, Bundle.labelOpen);
		highText = createTextWithLabel(parent, Bundle.labelHigh);
		lowText = createTextWithLabel(parent, Bundle.labelLow);
		closeText = createTextWithLabel(parent, Bundle.labelClose);
	}
	
	@Override
	void decorateOpen(final SeriesDataset dataset, final int series, final int item) {
		// Datasets without OHLC values leave the four texts as they were.
		if (dataset instanceof OHLCDataset) {
			final OHLCDataset ohlcDataset = (OHLCDataset) dataset;
			final Number open = ohlcDataset.getOpen(series, item);
			final Number high = ohlcDataset.getHigh(series, item);
			final Number low = ohlcDataset.getLow(series, item);
			final Number close = ohlcDataset.getClose(series, item);
			openText.setText(ApplicationConstants.PRICE_FORMAT.format(open));
			highText.setText(ApplicationConstants.PRICE_FORMAT.format(high));
			lowText.setText(ApplicationConstants.PRICE_FORMAT.format(low));
			closeText.setText(ApplicationConstants.PRICE_FORMAT.format(close));
			Display display = composite.getDisplay();
			// Strictly greater gets the increase colour; a flat candle, e.g. open 10.00 and close
			// 10.00, gets the decrease colour.
			if (close.doubleValue() > open.doubleValue()) {
				closeText.setForeground(Colors.PRICE_INCREASE_TOOLTIP.toSwtColor(display));
			} else {
				closeText.setForeground(Colors.PRICE_DECREASE_TOOLTIP.toSwtColor(display));
			}
		}
	}

}
