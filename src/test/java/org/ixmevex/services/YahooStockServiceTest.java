/*
 * Calls YahooStockService after TestPlatform.useQuoteServer has set up the test server. Checks
 * that quotes are in date order, fall only on weekdays, keep low and high around the body, and end
 * today when today is a weekday. Also checks the name and exchange of a known symbol, and the
 * exceptions for an unknown symbol and for a period of zero days.
 */
package org.ixmevex.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.ixmevex.ApplicationConstants;
import org.ixmevex.TestPlatform;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;
import org.junit.jupiter.api.Test;

/**
 * The quote service against the stand-in of stubs/, reached through the proxy preference.
 */
class YahooStockServiceTest {

	@Test
	void quotesComeInDateOrderOnWeekdaysUpToTheLastTradingDay() throws Exception {
		TestPlatform.start();
		TestPlatform.useQuoteServer();
		final List<Quote> quotes = new YahooStockService().getQuotes("IBM", 30);

		// 30 calendar days hold 20 to 22 weekdays; the test asks for at least 18.
		assertTrue(quotes.size() >= 18, "weekdays of 30 days: " + quotes.size());
		for (int i = 1; i < quotes.size(); i++) {
			// Strictly increasing, so no day appears twice.
			assertTrue(quotes.get(i - 1).getDate().before(quotes.get(i).getDate()));
		}
		final Calendar day = Calendar.getInstance();
		for (final Quote quote : quotes) {
			day.setTime(quote.getDate());
			assertTrue(day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
			assertTrue(quote.getLow() <= Math.min(quote.getOpen(), quote.getClose()));
			// The high is at least the larger of open and close, and the low is at most the
			// smaller.
			assertTrue(quote.getHigh() >= Math.max(quote.getOpen(), quote.getClose()));
		}
		final Calendar today = Calendar.getInstance();
		// On a weekend today has no quote, so the last-day check runs only on weekdays.
		if (today.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && today.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			assertEquals(ApplicationConstants.DATE_FORMAT.format(today.getTime()),
					ApplicationConstants.DATE_FORMAT.format(quotes.get(quotes.size() - 1).getDate()));
		}
	}

	@Test
	void stockDetailsUnknownSymbolsAndEmptyPeriods() throws Exception {
		TestPlatform.start();
		TestPlatform.useQuoteServer();
		final YahooStockService service = new YahooStockService();

		final Stock stock = service.getStock("KO");
		assertEquals("The Coca-Cola Company", stock.getName());
		assertEquals("NYSE", stock.getStockExchange());
		// An unknown symbol fails with IOException both for the stock and for its quotes.
		assertThrows(IOException.class, () -> service.getStock("NOPE"));
		assertThrows(IOException.class, () -> service.getQuotes("NOPE", 10));
		// A period of 0 days is refused as an illegal argument, not reported as an I/O failure.
		assertThrows(IllegalArgumentException.class, () -> service.getQuotes("KO", 0));
	}
}
