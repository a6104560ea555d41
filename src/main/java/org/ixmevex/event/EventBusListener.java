package org.ixmevex.event;

/**
 * <p>
 * Interface for the corresponding listener for {@link IEventBusEvent}s.
 * Listeners work like call-backs, i.e. they are implemented by every class that
 * will define an subscriber to a certain event type.
 * </p>
 * <p>
 * <b>Important:</b> The type parameter T should always be a subtype of
 * {@link IEventBusEvent} in order to function properly. The base class
 * {@link EventBusEvent} which might serve as parent for every of the custom
 * event types has been defined to provide some more details like for example
 * access to the source object of the event.
 * </p>
 *
 * @param <T>
 *            a subtype of {@link IEventBusEvent} (should actually be the own
 *            extending class itself) that represents the custom event type that
 *            "triggers" this listener's update method.
 */
public interface EventBusListener<T extends IEventBusEvent<?>> {
	/**
	 * This method is called by the event bus using the fireEvent method.
	 *
	 * @param event
	 *            event object extracted from the message sent to the event
	 *            queue. The given event might have a <tt>null</tt> source.
	 */
	void update(T event);
}
