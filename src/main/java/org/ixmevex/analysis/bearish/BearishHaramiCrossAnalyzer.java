/*
 * Finds bearish harami crosses by reusing BearishHaramiAnalyzer with the second candle's body
 * bounds changed so that only a very small second body qualifies.
 */
package org.ixmevex.analysis.bearish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

public final class BearishHaramiCrossAnalyzer implements ICandlestickAnalyzer {
	private static final BearishHaramiAnalyzer ANALYZER = new BearishHaramiAnalyzer();

	static {
		// Order matters: the old minimum of 0.55% becomes the maximum before the minimum is set to
		// 0, so candle2's body must be at most 0.55% of the price range. In the reverse order, the
		// maximum would become 0.
		ANALYZER.setCandle2MaxBody(ANALYZER.getCandle2MinBody());
		ANALYZER.setCandle2MinBody(0.0f);
	}

	@Override
	public CandlestickPattern[] analyze(final Quote[] quotes) {
		final List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		for (int idx = 2; idx < quotes.length - 1; idx++) {
			final Quote candle1 = quotes[idx];
			final Quote candle2 = quotes[idx + 1];
			if (QuoteUtils.isUptrend(quotes, idx) && ANALYZER.isBearishHarami(quotes, idx)) {
				patterns.add(CandlestickPattern.create(PatternType.BEARISH_HARAMI_CROSS, candle1, candle2));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
}
