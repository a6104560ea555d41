package org.ixmevex.plotter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.model.Quote;
import org.ixmevex.tooltip.DateDecorator;
import org.ixmevex.tooltip.PriceDecorator;
import org.ixmevex.tooltip.TooltipPopupDialog;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * <p>
 * The Class <code>PricePlotter</code> is responsible for the plotting of the <code>Stock</code>'s
 * last prices and their corresponding tooltips.
 * </p>
 */
public final class PricePlotter extends AbstractPlotter {

	/** <code>Dataset</code> for last prices. */
	private final TimeSeriesCollection priceDataset = new TimeSeriesCollection();

	/** The flag indicating whether <code>Shape</code>s are visible in the plotter. */
	private final boolean shapesVisible;

	/**
	 * Instantiates a new <code>PricePlotter</code> with <code>Shape</code>s initially visible.
	 */
	public PricePlotter() {
		this.shapesVisible = true;
	}

	/**
	 * Instantiates a new <code>PricePlotter</code> with the given visibility of <code>Shape</code>s.
	 *
	 * @param shapesVisible is <code>Shape</code>s initially visible in the plotter
	 */
	public PricePlotter(final boolean shapesVisible) {
		this.shapesVisible = shapesVisible;
	}

	/* (non-Javadoc)
	 * @see org.ixmevex.plotter.IPlotter#createRenderers()
	 */
	@Override
	public Collection<XYItemRenderer> createRenderers() {
		final XYLineAndShapeRenderer priceRenderer = new XYLineAndShapeRenderer();

		// One flag controls both the visibility and the filling of the point markers on series 0.
		priceRenderer.setSeriesShapesFilled(0, this.shapesVisible);
		priceRenderer.setSeriesShapesVisible(0, this.shapesVisible);
		// Markers are filled with the white base fill paint instead of the red series colour.
		priceRenderer.setUseFillPaint(true);
		priceRenderer.setBaseFillPaint(Color.white);
		priceRenderer.setSeriesStroke(0, new BasicStroke(2.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		priceRenderer.setSeriesPaint(0, new Color(255,105,105));

		return Collections.singletonList(priceRenderer);
	}

	/* (non-Javadoc)
	 * @see org.ixmevex.plotter.IPlotter#createTooltipPopupDialog(org.eclipse.swt.widgets.Shell, org.eclipse.ui.IWorkbenchWindow)
	 */
	@Override
	public TooltipPopupDialog createTooltipPopupDialog(final Shell parent, final IWorkbenchWindow window) {
		return new TooltipPopupDialog(parent.getShell(), new PriceDecorator(
				new DateDecorator()));
	}

	/* (non-Javadoc)
	 * @see org.ixmevex.plotter.IPlotter#getPlotAxis()
	 */
	@Override
	public PlotAxis getPlotAxis() {
		return PlotAxis.PRICE_AXIS;
	}

	/* (non-Javadoc)
	 * @see org.ixmevex.plotter.IPlotter#plotDataset(org.jfree.chart.renderer.xy.XYItemRenderer, org.ixmevex.model.Quote[])
	 */
	@Override
	public XYDataset plotDataset(final XYItemRenderer renderer, final Quote[] range) {
		// The same collection is reused and cleared on every call. A dataset returned earlier is
		// the same object and changes with it.
		this.priceDataset.removeAllSeries();
		final TimeSeries priceTimeSeries = new TimeSeries(ApplicationConstants.QUOTE_COMPARABLE);

		for (final Quote q : range) {
			
			final Date d = q.getDate();
			// Day is built in the default time zone. TimeSeries.add throws a SeriesException when
			// two quotes fall on the same day.
			final Day day = new Day(d);
			// only close price
			final float price = q.getClose();
			// Only the close price is plotted. Open, high, low and volume are dropped.
			priceTimeSeries.add(day, price);
		}
		this.priceDataset.addSeries(priceTimeSeries);

		return this.priceDataset;
	}

}
