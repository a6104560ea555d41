/*
 * Finds bearish doji stars by reusing the doji-star test of a BullishDojiStarAnalyzer, which is
 * reconfigured once through its two setters in the static block. The test also requires an uptrend
 * at the second candle.
 */
package org.ixmevex.analysis.bearish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.analysis.bullish.BullishDojiStarAnalyzer;
import org.ixmevex.model.Quote;
import org.ixmevex.util.QuoteUtils;

public final class BearishDojiStarAnalyzer implements ICandlestickAnalyzer {
	/**
	 * The field is static, so one reconfigured instance serves every BearishDojiStarAnalyzer.
	 */
	private static final BullishDojiStarAnalyzer ANALYZER = new BullishDojiStarAnalyzer();

	static {
		ANALYZER.setCandle1Bearish(false);
		ANALYZER.setBullish(false);
	}

	@Override
	public CandlestickPattern[] analyze(final Quote[] quotes) {
		final List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		// The loop starts at 2 so that two quotes precede candle1, and it stops so that idx + 1
		// exists; fewer than four quotes give an empty array.
		for (int idx = 2; idx < quotes.length - 1; idx++) {
			final Quote candle1 = quotes[idx];
			final Quote candle2 = quotes[idx + 1];
			if (QuoteUtils.isUptrend(quotes, idx + 1) && ANALYZER.isDojiStar(quotes, idx)) {
				patterns.add(CandlestickPattern.create(PatternType.BEARISH_DOJI_STAR, candle1, candle2));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
}
