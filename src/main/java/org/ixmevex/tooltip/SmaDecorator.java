/*
 * Adds an SMA row to the tooltip and fills it with the y value of the hovered item of an XY
 * dataset. Its widgets go after the wrapped content's, and decorateOpen must run after
 * decorateDialogArea has created them.
 */
package org.ixmevex.tooltip;

import java.text.MessageFormat;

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
 * Decorator for visualizing value of SMA-line,
 * that corresponds to hovering date.
 * 
 */
public final class SmaDecorator extends TooltipContentDecorator {

	/** SMA text widget. */
	private Text smaText;
	
	/** Decorator's label. */
	private Label smaLabel;
	
	/**
	 * Public constructor.
	 * @param component component to be decorated.
	 */
	public SmaDecorator(final TooltipContent component) {
		super(component);
	}

	@Override
	void decorateDialogArea(final Composite parent) {
		smaLabel = new Label(parent, SWT.NONE);
		// The period is fixed at 50 and is only inserted into the label through MessageFormat; the
		// value shown still comes straight from the dataset.
		final Integer smaPeriod = Integer.valueOf(50);
		final String label = MessageFormat.format(Bundle.labelSma, smaPeriod);
		smaLabel.setText(label + ":");
		final GridData smaLabelLayout = new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 1);
		smaLabel.setLayoutData(smaLabelLayout);
		smaText = new Text(parent, SWT.NONE);
		final GridData layoutData = new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 1);
		smaText.setLayoutData(layoutData);
	}

	@Override
	void decorateOpen(final SeriesDataset dataset, final int series, final int item) {
		// Non-XY datasets leave the text unchanged.
		if (dataset instanceof XYDataset) {
			final XYDataset xyDataset = (XYDataset) dataset;
			final Number sma = xyDataset.getY(series, item);
			smaText.setText(ApplicationConstants.PRICE_FORMAT.format(sma));
		}
	}

}
