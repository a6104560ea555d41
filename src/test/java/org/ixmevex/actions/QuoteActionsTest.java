package org.ixmevex.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ixmevex.ApplicationConstants;
import org.ixmevex.TestPlatform;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.junit.jupiter.api.Test;

/**
 * Jobs 7, 11 and 12 through the actions, with the quote stand-in of stubs/.
 */
class QuoteActionsTest {

	private final IPersistenceService persistence = ServiceProvider.getPersistenceService();

	@Test
	void createStockFetchesNameAndExchangeAndAnUnknownSymbolGivesTheErrorDialog() throws Exception {
		TestPlatform.start();
		TestPlatform.useQuoteServer();
		TestPlatform.portfolio("Created");
		TestPlatform.select("Created");

		TestPlatform.later(new CreateStockAction()::run);
		TestPlatform.answer("Create stock", " sap ", "OK");
		TestPlatform.waitForActions();
		final Stock stock = ServiceProvider.getPersistenceService().findPortfolioByName("Created").getStocks().get(0);
		assertEquals("SAP", stock.getSymbol());
		assertEquals("SAP SE", stock.getName());
		assertEquals("NYSE", stock.getStockExchange());
		assertEquals(Arrays.asList("SAP"), TestPlatform.storedSymbols("Created"));

		TestPlatform.later(new CreateStockAction()::run);
		TestPlatform.answer("Create stock", "NOPE", "OK");
		TestPlatform.answer("Error", null, "OK");
		TestPlatform.waitForActions();
		assertNull(ServiceProvider.getPersistenceService().findStockBySymbol("NOPE"));
	}

	@Test
	void updateAllQuotesStoresQuotesOnceAndListsFailures() throws Exception {
		TestPlatform.start();
		TestPlatform.useQuoteServer();
		TestPlatform.portfolio("Updated", "AAPL", "BAYN.DE", "UNKNOWN");

		TestPlatform.later(new UpdateAllQuotesAction()::run);
		final String failures = TestPlatform.answer("Error", null, "OK");
		assertTrue(failures.contains("UNKNOWN"), failures);
		assertFalse(failures.contains("AAPL"), failures);
		final int stored = this.persistence.findStockBySymbol("AAPL").getQuotes().size();
		assertTrue(stored > 250, "a year of weekdays: " + stored);

		TestPlatform.later(new UpdateAllQuotesAction()::run);
		TestPlatform.answer("Error", null, "OK");
		final List<Quote> quotes = this.persistence.findStockBySymbol("AAPL").getQuotes();
		assertEquals(stored, quotes.size());
		final Set<String> days = new HashSet<>();
		for (final Quote quote : quotes) {
			assertTrue(days.add(ApplicationConstants.DATE_FORMAT.format(quote.getDate())));
		}
	}

	@Test
	void updateSelectedQuotesUpdatesOnlyTheSelectedStocks() throws Exception {
		TestPlatform.start();
		TestPlatform.useQuoteServer();
		final Portfolio portfolio = TestPlatform.portfolio("Selected", "GOOG", "NOQUOTE");
		TestPlatform.select(portfolio.getName(), "GOOG");

		TestPlatform.later(new UpdateSelectedQuotesAction()::run);
		TestPlatform.waitForActions();
		assertFalse(this.persistence.findStockBySymbol("GOOG").getQuotes().isEmpty());
		assertTrue(this.persistence.findStockBySymbol("NOQUOTE").getQuotes().isEmpty());
	}
}
