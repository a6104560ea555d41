/*
 * Carries a candlestick analysis on the event bus, which keeps only the newest instance of this
 * class and replays it to listeners added later.
 */
package org.ixmevex.events;

import org.ixmevex.analysis.CandlestickAnalysis;
import org.ixmevex.event.EventBusEvent;

public class CandlestickAnalysisEvent extends EventBusEvent<CandlestickAnalysis> {
	public CandlestickAnalysisEvent(CandlestickAnalysis value) {
		super(value);
	}

	public CandlestickAnalysisEvent(CandlestickAnalysis value, Object source) {
		super(value, source);
	}
}
