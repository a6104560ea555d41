/*
 * Runs all pattern analyzers over a stock's last year of quotes and publishes the result. A
 * single-stock selection event calls analyze(Stock), which filters the quotes, gathers patterns
 * through analyze(Quote[]), wraps them in a CandlestickAnalysis and fires a
 * CandlestickAnalysisEvent. A multi-stock selection event repeats this only for the stock analyzed
 * last. Both listeners are registered in the constructor and removed by dispose.
 */
package org.ixmevex.analysis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.CandlestickAnalysisEvent;
import org.ixmevex.events.StockSelectionEvent;
import org.ixmevex.events.StocksSelectionEvent;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;

public final class AnalyzeController implements ICandlestickAnalyzer {
	private final transient IWorkbenchWindow window;
	private EventBusListener<StockSelectionEvent> stockSelectionListener;
	private EventBusListener<StocksSelectionEvent> stocksSelectionListener;
	private Stock analyzeStock;

	public AnalyzeController(final IWorkbenchWindow window) {
		this.window = window;
		this.stockSelectionListener = new EventBusListener<StockSelectionEvent>() {
			@Override
			public void update(StockSelectionEvent event) {
				analyze(event.getValue());
			}
		};
		EventBus.getInstance(this.window).addEventListener(stockSelectionListener);
		this.stocksSelectionListener = new EventBusListener<StocksSelectionEvent>() {
			@Override
			public void update(final StocksSelectionEvent event) {
				for (final Stock stock : event.getValue()) {
					// Other stocks in the event are ignored; only the one analyzed last is
					// refreshed.
					if (stock.equals(analyzeStock)) {
						analyze(stock);
					}
				}
			}
		};
		EventBus.getInstance().addEventListener(stocksSelectionListener);
	}

	@Override
	public CandlestickPattern[] analyze(final Quote[] quotes) {
		// Results are sorted by pattern type declaration order, then by quotes, as
		// CandlestickPattern.compareTo defines; a pattern that compares equal to one already held
		// is dropped.
		final Set<CandlestickPattern> resultSet = new TreeSet<CandlestickPattern>();
		for (final PatternType patternType : PatternType.values()) {
			final ICandlestickAnalyzer analyzer = patternType.getAnalyzer();
			if (analyzer != null) {
				final CandlestickPattern[] patterns = analyzer.analyze(quotes);
				if (patterns != null) {
					for (final CandlestickPattern pattern : patterns) {
						resultSet.add(pattern);
					}
				}
			}
		}
		return resultSet.toArray(new CandlestickPattern[resultSet.size()]);
	}

	/**
	 * Until this is called, the listeners stay on the buses and keep invoking this controller.
	 */
	public void dispose() {
		EventBus.getInstance(this.window).removeEventListener(stockSelectionListener);
		EventBus.getInstance().removeEventListener(stocksSelectionListener);
	}

	public void analyze(final Stock value) {
		this.analyzeStock = value;
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, -1);
		final Date oneYearInThePast = cal.getTime();
		final ArrayList<Quote> plotRangeList = new ArrayList<Quote>();
		for (final Quote quote : analyzeStock.getQuotes()) {
			// before() is strict, so a quote dated exactly one year before the current instant is
			// dropped.
			if (oneYearInThePast.before(quote.getDate())) {
				plotRangeList.add(quote);
			}
		}
		final Quote[] quotes = plotRangeList.toArray(new Quote[0]);
		final CandlestickPattern[] patterns = analyze(quotes);
		final CandlestickAnalysis result = new CandlestickAnalysis(analyzeStock, quotes, patterns);
		EventBus.getInstance(this.window).fireEvent(new CandlestickAnalysisEvent(result));
	}
}
