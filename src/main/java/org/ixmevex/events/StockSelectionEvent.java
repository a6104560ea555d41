package org.ixmevex.events;

import org.ixmevex.event.EventBusEvent;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;

/**
 * Event implementation for the case where a stock has been selected somewhere
 * within the user interface.
 */
public final class StockSelectionEvent extends EventBusEvent<Stock> {
	/*
	 * The portfolio that holds the actual stock object. This has to be set for
	 * detecting what portfolio it came from. The source object will only tell
	 * that it came from the viewer. Therefor it was necessary to store the
	 * portfolio as well, especially for detecting portfolio changes based on
	 * the stock selection.
	 */
	private final Portfolio portfolio;

	/**
	 * Constructs the event with the actual stock that has been selected and
	 * the parent portfolio.
	 *
	 * @param value
	 *            the stock that has been selected.
	 * @param portfolio
	 *            the parent portfolio that contains the selected stock.
	 */
	public StockSelectionEvent(Stock value, Portfolio portfolio) {
		// The source becomes a fresh UnknownSource. Use the three-argument constructor to name the
		// viewer.
		super(value);
		// The portfolio may be null. Only the stock value decides whether the bus stores and
		// delivers the event.
		this.portfolio = portfolio;
	}

	/**
	 * Constructs an event with the actual stock that has been selected, the
	 * parent portfolio and the source of the selection.
	 *
	 * @param value
	 *            the stock that has been selected.
	 * @param portfolio
	 *            the parent portfolio that contains the selected stock.
	 * @param source
	 *            the default source object that caused the selection (e.g. the
	 *            stock viewer where the user made a selection).
	 */
	public StockSelectionEvent(Stock value, Portfolio portfolio, Object source) {
		// The source is kept exactly as passed, including null.
		super(value, source);
		this.portfolio = portfolio;
	}

	/**
	 * Gets the portfolio that holds the actual stock object. This has to be set
	 * for detecting what portfolio it came from. The source object will only
	 * tell that it came from the viewer.
	 *
	 * @return the portfolio that holds the actual stock object.
	 */
	public Portfolio getPortfolio() {
		// To compare with the previous selection's portfolio, cast getPreviousEvent() to
		// StockSelectionEvent. The bus only links events of the same class, so that cast holds.
		return portfolio;
	}
}
