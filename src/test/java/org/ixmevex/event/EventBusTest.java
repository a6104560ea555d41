/*
 * Checks the EventBus delivery rules on buses keyed by proxy windows, so no workbench is needed
 * and each test gets a bus no other code uses. Listeners record into received, and the tests count
 * what arrived. A new listener is handed only the last event fired. Events with a null value, or
 * of a subclass of the listened type, are not delivered, and a removed listener gets nothing. A
 * listener typed through its superclass is served, while a lambda listener is not served yet keeps
 * no other listener from being served.
 */
package org.ixmevex.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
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

	/** The bus of a window of its own. */
	private static EventBus windowBus() {
		// The proxy answers hashCode by identity and every other call by comparing itself with the
		// first argument, so it equals no other window and gets a bus of its own.
		return EventBus.getInstance((IWorkbenchWindow) Proxy.newProxyInstance(EventBusTest.class.getClassLoader(),
				new Class<?>[] { IWorkbenchWindow.class }, (proxy, method, args) -> "hashCode".equals(method.getName())
						? Integer.valueOf(System.identityHashCode(proxy)) : Boolean.valueOf(proxy == args[0])));
	}

	@Test
	void lateListenersGetTheLastEventNullValuesAreDroppedAndOnlyTheExactClassIsDelivered() {
		final EventBus bus = windowBus();
		final PortfoliosUpdatedEvent first = new PortfoliosUpdatedEvent(Collections.<Portfolio>emptyList());
		final PortfoliosUpdatedEvent last = new PortfoliosUpdatedEvent(Collections.singletonList(new Portfolio("P")));
		bus.fireEvent(first);
		bus.fireEvent(last);

		bus.addEventListener(this.listener);
		// Adding the listener delivers only the last of the two events fired before.
		assertEquals(1, this.received.size());
		assertSame(last, this.received.get(0));
		// Each event keeps the event fired before it.
		assertSame(first, last.getPreviousEvent());

		bus.fireEvent(new PortfoliosUpdatedEvent(null));
		bus.fireEvent(new PortfoliosUpdatedEvent(Collections.<Portfolio>emptyList()) {
		});
		// Neither the null value nor the anonymous subclass was delivered, so the count stays at
		// 1.
		assertEquals(1, this.received.size());

		bus.removeEventListener(this.listener);
		bus.fireEvent(first);
		// After removal, firing again adds nothing.
		assertEquals(1, this.received.size());
	}

	@Test
	void aListenerTypedInItsSuperclassIsServedAndALambdaStopsNoDelivery() {
		final EventBus bus = windowBus();
		final PortfoliosUpdatedEvent event = new PortfoliosUpdatedEvent(Collections.<Portfolio>emptyList());
		bus.fireEvent(event);
		// This lambda would add a null. The list checked below holds none, so it is never served,
		// but the listeners added after it still are.
		bus.addEventListener((EventBusListener<PortfoliosUpdatedEvent>) e -> this.received.add(null));
		// The anonymous subclass gets its event type through Recorder.
		bus.addEventListener(new Recorder() {
		});
		bus.addEventListener(this.listener);
		// The two served listeners each received the last event when they were added.
		assertEquals(Arrays.asList(event, event), this.received);

		bus.fireEvent(event);
		// Firing once more adds one event for each of the two served listeners: 2 + 2 = 4.
		assertEquals(4, this.received.size());
	}

	private class Recorder implements EventBusListener<PortfoliosUpdatedEvent> {
		@Override
		public void update(final PortfoliosUpdatedEvent event) {
			EventBusTest.this.received.add(event);
		}
	}
}
