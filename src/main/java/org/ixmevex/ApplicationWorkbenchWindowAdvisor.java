package org.ixmevex;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.ixmevex.analysis.AnalyzeController;
import org.ixmevex.event.EventBus;
import org.ixmevex.l10n.Bundle;

/**
 * Configures each workbench window and owns the window's AnalyzeController, which lives as long as
 * the window.
 */
public final class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	// ------------------------------------------------------------------------
	//  objects & variables
	// ------------------------------------------------------------------------

	private transient AnalyzeController analyzeController;

	// ------------------------------------------------------------------------
	//  Constructors
	// ------------------------------------------------------------------------

	/**
	 * Constructor.
	 *
	 * @param configurer the window configurer
	 */
	public ApplicationWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	// ------------------------------------------------------------------------
	//  Public Methods
	// ------------------------------------------------------------------------

	@Override
	public ActionBarAdvisor createActionBarAdvisor(final IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	@Override
	public void postWindowClose() {
		this.analyzeController.dispose();
		EventBus.removeInstance(getWindowConfigurer().getWindow());
	}

	@Override
	public void postWindowCreate() {
		// Listens on this window's event bus before its views fire their first selection.
		this.analyzeController = new AnalyzeController(getWindowConfigurer().getWindow());
	}

	@Override
	public void preWindowOpen() {
		final IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setShowProgressIndicator(true);
		configurer.setTitle(Bundle.applicationName);
	}
}
