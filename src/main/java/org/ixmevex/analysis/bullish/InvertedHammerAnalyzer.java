/*
 * Scans a quote series for a two-candle pattern. The first candle must have the configured
 * direction and a body of at least a set share of the plotted price range. The second must sit
 * below or above it, have an upper shadow at least twice its body, and have a short lower shadow.
 * analyze records each pair that isInvertedHammer accepts at a point where QuoteUtils reports a
 * downtrend. Thresholds are mutable fields read on every check, so setters affect all later calls.
 */
package org.ixmevex.analysis.bullish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

public final class InvertedHammerAnalyzer implements ICandlestickAnalyzer {

	// stored via % of price range
	private float candle1MinBody = 5f; // 0-100, percent of price range
	/**
	 * candle1.isBearish() must equal this value, so setting it to false requires a non-bearish
	 * first candle.
	 */
	private boolean candle1Bearish = true;

	// stored via % of price range
	private float candle2MinBody = 3f; // 0-100, percent of price range
	/**
	 * Unlike the body limits, this is a share of candle2's own upper shadow: with an upper shadow
	 * of 6 and the default 33, the lower shadow may be at most 1.98.
	 */
	private float candle2MaxLower = 33f; // 0-100, percent of upper shadow
											// length

	private boolean bullish = true;

	@Override
	public CandlestickPattern[] analyze(Quote quotes[]) {

		// Inverted Hammer

		List<CandlestickPattern> ret = new ArrayList<CandlestickPattern>();

		// Stops at length - 2 so quotes[i + 1] exists, and starts at 2, so arrays shorter than 4
		// quotes yield an empty result.
		for (int i = 2; i < quotes.length - 1; i++) {
			Quote candle1 = quotes[i];
			Quote candle2 = quotes[i + 1];

			// Downtrend before hammer.
			if (QuoteUtils.isDowntrend(quotes, i + 1) && isInvertedHammer(quotes, i)) {
				ret.add(CandlestickPattern.create(PatternType.INVERTED_HAMMER, candle1, candle2));
			}
		}

		return ret.toArray(new CandlestickPattern[ret.size()]);
	}

	public float getCandle1MinBody() {
		return candle1MinBody;
	}

	public float getCandle2MaxLower() {
		return candle2MaxLower;
	}

	public float getCandle2MinBody() {
		return candle2MinBody;
	}

	public boolean isBullish() {
		return bullish;
	}

	public boolean isCandle1Bearish() {
		return candle1Bearish;
	}

	/**
	 * Tests the pair at startIndex and startIndex + 1, so the caller must keep startIndex + 1 in
	 * bounds; every rule is evaluated and any failed rule clears the flag.
	 */
	public boolean isInvertedHammer(Quote quotes[], int startIndex) {

		boolean isInvertedHammer = true;
		Quote candle1 = quotes[startIndex];
		Quote candle2 = quotes[startIndex + 1];

		float priceRange = QuoteUtils.getPlotPriceRange(quotes, startIndex);
		float candle1BodyLength = QuoteUtils.getBodyLength(candle1);
		float candle2BodyLength = QuoteUtils.getBodyLength(candle2);

		float candle2LowerShad = QuoteUtils.getLowerShadowLength(candle2);
		float candle2UpperShad = QuoteUtils.getUpperShadowLength(candle2);

		// Body limits scale with the plotted range: a range of 200 gives a first-body minimum of
		// 10 at the default 5 and a second-body minimum of 6 at the default 3.
		float candle1BodyMin = (priceRange / 100f) * candle1MinBody;
		float candle2BodyMin = (priceRange / 100f) * candle2MinBody;

		float candle2LowerMax = (candle2UpperShad / 100f) * candle2MaxLower;

		if (candle1.isBearish() != candle1Bearish || candle1BodyLength < candle1BodyMin)
			isInvertedHammer &= false;

		// The bullish field picks the required placement of candle2: isBelow candle1 when true,
		// isAbove candle1 when false.
		if (bullish) {
			if (!QuoteUtils.isBelow(candle2, candle1))
				isInvertedHammer &= false;
		} else if (!QuoteUtils.isAbove(candle2, candle1))
			isInvertedHammer &= false;

		// A candle2 body of 2 needs an upper shadow of at least 4.
		if (candle2UpperShad < (candle2BodyLength * 2))
			isInvertedHammer &= false;
		
		if (candle2LowerShad > candle2LowerMax)
			isInvertedHammer &= false;

		if (candle2BodyLength < candle2BodyMin)
			isInvertedHammer &= false;

		return isInvertedHammer;
	}

	public void setBullish(boolean bullish) {
		this.bullish = bullish;
	}

	public void setCandle1Bearish(boolean candle1Bearish) {
		this.candle1Bearish = candle1Bearish;
	}

	public void setCandle1MinBody(float candle1MinBody) {
		this.candle1MinBody = candle1MinBody;
	}

	public void setCandle2MaxLower(float maxLowerShadow) {
		this.candle2MaxLower = maxLowerShadow;
	}

	public void setCandle2MinBody(float candleMinBody) {
		this.candle2MinBody = candleMinBody;
	}
}
