/*
 * Plots, on the price axis, only the candles that belong to detected candlestick patterns, with
 * one renderer for each pattern type. createRenderers fills rendererMap, and plotDataset later
 * maps the renderer it is handed back to its pattern type, so createRenderers must run first. The
 * analysis set through setCandlestickAnalysis must also be in place before plotDataset is given a
 * known renderer. For each renderer, the quotes of all patterns of that type are gathered from the
 * analysis and cut to the date window of the visible range.
 */
package org.ixmevex.plotter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.event.EventBus;
import org.ixmevex.model.Quote;
import org.ixmevex.tooltip.DateDecorator;
import org.ixmevex.tooltip.OhlcDecorator;
import org.ixmevex.tooltip.PatternDecorator;
import org.ixmevex.tooltip.TooltipPopupDialog;
import org.ixmevex.tooltip.VolumeDecorator;
import org.ixmevex.util.Colors;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.DefaultHighLowDataset;
import org.jfree.data.xy.XYDataset;

/**
 * <p>
 * The Class <code>CandlestickPatternPlotter</code> is responsible for the plotting
 * of the candles belonging to each <code>PatternType</code>.
 * </p>
 */
public final class CandlestickPatternPlotter extends AbstractPlotter {

    /** The {@link XYItemRenderer}s. */
    private final Map<PatternType, XYItemRenderer> rendererMap = new LinkedHashMap<PatternType, XYItemRenderer>();

    /* (non-Javadoc)
     * @see org.ixmevex.plotter.IPlotter#createRenderers()
     */
    @Override
    public Collection<XYItemRenderer> createRenderers() {

        // Iterates the enum in declaration order, and since rendererMap keeps insertion order, the
        // returned renderers follow that order. Calling this again replaces each type's renderer,
        // so a renderer from an earlier call no longer matches in plotDataset.
        for (final PatternType patternType : PatternType.values()) {
            final CandlestickRenderer patternRenderer = new CandlestickRenderer();

            patternRenderer.setSeriesPaint(0, Color.DARK_GRAY);

            // Bullish pattern types use one pair of up/down colours and every other type uses
            // another pair, so a candle's colour shows both its own direction and its pattern's.
            if (patternType.isBullish()) {
                patternRenderer.setUpPaint(Colors.BULLISH_CANDLE_IN_BULLISH_PATTERN.getColor());
                patternRenderer.setDownPaint(Colors.BEARISH_CANDLE_IN_BULLISH_PATTERN.getColor());
            } else {
                patternRenderer.setUpPaint(Colors.BULLISH_CANDLE_IN_BEARISH_PATTERN.getColor());
                patternRenderer.setDownPaint(Colors.BEARISH_CANDLE_IN_BEARISH_PATTERN.getColor());
            }
            patternRenderer.setCandleWidth(8.0);
            patternRenderer.setDrawVolume(false);
            rendererMap.put(patternType, patternRenderer);
        }

        // Returns the live values view of rendererMap, not a copy.
        return rendererMap.values();
    }

    /* (non-Javadoc)
     * @see org.ixmevex.plotter.IPlotter#createTooltipPopupDialog(org.eclipse.swt.widgets.Shell, org.eclipse.ui.IWorkbenchWindow)
     */
    @Override
    public TooltipPopupDialog createTooltipPopupDialog(final Shell parent, final IWorkbenchWindow window) {
        final DateDecorator analysisDateDecorator = new DateDecorator();
        final EventBus workbenchEventBus = EventBus.getInstance(window);
        // Each decorator wraps the one created before it, and the pattern decorator also gets the
        // window's event bus; the volume decorator is outermost and goes to the dialog.
        final PatternDecorator patternDecorator = new PatternDecorator(analysisDateDecorator,
                workbenchEventBus);
        final OhlcDecorator analysisOhlcDecorator = new OhlcDecorator(patternDecorator);
        final VolumeDecorator analysisVolumeDecorator = new VolumeDecorator(analysisOhlcDecorator);
        return new TooltipPopupDialog(parent.getShell(), analysisVolumeDecorator);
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

        // The first and last quotes bound the time window, so range should be in ascending date
        // order; an empty array throws ArrayIndexOutOfBoundsException.
        final Date from = range[0].getDate();
        final Date to = range[range.length - 1].getDate();

        PatternType plottedPatternType = null;
        // Renderers are matched by identity, so only an instance from the latest createRenderers
        // call finds its pattern type; any other renderer leaves this null and the method returns
        // null.
        for (Map.Entry<PatternType,XYItemRenderer> entry : rendererMap.entrySet()) {
            if (entry.getValue() == renderer) {
                plottedPatternType = entry.getKey();
                break;
            }
        }

        final List<Quote> preparedList = new ArrayList<Quote>();
        if (plottedPatternType != null) {
            // this.analysis must have been set by now, or this throws NullPointerException.
            for (final CandlestickPattern nextAnalysedPattern : this.analysis.getPatterns()) {
                if (nextAnalysedPattern.getType().equals(plottedPatternType)) {
                    for (final Quote nextQuote : nextAnalysedPattern.getQuotes()) {
                        preparedList.add(nextQuote);
                    }
                }
            }
        }

        final Comparable<Quote> seriesIdentifier = ApplicationConstants.QUOTE_COMPARABLE;
        Quote[] definitiveQuotes = null;

        // pick the Quotes to be set in the Series
        if (!preparedList.isEmpty()) {
            final ArrayList<Quote> definitiveQuotesList = new ArrayList<Quote>();
            final long startTime = from.getTime();
            final long endTime = to.getTime();

            // Both ends are inclusive: with range dates from 10 to 20 in millis, pattern quotes at
            // 10 and 20 are kept and one at 21 is dropped.
            for (final Quote nextPreparedQuote : preparedList) {
                final long nextQuoteTime = nextPreparedQuote.getDate().getTime();
                if ((nextQuoteTime >= startTime) && (nextQuoteTime <= endTime)) {
                    definitiveQuotesList.add(nextPreparedQuote);
                }
            }

            // If no gathered quote falls inside the window, the arrays below are empty and an
            // empty dataset is returned, not null.
            definitiveQuotes = definitiveQuotesList.toArray(new Quote[0]);

            final Date[] dates = new Date[definitiveQuotes.length];
            final double[] high = new double[definitiveQuotes.length];
            final double[] low = new double[definitiveQuotes.length];
            final double[] open = new double[definitiveQuotes.length];
            final double[] close = new double[definitiveQuotes.length];
            final double[] volume = new double[definitiveQuotes.length];

            // Prices are widened from float, and volume from long, to the doubles that
            // DefaultHighLowDataset takes.
            for (int i = 0; i < definitiveQuotes.length; i++) {
                dates[i] = definitiveQuotes[i].getDate();
                high[i] = definitiveQuotes[i].getHigh();
                low[i] = definitiveQuotes[i].getLow();
                open[i] = definitiveQuotes[i].getOpen();
                close[i] = definitiveQuotes[i].getClose();
                volume[i] = definitiveQuotes[i].getVolume();
            }

            return new DefaultHighLowDataset(seriesIdentifier, dates, high, low, open,
                    close, volume);
        }
        // Null means the analysis holds no pattern of this renderer's type at all, or the renderer
        // was not found.
        return null;
    }

}
