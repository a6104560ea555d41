package org.ixmevex.analysis.bullish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

/**
 * Hammer candlestick pattern (single candle) is a possible reversal signal after a downtrend.
 *
 */
public final class HammerAnalyzer implements ICandlestickAnalyzer {
	/* parameters for locating a hammer pattern. */
	private float candleMinBody = 3f; // expressed in percentages of price range
	/**
	 * Relative to the lower shadow, not the body. A lower shadow of 6 allows an upper shadow up to
	 * 1.98.
	 */
	private float maxUpperShadow = 33f; // expressed in percentages of lower shadow

	public HammerAnalyzer() {
	}

	@Override
	public CandlestickPattern[] analyze(Quote[] quotes) {
		List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		// Starts at 2 so quotes[idx - 1] always exists. The candle must also have a lower low than
		// the one before it.
		for (int idx = 2; idx < quotes.length; idx++) {
			Quote candidate = quotes[idx];
			Quote firstBefore = quotes[idx - 1];
			if (QuoteUtils.isDowntrend(quotes, idx) && isHammer(quotes, idx) && candidate.getLow() < firstBefore.getLow()) {
				patterns.add(CandlestickPattern.create(PatternType.HAMMER, candidate));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
	
	/**
	 * @return the minimum body length of the hammer candle based on the
	 *         provided quotes, expressed in percent
	 */
	public float getCandleMinBody() {
		return candleMinBody;
	}
	
	/**
	 * @return the maximum upper shadow size based on the
	 *         provided quotes, expressed in percent
	 */
	public float getMaxUpperShadow() {
		return maxUpperShadow;
	}
	
	/**
	 * @param quotes data to analyze
	 * @param index candle index
	 * @return true if the given candle is a hammer, false otherwise
	 */
	public boolean isHammer(Quote[] quotes, int index) {
		Quote candidate = quotes[index];
		// A zero price range makes the body minimum 0, leaving only the shadow checks able to
		// reject.
		final float PRICE_RANGE = QuoteUtils.getPlotPriceRange(quotes, index);
		
		final float BODY_LENGTH = QuoteUtils.getBodyLength(candidate);
		final float LOWER_SHADOW_LENGTH = QuoteUtils.getLowerShadowLength(candidate);
		final float UPPER_SHADOW_LENGTH = QuoteUtils.getUpperShadowLength(candidate);
		
		// calculate minimum size of body:
		final float MIN_BODY_LENGTH = PRICE_RANGE / 100 * candleMinBody;
		
		// calculate maximum size of upper tail:
		final float MAX_UPPER_TAIL = LOWER_SHADOW_LENGTH / 100 * maxUpperShadow;


		// Cleared by any failed check, and all three checks always run.
		boolean isHammer = true;
		//1 - body part should be at least twice smaller then
		// lower shadow part:
		if (LOWER_SHADOW_LENGTH < 2.0f * BODY_LENGTH) {
			isHammer &= false;
		}
		
		// 1.1 - upper shadow part should be much smaller
		// then lower one:
		if (UPPER_SHADOW_LENGTH > MAX_UPPER_TAIL) {
			isHammer &= false;
		}
		
		// 2 - check min size of body:
		if (BODY_LENGTH < MIN_BODY_LENGTH) {
			isHammer &= false;
		}
		
		return isHammer;
	}

	/**
	 * Default: 3.0f.
	 * @param candleMinBody minimum body length of the hammer candle based on the
	 *         provided quotes, expressed in percent
	 */
	public void setCandleMinBody(float candleMinBody) {
		this.candleMinBody = candleMinBody;
	}
	
	/**
	 * Default: 33f
	 * @param maxUpperShadow the maximum upper shadow size based on the
	 *         provided quotes, expressed in percent
	 */
	public void setMaxUpperShadow(float maxUpperShadow) {
		this.maxUpperShadow = maxUpperShadow;
	}
}
