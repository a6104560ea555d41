package org.ixmevex.event;

/**
 * The event bus uses instances of this interface for communication with
 * different software modules. Therefor an event must have a value and an event
 * type. The value attribute can be anything (e.g. simple text as String
 * objects).
 *
 * @param <V> value type of the event.
 */
public interface IEventBusEvent<V> {
	/**
	 * Gets the event type's previous event that this event was based on, i.e.
	 * it has been modified. This attribute might be <tt>null</tt> in case there
	 * was no previous event of this type.
	 *
	 * @return the event type's previous event that this event was based on.
	 */
	IEventBusEvent<V> getPreviousEvent();

	/**
	 * Gets the source object. This allows listeners to detect the objects that
	 * tried to modify it. Especially helpful in the case of a event bus to
	 * listener communication that does not send entire objects but only a
	 * certain id that can be used by the listener to retrieve the actual
	 * object. This reference to the source is usually created in the
	 * constructor and does still have enough information to identify the actual
	 * object of this event type.
	 *
	 * @return source object where this event originally comes from. This might
	 *         be <tt>null</tt> in case of deletion events or any cases where
	 *         the original source is not available anymore.
	 */
	Object getSource();

	/**
	 * Gets the value of the event.
	 *
	 * @return the value of the event.
	 */
	V getValue();

	/**
	 * Sets the previous event that the current event has been based on, i.e. it
	 * has been modified. The default value of the previous event is <tt>null</tt>.
	 *
	 * <p>
	 * <b>Note:</b> This method is called by the {@link EventBus} class. User
	 * implemented classes should not call this, even if the interface is public.
	 * </p>
	 *
	 * @param previousEvent
	 *            event type's previous event that this event was based on.
	 */
	void setPreviousEvent(IEventBusEvent<?> previousEvent);
}
