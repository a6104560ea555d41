/*
 * Finds evening doji stars by reusing EveningStarAnalyzer.isEveningStar on a shared static
 * instance. The static block narrows its middle-candle body bounds the same way
 * BearishHaramiCrossAnalyzer does.
 */
package org.ixmevex.analysis.bearish;

import java.util.ArrayList;
import java.util.List;

import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.analysis.ICandlestickAnalyzer;
import org.ixmevex.analysis.PatternType;
import org.ixmevex.model.Quote;

public final class EveningDojiStarAnalyzer implements ICandlestickAnalyzer {
	private static final EveningStarAnalyzer ANALYZER = new EveningStarAnalyzer();

	static {
		ANALYZER.setCandle2MaxBody(ANALYZER.getCandle2MinBody());
		ANALYZER.setCandle2MinBody(0.0f);
	}

	@Override
	public CandlestickPattern[] analyze(final Quote[] quotes) {
		final List<CandlestickPattern> patterns = new ArrayList<CandlestickPattern>();
		// The window spans idx to idx + 2 and no separate trend check is made here; fewer than
		// three quotes give an empty array.
		for (int idx = 0; idx < quotes.length - 2; idx++) {
			if (ANALYZER.isEveningStar(quotes, idx)) {
				final Quote candle1 = quotes[idx];
				final Quote candle2 = quotes[idx + 1];
				final Quote candle3 = quotes[idx + 2];
				patterns.add(CandlestickPattern.create(PatternType.EVENING_DOJI_STAR, candle1, candle2, candle3));
			}
		}
		return patterns.toArray(new CandlestickPattern[patterns.size()]);
	}
}
