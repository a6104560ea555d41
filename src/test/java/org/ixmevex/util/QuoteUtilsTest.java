package org.ixmevex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Map;

import org.ixmevex.model.Quote;
import org.junit.jupiter.api.Test;

/**
 * The moving average and the price range that the analysis and the charts rest on.
 */
class QuoteUtilsTest {

	@Test
	void smaAveragesThePeriodEndingAtEachDate() {
		final Quote[] quotes = QuoteSeries.of("10 10 10 10; 11 11 11 11; 12 12 12 12; 13 13 13 13");

		final Map<java.util.Date, Float> sma = QuoteUtils.calculateSma(quotes, 3);
		assertEquals(2, sma.size());
		assertEquals(11f, sma.get(quotes[2].getDate()), 0.001f);
		assertEquals(12f, sma.get(quotes[3].getDate()), 0.001f);
		assertEquals(new ArrayList<>(sma.keySet()).get(0), quotes[2].getDate());
		assertTrue(QuoteUtils.calculateSma(quotes, 5).isEmpty());
	}

	@Test
	void plotPriceRangeSpansTheBodiesOfThirtySixQuotesEndingAtTheBase() {
		final StringBuilder candles = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			// bodies i..i+1, wicks far out that must not count
			candles.append(i).append(' ').append(i + 50).append(' ').append(-50).append(' ').append(i + 1).append(';');
		}
		final Quote[] quotes = QuoteSeries.of(candles.toString());

		// base 39: quotes 4..39, bodies from 4 to 40
		assertEquals(36f, QuoteUtils.getPlotPriceRange(quotes, 39), 0.001f);
		// base 10: quotes 0..10 on the left, 11..35 taken from the right
		assertEquals(36f, QuoteUtils.getPlotPriceRange(quotes, 10), 0.001f);
		assertEquals(3f, QuoteUtils.getPlotPriceRange(QuoteSeries.of("1 9 0 2; 2 9 0 4"), 0), 0.001f);
		assertThrows(IllegalArgumentException.class, () -> QuoteUtils.getPlotPriceRange(quotes, -1));
		assertThrows(IllegalArgumentException.class, () -> QuoteUtils.getPlotPriceRange(quotes, 40));
	}
}
