package org.ixmevex.analysis.bearish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

/**
 * Three Black Crows candlestick pattern (3 candles) is a possible reversal signal after an uptrend.
 * It consists of 3 parts:
 * <ul>
 * <li>candle1 is a bearish candle (black) closing below the previous candle's open</li>
 * <li>candle2 is a bearish candle (black) closing below the previous candle's open</li>
 * <li>candle3 is a bearish candle (black) closing below the previous candle's open</li>
 * </ul>
 */
public final class ThreeBlackCrowsAnalyzer implements ICandlestickAnalyzer {
	/**
	 * Each candle's body must reach this share of the price range. With a range of 40, that is at
	 * least 2.
	 */
	private transient float candleMinBody = 5f; // percent of price range
	
	/**
	 * Shadow limits scale with each candle's own body. A body of 2 allows an upper shadow up to
	 * 1.4 and a lower shadow up to 0.6.
	 */
	private transient float candleMaxUpperShadow = 70f; // percent of body length
	private transient float candleMaxLowerShadow = 30f; // percent of body length
	
	/**
	 * Creates analyzer for three black crows pattern.
	 */
	public ThreeBlackCrowsAnalyzer() {
	}
	
	@Override
	public CandlestickPattern[] analyze(Quote[] quotes) {
		List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		// The loop stops two short of the end so idx + 2 is valid, and the uptrend is tested at
		// the first candle's index.
		for (int idx = 0; idx < quotes.length - 2; idx++) {
			if (QuoteUtils.isUptrend(quotes, idx) && isThreeBlackCrows(quotes, idx)) {
				Quote candle1 = quotes[idx];
				Quote candle2 = quotes[idx + 1];
				Quote candle3 = quotes[idx + 2];
				patterns.add(CandlestickPattern.create(PatternType.THREE_BLACK_CROWS, candle1, candle2, candle3));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
	
	/**
	 * Returns the maximum lower shadow size expressed in percentages of body size
	 * @return lower shadow size
	 */
	public float getCandleMaxLowerShadow() {
		return candleMaxLowerShadow;
	}

	/**
	 * Returns the maximum upper shadow size expressed in percentages of body size
	 * @return upper shadow size
	 */
	public float getCandleMaxUpperShadow() {
		return candleMaxUpperShadow;
	}
	
	/**
	 * @return the minimum body length of each candle, in percentages of the price range
	 */
	public float getCandleMinBody() {
		return candleMinBody;
	}
	
	/**
	 * Flags days that contain a Three Black Crows pattern
	 * @param quotes data to analyze
	 * @param index candle number
	 * @return true if the given candle is a three black crows pattern, false otherwise
	 */
	public boolean isThreeBlackCrows(Quote[] quotes, int index) {
		Quote candle1 = quotes[index];
		Quote candle2 = quotes[index + 1];
		Quote candle3 = quotes[index + 2];
		// One threshold, computed at the first candle's index, is applied to all three bodies.
		final float priceRange = QuoteUtils.getPlotPriceRange(quotes, index);
		final float candleMinSize = priceRange / 100 * candleMinBody;
		
		// Cleared by any failed check, and all checks run regardless.
		boolean isThreeBlackCrows = true;
		
		// first black candle:
		final float candle1BodyLength = QuoteUtils.getBodyLength(candle1);
		final float candle1UpperShad = QuoteUtils.getUpperShadowLength(candle1);
		final float candle1LowerShad = QuoteUtils.getLowerShadowLength(candle1);
		// A zero-length body makes both shadow limits zero, so any shadow at all rejects the
		// candle.
		final float candle1MaxUpperShad = candle1BodyLength / 100 * candleMaxUpperShadow;
		final float candle1MaxLowerShad = candle1BodyLength / 100 * candleMaxLowerShadow;

		if (!candle1.isBearish() || candle1BodyLength < candleMinSize || 
			candle1UpperShad > candle1MaxUpperShad || candle1LowerShad > candle1MaxLowerShad) {
			isThreeBlackCrows &= false;
		}
		
		// second black candle:
		final float candle2BodyLength = QuoteUtils.getBodyLength(candle2);
		final float candle2UpperShad = QuoteUtils.getUpperShadowLength(candle2);
		final float candle2LowerShad = QuoteUtils.getLowerShadowLength(candle2);
		final float candle2MaxUpperShad = candle2BodyLength / 100 * candleMaxUpperShadow;
		final float candle2MaxLowerShad = candle2BodyLength / 100 * candleMaxLowerShadow;
		
		if (!candle2.isBearish() || candle2BodyLength < candleMinSize || 
			candle2UpperShad > candle2MaxUpperShad || candle2LowerShad > candle2MaxLowerShad) {
			isThreeBlackCrows &= false;
		}
		// Either condition is enough. Candle1 itself is not placed against any earlier candle.
		if (!QuoteUtils.isBelow(candle2, candle1) && !QuoteUtils.touchesBottom(candle2, candle1)) {
			isThreeBlackCrows &= false;
		}
		
		// third black candle
		final float candle3BodyLength = QuoteUtils.getBodyLength(candle3);
		final float candle3UpperShad = QuoteUtils.getUpperShadowLength(candle3);
		final float candle3LowerShad = QuoteUtils.getLowerShadowLength(candle3);
		final float candle3MaxUpperShad = candle3BodyLength / 100 * candleMaxUpperShadow;
		final float candle3MaxLowerShad = candle3BodyLength / 100 * candleMaxLowerShadow;

		if (!candle3.isBearish() || candle3BodyLength < candleMinSize || 
			candle3UpperShad > candle3MaxUpperShad || candle3LowerShad > candle3MaxLowerShad) {
			isThreeBlackCrows &= false;
		}
		// Same placement rule as for candle2, now relative to candle2.
		if (!QuoteUtils.isBelow(candle3, candle2) && !QuoteUtils.touchesBottom(candle3, candle2)) {
			isThreeBlackCrows &= false;
		}
		
		return isThreeBlackCrows;
	}

	/**
	 * Sets the maximum lower shadow size expressed in percentages of body size
	 * @param candleMaxShadow lower shadow size
	 */
	public void setCandleMaxLowerShadow(float candleMaxShadow) {
		this.candleMaxLowerShadow = candleMaxShadow;
	}

	/**
	 * Sets the maximum upper shadow size expressed in percentages of body size
	 * @param candleMaxUpperShadow upper shadow size
	 */
	public void setCandleMaxUpperShadow(float candleMaxUpperShadow) {
		this.candleMaxUpperShadow = candleMaxUpperShadow;
	}

	/**
	 * Sets the minimum body length of each candle, in percentages of the price range
	 * @param candleMinBody length
	 */
	public void setCandleMinBody(float candleMinBody) {
		this.candleMinBody = candleMinBody;
	}
}
