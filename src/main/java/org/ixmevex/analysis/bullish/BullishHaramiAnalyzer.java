package org.ixmevex.analysis.bullish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

/**
 * An overview of the Bullish Harami pattern is a long bearish candle followed
 * by a small candle that’s engulfed, taking out the body of the first candle 
 * from the open to the close.<br/>
 * The name of the pattern suggests the second (short) candle
 * is reminiscent of a pregnant woman’s swelling stomach that’s barely visible
 * beneath the loose-fitting Arabic clothing which protects a Harami’s modesty.<br/>
 * The open, high, low and close of the second day should contain prices compressed
 * within the range of the first trading session.
 * This pattern is somewhat rare and the signal provided is weak.
 */
public final class BullishHaramiAnalyzer implements ICandlestickAnalyzer {
	/* parameters for detecting a bullish harami pattern. */
	private transient float candle1MinBody = 3f; // percent of price range
	/**
	 * Relative to candle1's own body and applied to each shadow separately. A body of 6 allows up
	 * to 3 per shadow.
	 */
	private transient float candle1MaxShadow = 50f; // percent of body length
	private transient float candle2MinBody = 0.55f; // percent of price range
	/**
	 * Float.MAX_VALUE leaves candle2's body effectively unbounded above, and once scaled by a
	 * range above 100 it becomes Infinity. With a zero price range it becomes 0, so only a
	 * bodiless candle2 passes.
	 */
	private transient float candle2MaxBody = Float.MAX_VALUE; // percent of price range
	
	/**
	 * Creates a Bullish Harami pattern with default settings.
	 */
	public BullishHaramiAnalyzer() {
	}

	@Override
	public CandlestickPattern[] analyze(Quote[] quotes) {
		List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		// The loop stops one short of the end so idx + 1 is valid, and the downtrend is tested at
		// the first candle's index.
		for (int idx = 2; idx < quotes.length - 1; idx++) {
			Quote candle1 = quotes[idx];
			Quote candle2 = quotes[idx + 1];
			if (QuoteUtils.isDowntrend(quotes, idx) && isBullishHarami(quotes, idx)) {
				patterns.add(CandlestickPattern.create(PatternType.BULLISH_HARAMI, candle1, candle2));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
	
	/**
	 * @return the maximum shadow size expressed in percentages of body size
	 */
	public float getCandle1MaxShadow() {
		return candle1MaxShadow;
	}
	
	/**
	 * @return the minimum body length of the first (bearish) candle of the pattern,
	 *         expressed in percent
	 */
	public float getCandle1MinBody() {
		return candle1MinBody;
	}
	
	/**
	 * @return the maximum body length of the second candle of the pattern,
	 *         expressed in percentages of price range
	 */
	public float getCandle2MaxBody() {
		return candle2MaxBody;
	}
	
	/**
	 * @return the minimum body length of the second candle of the pattern,
	 *         expressed in percentages of price range
	 */
	public float getCandle2MinBody() {
		return candle2MinBody;
	}
	
	/**
	 * A Bullish Harami pattern compards the size of the bodies of
	 * two consecutive candles. The first candle is bearish and the second
	 * candle is entirely engulfed by the first one.
	 * @param quotes data to analyze
	 * @param index candle number of the first candle
	 * @return true if the given candle (together with the next one) forms a bullish harami pattern, false otherwise
	 */
	public boolean isBullishHarami(Quote[] quotes, int index) {
		Quote candle1 = quotes[index];
		Quote candle2 = quotes[index + 1];
		
		float priceRange = QuoteUtils.getPlotPriceRange(quotes, index);
		
		float candle1Length = QuoteUtils.getBodyLength(candle1);
		float candle1UpperShad = QuoteUtils.getUpperShadowLength(candle1);
		float candle1LowerShad = QuoteUtils.getLowerShadowLength(candle1);
		// Both shadows share this one limit, derived from the body rather than the price range.
		float candle1MaxShad = (candle1Length / 100) * candle1MaxShadow;
		float candle1MinSize = (priceRange / 100) * candle1MinBody;
		
		float candle2Length = QuoteUtils.getBodyLength(candle2);
		float candle2MinSize = (priceRange / 100) * candle2MinBody;
		float candle2MaxSize = (priceRange / 100) * candle2MaxBody;
		
		// Bounds are inclusive, so a body exactly at the minimum passes.
		boolean candle1HasBody = candle1Length >= candle1MinSize;
		boolean candle1SmallShad = candle1UpperShad <= candle1MaxShad && candle1LowerShad <= candle1MaxShad;
		boolean candle2HasBody = candle2Length >= candle2MinSize && candle2Length <= candle2MaxSize;
		// The first candle is passed as the one that engulfs the second.
		boolean candle2Engulfed = QuoteUtils.engulfes(candle1, candle2);
		
		if (candle1.isBearish() && candle1HasBody && candle1SmallShad && candle2HasBody && candle2Engulfed) {
			return true;
		}
		
		return false;
	}

	/**
	 * @param candle1MaxShadow The maximum shadow size expressed in percentages of body size
	 */
	public void setCandle1MaxShadow(float candle1MaxShadow) {
		this.candle1MaxShadow = candle1MaxShadow;
	}
	
	/**
	 * @param candle1MinBody The minimum body length of the first (bearish) candle of the pattern,
	 *         expressed in percent
	 */
	public void setCandle1MinBody(float candle1MinBody) {
		this.candle1MinBody = candle1MinBody;
	}
	
	/**
	 * @param candle2MaxBody The maximum body length of the second candle of the pattern,
	 *         expressed in percentages of price range
	 */
	public void setCandle2MaxBody(float candle2MaxBody) {
		this.candle2MaxBody = candle2MaxBody;
	}
	
	/**
	 * @param candle2MinBody The minimum body length of the second candle of the pattern,
	 *         expressed in percentages of price range
	 */
	public void setCandle2MinBody(float candle2MinBody) {
		this.candle2MinBody = candle2MinBody;
	}
}
