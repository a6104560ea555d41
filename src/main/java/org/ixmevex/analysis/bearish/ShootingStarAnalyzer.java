package org.ixmevex.analysis.bearish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.analysis.bullish.InvertedHammerAnalyzer;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

/**
 * Shooting Star candlestick pattern (2 candles) is a possible reversal signal after an uptrend.
 * It consists of 2 parts:
 * <ul>
 * <li>candle1 is a bullish candle (typically white)</li>
 * <li>candle2 has small body and appears as a gap above candle1. It is typically black.</li>
 * </ul>
 */
public final class ShootingStarAnalyzer implements ICandlestickAnalyzer {

	/**
	 * Shared instance held privately, configured once by the static block before any analyze call.
	 */
	private static final InvertedHammerAnalyzer ANALYZER = new InvertedHammerAnalyzer();
	static {
		ANALYZER.setCandle1Bearish(false);
		ANALYZER.setBullish(false);
	}

	@Override
	public CandlestickPattern[] analyze(Quote[] quotes) {
		List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		for (int idx = 2; idx < quotes.length - 1; idx++) {
			
			Quote candle1 = quotes[idx];
			
			Quote candle2 = quotes[idx + 1];
			// The uptrend is tested at the second candle's index, while the inverted-hammer test
			// is given the first. The loop bound keeps idx + 1 in range.
			if (QuoteUtils.isUptrend(quotes, idx + 1) && ANALYZER.isInvertedHammer(quotes, idx)) {
				patterns.add(CandlestickPattern.create(PatternType.SHOOTING_STAR, candle1, candle2));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
}
