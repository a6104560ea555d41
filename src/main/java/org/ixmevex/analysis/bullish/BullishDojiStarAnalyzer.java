package org.ixmevex.analysis.bullish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

/**
 * Doji Star candlestick pattern (2 candles) is a possible reversal signal after an downtrend.
 * It consists of 2 parts: <br />
 * <ul>
 * <li>candle1 is a bearish candle (typically black)</li>
 * <li>candle2 is a doji appearing below candle1</li>
 * </ul>
 */
public final class BullishDojiStarAnalyzer implements ICandlestickAnalyzer {
	/* parameters for detecting a bullish doji star pattern. */
	private transient float candle1MinBody = 3f; // percent of price range
	/**
	 * Compared for equality with isBearish(), so when this is false candle1 must not be bearish.
	 */
	private transient boolean candle1Bearish = true;
	private transient float candle2MaxBody = 0.6f; // percent of price range
	private transient float candle2MinShadow = 0.75f; // percent of price range
	/**
	 * Selects whether candle2 must lie below (true) or above (false) candle1. Either way, analyze
	 * still requires a downtrend and reports BULLISH_DOJI_STAR.
	 */
	private transient boolean bullish = true; // two variants of this pattern exist

	/**
	 * Creates a Doji Star pattern (bullish is true by default) 
	 */
	public BullishDojiStarAnalyzer() {
	}

	@Override
	public CandlestickPattern[] analyze(Quote[] quotes) {
		List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		// Starts at 2 and stops one short of the end so idx + 1 is valid.
		for (int idx = 2; idx < quotes.length - 1; idx++) {
			Quote candle1 = quotes[idx];
			Quote candle2 = quotes[idx + 1];
			// The downtrend is tested at the doji's index, not at candle1's.
			if (QuoteUtils.isDowntrend(quotes, idx + 1) && isDojiStar(quotes, idx)) {
				patterns.add(CandlestickPattern.create(PatternType.BULLISH_DOJI_STAR, candle1, candle2));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
	
	/**
	 * @return the minimum body length of the first candle of the pattern,
	 *         in percentages of price range
	 */
	public float getCandle1MinBody() {
		return candle1MinBody;
	}
	
	/**
	 * @return the maximum body length of the second candle of the pattern (the doji),
	 *         in percentages of price range
	 */
	public float getCandle2MaxBody() {
		return candle2MaxBody;
	}
	
	/**
	 * @return the minimum shadows length of the second candle of the pattern (the doji),
	 *         in percentages of price range
	 */
	public float getCandle2MinShadow() {
		return candle2MinShadow;
	}
	
	/**
	 * @return true if this instance searches for Bullish Doji Star, false if it searches for Bearish Doji Star
	 */
	public boolean isBullish() {
		return bullish;
	}
	
	/**
	 * @return true if the first candle of the pattern must be bearish (typically black/white), false otherwise
	 */
	public boolean isCandle1Bearish() {
		return candle1Bearish;
	}

	/**
	 * @return true if there is a Doji star on the body of the given candle
	 */
	public boolean isDojiStar(Quote[] quotes, int index) {
		final Quote candle1 = quotes[index];
		final Quote candle2 = quotes[index + 1];
		
		final float priceRange = QuoteUtils.getPlotPriceRange(quotes, index);
		
		// first candle body min length:
		final float candle1BodyLength = QuoteUtils.getBodyLength(candle1);
		final float candle1BodyMin = (priceRange / 100) * candle1MinBody;
		
		// second candle shadows and body max length:
		final float candle2BodyLength = QuoteUtils.getBodyLength(candle2);
		final float candle2UpperShad = QuoteUtils.getUpperShadowLength(candle2);
		final float candle2LowerShad = QuoteUtils.getLowerShadowLength(candle2);
		final float candle2BodyMax = (priceRange / 100) * candle2MaxBody;
		// One bound serves both shadows. With a range of 100, the doji needs a body of at most 0.6
		// and each shadow of at least 0.75.
		final float candle2MinShad = (priceRange / 100) * candle2MinShadow;
		
		
		boolean isDoji = true;
		
		// Checks continue after a failure, since the flag is only cleared.
		if (candle1.isBearish() != candle1Bearish || candle1BodyLength < candle1BodyMin) {
			isDoji &= false;
		}
		
		if (bullish) {
			if (!QuoteUtils.isBelow(candle2, candle1)) {
				isDoji &= false;
			}
		} else {
			if (!QuoteUtils.isAbove(candle2, candle1)) {
				isDoji &= false;
			}
		}
		
		// Each shadow is checked on its own, so a doji with one long and one short shadow fails.
		if (candle2LowerShad < candle2MinShad) {
			isDoji &= false;
		}
		
		if (candle2UpperShad < candle2MinShad) {
			isDoji &= false;
		}
		
		if (candle2BodyLength > candle2BodyMax) {
			isDoji &= false;
		}
		
		return isDoji;
	}

	/**
	 * @param bullish true to find Bullish Doji Star, false to find Bearish Doji Star
	 */
	public void setBullish(boolean bullish) {
		this.bullish = bullish;
	}
	
	/**
	 * @param candle1Bearish true if the first candle of the pattern must be bearish (typically black/white), false otherwise
	 */
	public void setCandle1Bearish(boolean candle1Bearish) {
		this.candle1Bearish = candle1Bearish;
	}
	
	/**
	 * @param candle1MinBody the minimum body length of the first candle of the pattern,
	 *         in percentages of price range
	 */
	public void setCandle1MinBody(float candle1MinBody) {
		this.candle1MinBody = candle1MinBody;
	}
	
	/**
	 * @param candle2MaxBody the maximum body length of the second candle of the pattern (the doji),
	 *         in percentages of price range
	 */
	public void setCandle2MaxBody(float candle2MaxBody) {
		this.candle2MaxBody = candle2MaxBody;
	}
	
	/**
	 * @param candle2MinShadow the minimum shadows length of the second candle of the pattern (the doji),
	 *         in percentages of price range
	 */
	public void setCandle2MinShadow(float candle2MinShadow) {
		this.candle2MinShadow = candle2MinShadow;
	}
}
