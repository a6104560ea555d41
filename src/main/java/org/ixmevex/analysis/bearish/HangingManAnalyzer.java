/*
 * Scans the quotes for single candles that pass HammerAnalyzer's hammer shape test while
 * QuoteUtils reports an uptrend at that index, and returns each one as a hanging man pattern.
 */
package org.ixmevex.analysis.bearish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.analysis.bullish.HammerAnalyzer;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

/**
 * Finds Hanging Man candlestick pattern.
 *
 */
public final class HangingManAnalyzer implements ICandlestickAnalyzer {
	/**
	 * Shared and never reconfigured here, so this always runs with HammerAnalyzer's default
	 * thresholds.
	 */
	private static final HammerAnalyzer ANALYZER = new HammerAnalyzer();
	
	@Override
	public CandlestickPattern[] analyze(Quote[] quotes) {
		List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		// Starts at index 2, as HammerAnalyzer.analyze does, but skips its lower-low check against
		// the previous candle.
		for (int idx = 2; idx < quotes.length; idx++) {
			if (QuoteUtils.isUptrend(quotes, idx) && ANALYZER.isHammer(quotes, idx)) {
				Quote candidate = quotes[idx];
				patterns.add(CandlestickPattern.create(PatternType.HANGING_MAN, candidate));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
}
