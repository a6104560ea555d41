/*
 * Shows a half-circle JFreeChart meter inside an SWT view. The meter compares a stock's latest
 * close with either its per-unit purchase price or the previous close. Stock selections from the
 * window's bus always switch the displayed stock, while events on the global bus redraw it only
 * when they carry the stock already shown. onStockSelection picks the mode; plotProfitOrLoss or
 * plotPriceChange then draws a coloured, labelled interval between the two prices, and
 * calculateRange scales the dial around the reference price. plotClear resets the meter to zero on
 * a 0 to 100 scale when there is nothing to compare.
 */
package org.ixmevex.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.text.MessageFormat;
import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.StockSelectionEvent;
import org.ixmevex.events.StocksSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.PurchaseInfo;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;
import org.ixmevex.util.Colors;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.chart.swt.ChartComposite;
import org.jfree.ui.RectangleInsets;

/**
 * This is the view that illustrates the current price of a stock in relation to the price it has been
 * exchanged for.
 */
public final class ProfitMeterView extends ViewPart {

    private IWorkbenchWindow window;

    /**
     * Created in createPartControl; every plot method changes this instance, so they require the
     * part control to exist.
     */
    private MeterPlot plot;

    private EventBusListener<StockSelectionEvent> workbenchStockListener;

    private EventBusListener<StockSelectionEvent> globalStockListener;

    private EventBusListener<StocksSelectionEvent> globalStocksListener;

    private final NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * The stock last passed to onStockSelection; the global listeners compare incoming stocks
     * against it, and it is null until the first selection.
     */
    private Stock selectedStock;

    public ProfitMeterView() {
        // Two fixed fraction digits apply to the tick labels and to the change and percent texts
        // in the interval labels.
        this.numberFormat.setMaximumFractionDigits(2);
        this.numberFormat.setMinimumFractionDigits(2);
    }

    /**
     * Calculates the range of the graph.
     *
     * @param needleValue  The current stock price.
     * @param centerValue  The reference price.
     */
    private void calculateRange(final float needleValue, final float centerValue) {
        // Example: needle 102 and center 100 give delta 2 and percent 2, so the 1.66 factor
        // applies. The offset is 3.32, the range runs from 96.68 to 103.32, and ticks are 0.664
        // apart. The needle sits at 1/factor of the way from center to edge: 20 percent for factor
        // 5, 80 percent for 1.25.
        final float delta = Math.abs(needleValue - centerValue);
        float percent;
        // A zero reference price is replaced by 0.0001 as divisor, keeping the percentage finite
        // instead of dividing by zero.
        if (centerValue == 0) {
            percent = Math.abs(( needleValue - centerValue ) / 0.0001f * 100);
        } else {
            percent = Math.abs(( needleValue - centerValue ) / centerValue * 100);
        }

        float offset;
        if (delta == 0) {
            // With no price difference the dial spans 5 percent of the reference on each side, for
            // example 95 to 105 around 100.
            offset = centerValue * 0.05f;
        } else if (percent <= .5) {
            offset = delta * 5;
        } else if (percent <= 1.) {
            offset = delta * 2.5f;
        } else if (percent <= 2.) {
            offset = delta * 1.66f;
        } else {
            offset = delta * 1.25f;
        }

        final float min = centerValue - offset;
        final float max = centerValue + offset;

        // The chosen range is always divided into ten tick steps.
        this.plot.setTickSize(( max - min ) / 10);
        this.plot.setRange(new Range(min, max));
    }

    @Override
    public void createPartControl(final Composite parent) {

        final GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        parent.setLayout(layout);

        // The starting value of 0, together with plotClear below, gives a defined meter before any
        // stock is selected.
        this.plot = new MeterPlot(new DefaultValueDataset(0));
        // 180 degrees draws the dial as a half circle, and the CHORD shape closes it with a
        // straight line.
        this.plot.setMeterAngle(180);
        this.plot.setNeedlePaint(Color.DARK_GRAY);

        this.plot.setDialBackgroundPaint(Color.WHITE);
        this.plot.setDialOutlinePaint(Color.GRAY);
        this.plot.setDialShape(DialShape.CHORD);
        this.plot.setTickLabelFormat(this.numberFormat);
        this.plot.setTickLabelsVisible(true);
        this.plot.setTickLabelFont(new Font("Dialog", Font.BOLD, 11));
        this.plot.setTickLabelPaint(Color.DARK_GRAY);
        this.plot.setTickPaint(Color.LIGHT_GRAY);

        this.plot.setValuePaint(Color.DARK_GRAY);
        this.plot.setValueFont(new Font("Dialog", Font.BOLD, 14));
        this.plot.setUnits("(" + Bundle.labelPrice + ")");

        this.plotClear();

        // The legend is switched on so the interval labels built in the plot methods are shown.
        final JFreeChart chart = new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, this.plot, true);
        final LegendTitle legend = chart.getLegend();
        legend.setItemFont(new Font("Dialog", Font.BOLD, 12));
        legend.setItemPaint(Color.DARK_GRAY);
        legend.setBorder(0, 0, 0, 0);

        chart.setPadding(new RectangleInsets(5, 5, 5, 5));

        final ChartComposite chartComposite = new ChartComposite(parent, SWT.BORDER, chart, true);
        final GridData chartData = new GridData();
        chartData.horizontalAlignment = SWT.FILL;
        chartData.verticalAlignment = SWT.FILL;
        chartData.grabExcessHorizontalSpace = true;
        chartData.grabExcessVerticalSpace = true;
        chartComposite.setLayoutData(chartData);

        this.window = this.getSite().getWorkbenchWindow();

        // The window bus carries selections made in this workbench window, so every event here
        // switches the meter to the event's stock.
        this.workbenchStockListener = new EventBusListener<StockSelectionEvent>() {
            @Override
            public void update(final StockSelectionEvent event) {
                ProfitMeterView.this.onStockSelection(event.getValue());
            }
        };
        EventBus.getInstance(this.window).addEventListener(this.workbenchStockListener);

        // A global event for the displayed stock redraws it, and events for other stocks are
        // ignored; PortfolioView fires each stock selection on both buses, so both listeners may
        // redraw for one selection.
        this.globalStockListener = new EventBusListener<StockSelectionEvent>() {
            @Override
            public void update(final StockSelectionEvent event) {
                if (event.getValue().equals(ProfitMeterView.this.selectedStock)) {
                    ProfitMeterView.this.onStockSelection(event.getValue());
                }
            }
        };
        EventBus.getInstance().addEventListener(this.globalStockListener);

        this.globalStocksListener = new EventBusListener<StocksSelectionEvent>() {
            @Override
            public void update(final StocksSelectionEvent event) {
                // An event may name several stocks; only the one equal to the displayed stock
                // redraws.
                for (final Stock stock : event.getValue()) {
                    if (stock.equals(ProfitMeterView.this.selectedStock)) {
                        ProfitMeterView.this.onStockSelection(stock);
                    }
                }
            }
        };
        EventBus.getInstance().addEventListener(this.globalStocksListener);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Each listener is removed from the bus it was added to; the window listener needs the
        // window bus.
        EventBus.getInstance(this.window).removeEventListener(this.workbenchStockListener);
        EventBus.getInstance().removeEventListener(this.globalStockListener);
        EventBus.getInstance().removeEventListener(this.globalStocksListener);
    }

    /**
     * This method is called, if a stock has been updated.
     *
     * @param stock The updated stock.
     */
    protected void onStockSelection(final Stock stock) {
        // Purchase info takes priority. With a last quote and purchase info the meter shows profit
        // or loss; without purchase info but with two quotes it shows the latest price change;
        // otherwise it is cleared.
        this.selectedStock = stock;

        final Quote lastQuote = this.selectedStock.getLastQuote();
        final Quote secondToLast = this.selectedStock.getSecondToLast();
        final PurchaseInfo purchaseInfo = this.selectedStock.getPurchaseInfo();

        if (lastQuote != null && purchaseInfo != null) {
            this.plotProfitOrLoss(lastQuote, purchaseInfo);
        } else if (lastQuote != null && secondToLast != null) {
            this.plotPriceChange(lastQuote, secondToLast);
        } else {
            this.plotClear();
        }
    }

    /**
     * Sets the plot to zero.
     */
    private void plotClear() {
        // Intervals are cleared first so no coloured band from a previous stock remains on the
        // zeroed dial.
        this.plot.clearIntervals();
        this.plot.setTickSize(10);
        this.plot.setDataset(new DefaultValueDataset(0));
        this.plot.setRange(new Range(0, 100));
    }

    /**
     * Sets the chart to visualize the price change in relation to previous values.
     *
     * @param last  The last quote.
     * @param secondToLast  The second to last quote.
     */
    private void plotPriceChange(final Quote last, final Quote secondToLast) {
        final float lastPrice = last.getClose();
        final float secondToLastPrice = secondToLast.getClose();
        this.plot.clearIntervals();

        // The previous close is the dial center, so the needle at the last close shows the move
        // away from it.
        this.calculateRange(lastPrice, secondToLastPrice);

        final String change = this.numberFormat.format(lastPrice - secondToLastPrice);
        String percent;
        // Example: closes of 98 then 100 give change 2.00 and percent 2.04; a previous close of 0
        // uses 0.0001 as divisor, as calculateRange does.
        if (secondToLastPrice == 0) {
            percent = this.numberFormat.format(( lastPrice - secondToLastPrice ) / 0.0001f * 100);
        } else {
            percent = this.numberFormat.format(( lastPrice - secondToLastPrice ) / secondToLastPrice * 100);
        }

        // The coloured interval always runs from the lower to the higher of the two prices; equal
        // prices take the increase branch with a zero-width interval.
        if (lastPrice < secondToLastPrice) {
            final String label = MessageFormat.format(Bundle.patternPriceDecrease, change, percent);
            this.plot.addInterval(new MeterInterval(label, new Range(lastPrice, secondToLastPrice),
                    Color.lightGray, new BasicStroke(2.0f), Colors.PRICE_DECREASE.getColor()));
        } else {
            final String label = MessageFormat.format(Bundle.patternPriceIncrease, change, percent);
            this.plot.addInterval(new MeterInterval(label, new Range(secondToLastPrice, lastPrice),
                    Color.lightGray, new BasicStroke(2.0f), Colors.PRICE_INCREASE.getColor()));
        }

        this.plot.setDataset(new DefaultValueDataset(lastPrice));
    }

    void plotProfitOrLoss(final Quote latest, final PurchaseInfo info) {
        final float lastPrice = latest.getClose();
        final int purchaseCount = info.getPurchaseCount();
        // Dividing the purchase price by the purchase count gives the per-unit price the needle is
        // compared to. Example: 500 for 10 units is 50 per unit, and a last close of 55 gives
        // change (55 − 50) × 10 = 50.00 and percent 10.00.
        final float purchasePrice = info.getPurchasePrice() / purchaseCount;

        this.plot.clearIntervals();

        this.calculateRange(lastPrice, purchasePrice);

        final String change = this.numberFormat.format(( lastPrice - purchasePrice ) * purchaseCount);
        String percent;
        if (purchasePrice == 0) {
            percent = this.numberFormat.format(( lastPrice - purchasePrice ) / 0.0001f * 100);
        } else {
            percent = this.numberFormat.format(( lastPrice - purchasePrice ) / purchasePrice * 100);
        }
        // A last close below the per-unit purchase price counts as a loss; equal prices count as
        // profit.
        if (purchasePrice > lastPrice) {
            final String label = MessageFormat.format(Bundle.patternExchangeLoss, change, percent);
            this.plot.addInterval(new MeterInterval(label, new Range(lastPrice, purchasePrice), Color.lightGray,
                    new BasicStroke(2.0f), Colors.EXCHANGE_LOSS.getColor()));
        } else {
            final String label = MessageFormat.format(Bundle.patternExchangeProfit, change, percent);
            this.plot.addInterval(new MeterInterval(label, new Range(purchasePrice, lastPrice), Color.lightGray,
                    new BasicStroke(2.0f), Colors.EXCHANGE_PROFIT.getColor()));
        }

        this.plot.setDataset(new DefaultValueDataset(lastPrice));
    }

    @Override
    public void setFocus() {
    }
}
