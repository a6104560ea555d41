/*
 * Shows a progress bar on the startup splash and runs the statically queued startup steps one
 * after another while the splash is visible. Steps are added through addProgressStep. init builds
 * the bar, then executes every queued step, advancing the bar and repainting after each one.
 */
package org.ixmevex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.splash.AbstractSplashHandler;

public final class ProgressSplashHandler extends AbstractSplashHandler {

	// ------------------------------------------------------------------------
	//  objects & variables
	// ------------------------------------------------------------------------

	private static final ILog LOG = Activator.getDefault().getLog();
	private transient ProgressBar progressBar;
	/**
	 * Static and shared, so only steps added before init runs are executed; a step added twice
	 * runs twice.
	 */
	private static final List<IProgressStep> PROGRESS_STEPS = new ArrayList<IProgressStep>();

	// ------------------------------------------------------------------------
	//  Public Methods
	// ------------------------------------------------------------------------

	public static boolean addProgressStep(final IProgressStep runnable) {
		return PROGRESS_STEPS.add(runnable);
	}

	// ------------------------------------------------------------------------
	//  Methods
	// ------------------------------------------------------------------------

	private void configureUISplash() {

		final Shell splash = getSplash();

		// The bar is a child of the splash shell and is placed by the row layout set below.
		this.progressBar = new ProgressBar(splash, SWT.NONE);

		final RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.marginLeft = 10;
		rowLayout.marginTop = 240;

		final RowData progressBarData = new RowData(400, 17);
		this.progressBar.setLayoutData(progressBarData);

		splash.setLayout(rowLayout);
		splash.setBackgroundMode(SWT.INHERIT_DEFAULT);
	}

	@Override
	public void dispose() {
		super.dispose();
		this.progressBar.dispose();
	}

	private void doEventLoop() {

		// With three steps the bar spans 0 to 3 and reaches 1, 2 and 3 after each step; with none
		// the loop is skipped.
		final int max = PROGRESS_STEPS.size();
		this.progressBar.setMinimum(0);
		this.progressBar.setMaximum(max);
		this.progressBar.setSelection(0);

		int i = 1;

		for (final IProgressStep runnable : PROGRESS_STEPS) {

			runnable.execute();

			try {
				// Each step is followed by a fixed 600 ms pause, so three steps add about 1.8 s to
				// startup.
				Thread.sleep(ApplicationConstants.TASK_SLEEP_LONG);
			} catch (final InterruptedException e) {
				LOG.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, e
						.getMessage()));
			}

			// i starts at 1, so after the last step the selection equals the maximum.
			this.progressBar.setSelection(i++);
			// No event loop runs yet, so the pending paints are dispatched here.
			while (getSplash().getDisplay().readAndDispatch()) {
				// dispatch until the queue is empty
			}
		}
	}

	@Override
	public void init(final Shell splash) {

		super.init(splash);

		configureUISplash();
		splash.layout(true);

		doEventLoop();
	}
}
