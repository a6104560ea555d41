/*
 * Draws a moving-average line over the price chart from the map returned by analysis.getSma50().
 * createRenderers supplies one grey line renderer with filled white point markers, and plotDataset
 * fills the reusable dataset with only those SMA points whose dates fall inside the visible quote
 * range. The collection field is shared between calls, so every plotDataset call clears it and
 * returns the same instance. Tooltips come from an SmaDecorator chained in front of a
 * DateDecorator.
 */
package org.ixmevex.plotter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.model.Quote;
import org.ixmevex.tooltip.DateDecorator;
import org.ixmevex.tooltip.SmaDecorator;
import org.ixmevex.tooltip.TooltipPopupDialog;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * Plotter implementation for SMA indicators
 * 
 * 
 */
public final class SmaPlotter extends AbstractPlotter {

    /** The SMA Dataset */
    private final TimeSeriesCollection smaDataset = new TimeSeriesCollection();

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.plotter.IPlotter#createRenderers()
     */
    @Override
    public Collection<XYItemRenderer> createRenderers() {
        // All settings target series index 0, the only series plotDataset ever adds; with
        // setUseFillPaint(true) the filled point shapes take the white base fill paint, while the
        // line and outlines use the grey paint.
        final XYLineAndShapeRenderer smaRenderer = new XYLineAndShapeRenderer();
        smaRenderer.setSeriesShapesFilled(0, Boolean.TRUE);
        smaRenderer.setSeriesShapesVisible(0, Boolean.TRUE);
        smaRenderer.setUseFillPaint(true);
        smaRenderer.setBaseFillPaint(Color.white);
        smaRenderer.setSeriesStroke(0, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        smaRenderer.setSeriesPaint(0, new Color(155, 155, 155));

        // The plotter contributes exactly one renderer, returned as an immutable single-element
        // list.
        return Collections.singletonList(smaRenderer);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.plotter.IPlotter#createTooltipPopupDialog(org.eclipse.swt.widgets.Shell,
     * org.eclipse.ui.IWorkbenchWindow)
     */
    @Override
    public TooltipPopupDialog createTooltipPopupDialog(final Shell parent, final IWorkbenchWindow window) {
        // The SmaDecorator wraps a DateDecorator, so the popup content is produced by the chained
        // decorators.
        return new TooltipPopupDialog(parent.getShell(), new SmaDecorator(new DateDecorator()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.plotter.IPlotter#getPlotAxis()
     */
    @Override
    public PlotAxis getPlotAxis() {
        // Placing the SMA on the price axis makes it share the scale of the quotes it overlays.
        return PlotAxis.PRICE_AXIS;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.plotter.IPlotter#plotDataset(org.jfree.chart.renderer.xy.XYItemRenderer,
     * org.ixmevex.model.Quote[])
     */
    @Override
    public XYDataset plotDataset(final XYItemRenderer renderer, final Quote[] range) {
        // Clearing first keeps repeated calls from stacking series; the returned collection is
        // always this same field.
        smaDataset.removeAllSeries();

        final TimeSeries smaTimeSeries = new TimeSeries(ApplicationConstants.QUOTE_COMPARABLE);
        final Map<Date, Float> sma = analysis.getSma50();

        // With an empty range no points are added, but an empty series is still added below.
        if (range.length > 0) {
            // The bounds use the first and last quotes, so the range must be in ascending date
            // order; for quotes from the 2nd to the 31st, only SMA dates between them, inclusive,
            // pass the check.
            final long firstTime = range[0].getDate().getTime();
            final long lastTime = range[(range.length - 1)].getDate().getTime();

            for (final Map.Entry<Date, Float> entry : sma.entrySet()) {

                final Date date = entry.getKey();
                final long time = date.getTime();

                if (time >= firstTime && time <= lastTime) {

                    final Float value = entry.getValue();
                    // Day keeps only the calendar day, and TimeSeries.add throws a SeriesException
                    // if two map entries fall on the same day.
                    smaTimeSeries.add(new Day(date), value);
                }

            }

        }

        smaDataset.addSeries(smaTimeSeries);
        return smaDataset;
    }

}
