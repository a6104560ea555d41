package org.ixmevex;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective defines the initial set of views and their layout
 * in a page.
 */
public final class Perspective implements IPerspectiveFactory {

	/**
	 * Perspective id (value <code>"org.ixmevex.perspective"</code>).
	 */
	public static final String	PERSPECTIVE_ID	= "org.ixmevex.perspective";

	// ------------------------------------------------------------------------
	//  Public Methods
	// ------------------------------------------------------------------------

	/*
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout
	 */
	public void createInitialLayout(final IPageLayout layout) {
		// Views only, with no editor area; a fixed layout stops parts from being moved or zoomed
		// and its initial views from being closed.
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
	}
}
