/*
 * Stores 60 daily quotes for a stock in a portfolio, selects it, opens three chart views and
 * gathers every chart plot by walking the window's control tree. It checks that three XY charts
 * hold at most 60 items, with one holding all 60, and that the meter shows the last close with a
 * decrease label. After purchase info is saved and the stock reselected, the same meter must show
 * a profit label.
 */
package org.ixmevex.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.TestPlatform;
import org.ixmevex.model.PurchaseInfo;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.util.QuoteSeries;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.swt.ChartComposite;
import org.junit.jupiter.api.Test;

/**
 * The price charts and the performance meter: a selected stock with quotes in the charts and in the Performance view.
 */
class ChartViewsTest {

	/**
	 * Depth-first walk: each ChartComposite contributes its plot and is not descended into, other
	 * composites are searched child by child, and the passed list is returned so the call fits in
	 * one expression.
	 */
	private static List<Plot> plots(final Control control, final List<Plot> plots) {
		if (control instanceof ChartComposite) {
			plots.add(((ChartComposite) control).getChart().getPlot());
		} else if (control instanceof Composite) {
			for (final Control child : ((Composite) control).getChildren()) {
				plots(child, plots);
			}
		}
		return plots;
	}

	@Test
	void chartsAndMeterShowTheSelectedStock() throws Exception {
		final IWorkbenchWindow window = TestPlatform.start();
		final IPersistenceService persistence = ServiceProvider.getPersistenceService();
		TestPlatform.portfolio("Charts", "CHART1");
		final StringBuilder candles = new StringBuilder();
		for (int i = 0; i < 59; i++) {
			candles.append(100 + i % 7).append(' ').append(110 + i % 7).append(" 95 ").append(102 + i % 7).append(';');
		}
		// The 59 rows cycle opens through 100..106; row 58 closes at 102 + 58 % 7 = 104, so this
		// last close of 98 is the decrease of 6.00 checked below.
		candles.append("100 101 95 98");
		final Stock stock = persistence.findStockBySymbol("CHART1");
		persistence.saveQuotes(stock, new ArrayList<>(Arrays.asList(QuoteSeries.of(candles.toString()))));

		TestPlatform.select("Charts", "CHART1");
		int charts = 0;
		int longest = 0;
		MeterPlot meter = null;
		final List<Plot> plots = TestPlatform.call(() -> {
			// the tabs of the stacked charts, clicked as a user clicks them
			for (final String view : new String[] { "OverviewChartView", "PriceVolumeChartView", "CandlestickAnalysisView" }) {
				window.getActivePage().showView("org.ixmevex.views." + view);
			}
			return plots(window.getShell(), new ArrayList<>());
		});
		for (final Plot plot : plots) {
			if (plot instanceof XYPlot) {
				charts++;
				final int items = ((XYPlot) plot).getDataset(0).getItemCount(0);
				assertTrue(items > 0 && items <= 60, "items " + items);
				longest = Math.max(longest, items);
			} else {
				meter = (MeterPlot) plot;
			}
		}
		assertEquals(3, charts);
		assertEquals(60, longest);
		assertEquals(98.0, meter.getDataset().getValue().doubleValue(), 0.001);
		assertTrue(((MeterInterval) meter.getIntervals().get(0)).getLabel().startsWith("Decrease -6.00"));

		final PurchaseInfo info = new PurchaseInfo();
		info.setPurchaseCount(10);
		info.setPurchasePrice(900f);
		stock.setPurchaseInfo(info);
		persistence.saveStock(stock);
		TestPlatform.select("Charts", "CHART1");
		// Ten shares at the last close of 98 are worth 980, so the profit of 80.00 matches a
		// purchase price of 900 for the lot.
		assertTrue(((MeterInterval) meter.getIntervals().get(0)).getLabel().startsWith("Profit 80.00"));
	}
}
