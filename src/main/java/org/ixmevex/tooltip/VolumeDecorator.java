/*
 * Adds a volume row to the tooltip and fills it from the hovered item, choosing the source by
 * dataset type. decorateDialogArea must run first, since decorateOpen writes into the text it
 * creates.
 */
package org.ixmevex.tooltip;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixmevex.ApplicationConstants;
import org.ixmevex.l10n.Bundle;
import org.jfree.data.general.SeriesDataset;
import org.jfree.data.xy.DefaultHighLowDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Decorator for showing volume value on tooltips.
 * 
 */
public final class VolumeDecorator extends TooltipContentDecorator {

	private Text volumeText;
	private Label volumeLabel;
	
	/**
	 * Public constructor.
	 * @param component decorated component.
	 */
	public VolumeDecorator(final TooltipContent component) {
		super(component);
	}
	
	@Override
	void decorateDialogArea(final Composite parent) {
		volumeLabel = new Label(parent, SWT.NONE);
		volumeLabel.setText(Bundle.labelVolume + ":");
		final GridData volumeLayoutData = new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 1);
		volumeLabel.setLayoutData(volumeLayoutData);
		volumeText = new Text(parent, SWT.NONE);
		final GridData layoutData = new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 1);
		volumeText.setLayoutData(layoutData);
	}
	
	@Override
	void decorateOpen(final SeriesDataset dataset, final int series, final int item) {
		// Checked before XYDataset because a DefaultHighLowDataset is also an XYDataset whose getY
		// gives a price; the volume here comes from its own accessor.
		if (dataset instanceof DefaultHighLowDataset) {
			final DefaultHighLowDataset highLowDataset = (DefaultHighLowDataset) dataset;
			// Scaled to millions: 2,500,000 becomes 2.5 before formatting.
			final double volume = highLowDataset.getVolumeValue(series, item) / 1000000D;
			volumeText.setText(ApplicationConstants.VOLUME_FORMAT.format(volume));
		} else if (dataset instanceof XYDataset) {
			final XYDataset xyDataset = (XYDataset) dataset;
			// Other XY datasets are taken to hold volume as y and are shown unscaled.
			final Number volume = xyDataset.getY(series, item);
			volumeText.setText(ApplicationConstants.VOLUME_FORMAT.format(volume));
		}
	}

}
