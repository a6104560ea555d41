/*
 * Finds bearish harami pairs: after an uptrend at the first candle, a large bullish candle with
 * short shadows followed by a smaller candle that lies within it according to QuoteUtils.engulfes.
 * The thresholds are mutable percentages; BearishHaramiCrossAnalyzer reads and rewrites them so it
 * can reuse isBearishHarami for the cross variant.
 */
package org.ixmevex.analysis.bearish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

public final class BearishHaramiAnalyzer implements ICandlestickAnalyzer {
	private transient float candle1MinBody = 3.0f; // %
	/**
	 * This one is measured against candle1's own body; the other three are measured against the
	 * plot price range.
	 */
	private transient float candle1MaxShadow = 50.0f; // %
	private transient float candle2MinBody = 0.55f; // %
	/**
	 * The default sets no practical upper limit: the scaled value is either huge or positive
	 * infinity, and any finite body passes.
	 */
	private transient float candle2MaxBody = Float.MAX_VALUE; // %

	@Override
	public CandlestickPattern[] analyze(final Quote[] quotes) {
		final List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		for (int idx = 2; idx < quotes.length - 1; idx++) {
			final Quote candle1 = quotes[idx];
			final Quote candle2 = quotes[idx + 1];
			if (QuoteUtils.isUptrend(quotes, idx) && isBearishHarami(quotes, idx)) {
				patterns.add(CandlestickPattern.create(PatternType.BEARISH_HARAMI, candle1, candle2));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}

	public float getCandle1MaxShadow() {
		return candle1MaxShadow;
	}

	public float getCandle1MinBody() {
		return candle1MinBody;
	}

	public float getCandle2MaxBody() {
		return candle2MaxBody;
	}

	public float getCandle2MinBody() {
		return candle2MinBody;
	}

	public boolean isBearishHarami(final Quote[] quotes, final int index) {
		final Quote candle1 = quotes[index];
		final Quote candle2 = quotes[index + 1];
		final float priceRange = QuoteUtils.getPlotPriceRange(quotes, index);
		final float candle1Length = QuoteUtils.getBodyLength(candle1);
		final float candle1UpperShad = QuoteUtils.getUpperShadowLength(candle1);
		final float candle1LowerShad = QuoteUtils.getLowerShadowLength(candle1);
		// Example: a price range of 40 and a candle1 body of 2 give a minimum body of 1.2, shadows
		// of at most 1.0 each, and a candle2 minimum body of 0.22.
		final float candle1MaxShad = candle1Length / 100.0f * candle1MaxShadow;
		final float candle1MinSize = priceRange / 100.0f * candle1MinBody;
		final float candle2Length = QuoteUtils.getBodyLength(candle2);
		final float candle2MinSize = priceRange / 100.0f * candle2MinBody;
		final float candle2MaxSize = priceRange / 100.0f * candle2MaxBody;
		final boolean candle1HasBody = candle1Length >= candle1MinSize;
		final boolean candle1SmallShad = candle1UpperShad <= candle1MaxShad && candle1LowerShad <= candle1MaxShad;
		final boolean candle2HasBody = candle2Length >= candle2MinSize && candle2Length <= candle2MaxSize;
		// The argument order is the reverse of the engulfing analyzer's: candle1 goes first.
		final boolean candle2Engulfed = QuoteUtils.engulfes(candle1, candle2);
		// Only candle1's direction is checked; candle2 may be of either color.
		if (candle1.isBullish() && candle1HasBody && candle1SmallShad && candle2HasBody && candle2Engulfed) {
			return true;
		}
		return false;
	}

	public void setCandle1MaxShadow(float candle1MaxShadow) {
		this.candle1MaxShadow = candle1MaxShadow;
	}

	public void setCandle1MinBody(float candle1MinBody) {
		this.candle1MinBody = candle1MinBody;
	}

	public void setCandle2MaxBody(float candle2MaxBody) {
		this.candle2MaxBody = candle2MaxBody;
	}

	public void setCandle2MinBody(float candle2MinBody) {
		this.candle2MinBody = candle2MinBody;
	}
}
