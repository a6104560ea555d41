/*
 * Finds two-candle piercing patterns. A bearish first candle with a body of at least a set share
 * of the plotted price range is followed by a bullish candle that penetrates it from the bottom by
 * more than 55. analyze tests each pair where QuoteUtils reports a downtrend at the first candle
 * and records the matching pairs.
 */
package org.ixmevex.analysis.bullish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

public final class PiercingPatternAnalyzer implements ICandlestickAnalyzer {

	private float candle1MinBody = 8f; // 0-100, percent of price range

	@Override
	public CandlestickPattern[] analyze(Quote quotes[]) {

		// Piercing Pattern

		List<CandlestickPattern> ret = new ArrayList<CandlestickPattern>();

		// Starts at 2 and stops at length - 2 so quotes[i + 1] exists; fewer than 4 quotes yields
		// nothing.
		for (int i = 2; i < quotes.length - 1; i++) {
			Quote candle1 = quotes[i];
			Quote candle2 = quotes[i + 1];

			// Downtrend before pattern.
			if (QuoteUtils.isDowntrend(quotes, i) && isPiercingPattern(quotes, i)) {
				ret.add(CandlestickPattern.create(PatternType.PIERCING_PATTERN, candle1, candle2));
			}
		}

		return ret.toArray(new CandlestickPattern[ret.size()]);
	}

	public float getCandle1MinBody() {
		return candle1MinBody;
	}

	/**
	 * Returns true only when all four conditions hold; startIndex + 1 must be in bounds.
	 */
	public boolean isPiercingPattern(Quote[] quotes, int startIndex) {

		Quote candle1 = quotes[startIndex];
		Quote candle2 = quotes[startIndex + 1];

		float priceRange = QuoteUtils.getPlotPriceRange(quotes, startIndex);
		float candle1Length = QuoteUtils.getBodyLength(candle1);
		float candle1MinSize = (priceRange / 100f) * candle1MinBody;

		boolean hasMinSize = candle1Length >= candle1MinSize;
		boolean candle1Bearish = candle1.isBearish();
		boolean candle2Bullish = candle2.isBullish();
		// The comparison below is strict, so a value of exactly 55 fails, in whatever units
		// getPenetrationFromBottom returns.
		float bottomPenetration = QuoteUtils.getPenetrationFromBottom(candle2, candle1);

		if (hasMinSize && candle1Bearish && candle2Bullish && bottomPenetration > 55)
			return true;

		return false;
	}

	public void setCandle1MinBody(float candle1MinBody) {
		this.candle1MinBody = candle1MinBody;
	}

}
