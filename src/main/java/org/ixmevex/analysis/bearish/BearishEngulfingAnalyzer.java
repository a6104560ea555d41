/*
 * Finds bearish engulfing pairs: after an uptrend at the first candle, a bullish candle with a
 * large enough body followed by a bearish candle, tested with QuoteUtils.engulfes taking the
 * second candle first.
 */
package org.ixmevex.analysis.bearish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

public final class BearishEngulfingAnalyzer implements ICandlestickAnalyzer {
	/**
	 * Minimum body of the first candle, as a percentage of the plot price range at the index.
	 */
	private float candle1MinBody = 3.0f;

	@Override
	public CandlestickPattern[] analyze(final Quote[] quotes) {
		final List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		// Needs at least four quotes; idx + 1 is the last index read.
		for (int idx = 2; idx < quotes.length - 1; idx++) {
			final Quote candle1 = quotes[idx];
			final Quote candle2 = quotes[idx + 1];
			if (QuoteUtils.isUptrend(quotes, idx) && isBearishEngulfing(quotes, idx)) {
				patterns.add(CandlestickPattern.create(PatternType.BEARISH_ENGULFING, candle1, candle2));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}

	public float getCandle1MinBody() {
		return candle1MinBody;
	}

	public boolean isBearishEngulfing(final Quote[] quotes, final int index) {
		final Quote candle1 = quotes[index];
		final Quote candle2 = quotes[index + 1];
		final float priceRange = QuoteUtils.getPlotPriceRange(quotes, index);
		final float candle1Length = QuoteUtils.getBodyLength(candle1);
		// Example: a price range of 50 gives 50 / 100 * 3 = 1.5, so a bullish body of 1.4 fails.
		final float candle1MinSize = priceRange / 100.0f * candle1MinBody;
		final boolean hasMinSize = candle1Length >= candle1MinSize;
		if (hasMinSize && candle1.isBullish() && candle2.isBearish() && QuoteUtils.engulfes(candle2, candle1)) {
			return true;
		}
		return false;
	}

	public void setCandle1MinBody(final float candle1MinBody) {
		this.candle1MinBody = candle1MinBody;
	}
}
