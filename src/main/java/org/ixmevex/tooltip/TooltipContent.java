package org.ixmevex.tooltip;

import org.eclipse.swt.widgets.Composite;
import org.jfree.data.general.SeriesDataset;

/**
 * Contract of toolip content.
 * 
 */
public interface TooltipContent {

	/**
	 *	Creates dialog's GUI components.
	 * @param parent parent composite.
	 */
	void createDialogArea(Composite parent);
	
	/**
	 * Opens the content for specified element in given series.
	 * @param dataset dataset.
	 * @param series series.
	 * @param item candle in the series.
	 */
	void open(SeriesDataset dataset, int series, int item);

}
