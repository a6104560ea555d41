package org.ixmevex.analysis.bearish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

/**
 * Star candlestick pattern (3 candles) is a possible reversal signal after an uptrend.
 * It consists of 3 parts: <br />
 * <ul>
 * <li>candle1 is a bullish candle with big body</li>
 * <li>candle2 is a singleton with small body appearing above candle1 (typically white)</li>
 * <li>candle3 is a bearish candle appearing below candle2 (typically black)</li>
 * </ul>
 */
public final class EveningStarAnalyzer implements ICandlestickAnalyzer {

	/**
	 * Candle1 and candle2 limits scale with the plot price range at the first candle. With a range
	 * of 50, candle1 needs a body of at least 3.5 and candle2 a body between 0.3 and 1.5.
	 */
	private float candle1MinBody = 7f; // percent of price range
	private float candle2MinBody = 0.6f; // percent of price range
	private float candle2MaxBody = 3.0f; // percent of price range
	/**
	 * This limit scales with candle1's body, not the price range. A candle1 body of 4 requires
	 * candle3 to have a body of at least 2.
	 */
	private float candle3MinBody = 50.0f; // percent of candle1 body
	
	@Override
	public CandlestickPattern[] analyze(Quote[] quotes) {
		List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		// The loop stops two short of the end so idx + 2 stays in bounds, and fewer than three
		// quotes yield an empty array. No trend test is applied here.
		for (int idx = 0; idx < quotes.length - 2; idx++) {
			if (isEveningStar(quotes, idx)) {
				Quote candle1 = quotes[idx];
				Quote candle2 = quotes[idx + 1];
				Quote candle3 = quotes[idx + 2];
				patterns.add(CandlestickPattern.create(PatternType.EVENING_STAR, candle1, candle2, candle3));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
	
	/**
	 * @return the minimum body length of the first (bullish) candle of the evening star pattern,
	 *         in percentages of the price range
	 */
	public float getCandle1MinBody() {
		return candle1MinBody;
	}
	
	/**
	 * @return the maximum body length of the second candle of the evening star pattern,
	 *         in percentages of the price range
	 */
	public float getCandle2MaxBody() {
		return candle2MaxBody;
	}
	
	/**
	 * @return the minimum body length of the second candle of the evening star pattern,
	 *         in percentages of the price range
	 */
	public float getCandle2MinBody() {
		return candle2MinBody;
	}
	
	/**
	 * @return the minimum body length of the third candle of the evening star pattern,
	 *         in percentages of the first candle body
	 */
	public float getCandle3MinBody() {
		return candle3MinBody;
	}
	
	/**
	 * Evaluates if the quote at the given index is the first part of a Evening Star formation.
	 * @param quotes data to analyze
	 * @param index candle number
	 * @return true if the day at the given index contains a Evening Star pattern, false otherwise
	 */
	public boolean isEveningStar(Quote[] quotes, int index) {
		// index + 2 must be a valid index, otherwise the array access throws.
		final Quote candle1 = quotes[index];
		final Quote candle2 = quotes[index + 1];
		final Quote candle3 = quotes[index + 2];
		
		final float priceRange = QuoteUtils.getPlotPriceRange(quotes, index);
		// Starts true and is only ever cleared, so every check runs and none short-circuits the
		// rest.
		boolean isMorningStar = true;
		
		// first candle is BULLISH:
		final float candle1Length = QuoteUtils.getBodyLength(candle1);
		final float candle1MinSize = priceRange / 100 * candle1MinBody;
		if (!candle1.isBullish() || candle1Length < candle1MinSize) {
			isMorningStar &= false;
		}
		
		// second candle is DOJI ABOVE:
		final float candle2Length = QuoteUtils.getBodyLength(candle2);
		final float candle2MinSize = priceRange / 100 * candle2MinBody;
		final float candle2MaxSize = priceRange / 100 * candle2MaxBody;
		// Candle2 must satisfy both body bounds, so setting candle2MinBody above candle2MaxBody
		// makes the pattern impossible to match.
		if (!QuoteUtils.isAbove(candle2, candle1) || candle2Length < candle2MinSize || candle2Length > candle2MaxSize) {
			isMorningStar &= false;
		}
		
		// third candle BEARISH below candle2:
		final float candle3Length = QuoteUtils.getBodyLength(candle3);
		// Because this is based on candle1's body length, a small first candle lowers the bar for
		// the third.
		final float candle3MinSize = (candle1Length / 100) * candle3MinBody;
		
		if (!candle3.isBearish() || !QuoteUtils.isBelow(candle3, candle2) || candle3Length < candle3MinSize) {
			isMorningStar &= false;
		}
		
		return isMorningStar;
	}

	/**
	 * Sets the minimum body length of the first (bullish) candle of the evening star pattern,
	 * in percentages of the price range
	 * @param candle1MinBody
	 */
	public void setCandle1MinBody(float candle1MinBody) {
		this.candle1MinBody = candle1MinBody;
	}
	
	/**
	 * Sets the maximum body length of the second candle of the evening star pattern,
	 * in percentages of the price range
	 * @param candle2MaxBody
	 */
	public void setCandle2MaxBody(float candle2MaxBody) {
		this.candle2MaxBody = candle2MaxBody;
	}
	
	/**
	 * Sets the minimum body length of the second candle of the evening star pattern,
	 * in percentages of the price range
	 * @param candle2MinBody
	 */
	public void setCandle2MinBody(float candle2MinBody) {
		this.candle2MinBody = candle2MinBody;
	}
	
	/**
	 * Sets the minimum body length of the third candle of the evening star pattern,
	 * in percentages of the first candle body
	 * @param candle3MinBody
	 */
	public void setCandle3MinBody(float candle3MinBody) {
		this.candle3MinBody = candle3MinBody;
	}
}
