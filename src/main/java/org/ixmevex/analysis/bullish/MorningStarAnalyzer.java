/*
 * Detects three-candle morning stars. The first candle is a long bearish candle, the second a
 * small-bodied candle below it, and the third a bullish candle above the second whose body is at
 * least a set share of the first's body. analyze slides a three-candle window across the whole
 * array with no trend check. isMorningStar is public so other analyzers can call it after changing
 * the thresholds.
 */
package org.ixmevex.analysis.bullish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

public final class MorningStarAnalyzer implements ICandlestickAnalyzer {

	private float candle1MinBody = 7f; // 0-100, percent of price range
	private float candle2MinBody = 0.6f; // 0-100, percent of price range
	private float candle2MaxBody = 3f; // 0-100, percent of price range
	/**
	 * Measured against candle1's body rather than the price range: with a first body of 10 and the
	 * default 50, the third body must be at least 5.
	 */
	private float candle3MinBody = 50f; // 0-100, percent of candle1 length

	@Override
	public CandlestickPattern[] analyze(Quote quotes[]) {

		// Morning Star

		List<CandlestickPattern> ret = new ArrayList<CandlestickPattern>();

		// The window needs i + 2 in range, so arrays shorter than 3 quotes produce no patterns.
		for (int i = 0; i < quotes.length - 2; i++) {

			Quote candle1 = quotes[i];
			Quote candle2 = quotes[i + 1];
			Quote candle3 = quotes[i + 2];

			if (isMorningStar(quotes, i))
				ret.add(CandlestickPattern.create(PatternType.MORNING_STAR, candle1, candle2, candle3));
		}

		return ret.toArray(new CandlestickPattern[ret.size()]);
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

	public float getCandle3MinBody() {
		return candle3MinBody;
	}

	/**
	 * Precondition: startIndex + 2 must be a valid index. All three candle checks run, and any
	 * failure clears the result.
	 */
	public boolean isMorningStar(Quote[] quotes, int startIndex) {


		Quote candle1 = quotes[startIndex];
		Quote candle2 = quotes[startIndex + 1];
		Quote candle3 = quotes[startIndex + 2];

		float priceRange = QuoteUtils.getPlotPriceRange(quotes, startIndex);

		boolean isMorningStar = true;

		float candle1Length = QuoteUtils.getBodyLength(candle1);
		float candle1MinSize = (priceRange / 100f) * candle1MinBody;

		if (candle1.isBearish() && candle1Length >= candle1MinSize) {
			// nada
		} else {
			isMorningStar &= false;
		}

		float candle2Length = QuoteUtils.getBodyLength(candle2);
		float candle2MinSize = (priceRange / 100f) * candle2MinBody;
		// The middle body must fall inside a window: with a range of 500 and the defaults, it must
		// measure from 3 to 15 inclusive.
		float candle2MaxSize = (priceRange / 100f) * candle2MaxBody;

		if (QuoteUtils.isBelow(candle2, candle1) && candle2Length >= candle2MinSize
				&& candle2Length <= candle2MaxSize) {
			// nada
		} else {
			isMorningStar &= false;
		}

		float candle3Length = QuoteUtils.getBodyLength(candle3);
		// Derived from candle1Length, so a small first body lowers the bar for the third candle.
		float candle3MinSize = (candle1Length / 100f) * candle3MinBody;

		if (candle3.isBullish() && (QuoteUtils.isAbove(candle3, candle2)) && candle3Length >= candle3MinSize) {
			// nada
		} else {
			isMorningStar &= false;
		}

		return isMorningStar;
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

	public void setCandle3MinBody(float candle3MinBody) {
		this.candle3MinBody = candle3MinBody;
	}
}
