package org.ixmevex.analysis.bullish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

/**
 * An overview of the Bullish Engulfing pattern is a bearish candle followed by 
 * a bullish candle that takes out the entire body of the bearish candle.
 */
public final class BullishEngulfingAnalyzer implements ICandlestickAnalyzer {

	private float candle1MinBody = 3.0f; // percent of price range
	
	@Override
	public CandlestickPattern[] analyze(Quote[] quotes) {
		List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		// The loop stops one short of the end so idx + 1 is valid, and the downtrend is tested at
		// the bearish candle's index.
		for (int idx = 2; idx < quotes.length - 1; idx++) {
			Quote candle1 = quotes[idx];
			Quote candle2 = quotes[idx + 1];
			if (QuoteUtils.isDowntrend(quotes, idx) && isBullishEngulfing(quotes, idx)) {
				patterns.add(CandlestickPattern.create(PatternType.BULLISH_ENGULFING, candle1, candle2));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
	
	/**
	 * @return minimum body length of the first (bearish) candle based on the
	 *         provided quotes, expressed in percent
	 */
	public float getCandle1MinBody() {
		return candle1MinBody;
	}
	
	/**
	 * A Bullish Engulfing pattern compares the size of the bodies of
	 * two consecutive candles. The first candle is most likely bearish and it’s
	 * entirely engulfed by the second (bullish) candle. Stocks without a discernible
	 * trend or beginning to turn bullish, are good candidates.
	 * @param index of the bearish candles
	 * @return true iff the given candle (together with the next one) forms a bullish engulfing pattern
	 */
	public boolean isBullishEngulfing(Quote[] quotes, int index) {
		Quote candle1 = quotes[index];
		Quote candle2 = quotes[index + 1];
		float priceRange = QuoteUtils.getPlotPriceRange(quotes, index);
		float candle1Length = QuoteUtils.getBodyLength(candle1);
		// With a price range of 60 and the default 3.0, candle1 needs a body of at least 1.8.
		float candle1MinSize = priceRange / 100 * candle1MinBody;
		boolean hasMinSize = candle1Length >= candle1MinSize;
		// engulfes receives the bullish candle first, whereas BullishHaramiAnalyzer passes its
		// pair in the opposite order. Only candle1 has a size threshold.
		if (hasMinSize && candle1.isBearish() && candle2.isBullish() && QuoteUtils.engulfes(candle2, candle1)) {
			return true;
		}
		return false;
	}

	
	/**
	 * Default: 3.0.
	 * @param candle1MinBody minimum body length of the first (bearish) candle based on the
	 *         provided quotes, expressed in percent
	 */
	public void setCandle1MinBody(float candle1MinBody) {
		this.candle1MinBody = candle1MinBody;
	}
}
