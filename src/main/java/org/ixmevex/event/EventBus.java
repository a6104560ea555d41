package org.ixmevex.event;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.ui.IWorkbenchWindow;
import org.ixmevex.Application;

/**
 * Tiny central event bus to control global application (inter-component and
 * inter-perspective) events. This works with the help of custom event and
 * listener classes. These have to be subclasses of {@link EventBusEvent} and
 * {@link EventBusListener}. By this the event bus is able to determine the
 * corresponding event when the {@link #fireEvent(IEventBusEvent)} method of the
 * {@link EventBus} is called.
 */
@SuppressWarnings("unchecked")
public final class EventBus {
	public static final EventBus INSTANCE = new EventBus();

	/**
	 * Per-window buses, created on first request in getInstance(IWorkbenchWindow) and dropped by
	 * removeInstance(IWorkbenchWindow) when their window has closed.
	 */
	private static final Map<IWorkbenchWindow, EventBus> INSTANCES;

	static {
		INSTANCES = new HashMap<IWorkbenchWindow, EventBus>();
	}

	/*
	 * Contains current events for every event type. Is used to initially fire
	 * the last event when a newly added event listener gets attached to the bus
	 * to initialize the listener with the latest event.
	 */
	private final Map<String, IEventBusEvent<?>> currentEvents;
	/*
	 * All of the registered event listeners for this event bus.
	 */
	private final Set<EventBusListener<IEventBusEvent<?>>> listeners;

	/*
	 * Ensure that no one can instantiate this class from outside.
	 */
	private EventBus() {
		// Keyed by event class name, so it holds at most one event per event class: the latest one
		// with a non-null value.
		currentEvents = new HashMap<String, IEventBusEvent<?>>();
		// Backed by ConcurrentHashMap, so fireEvent can iterate while listeners are added or
		// removed, even from inside an update call. Adding the same instance twice is ignored.
		listeners = Collections.newSetFromMap(new ConcurrentHashMap<EventBusListener<IEventBusEvent<?>>, Boolean>());
	}

	/**
	 * Returns the singleton instance of the event bus which is used for all of
	 * the intra-application (inter-window) events.
	 *
	 * @return the singleton instance of the event bus which is used for all of
	 *         the intra-application (inter-window) events.
	 */
	public static EventBus getInstance() {
		return INSTANCE;
	}

	/**
	 * Gets (or creates) the {@link EventBus} for the
	 * {@link IWorkbenchWindow window} that was passed and returns it.
	 *
	 * <p>
	 * <b>Attention:</b> If <tt>null</tt> is passed, then the global instance
	 * from the {@link #getInstance()} method will be returned!
	 * </p>
	 *
	 * @param window
	 *            the window that identifies the event bus (which might be
	 *            automatically created if not already available within the
	 *            internal event bus map).
	 *
	 * @return (per window) event bus identified by the given window.
	 */
	public static EventBus getInstance(IWorkbenchWindow window) {
		if (window == null) {
			return INSTANCE;
		}

		// The window itself is the key, so lookups depend on the window's equals and hashCode.
		EventBus eventBus = INSTANCES.get(window);
		if (eventBus == null) {
			eventBus = new EventBus();
			INSTANCES.put(window, eventBus);
		}

		return eventBus;
	}

	/**
	 * Drops the {@link EventBus} of the closed {@link IWorkbenchWindow window},
	 * with its listeners and stored events.
	 *
	 * @param window
	 *            the window whose event bus is dropped.
	 */
	public static void removeInstance(IWorkbenchWindow window) {
		INSTANCES.remove(window);
	}

	/*
	 * Gets the parameterized type of a <tt>EventBusListener</tt> object. It
	 * searches for the corresponding base interface.
	 */
	private static ParameterizedType getListenerType(EventBusListener<?> listener) {
		// The interfaces of the listener's class and of its superclasses are inspected. A lambda
		// carries no parameterized type, so null is returned for it.
		ParameterizedType listenerType = null;

		for (Class<?> type = listener.getClass(); (type != null) && (listenerType == null); type = type.getSuperclass()) {
			for (Type genericInterface : type.getGenericInterfaces()) {
				if (genericInterface instanceof ParameterizedType) {
					ParameterizedType parameterizedType = (ParameterizedType) genericInterface;
					Type rawType = parameterizedType.getRawType();
					if (rawType.equals(EventBusListener.class)) {
						listenerType = parameterizedType;
					}
				}
			}
		}

		return listenerType;
	}

	/*
	 * Checks if the corresponding event type is registered for the listener
	 * object.
	 */
	private static boolean isListenerForEvent(EventBusListener<?> listener, IEventBusEvent<?> event) {
		ParameterizedType listenerType = getListenerType(listener);
		// A listener whose type is not found receives no event. The type argument must equal the
		// event's exact class, so a listener typed on EventBusEvent receives no
		// StockSelectionEvent.
		if (listenerType == null) {
			return false;
		}
		Type genericType = listenerType.getActualTypeArguments()[0];
		return genericType.equals(event.getClass());
	}

	/**
	 * Add <tt>listener</tt> to the list of listeners that will be fired if a
	 * new event is fired using the {@link #fireEvent(IEventBusEvent)} method.
	 *
	 * @param listener
	 *            event listener that will be added to the listener set.
	 * @return returns {@code true} if listener has been added successfully
	 */
	public boolean addEventListener(EventBusListener<?> listener) {
		EventBusListener<IEventBusEvent<?>> concreteListener = (EventBusListener<IEventBusEvent<?>>) listener;
		boolean added = listeners.add(concreteListener);

		// Only a newly added instance is replayed. Re-adding an instance already in the set
		// returns false and calls no update.
		if (added) {
			/*
			 * Initialize listener with the latest event. This is done because
			 * listeners might be added to the event bus after a event has been
			 * fired. By looping the currently available events and checking if
			 * there are any events with the right type to trigger this listener
			 * means this initialization is done to ensure that the listener was
			 * at least informed once about data that is already in the event
			 * bus.
			 *
			 * Otherwise there could already be data on the bus that will never
			 * be received by the new listener until a new event will be fired.
			 */
			synchronized (Application.class) {
				for (IEventBusEvent<?> event : currentEvents.values()) {
					// Replay runs on the caller's thread before this method returns, once per
					// stored event whose class matches, under the lock that fireEvent holds while
					// storing.
					if (isListenerForEvent(concreteListener, event)) {
						concreteListener.update(event);
					}
				}
			}
		}

		return added;
	}

	/**
	 * Fire <tt>event</tt> to the set of listeners.
	 *
	 * @param event
	 *            corresponding specific event object.
	 */
	public void fireEvent(IEventBusEvent<?> event) {
		// Every bus, global or per-window, locks the same Application.class monitor. Events are
		// therefore delivered one at a time application-wide, and listener code runs while that
		// lock is held.
		synchronized (Application.class) {
			// A null value drops the event completely. It is neither stored nor delivered, so it
			// cannot clear a value or become anyone's previous event.
			if ((event == null) || (event.getValue() == null)) {
				return;
			}

			/*
			 * Use unique identifier of event type as identifier instead of the
			 * event object itself to force overriding a certain type of events
			 * with only the latest version of them.
			 */
			String eventName = event.getClass().getName();
			IEventBusEvent<?> current = currentEvents.get(eventName);
			// Links the new event to the one it replaces. The first event of a class gets null.
			event.setPreviousEvent(current);
			// Stored before notification, so a listener added during delivery is replayed this
			// event as the current one.
			currentEvents.put(eventName, event);

			/*
			 * Notify all of the listeners about the current event. It is checked
			 * if the listener is a listener for the current event type, i.e. if
			 * the listener implements the EventBusListener interface with the
			 * parameter type that matches the current type of event.
			 */
			for (final EventBusListener<IEventBusEvent<?>> listener : listeners) {
				if (isListenerForEvent(listener, event)) {
					listener.update(event);
				}
			}
		}
	}

	/**
	 * Remove the given <tt>listener</tt> from the listener set.
	 *
	 * @param listener
	 *            listener that will be removed.
	 * @return True if listener has been removed successfully.
	 */
	public boolean removeEventListener(EventBusListener<?> listener) {
		// Removing a listener leaves the stored events untouched.
		return listeners.remove(listener);
	}
}
