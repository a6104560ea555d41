package org.ixmevex.event;

/**
 * Base event class with the definition of common event type attributes.
 *
 * @param <V> value type of the event.
 */
public class EventBusEvent<V> implements IEventBusEvent<V> {
	/*
	 * Use a special class object as default source for the event in order to
	 * make sure that not someone of the other subclasses or other programmers
	 * provide something like "null", "this" or whatever value as source to
	 * detect an unchanged (default value) source.
	 */
	private static class UnknownSource {
	}

	private final transient V value;
	private final transient Object source;
	/**
	 * Not final: EventBus.fireEvent sets it after construction. It stays null until the event is
	 * fired, and also for the first event of its class.
	 */
	private IEventBusEvent<V> previousEvent;

	public EventBusEvent(V value) {
		this.value = value;
		// Each event gets its own UnknownSource instance, so getSource never returns null for
		// events built this way.
		this.source = new UnknownSource();
	}

	public EventBusEvent(V value, Object source) {
		this.value = value;
		this.source = source;
	}

	@Override
	public final IEventBusEvent<V> getPreviousEvent() {
		return previousEvent;
	}

	@Override
	public final Object getSource() {
		return source;
	}

	@Override
	public final V getValue() {
		return value;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void setPreviousEvent(IEventBusEvent<?> event) {
		// The bus only passes a stored event of the same class, so the unchecked cast matches V in
		// that use.
		this.previousEvent = (IEventBusEvent<V>) event;
	}
}
