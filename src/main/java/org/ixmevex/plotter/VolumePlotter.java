/*
 * Turns the visible quotes into a bar chart of trading volume, measured in millions, on the volume
 * axis. createRenderers sets up one flat grey bar renderer and plotDataset rebuilds the reusable
 * dataset with one bar per quote. The collection field is shared between calls, so each
 * plotDataset call clears it and returns the same instance. Tooltips come from a VolumeDecorator
 * chained in front of a DateDecorator.
 */
package org.ixmevex.plotter;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.model.Quote;
import org.ixmevex.tooltip.DateDecorator;
import org.ixmevex.tooltip.TooltipPopupDialog;
import org.ixmevex.tooltip.VolumeDecorator;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * Plotter implementation for stock volumes
 * 
 * 
 */
public final class VolumePlotter extends AbstractPlotter {

    /** The Volume Dataset */
    private final TimeSeriesCollection volumeDataset = new TimeSeriesCollection();

    /** One Million as Float */
    private static final float ONE_MILLION = 1000000f;

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.plotter.IPlotter#createRenderers()
     */
    @Override
    public Collection<XYItemRenderer> createRenderers() {
        // A StandardXYBarPainter draws plain flat bars; a margin of 0.2 trims each bar's width by
        // 20%, and an alignment factor of 0.5 centres the bar on its day.
        final XYBarRenderer volumeRenderer = new XYBarRenderer();
        volumeRenderer.setBarPainter(new StandardXYBarPainter());
        volumeRenderer.setSeriesPaint(0, new Color(185, 185, 185));
        volumeRenderer.setMargin(0.2);
        volumeRenderer.setBarAlignmentFactor(0.5);
        volumeRenderer.setShadowVisible(false);

        return Collections.singletonList(volumeRenderer);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.plotter.IPlotter#createTooltipPopupDialog(org.eclipse.swt.widgets.Shell,
     * org.eclipse.ui.IWorkbenchWindow)
     */
    @Override
    public TooltipPopupDialog createTooltipPopupDialog(final Shell parent, final IWorkbenchWindow window) {
        return new TooltipPopupDialog(parent.getShell(), new VolumeDecorator(new DateDecorator()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.plotter.IPlotter#getPlotAxis()
     */
    @Override
    public PlotAxis getPlotAxis() {
        return PlotAxis.VOLUME_AXIS;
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
        volumeDataset.removeAllSeries();

        final TimeSeries volumeTimeSeries = new TimeSeries(ApplicationConstants.QUOTE_COMPARABLE);

        // Every quote in the range is plotted without filtering, and an empty range produces an
        // empty series.
        for (final Quote quote : range) {
            final Date date = quote.getDate();
            final Day day = new Day(date);

            // Dividing by a float constant yields a float, for example 2,500,000 shares becomes a
            // bar of height 2.5.
            final float volume = quote.getVolume() / ONE_MILLION;
            // TimeSeries.add throws a SeriesException if two quotes fall on the same calendar day.
            volumeTimeSeries.add(day, volume);
        }

        volumeDataset.addSeries(volumeTimeSeries);
        return volumeDataset;
    }

}
