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
 * by a doji candle. The name of the pattern suggests the second (doji) candle
 * is reminiscent of a pregnant woman’s swelling stomach that’s barely visible
 * beneath the loose-fitting Arabic clothing which protects a Harami’s modesty.<br/>
 * A Harami Cross pattern compards the size of the bodies of
 * two consecutive candles. The first candle is most likely bearish and the second candle 
 * is a doji.<br />
 * This is a weaker sign than Bullish Harami, because the second candle does not necessarily
 * confirm the reversal with strong buyer action.
 */
public final class BullishHaramiCrossAnalyzer implements ICandlestickAnalyzer {
	/**
	 * Shared by all instances. The candle1 limits stay at BullishHaramiAnalyzer's defaults.
	 */
	private static final BullishHaramiAnalyzer ANALYZER = new BullishHaramiAnalyzer();
	static {
		// Order matters here: the default minimum (0.55) is read before it is overwritten, giving
		// candle2 a body range of 0 to 0.55 percent of the price range. If the two lines were
		// swapped, the maximum would become 0.
		ANALYZER.setCandle2MaxBody(ANALYZER.getCandle2MinBody());
		ANALYZER.setCandle2MinBody(0f);
	}
	
	@Override
	public CandlestickPattern[] analyze(Quote[] quotes) {
		List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		for (int idx = 2; idx < quotes.length - 1; idx++) {
			Quote candle1 = quotes[idx];
			Quote candle2 = quotes[idx + 1];
			if (QuoteUtils.isDowntrend(quotes, idx) && ANALYZER.isBullishHarami(quotes, idx)) {
				patterns.add(CandlestickPattern.create(PatternType.BULLISH_HARAMI_CROSS, candle1, candle2));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
}
