package org.ixmevex.tooltip;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jfree.data.general.SeriesDataset;

/**
 * Popup dialog in shell-style  for displaying tooltips.
 * 
 */
public final class TooltipPopupDialog extends PopupDialog {

	private SeriesDataset dataset;
	private int series;
	private int chartItem;
	
	private final TooltipContent content;
	
	/**
	 * Default constructor. Dialog never takes focus.
	 * @param parent the parent shell.
	 * @param content popup dailog's content.
	 */
	public TooltipPopupDialog(final Shell parent, final TooltipContent content) {
	   // The tooltip never takes focus and stays on top, with no menu, title or info text.
	   super(parent, 
			SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL, 
			false, 
			false, 
			false, 
			false, 
			false, null, null);
	   this.content = content;
   }
	
	@Override
	protected void adjustBounds() {
		super.adjustBounds();
		// getCurrent() is null off the UI thread, so the default display is used instead.
		Display d = Display.getCurrent();
		if (d == null) {
			d = Display.getDefault();
		}
		Point point = d.getCursorLocation();
		// Offset from the cursor so the popup does not sit under the pointer.
		getShell().setLocation(point.x + 12, point.y + 16);
	}
	
	@Override
	public Control createDialogArea(final Composite parent) {
		final GridLayout layout = new GridLayout();
		// Two columns match the label/value pairs the decorators add.
		layout.numColumns = 2;
		parent.setLayout(layout);
		content.createDialogArea(parent);
		return parent;
	}
	
	@Override
	public int open() {
		// The widgets exist only after super.open(), so content is filled afterwards. Without a
		// prior setDataset call nothing is filled.
		final int code = super.open();
		if (dataset != null) {
			content.open(dataset, series, chartItem);
		}
		return code;
	}
	
	/**
	 * Sets information about curve in the domen model of the chart, that
	 * can be used for filling dialog with correct data.
	 * @param seriesDataset chart dataset.
	 * @param series curve's series index.
	 * @param item item index.
	 */
	public void setDataset(final SeriesDataset seriesDataset, final int series, final int item) {
		this.dataset = seriesDataset;
		this.series = series;
		this.chartItem = item;
	}
	
}
