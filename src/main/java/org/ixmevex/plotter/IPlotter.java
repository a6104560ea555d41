package org.ixmevex.plotter;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.analysis.CandlestickAnalysis;
import org.ixmevex.model.Quote;
import org.ixmevex.tooltip.TooltipPopupDialog;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * <p>
 * The Interface <code>IPlotter</code> is implemented by the plotters that provide the
 * renderers, datasets and tooltips of a chart.
 * </p>
 */
public interface IPlotter {

    /**
     * Creates the {@link XYItemRenderer}s for the plotter.
     *
     * @return the <code>Collection</code> of <code>XYItemRenderer</code>s
     */
    Collection<XYItemRenderer> createRenderers();

    /**
     * Creates the {@link TooltipPopupDialog} for the plotter.
     *
     * @param parent the parent <code>Shell</code>
     * @param window the workbench window
     * @return the {@link TooltipPopupDialog}
     */
    TooltipPopupDialog createTooltipPopupDialog(Shell parent, IWorkbenchWindow window);

    /**
     * Gets the plotter's axis. 
     *
     * @return the plotter axis
     */
    PlotAxis getPlotAxis();

    /**
     * Plots the actual dataset from the {@link Quote} range.
     *
     * @param renderer the renderer
     * @param range the subrange
     * @return the <code>XYDataset</code>
     */
    XYDataset plotDataset(XYItemRenderer renderer, Quote[] range);

    /**
     * Sets the {@link CandlestickAnalysis}.
     *
     * @param candlestickAnalysis the {@link CandlestickAnalysis}
     */
    void setCandlestickAnalysis(CandlestickAnalysis candlestickAnalysis);

}
