/*
 * Runs the quote actions against the quote server set up by TestPlatform.useQuoteServer, and opens
 * the Preferences dialog to drive the proxy page. The latch from TestPlatform.holdActions keeps
 * action jobs waiting until it is counted down, so a test can change the selection or delete a
 * stock while a job is under way. Results are read from the persistence service, from the event
 * bus and from the text of the Error dialog. The proxy test finds its controls by label text and
 * drives them inside TestPlatform.call.
 */
package org.ixmevex.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.TestPlatform;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.StocksSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.junit.jupiter.api.Test;

/**
 * Create stock, update all quotes and update selected quotes through the actions, with the quote
 * stand-in of stubs/, and the proxy page that points the quote service at it.
 */
class QuoteActionsTest {

	/**
	 * JUnit builds a new instance for each test, so this field is read before that test's own
	 * TestPlatform.start.
	 */
	private final IPersistenceService persistence = ServiceProvider.getPersistenceService();

	@Test
	void createStockFetchesNameAndExchangeAndAnUnknownSymbolGivesTheErrorDialog() throws Exception {
		TestPlatform.start();
		// Must follow start, so that the quote service is pointed at the test server before any
		// action runs.
		TestPlatform.useQuoteServer();
		TestPlatform.portfolio("Created");
		TestPlatform.portfolio("Selected later");
		TestPlatform.select("Created");

		// another portfolio is selected while the stock is fetched
		final CountDownLatch release = TestPlatform.holdActions();
		TestPlatform.later(new CreateStockAction()::run);
		// The symbol is typed with blanks and in lower case, and it is stored as SAP, so the
		// action trims and upper-cases it.
		TestPlatform.answer("Create stock", " sap ", "OK");
		TestPlatform.select("Selected later");
		release.countDown();
		TestPlatform.waitForActions();
		// The stock goes to the portfolio that was selected when the action ran, not to the one
		// selected when the fetch ended.
		assertEquals(Collections.emptyList(), TestPlatform.storedSymbols("Selected later"));
		final Stock stock = ServiceProvider.getPersistenceService().findPortfolioByName("Created").getStocks().get(0);
		assertEquals("SAP", stock.getSymbol());
		assertEquals("SAP SE", stock.getName());
		// The name and the exchange come from the quote server, not from what was typed.
		assertEquals("NYSE", stock.getStockExchange());
		assertEquals(Arrays.asList("SAP"), TestPlatform.storedSymbols("Created"));

		TestPlatform.later(new CreateStockAction()::run);
		TestPlatform.answer("Create stock", "NOPE", "OK");
		// An unknown symbol raises an Error dialog, and nothing is stored for it.
		TestPlatform.answer("Error", null, "OK");
		TestPlatform.waitForActions();
		assertNull(ServiceProvider.getPersistenceService().findStockBySymbol("NOPE"));
	}

	@Test
	void updateAllQuotesStoresQuotesOnceAndListsFailures() throws Exception {
		TestPlatform.start();
		TestPlatform.useQuoteServer();
		TestPlatform.portfolio("Updated", "AAPL", "BAYN.DE", "UNKNOWN", "GONE");
		// Collects the value of every StocksSelectionEvent the listener gets.
		final List<Set<Stock>> published = new ArrayList<>();
		final EventBusListener<StocksSelectionEvent> listener = new EventBusListener<StocksSelectionEvent>() {
			@Override
			public void update(final StocksSelectionEvent event) {
				published.add(event.getValue());
			}
		};

		// a listed stock is deleted before the job reaches it
		final CountDownLatch release = TestPlatform.holdActions();
		TestPlatform.later(new UpdateAllQuotesAction()::run);
		// A call with nothing to do lets the action queued by later run and list its stocks before
		// GONE is deleted.
		TestPlatform.call(() -> null);
		// The one-argument removeStock deletes the stock from the database.
		this.persistence.removeStock(this.persistence.findStockBySymbol("GONE"));
		release.countDown();
		final String failures = TestPlatform.answer("Error", null, "OK");
		// UNKNOWN has no quotes on the server, so it is named among the failures; AAPL got its
		// quotes, so it is not.
		assertTrue(failures.contains("UNKNOWN"), failures);
		assertFalse(failures.contains("AAPL"), failures);
		// a new listener is handed the update event that the action published last
		EventBus.getInstance().addEventListener(listener);
		EventBus.getInstance().removeEventListener(listener);
		// The stock deleted mid-job leaves no null in the published set.
		assertFalse(published.get(0).contains(null));
		assertTrue(published.get(0).contains(this.persistence.findStockBySymbol("AAPL")));
		final int stored = this.persistence.findStockBySymbol("AAPL").getQuotes().size();
		// A year has 52 weeks of 5 weekdays, about 260 days, so more than 250 stored quotes means
		// a full year arrived.
		assertTrue(stored > 250, "a year of weekdays: " + stored);

		TestPlatform.later(new UpdateAllQuotesAction()::run);
		// UNKNOWN fails again, so the Error dialog comes again; answering it also waits for this
		// run to end.
		TestPlatform.answer("Error", null, "OK");
		final List<Quote> quotes = this.persistence.findStockBySymbol("AAPL").getQuotes();
		// The count is the same after the second run, so quotes that are already stored are not
		// added again.
		assertEquals(stored, quotes.size());
		final Set<String> days = new HashSet<>();
		for (final Quote quote : quotes) {
			// No two stored quotes have the same formatted date.
			assertTrue(days.add(ApplicationConstants.DATE_FORMAT.format(quote.getDate())));
		}
	}

	@Test
	void updateSelectedQuotesUpdatesOnlyTheSelectedStocks() throws Exception {
		TestPlatform.start();
		TestPlatform.useQuoteServer();
		final Portfolio portfolio = TestPlatform.portfolio("Selected", "GOOG", "NOQUOTE");
		// Only GOOG is selected; NOQUOTE is in the same portfolio but left out of the selection.
		TestPlatform.select(portfolio.getName(), "GOOG");

		TestPlatform.later(new UpdateSelectedQuotesAction()::run);
		TestPlatform.waitForActions();
		assertFalse(this.persistence.findStockBySymbol("GOOG").getQuotes().isEmpty());
		// NOQUOTE was not selected, so it still has no quotes.
		assertTrue(this.persistence.findStockBySymbol("NOQUOTE").getQuotes().isEmpty());
	}

	@Test
	void proxyPageKeepsHostAndPortEnabledThroughAMistypedPort() throws Exception {
		final IWorkbenchWindow window = TestPlatform.start();
		// Opens Preferences through the workbench's own action, and the dialog is then found by
		// its title.
		TestPlatform.later(ActionFactory.PREFERENCES.create(window)::run);
		final List<Control> controls = TestPlatform.controls("Preferences");
		final boolean[] enabled = TestPlatform.call(() -> {
			// Each text field is taken as the control that comes right after its label in the
			// list.
			final Text host = (Text) controls.get(controls.indexOf(label(controls, Bundle.labelHttpProxyHost)) + 1);
			final Text port = (Text) controls.get(controls.indexOf(label(controls, Bundle.labelHttpProxyPort)) + 1);
			choose(controls, button(controls, Bundle.labelOptionUseProxy));
			// typed: the field editor checks the port when the key is released
			port.setText("80x");
			port.notifyListeners(SWT.KeyUp, new Event());
			// Both fields stay enabled after an invalid port, so their enablement follows the
			// radio choice, not whether the port is valid.
			final boolean mistyped = host.getEnabled() && port.getEnabled();
			choose(controls, button(controls, Bundle.labelOptionNoProxy));
			// Both results are returned so they can be checked outside the call.
			return new boolean[] { mistyped, host.getEnabled() || port.getEnabled() };
		});
		assertTrue(enabled[0], "host and port stay enabled through a mistyped port");
		assertFalse(enabled[1], "no proxy disables host and port");
		// Cancel leaves the proxy preference as it was.
		TestPlatform.answer("Preferences", null, "Cancel");
	}

	/**
	 * Returns the first Label whose text matches exactly; if there is none, get throws, and the
	 * test fails.
	 */
	private static Control label(final List<Control> controls, final String text) {
		return controls.stream().filter(c -> c instanceof Label && text.equals(((Label) c).getText())).findFirst().get();
	}

	/**
	 * The same lookup as label, for a Button.
	 */
	private static Button button(final List<Control> controls, final String text) {
		return (Button) controls.stream().filter(c -> c instanceof Button && text.equals(((Button) c).getText()))
				.findFirst().get();
	}

	/** Selects the radio button as a click does: the others of its group lose the selection. */
	private static void choose(final List<Control> controls, final Button radio) {
		// Every button with the radio's parent counts as its group. setSelection sends no SWT
		// event, so the Selection event is sent by hand afterwards.
		for (final Control control : controls) {
			if (control instanceof Button && control.getParent() == radio.getParent()) {
				((Button) control).setSelection(control == radio);
			}
		}
		radio.notifyListeners(SWT.Selection, new Event());
	}
}
