/*
 * Carries an Integer slider value; fireEvent ignores the event when the value is null.
 */
package org.ixmevex.events;

import org.ixmevex.event.EventBusEvent;

public class SliderSelectionEvent extends EventBusEvent<Integer> {
	public SliderSelectionEvent(Integer value) {
		super(value);
	}

	public SliderSelectionEvent(Integer value, Object source) {
		super(value, source);
	}
}
