/*
 * Carries an updated portfolio collection; each fire links it to the event of this class it
 * replaces through setPreviousEvent, or null for the first.
 */
package org.ixmevex.events;

import java.util.Collection;

import org.ixmevex.event.EventBusEvent;
import org.ixmevex.model.Portfolio;

public class PortfoliosUpdatedEvent extends EventBusEvent<Collection<Portfolio>> {
	public PortfoliosUpdatedEvent(Collection<Portfolio> portfolios) {
		super(portfolios);
	}

	public PortfoliosUpdatedEvent(Collection<Portfolio> portfolios, Object source) {
		super(portfolios, source);
	}
}
