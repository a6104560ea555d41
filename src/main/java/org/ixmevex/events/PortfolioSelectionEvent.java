/*
 * Carries the selected portfolio; only listeners typed on exactly this class receive it, not those
 * typed on EventBusEvent.
 */
package org.ixmevex.events;

import org.ixmevex.event.EventBusEvent;
import org.ixmevex.model.Portfolio;

public class PortfolioSelectionEvent extends EventBusEvent<Portfolio> {
	public PortfolioSelectionEvent(Portfolio value) {
		super(value);
	}

	public PortfolioSelectionEvent(Portfolio value, Object source) {
		super(value, source);
	}
}
