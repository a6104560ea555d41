package org.ixmevex.plotter;

/**
 * <p>
 * The Enum of the two plotters' axis.
 * </p>
 */
public enum PlotAxis {

	/** The price axis. */
	PRICE_AXIS,

	/** The volume axis. */
	VOLUME_AXIS
}
