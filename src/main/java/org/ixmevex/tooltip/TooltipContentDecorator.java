package org.ixmevex.tooltip;

import org.eclipse.swt.widgets.Composite;
import org.jfree.data.general.SeriesDataset;

/**
 * Basic implementation of decorator for tooltip content.
 * 
 */
public abstract class TooltipContentDecorator implements TooltipContent {
	
	private final TooltipContent component;
	
	/**
	 * Public constructor.
	 * @param component component to be decorated.
	 */
	public TooltipContentDecorator(final TooltipContent component) {
		// May be null, which ends the decorator chain.
		this.component = component;
	}
	
	@Override
	public final void createDialogArea(final Composite parent) {
		// The wrapped component builds its widgets first, so its rows appear above this
		// decorator's in the grid.
		if (component != null) {
			component.createDialogArea(parent);
		}
		decorateDialogArea(parent);
	}
	
	/**
	 * Abstract helper method to be overridden
	 * by the decorator's implementation.
	 * @param parent parent composite.
	 */
	abstract void decorateDialogArea(Composite parent);
	
	/**
	 * Abstract helper method to be overridden
	 * by decorators' implementations.
	 * @param dataset dataset;
	 * @param series series;
	 * @param item candle index.
	 */
	abstract void decorateOpen(SeriesDataset dataset, int series, int item);
	
	@Override
	public final void open(final SeriesDataset dataset, final int series, final int item) {
		// Filled in the same order as the widgets were created.
		if (component != null) {
			component.open(dataset, series, item);
		}
		decorateOpen(dataset, series, item);
	}

}
