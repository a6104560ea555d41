/*
 * Finds dark cloud cover pairs: after an uptrend at the first candle, a bullish candle with a
 * large body followed by a bearish candle whose penetration from the top, per QuoteUtils, is over
 * 55.
 */
package org.ixmevex.analysis.bearish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

public final class DarkCloudCoverAnalyzer implements ICandlestickAnalyzer {
	/**
	 * Minimum body of the first candle, as a percentage of the plot price range; it is higher than
	 * the 3% used by the engulfing and harami analyzers.
	 */
	private float candle1MinBody = 8.0f;

	@Override
	public CandlestickPattern[] analyze(final Quote[] quotes) {
		final List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		for (int idx = 2; idx < quotes.length - 1; idx++) {
			final Quote quote = quotes[idx];
			final Quote penetration = quotes[idx + 1];
			if (QuoteUtils.isUptrend(quotes, idx) && isDarkCloudCover(quotes, idx)) {
				patterns.add(CandlestickPattern.create(PatternType.DARK_CLOUD_COVER, quote, penetration));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}

	public float getCandle1MinBody() {
		return candle1MinBody;
	}

	public boolean isDarkCloudCover(final Quote[] quotes, final int index) {
		final Quote candle1 = quotes[index];
		final Quote candle2 = quotes[index + 1];
		final float priceRange = QuoteUtils.getPlotPriceRange(quotes, index);
		final float candle1Length = QuoteUtils.getBodyLength(candle1);
		// Example: a price range of 25 gives 25 / 100 * 8 = 2.0 as the minimum body.
		final float candle1MinSize = priceRange / 100.0f * candle1MinBody;
		final boolean hasMinSize = candle1Length >= candle1MinSize;
		final boolean candle1Bullish = candle1.isBullish();
		final boolean candle2Bearish = candle2.isBearish();
		final float topPenetration = QuoteUtils.getPenetrationFromTop(candle2, candle1);
		// The comparison is strict, so a penetration of exactly 55.0 does not qualify.
		if (hasMinSize && candle1Bullish && candle2Bearish && topPenetration > 55.0f) {
			return true;
		}
		return false;
	}

	public void setCandle1MinBody(final float candle1MinBody) {
		this.candle1MinBody = candle1MinBody;
	}
}
