package org.ixmevex.plotter;

import org.ixmevex.analysis.CandlestickAnalysis;

/**
 * <p>
 * The Class AbstractPlotter provides method to set the {@link CandlestickAnalysis}.
 * </p>
 */
public abstract class AbstractPlotter implements IPlotter {

    /** The {@link CandlestickAnalysis} performed. */
    protected CandlestickAnalysis analysis;
    
    /* (non-Javadoc)
     * @see org.ixmevex.plotter.IPlotter#setCandlestickAnalysis(org.ixmevex.analysis.CandlestickAnalysis)
     */
    @Override
    public final void setCandlestickAnalysis(final CandlestickAnalysis candlestickAnalysis) {
        // Only the reference is stored. Plotters read the analysis as it stands at plotting time,
        // and CandlestickPatternPlotter needs it set before plotDataset.
        this.analysis = candlestickAnalysis;
    }

}
