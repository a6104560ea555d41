/*
 * Finds morning doji stars by reusing MorningStarAnalyzer.isMorningStar on one shared instance.
 * Its middle-candle limits are narrowed so that the second body ranges from zero up to the
 * ordinary star's minimum.
 */
package org.ixmevex.analysis.bullish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;

public final class MorningDojiStarAnalyzer implements ICandlestickAnalyzer {

	private static final MorningStarAnalyzer ANALYZER = new MorningStarAnalyzer();

	static {
		// The maximum must be copied from the minimum before the minimum is zeroed. With the
		// defaults, the second body must then lie between 0 and 0.6% of the price range.
		ANALYZER.setCandle2MaxBody(ANALYZER.getCandle2MinBody());
		ANALYZER.setCandle2MinBody(0f);
	}

	@Override
	public CandlestickPattern[] analyze(Quote quotes[]) {

		// Morning Doji Star

		List<CandlestickPattern> ret = new ArrayList<CandlestickPattern>();

		// The bound keeps quotes[i + 2] in range; fewer than 3 quotes gives an empty result.
		for (int i = 0; i < quotes.length - 2; i++) {
			if (ANALYZER.isMorningStar(quotes, i)) {

				Quote candle1 = quotes[i];
				Quote candle2 = quotes[i + 1];
				Quote candle3 = quotes[i + 2];

				ret.add(CandlestickPattern.create(PatternType.MORNING_DOJI_STAR, candle1, candle2, candle3));
			}
		}
		return ret.toArray(new CandlestickPattern[ret.size()]);
	}
}
