/*
 * Immutable bundle of one stock, the quotes analyzed and the patterns found, plus a 50-period SMA
 * keyed by quote date that is computed once in the constructor.
 */
package org.ixmevex.analysis;

import java.util.Date;
import java.util.Map;

import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;
import org.ixmevex.util.QuoteUtils;

public final class CandlestickAnalysis {
	private final Stock stock;
	private final Quote[] quotes;
	private final CandlestickPattern[] patterns;
	private final Map<Date, Float> sma50;

	public CandlestickAnalysis(final Stock stock, final Quote[] quotes, final CandlestickPattern[] patterns) {
		this.stock = stock;
		// The arrays are stored and returned as given, so callers share them.
		this.quotes = quotes;
		this.patterns = patterns;
		this.sma50 = QuoteUtils.calculateSma(quotes, 50);
	}

	public CandlestickPattern[] getPatterns() {
		return patterns;
	}

	public Quote[] getQuotes() {
		return quotes;
	}

	public Map<Date, Float> getSma50() {
		return sma50;
	}

	public Stock getStock() {
		return stock;
	}
}
