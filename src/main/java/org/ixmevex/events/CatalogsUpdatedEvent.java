/*
 * Carries a catalog collection on the bus; fireEvent drops the event when the collection is null,
 * so nothing is stored or delivered.
 */
package org.ixmevex.events;

import java.util.Collection;

import org.ixmevex.event.EventBusEvent;
import org.ixmevex.model.Catalog;

public class CatalogsUpdatedEvent extends EventBusEvent<Collection<Catalog>> {
	public CatalogsUpdatedEvent(Collection<Catalog> catalogs) {
		super(catalogs);
	}

	public CatalogsUpdatedEvent(Collection<Catalog> catalogs, Object source) {
		super(catalogs, source);
	}
}
