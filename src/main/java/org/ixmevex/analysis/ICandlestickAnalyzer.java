/*
 * Contract for scanning a quote array and returning the candlestick patterns found.
 */
package org.ixmevex.analysis;

import org.ixmevex.model.Quote;

public interface ICandlestickAnalyzer {
	public CandlestickPattern[] analyze(Quote[] quotes);
}
