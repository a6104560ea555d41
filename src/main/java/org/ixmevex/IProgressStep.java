/*
 * A unit of startup work that the splash handler runs once, in queue order.
 */
package org.ixmevex;

public interface IProgressStep {
	void execute();
}
