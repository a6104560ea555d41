/*
 * Provides a chart view with a slider whose plotters are registered in order: a price plotter
 * first, then a volume plotter.
 */
package org.ixmevex.views;

import java.util.List;

import org.ixmevex.plotter.IPlotter;
import org.ixmevex.plotter.PricePlotter;
import org.ixmevex.plotter.VolumePlotter;

public final class PriceVolumeChartView extends AbstractChartView {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasSlider() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerPlotters(final List<IPlotter> plotters) {
        plotters.add(new PricePlotter());
        plotters.add(new VolumePlotter());
    }

}
