/*
 * Shows the date of the hovered chart item as a label in the tooltip. decorateDialogArea adds the
 * label after any wrapped content's widgets; decorateOpen then rewrites its text, and must come
 * second because the label is null until then.
 */
package org.ixmevex.tooltip;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.ixmevex.ApplicationConstants;
import org.jfree.data.general.SeriesDataset;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.DefaultHighLowDataset;

/**
 * Decorator for writing date on dates' tooltip.
 * 
 */
public final class DateDecorator extends TooltipContentDecorator {

	private Label dateValue;
	
	/**
	 * Public constructor.
	 */
	public DateDecorator() {
		// With a null component the base class skips delegation, so this decorator is the
		// innermost layer and its label is added first.
		this(null);
	}
	
	/**
	 * Public constructor.
	 * @param component component to be decorated.
	 */
	public DateDecorator(final TooltipContent component) {
		super(component);
	}
	
	@Override
	void decorateDialogArea(final Composite parent) {
		dateValue = new Label(parent, SWT.NONE);
		// Today's date is a placeholder; it remains when decorateOpen gets a dataset of neither
		// handled type.
		Date date = Calendar.getInstance().getTime();
		dateValue.setText(ApplicationConstants.DATE_FORMAT.format(date));
		final GridData layoutData = new GridData(GridData.FILL, GridData.CENTER, true, true, 2, 2);
		dateValue.setLayoutData(layoutData);
	}
	
	@Override
	void decorateOpen(final SeriesDataset dataset, final int series, final int item) {
		Date date;
		if (dataset instanceof DefaultHighLowDataset) {
			final DefaultHighLowDataset defaultHighLowDataset = (DefaultHighLowDataset) dataset;
			date = defaultHighLowDataset.getXDate(series, item);
			dateValue.setText(ApplicationConstants.DATE_FORMAT.format(date));
		} else if (dataset instanceof TimeSeriesCollection) {
			final TimeSeriesCollection timeSeries = (TimeSeriesCollection) dataset;
			// Time series give x as epoch milliseconds, which are turned into a Date through a
			// Calendar before formatting.
			final Number time = timeSeries.getX(series, item);
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time.longValue());
			date = calendar.getTime();
			dateValue.setText(ApplicationConstants.DATE_FORMAT.format(date));
		}
	}

}
