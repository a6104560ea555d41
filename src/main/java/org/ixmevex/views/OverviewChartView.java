/*
 * Chart view without a slider, so the whole quote array is plotted at once, using a PricePlotter
 * built with false and a VolumePlotter.
 */
package org.ixmevex.views;

import java.util.List;

import org.ixmevex.plotter.IPlotter;
import org.ixmevex.plotter.PricePlotter;
import org.ixmevex.plotter.VolumePlotter;

public final class OverviewChartView extends AbstractChartView {

	@Override
	public boolean hasSlider() {
		return false;
	}

	@Override
	public void registerPlotters(final List<IPlotter> plotters) {
		plotters.add(new PricePlotter(false));
		plotters.add(new VolumePlotter());
	}
}
