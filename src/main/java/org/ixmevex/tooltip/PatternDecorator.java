/*
 * Shows the name of the candlestick pattern that contains the hovered candle, coloured by whether
 * the pattern is bullish. The constructor registers a listener on the event bus, and each analysis
 * event replaces the pattern array that decorateOpen scans; decorateOpen also relies on
 * decorateDialogArea having stored the parent and created the label.
 */
package org.ixmevex.tooltip;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.ixmevex.analysis.CandlestickPattern;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.CandlestickAnalysisEvent;
import org.ixmevex.model.Quote;
import org.ixmevex.util.Colors;
import org.jfree.data.general.SeriesDataset;
import org.jfree.data.xy.DefaultHighLowDataset;

/**
 * Decorator for displaying candlestick pattern, that contains
 * the hovering date.
 * 
 */
public final class PatternDecorator extends TooltipContentDecorator {

	private Composite composite;
	
	private Label patternText;
	
	/**
	 * Forwards every analysis event to onUpdateAnalysis.
	 */
	private final EventBusListener<CandlestickAnalysisEvent> analysisListener = 
		new EventBusListener<CandlestickAnalysisEvent>() {
			@Override
			public void update(final CandlestickAnalysisEvent event) {
				onUpdateAnalysis(event);
			}
	};
	
	/**
	 * Stays empty until the first analysis event arrives, so a tooltip opened before it shows no
	 * pattern.
	 */
	private CandlestickPattern[] patterns = new CandlestickPattern[0];
	
	/**
	 * Public constructor.
	 * @param component component to be decorated.
	 * @param eventBus event bus from where listen for the analysis updates.
	 */
	public PatternDecorator(final TooltipContent component, final EventBus eventBus) {
		super(component);
		eventBus.addEventListener(analysisListener);
	}

	@Override
	void decorateDialogArea(final Composite parent) {
		composite = parent;
		patternText = new Label(parent, SWT.NONE);
		final GridData patternLayoutData = new GridData(GridData.FILL, GridData.CENTER, true, true, 2, 2);
		patternText.setLayoutData(patternLayoutData);
	}
	
	@Override
	void decorateOpen(final SeriesDataset dataset, final int series, final int item) {
		if (dataset instanceof DefaultHighLowDataset) {
			final DefaultHighLowDataset highLowDataset = (DefaultHighLowDataset) dataset;
			final Date date = highLowDataset.getXDate(series, item);
			// Empty text clears a name left from an earlier hover when no pattern holds this date.
			String text = "";
			Color patternColor = null;
			for (final CandlestickPattern pattern : patterns) {
				for (final Quote quote : pattern.getQuotes()) {
					// Dates must match to the millisecond.
					if (quote.getDate().getTime() != date.getTime()) {
						continue;
					}
					text = pattern.getType().name();
					final Display display = composite.getDisplay();
					if (pattern.getType().isBullish()) {
						patternColor = Colors.BEARISH_CANDLE_IN_BULLISH_PATTERN.toSwtColor(display);
					} else {
						patternColor = Colors.BEARISH_CANDLE_IN_BEARISH_PATTERN.toSwtColor(display);
					}
					// This break ends only the quote loop, so later patterns are still scanned and
					// the last one holding the date sets the text and colour.
					break;
				}
			}
			patternText.setText(text);
			// With no match the foreground keeps its last colour while the text is empty.
			if (patternColor != null) {
				patternText.setForeground(patternColor);
			}
		}
	}
	
	/**
	 * Analysis update handler.
	 * @param event new analysis value.
	 */
	protected void onUpdateAnalysis(final CandlestickAnalysisEvent event) {
		// The array is replaced whole, not merged, so the next decorateOpen sees only the newest
		// analysis.
		patterns = event.getValue().getPatterns();
	}

}
