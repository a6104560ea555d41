/*
 * Base Eclipse view that draws a stock's quotes in a JFreeChart embedded in SWT, using the
 * plotters a subclass registers. createPartControl builds the chart, asks the subclass for
 * plotters and caches each plotter's renderers and tooltip by class name. It then sets up the
 * price and volume axes and subscribes to the event bus. A CandlestickAnalysisEvent resets the
 * optional slider and calls plotChart, which rebuilds every dataset from the plotters. Moving the
 * slider fires a SliderSelectionEvent whose handler replots the chosen window, and hovering over a
 * plotted item opens the tooltip of the plotter that drew it.
 */
package org.ixmevex.views;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.analysis.CandlestickAnalysis;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.CandlestickAnalysisEvent;
import org.ixmevex.events.SliderSelectionEvent;
import org.ixmevex.events.StockSelectionEvent;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;
import org.ixmevex.plotter.IPlotter;
import org.ixmevex.plotter.PlotAxis;
import org.ixmevex.tooltip.TooltipPopupDialog;
import org.ixmevex.util.TextUtils;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.DefaultHighLowDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.chart.swt.ChartComposite;
import org.jfree.ui.RectangleInsets;

/**
 * Subclasses supply hasSlider and registerPlotters; the lifecycle and event methods are final, so
 * every view builds and updates its chart the same way.
 */
public abstract class AbstractChartView extends ViewPart implements Listener,
		ChartMouseListener {

	/**
	 * Workbench window whose EventBus carries the analysis and slider events; set in
	 * createPartControl and reused in dispose to unsubscribe.
	 */
	private IWorkbenchWindow window;
	/**
	 * Null when hasSlider returns false; every use is guarded by hasSlider.
	 */
	private Slider slider;
	private XYPlot plot;

	/**
	 * Stays null unless some plotter uses a non-volume axis; clearChart and plotChart skip a null
	 * axis.
	 */
	private NumberAxis priceAxis;
	private NumberAxis volumeAxis;

	/**
	 * Last analysis received; null until the first CandlestickAnalysisEvent, which is why
	 * onUpdateContentDescription and onUpdateSlider check it.
	 */
	private CandlestickAnalysis currentAnalysis;

	private EventBusListener<SliderSelectionEvent> sliderListener;
	private EventBusListener<CandlestickAnalysisEvent> analysisListener;
	private EventBusListener<StockSelectionEvent> stockSelectionListener;

	/**
	 * Filled once by registerPlotters; its order decides the dataset indices and which plotter's
	 * tooltip wins on hover.
	 */
	private final List<IPlotter> plotters = new ArrayList<IPlotter>();

	/**
	 * These maps are keyed by plotter class name. Tooltip and renderer entries are made once in
	 * initPlotters, while datasetMap is rebuilt on every plotChart, so hover lookups match the
	 * datasets now on the plot.
	 */
	private final Map<String, TooltipPopupDialog> tooltipMap = new HashMap<String, TooltipPopupDialog>();
	private final Map<String, Collection<XYItemRenderer>> rendererMap = new HashMap<String, Collection<XYItemRenderer>>();
	private final Map<String, Collection<XYDataset>> datasetMap = new HashMap<String, Collection<XYDataset>>();

	public final void chartMouseClicked(final ChartMouseEvent event) {
	}

	/**
	 * Finds the first plotter whose current datasets include the hovered item's dataset, compared
	 * by identity, and points that plotter's tooltip at the item's series and index.
	 */
	public final void chartMouseMoved(final ChartMouseEvent event) {
		TooltipPopupDialog popup = null;
		if (event.getEntity() instanceof XYItemEntity) {
			final XYItemEntity xyItemEntity = (XYItemEntity) event.getEntity();

			for (final IPlotter plotter : plotters) {
				final String name = plotter.getClass().getName();
				final Collection<XYDataset> datasets = datasetMap.get(name);
				final TooltipPopupDialog tooltip = tooltipMap.get(name);
				if (tooltip != null && datasets != null) {
					for (final XYDataset dataset : datasets) {
						if (dataset == xyItemEntity.getDataset()) {
							tooltip.setDataset(xyItemEntity.getDataset(),
									xyItemEntity.getSeriesIndex(),
									xyItemEntity.getItem());
							popup = tooltip;
							break;
						}
					}
				}

				if (popup != null) {
					break;
				}
			}
		}

		// Runs even when nothing matched, so moving off a data item hides every open tooltip.
		for (final TooltipPopupDialog tooltipPopup : tooltipMap.values()) {
			if (tooltipPopup != popup) {
				tooltipPopup.close();
			}
		}

		if (popup != null) {
			popup.open();
		}
	}

	/**
	 * Shows an empty chart: the date axis spans the five days up to now, price runs 0 to 100 and
	 * volume 0 to 10, and each dataset slot gets one shared empty high-low dataset.
	 */
	private void clearChart() {
		final DateAxis dateAxis = (DateAxis) plot.getDomainAxis();
		final Calendar to = Calendar.getInstance();
		final Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -5);
		dateAxis.setRange(from.getTime(), to.getTime());

		if (priceAxis != null) {
			priceAxis.setUpperBound(100);
			priceAxis.setLowerBound(0);
		}

		if (volumeAxis != null) {
			volumeAxis.setUpperBound(10);
			volumeAxis.setLowerBound(0);
		}

		final DefaultHighLowDataset dataset = new DefaultHighLowDataset(
				ApplicationConstants.QUOTE_COMPARABLE,
				new Date[] {}, new double[] {}, new double[] {},
				new double[] {}, new double[] {}, new double[] {});

		// Only slots already on the plot are replaced; their renderers are left as they were.
		for (int i = 0; i < plot.getDatasetCount(); i++) {
			plot.setDataset(i, dataset);
		}
	}

	@Override
	public final void createPartControl(final Composite parent) {
		// Stored first because initPlotters and the event-bus subscriptions below need it.
		window = getSite().getWorkbenchWindow();

		final GridLayout parentLayout = new GridLayout();
		parentLayout.numColumns = 1;
		parentLayout.marginWidth = 0;
		parentLayout.marginHeight = 0;
		parent.setLayout(parentLayout);

		// Creates the chart
		final JFreeChart chart = ChartFactory.createCandlestickChart("", "", "",
				null, false);
		chart.setPadding(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

		final ChartComposite cc = new ChartComposite(parent, SWT.BORDER, chart,
				true);
		// JFreeChart's own tooltips and zooming are off: hovering goes to chartMouseMoved, and
		// plotChart sets the visible ranges.
		cc.setDisplayToolTips(false);
		cc.addChartMouseListener(this);
		cc.setDomainZoomable(false);
		cc.setRangeZoomable(false);

		final GridData ccGd = new GridData();
		ccGd.horizontalAlignment = SWT.FILL;
		ccGd.verticalAlignment = SWT.FILL;
		ccGd.grabExcessHorizontalSpace = true;
		ccGd.grabExcessVerticalSpace = true;
		cc.setLayoutData(ccGd);

		// The slider starts at range 0..1. updateSlider sets the real maximum once quotes arrive.
		// Its thumb is 1 wide, so the selection reaches maximum - 1, the first of the newest 36.
		if (hasSlider()) {
			slider = new Slider(parent, SWT.HORIZONTAL);
			slider.setMinimum(0);
			slider.setMaximum(1);
			slider.setThumb(1);
			slider.setSelection(1);

			final GridData sliderGd = new GridData();
			sliderGd.horizontalAlignment = SWT.FILL;
			sliderGd.grabExcessHorizontalSpace = true;
			sliderGd.verticalSpan = 8;
			slider.setLayoutData(sliderGd);
		}

		plot = (XYPlot) chart.getPlot();
		plot.setAxisOffset(new RectangleInsets(0.0, 0.0, 0.0, 0.0));
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
		plot.setOutlinePaint(Color.LIGHT_GRAY);
		plot.setOutlineVisible(false);
		plot.getRangeAxis().setVisible(false);

		// Plotters must be registered and initialised before the axis loops, which read each
		// plotter's PlotAxis.
		registerPlotters(plotters);
		initPlotters(parent.getShell(), window);

		// Axes
		for (final IPlotter plotter : plotters) {
			// The first plotter not on VOLUME_AXIS turns the chart's default range axis into the
			// labelled price axis at index 0. With no such plotter that axis stays hidden and
			// priceAxis stays null.
			if (PlotAxis.VOLUME_AXIS.equals(plotter.getPlotAxis())) {
				continue;
			}
			priceAxis = (NumberAxis) plot.getRangeAxis();
			priceAxis.setLabel(Bundle.labelPrice);
			priceAxis.setNumberFormatOverride(ApplicationConstants.PRICE_FORMAT);
			plot.setRangeAxis(0, priceAxis);
			priceAxis.setVisible(true);
			break;
		}

		for (final IPlotter plotter : plotters) {
			// The first VOLUME_AXIS plotter adds a second axis at index 1, styled like the date
			// axis; plotChart maps volume datasets to it.
			if (!PlotAxis.VOLUME_AXIS.equals(plotter.getPlotAxis())) {
				continue;
			}
			final ValueAxis referenceAxis = plot.getDomainAxis();
			volumeAxis = new NumberAxis(Bundle.labelVolume);
			volumeAxis.setLabelFont(referenceAxis.getLabelFont());
			volumeAxis.setLabelPaint(referenceAxis.getLabelPaint());
			volumeAxis.setTickLabelFont(referenceAxis.getTickLabelFont());
			volumeAxis.setTickLabelPaint(referenceAxis.getTickLabelPaint());
			volumeAxis.setNumberFormatOverride(ApplicationConstants.VOLUME_FORMAT);
			plot.setRangeAxis(1, volumeAxis);
			break;
		}

		// Called after the axes exist so their initial bounds are set too.
		clearChart();

		// Analysis and slider events come from this window's bus, while stock selection is heard
		// on the bus returned by getInstance() with no window.
		analysisListener = new EventBusListener<CandlestickAnalysisEvent>() {
			@Override
			public void update(final CandlestickAnalysisEvent event) {
				onUpdateAnalysis(event);
			}
		};
		EventBus.getInstance(window).addEventListener(analysisListener);

		sliderListener = new EventBusListener<SliderSelectionEvent>() {
			@Override
			public void update(final SliderSelectionEvent event) {
				onUpdateSlider(event);
			}
		};
		EventBus.getInstance(window).addEventListener(sliderListener);

		stockSelectionListener = new EventBusListener<StockSelectionEvent>() {
			@Override
			public void update(final StockSelectionEvent event) {
				onUpdateContentDescription(event);
			}
		};
		EventBus.getInstance().addEventListener(stockSelectionListener);

		// The SWT listener is attached last, once the bus listeners that react to its events are
		// in place.
		if (hasSlider()) {
			slider.addListener(SWT.Selection, this);
		}
	}

	@Override
	public final void dispose() {
		super.dispose();
		// Each listener is removed from the same bus it was added to.
		EventBus.getInstance(window).removeEventListener(analysisListener);
		EventBus.getInstance(window).removeEventListener(sliderListener);
		EventBus.getInstance().removeEventListener(stockSelectionListener);
	}

	public final void handleEvent(final Event event) {
		// A slider move is not applied here. It is published on the window's bus, and
		// onUpdateSlider in every view listening there, this one included, sets the selection and
		// replots.
		if (hasSlider()) {
			final Integer selection = slider.getSelection();
			EventBus.getInstance(window).fireEvent(
					new SliderSelectionEvent(selection));
		}
	}

	/**
	 * Checked afresh before each slider use, so it has to return the same value for the whole life
	 * of the view.
	 */
	public abstract boolean hasSlider();

	/**
	 * A plotter's renderers are created once and reused on every replot. A second plotter of the
	 * same class would overwrite the first's entries, since both share one key.
	 */
	private void initPlotters(final Shell shell, final IWorkbenchWindow window) {
		for (final IPlotter plotter : plotters) {
			final Collection<XYItemRenderer> renderers = plotter
					.createRenderers();
			final TooltipPopupDialog tooltipPopup = plotter
					.createTooltipPopupDialog(shell, window);
			final String name = plotter.getClass().getName();
			tooltipMap.put(name, tooltipPopup);
			rendererMap.put(name, renderers);
		}
	}

	/**
	 * The analysis is stored even when its stock is null, though nothing is redrawn then.
	 * updateSlider runs first because plotChart reads the slider selection.
	 */
	protected final void onUpdateAnalysis(final CandlestickAnalysisEvent event) {
		currentAnalysis = event.getValue();
		final Stock stock = currentAnalysis.getStock();
		if (stock != null) {
			if (stock.getQuotes().size() != 0) {
				updateSlider();
				plotChart();
			} else {
				updateSlider();
				clearChart();
			}
		}
	}

	/**
	 * Updates the title only when the selected stock is the same object as the current analysis's
	 * stock; selections of other stocks are ignored.
	 */
	protected final void onUpdateContentDescription(
			final StockSelectionEvent event) {
		final Stock stock = event.getValue();
		if (currentAnalysis != null && stock == currentAnalysis.getStock()) {
			setContentDescription(TextUtils.getContentDescription(stock));
		}
	}

	/**
	 * Replots only when an analysis with quotes is loaded, so slider events before the first
	 * analysis just move the slider.
	 */
	protected final void onUpdateSlider(final SliderSelectionEvent event) {
		if (hasSlider()) {
			final Integer selection = event.getValue();
			slider.setSelection(selection);
			if (currentAnalysis != null) {
				final Stock stock = currentAnalysis.getStock();
				if (stock != null && stock.getQuotes().size() != 0) {
					plotChart();
				}
			}
		}
	}

	/**
	 * Rebuilds the plot from scratch. It picks the quote window, empties every dataset slot, asks
	 * each plotter to fill its renderers in registration order and scales the axes from what was
	 * drawn.
	 */
	private void plotChart() {
		final Quote[] quotes = currentAnalysis.getQuotes();
		Quote[] range = null;
		if (hasSlider()) {
			// The slider shows a window of at most 36 quotes
			final ArrayList<Quote> al = new ArrayList<Quote>();
			final int selection = slider.getSelection();
			// Example: 100 quotes with the slider at 64 take indices 64 to 99, while 20 quotes
			// with selection 0 take all 20.
			for (int i = selection, length = Math.min(quotes.length,
					selection + ApplicationConstants.PLOT_COUNT); i < length; i++) {
				al.add(quotes[i]);
			}
			range = al.toArray(new Quote[] {});
		} else {
			range = quotes;
		}

		// Slots from the previous plot are emptied, so a plotter that now returns null leaves no
		// stale series behind.
		for (int i = 0; i < plot.getDatasetCount(); i++) {
			plot.setDataset(i, null);
			plot.setRenderer(i, null);
		}

		final DateAxis dateAxis = (DateAxis) plot.getDomainAxis();
		dateAxis.setAutoRange(true);

		datasetMap.clear();
		int datasetIndex = 0;
		// Starts high so the first price minimum replaces it.
		double lowestPrice = Integer.MAX_VALUE;
		double highestPrice = 0;
		double highestVolume = 0;
		for (final IPlotter plotter : plotters) {
			plotter.setCandlestickAnalysis(currentAnalysis);
			final String name = plotter.getClass().getName();
			final Collection<XYItemRenderer> renderers = rendererMap.get(name);
			if (renderers != null) {
				// Each non-null dataset takes the next free slot together with its renderer and is
				// mapped to range axis 1 for volume or 0 for price; a null dataset takes no slot.
				for (final XYItemRenderer renderer : renderers) {
					final XYDataset xyDataset = plotter.plotDataset(renderer,
							range);
					if (xyDataset != null) {
						if (PlotAxis.VOLUME_AXIS.equals(plotter.getPlotAxis())) {
							plot.mapDatasetToRangeAxis(datasetIndex, 1);
						} else {
							plot.mapDatasetToRangeAxis(datasetIndex, 0);
						}
						plot.setRenderer(datasetIndex, renderer);
						plot.setDataset(datasetIndex, xyDataset);

						final Number newMaxValue = DatasetUtilities
								.findMaximumRangeValue(xyDataset);
						final Number newMinValue = DatasetUtilities
								.findMinimumRangeValue(xyDataset);

						if (PlotAxis.VOLUME_AXIS.equals(plotter.getPlotAxis())) {
							if (newMaxValue != null) {
								highestVolume = Math.max(highestVolume,
										newMaxValue.doubleValue());
							}
						} else {
							if (newMaxValue != null) {
								highestPrice = Math.max(highestPrice,
										newMaxValue.doubleValue());
							}

							if (newMinValue != null) {
								lowestPrice = Math.min(lowestPrice,
										newMinValue.doubleValue());
							}
						}

						// Recorded under the plotter's class name so chartMouseMoved can find
						// which plotter drew a hovered dataset.
						Collection<XYDataset> datasets = datasetMap.get(name);
						if (datasets == null) {
							datasets = new ArrayList<XYDataset>();
							datasets.add(xyDataset);
							datasetMap.put(name, datasets);
						} else {
							datasets.add(xyDataset);
						}

						datasetIndex++;
					}
				}
			}
		}

		// Adds 1% headroom on each side: prices from 40 to 50 give an axis from 39.6 to 50.5.
		if (priceAxis != null) {
			priceAxis
					.setUpperBound(highestPrice * 1.01);
			priceAxis
					.setLowerBound(lowestPrice * 0.99);
		}

		// The upper bound gets 5% headroom over the highest volume: a peak of 2,000,000 gives
		// 2,100,000.
		if (volumeAxis != null) {
			volumeAxis.setAutoRange(true);
			volumeAxis.setUpperBound(highestVolume
					* 1.05);
		}
	}

	/**
	 * Called once from createPartControl; the plotters added here decide the view's axes, datasets
	 * and tooltips.
	 */
	public abstract void registerPlotters(List<IPlotter> plotters);

	@Override
	public void setFocus() {
	}

	/**
	 * Moves the slider to the newest quotes whenever an analysis arrives. The maximum never drops
	 * below 1, so the range set in createPartControl is the floor.
	 */
	private void updateSlider() {
		if (hasSlider()) {
			final Quote[] quotes = currentAnalysis.getQuotes();
			// Example: 100 quotes give a maximum of 65 and the selection 64. Fewer than 36 quotes
			// give 1 and the selection 0.
			final int maximum = Math.max(1, quotes.length
					- ApplicationConstants.PLOT_COUNT + 1);
			slider.setMaximum(maximum);
			slider.setSelection(maximum);
		}
	}
}
