/*
 * Fires a StockSelectionEvent on a window's EventBus and catches the CandlestickAnalysisEvent that
 * comes back on that same bus. This happens first in the started window, then in a second window
 * opened with the workbench's new-window action. stockWithHammer builds the input, and listen
 * keeps the latest analysis of a window in an AtomicReference. The second test checks that the
 * buses of the two windows stay apart and that a closed window's bus brings no new analysis.
 */
package org.ixmevex.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.ixmevex.TestPlatform;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.CandlestickAnalysisEvent;
import org.ixmevex.events.StockSelectionEvent;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;
import org.ixmevex.util.QuoteSeries;
import org.junit.jupiter.api.Test;

/**
 * Candlestick analysis, also in a new window: each window's AnalyzeController answers a stock selection
 * on that window's bus.
 */
class AnalyzeControllerTest {

	/**
	 * A quote with only an old date that the one-year window must leave out, followed by three
	 * candles.
	 */
	private static Stock stockWithHammer(final String symbol) {
		final Stock stock = new Stock(symbol);
		final Quote old = new Quote(new Calendar.Builder().setDate(2000, 0, 3).build().getTime());
		stock.getQuotes().add(old);
		// Two falling days close at 105 and 100, then a day with a body from 98 to 99, a lower
		// shadow of 6 down to 92 and an upper shadow of 0.5: a hammer.
		stock.getQuotes().addAll(Arrays.asList(QuoteSeries.of("110 111 104 105; 105 106 99 100; 98 99.5 92 99")));
		return stock;
	}

	/**
	 * Registers on the bus of the given window only and keeps the last analysis received.
	 */
	private static AtomicReference<CandlestickAnalysis> listen(final IWorkbenchWindow window) {
		final AtomicReference<CandlestickAnalysis> analysis = new AtomicReference<>();
		EventBus.getInstance(window).addEventListener(new EventBusListener<CandlestickAnalysisEvent>() {
			@Override
			public void update(final CandlestickAnalysisEvent event) {
				analysis.set(event.getValue());
			}
		});
		return analysis;
	}

	@Test
	void aSelectedStockIsAnalyzedOverItsLastYear() throws Exception {
		final IWorkbenchWindow window = TestPlatform.start();
		final AtomicReference<CandlestickAnalysis> analysis = listen(window);
		final Stock stock = stockWithHammer("ANALYZED");

		TestPlatform.call(() -> {
			// The event carries the stock and null.
			EventBus.getInstance(window).fireEvent(new StockSelectionEvent(stock, null));
			return null;
		});

		assertSame(stock, analysis.get().getStock());
		// 3 rather than 4, because the old quote falls outside the last year.
		assertEquals(3, analysis.get().getQuotes().length);
		assertTrue(Arrays.stream(analysis.get().getPatterns()).anyMatch(p -> p.getType() == PatternType.HAMMER));
		// Three quotes are too few for a 50-day average, so it has no values.
		assertEquals(0, analysis.get().getSma50().size());
	}

	@Test
	void aNewWindowHasItsOwnBusAndAnalysisUntilItCloses() throws Exception {
		final IWorkbenchWindow first = TestPlatform.start();
		final AtomicReference<CandlestickAnalysis> firstAnalysis = listen(first);
		final IWorkbenchWindow second = TestPlatform.call(() -> {
			// The window just opened is the second in the workbench's list.
			ActionFactory.OPEN_NEW_WINDOW.create(first).run();
			return PlatformUI.getWorkbench().getWorkbenchWindows()[1];
		});
		final AtomicReference<CandlestickAnalysis> secondAnalysis = listen(second);
		// The first window's analysis before anything happens in the second window, possibly null.
		final CandlestickAnalysis before = firstAnalysis.get();
		final Stock stock = stockWithHammer("SECOND");

		TestPlatform.call(() -> {
			EventBus.getInstance(second).fireEvent(new StockSelectionEvent(stock, null));
			return null;
		});
		assertSame(stock, secondAnalysis.get().getStock());
		// The first window's analysis is the same object as before, so the second bus never
		// reached it.
		assertSame(before, firstAnalysis.get());

		TestPlatform.call(() -> second.close());
		TestPlatform.call(() -> {
			EventBus.getInstance(second).fireEvent(new StockSelectionEvent(stockWithHammer("CLOSED"), null));
			return null;
		});
		assertNotSame("CLOSED", secondAnalysis.get().getStock().getSymbol());
		// The analysis still holds SECOND, so after closing, the window's controller no longer
		// answers its bus.
		assertEquals("SECOND", secondAnalysis.get().getStock().getSymbol());
	}
}
