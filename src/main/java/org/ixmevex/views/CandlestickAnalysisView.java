/*
 * Chart view with a slider, so only a window of the quotes is plotted. It registers
 * CandlestickPatternPlotter, CandlestickPlotter and SmaPlotter, in that drawing order.
 */
package org.ixmevex.views;

import java.util.List;

import org.ixmevex.plotter.CandlestickPatternPlotter;
import org.ixmevex.plotter.CandlestickPlotter;
import org.ixmevex.plotter.IPlotter;
import org.ixmevex.plotter.SmaPlotter;

public final class CandlestickAnalysisView extends AbstractChartView {

	@Override
	public boolean hasSlider() {
		return true;
	}

	@Override
	public void registerPlotters(final List<IPlotter> plotters) {
		plotters.add(new CandlestickPatternPlotter());
		plotters.add(new CandlestickPlotter());
		plotters.add(new SmaPlotter());
	}
}
