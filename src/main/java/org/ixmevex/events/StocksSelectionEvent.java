/*
 * Carries a set of selected stocks; without a source argument, the source is a private default
 * marker object.
 */
package org.ixmevex.events;

import java.util.Set;

import org.ixmevex.event.EventBusEvent;
import org.ixmevex.model.Stock;

public class StocksSelectionEvent extends EventBusEvent<Set<Stock>> {
	public StocksSelectionEvent(Set<Stock> value) {
		super(value);
	}

	public StocksSelectionEvent(Set<Stock> value, Object source) {
		super(value, source);
	}
}
