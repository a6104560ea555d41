/*
 * Plots every quote of the visible range as a candle on the price axis through a single renderer,
 * with a tooltip showing date, OHLC and volume. plotDataset ignores the renderer it receives and
 * copies the range field by field into a DefaultHighLowDataset.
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
import org.ixmevex.tooltip.OhlcDecorator;
import org.ixmevex.tooltip.TooltipPopupDialog;
import org.ixmevex.tooltip.VolumeDecorator;
import org.ixmevex.util.Colors;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.DefaultHighLowDataset;
import org.jfree.data.xy.XYDataset;

/**
 * <p>
 * The Class CandlestickPlotter is responsible for the plotting of the Candlesticks
 * and their corresponding tooltips.
 * </p>
 */
public final class CandlestickPlotter extends AbstractPlotter {

    /* (non-Javadoc)
     * @see org.ixmevex.plotter.IPlotter#createRenderers()
     */
    @Override
    public Collection<XYItemRenderer> createRenderers() {
        
        final CandlestickRenderer candlestickRenderer = new CandlestickRenderer();
        
        candlestickRenderer.setSeriesPaint(0, Color.DARK_GRAY);
        
        // The up paint is used for candles whose close is above their open, and the down paint for
        // the others.
        candlestickRenderer.setUpPaint(Colors.BULLISH_CANDLE.getColor());
        candlestickRenderer.setDownPaint(Colors.BEARISH_CANDLE.getColor());

        candlestickRenderer.setCandleWidth(8.0);
        // Volume is still put into the dataset but is not drawn as bars behind the candles.
        candlestickRenderer.setDrawVolume(false);
        
        // This single renderer is the one later passed to plotDataset, which does not use it.
        return Collections.singletonList(candlestickRenderer);
    }

    /* (non-Javadoc)
     * @see org.ixmevex.plotter.IPlotter#createTooltipPopupDialog(org.eclipse.swt.widgets.Shell, org.eclipse.ui.IWorkbenchWindow)
     */
    @Override
    public TooltipPopupDialog createTooltipPopupDialog(final Shell parent, final IWorkbenchWindow window) {
        final DateDecorator candleDateDecorator = new DateDecorator();
        // Decorators wrap outward from the date one, and the outermost, for volume, is handed to
        // the dialog.
        final OhlcDecorator candleOhlcDecorator = new OhlcDecorator(candleDateDecorator);
        final VolumeDecorator candleVolumeDecorator = new VolumeDecorator(candleOhlcDecorator);
        return new TooltipPopupDialog(parent.getShell(), candleVolumeDecorator);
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
        // All arrays take the length of range, so an empty range gives an empty dataset. No date
        // filtering or order check is done here.
        final Date[] dates = new Date[range.length];
        final double[] high = new double[range.length];
        final double[] low = new double[range.length];
        final double[] open = new double[range.length];
        final double[] close = new double[range.length];
        final double[] volume = new double[range.length];
        
        for (int i = 0; i < range.length; i++) {
            dates[i] = range[i].getDate();
            high[i] = range[i].getHigh();
            low[i] = range[i].getLow();
            open[i] = range[i].getOpen();
            close[i] = range[i].getClose();
            volume[i] = range[i].getVolume();
        }
        
        // The same constant key names the series in each plotter shown here.
        final Comparable<Quote> seriesIdentifier = ApplicationConstants.QUOTE_COMPARABLE;
        
        return new DefaultHighLowDataset(seriesIdentifier, dates, high, low, open, close, volume);
    }

}
