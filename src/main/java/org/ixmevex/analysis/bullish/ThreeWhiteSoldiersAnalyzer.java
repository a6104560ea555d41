/*
 * Detects three consecutive bullish candles after a downtrend. Each body must reach a minimum
 * share of the plotted price range, and each candle's shadows are limited relative to its own
 * body. The second and third candles must each sit above, or touch the top of, the one before.
 * analyze tests every three-candle window where QuoteUtils reports a downtrend at the first candle
 * and collects the matches. Thresholds are mutable fields read on every check.
 */
package org.ixmevex.analysis.bullish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

public final class ThreeWhiteSoldiersAnalyzer implements ICandlestickAnalyzer {

	/**
	 * The body minimum is a percent of the price range, while both shadow limits are percents of
	 * each candle's own body. transient keeps these fields out of Java serialization.
	 */
	private transient float candleMinBody = 5f;
	private transient float candleMaxUpperShadow = 30f;
	private transient float candleMaxLowerShadow = 70f;

	@Override
	public CandlestickPattern[] analyze(Quote quotes[]) {

		// Three White Soldiers

		List<CandlestickPattern> ret = new ArrayList<CandlestickPattern>();

		// The bound keeps quotes[i + 2] in range; fewer than 3 quotes returns an empty array.
		for (int i = 0; i < quotes.length - 2; i++) {
			if (QuoteUtils.isDowntrend(quotes, i) && isThreeWhiteSoldiers(quotes, i)) {
				Quote candle1 = quotes[i];
				Quote candle2 = quotes[i + 1];
				Quote candle3 = quotes[i + 2];

				ret.add(CandlestickPattern.create(PatternType.THREE_WHITE_SOLDIERS, candle1, candle2, candle3));
			}
		}

		return ret.toArray(new CandlestickPattern[ret.size()]);
	}

	public float getCandleMaxLowerShadow() {
		return candleMaxLowerShadow;
	}

	public float getCandleMaxUpperShadow() {
		return candleMaxUpperShadow;
	}

	public float getCandleMinBody() {
		return candleMinBody;
	}

	/**
	 * Precondition: startIndex + 2 must be a valid index. Each candle is checked the same way, and
	 * each chain test is separate.
	 */
	public boolean isThreeWhiteSoldiers(Quote[] quotes, int startIndex) {

		Quote candle1 = quotes[startIndex];
		Quote candle2 = quotes[startIndex + 1];
		Quote candle3 = quotes[startIndex + 2];
		
		float priceRange = QuoteUtils.getPlotPriceRange(quotes, startIndex);
		float candleMinSize = (priceRange / 100f) * candleMinBody;

		// The flag starts true and every failed rule clears it. Checks are not short-circuited, so
		// all candles are evaluated.
		boolean isThreeBlackCrows = true;

		float candle1BodyLength = QuoteUtils.getBodyLength(candle1);

		// Inner shadows
		float candle1UpperShad = QuoteUtils.getUpperShadowLength(candle1);
		float candle1LowerShad = QuoteUtils.getLowerShadowLength(candle1);

		// A body of 10 with the defaults allows an upper shadow of at most 3 and a lower shadow of
		// at most 7.
		float candle1MaxUpperShad = (candle1BodyLength / 100f) * candleMaxUpperShadow;
		float candle1MaxLowerShad = (candle1BodyLength / 100f) * candleMaxLowerShadow;

		if (candle1.isBullish() && candle1BodyLength >= candleMinSize && candle1UpperShad <= candle1MaxUpperShad
				&& candle1LowerShad <= candle1MaxLowerShad) {

		} else {
			isThreeBlackCrows &= false;
		}

		float candle2BodyLength = QuoteUtils.getBodyLength(candle2);

		// Inner shadows
		float candle2UpperShad = QuoteUtils.getUpperShadowLength(candle2);
		float candle2LowerShad = QuoteUtils.getLowerShadowLength(candle2);

		float candle2MaxUpperShad = (candle2BodyLength / 100f) * candleMaxUpperShadow;
		float candle2MaxLowerShad = (candle2BodyLength / 100f) * candleMaxLowerShadow;

		if (candle2.isBullish() && candle2BodyLength >= candleMinSize && candle2UpperShad <= candle2MaxUpperShad
				&& candle2LowerShad <= candle2MaxLowerShad) {
		} else {
			isThreeBlackCrows &= false;
		}

		// Candle2 passes if it is either above candle1 or touches its top, as QuoteUtils defines
		// them.
		if (QuoteUtils.isAbove(candle2, candle1) || QuoteUtils.touchesTop(candle2, candle1)) {
		} else {
			isThreeBlackCrows &= false;
		}

		float candle3BodyLength = QuoteUtils.getBodyLength(candle3);

		// Inner shadows
		float candle3UpperShad = QuoteUtils.getUpperShadowLength(candle3);
		float candle3LowerShad = QuoteUtils.getLowerShadowLength(candle3);

		float candle3MaxUpperShad = (candle3BodyLength / 100f) * candleMaxUpperShadow;
		float candle3MaxLowerShad = (candle3BodyLength / 100f) * candleMaxLowerShadow;

		if (candle3.isBullish() && candle3BodyLength >= candleMinSize && candle3UpperShad <= candle3MaxUpperShad
				&& candle3LowerShad <= candle3MaxLowerShad) {
		} else {
			isThreeBlackCrows &= false;
		}

		// Applies the same placement rule to candle3 relative to candle2.
		if ((QuoteUtils.isAbove(candle3, candle2) || QuoteUtils.touchesTop(candle3, candle2))) {
		} else {
			isThreeBlackCrows &= false;
		}

		return isThreeBlackCrows;
	}

	/**
	 * Sets the lower-shadow limit, as a percent of each candle's body.
	 */
	public void setCandleMaxLowerShadow(float candleMaxShadow) {
		this.candleMaxLowerShadow = candleMaxShadow;
	}

	public void setCandleMaxUpperShadow(float candleMaxUpperShadow) {
		this.candleMaxUpperShadow = candleMaxUpperShadow;
	}

	public void setCandleMinBody(float candleMinBody) {
		this.candleMinBody = candleMinBody;
	}
}
