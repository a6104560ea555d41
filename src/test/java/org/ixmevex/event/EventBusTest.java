package org.ixmevex.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.model.Portfolio;
import org.junit.jupiter.api.Test;

/**
 * The delivery rules of the event bus, on a bus of its own.
 */
class EventBusTest {

	private final List<PortfoliosUpdatedEvent> received = new ArrayList<>();

	private final EventBusListener<PortfoliosUpdatedEvent> listener = new EventBusListener<PortfoliosUpdatedEvent>() {
		@Override
		public void update(final PortfoliosUpdatedEvent event) {
			EventBusTest.this.received.add(event);
		}
	};

	@Test
	void lateListenersGetTheLastEventNullValuesAreDroppedAndOnlyTheExactClassIsDelivered() {
		final EventBus bus = EventBus.getInstance((IWorkbenchWindow) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWorkbenchWindow.class }, (proxy, method, args) -> "hashCode".equals(method.getName())
						? Integer.valueOf(System.identityHashCode(proxy)) : Boolean.valueOf(proxy == args[0])));
		final PortfoliosUpdatedEvent first = new PortfoliosUpdatedEvent(Collections.<Portfolio>emptyList());
		final PortfoliosUpdatedEvent last = new PortfoliosUpdatedEvent(Collections.singletonList(new Portfolio("P")));
		bus.fireEvent(first);
		bus.fireEvent(last);

		bus.addEventListener(this.listener);
		assertEquals(1, this.received.size());
		assertSame(last, this.received.get(0));
		assertSame(first, last.getPreviousEvent());

		bus.fireEvent(new PortfoliosUpdatedEvent(null));
		bus.fireEvent(new PortfoliosUpdatedEvent(Collections.<Portfolio>emptyList()) {
		});
		assertEquals(1, this.received.size());

		bus.removeEventListener(this.listener);
		bus.fireEvent(first);
		assertEquals(1, this.received.size());
	}
}
