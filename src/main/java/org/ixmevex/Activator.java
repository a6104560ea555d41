/*
 * Holds the plugin's running instance and its proxy preferences. start publishes the instance
 * through a static field and initialises the preferences; stop disposes the persistence service
 * and then clears the field, so getDefault yields null before start and after stop.
 */
package org.ixmevex;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.ixmevex.preferences.IProxyPreferences;
import org.ixmevex.preferences.ProxyPreferences;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.osgi.framework.BundleContext;

public final class Activator extends AbstractUIPlugin {

	// ------------------------------------------------------------------------
	//  Constants
	// ------------------------------------------------------------------------

	public static final String PLUGIN_ID = "org.ixmevex.plugin";

	// ------------------------------------------------------------------------
	//  objects & variables
	// ------------------------------------------------------------------------

	private static Activator   plugin;
	/**
	 * Built together with the instance, but its init only runs in start.
	 */
	private final transient IProxyPreferences proxyPreferences = new ProxyPreferences();

	// ------------------------------------------------------------------------
	//  Public Methods
	// ------------------------------------------------------------------------

	public static Activator getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(final String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public IProxyPreferences getProxyPreferences() {
		return this.proxyPreferences;
	}

	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		// Published after super.start, so callers of getDefault see a bundle that has already
		// started.
		plugin = this;
		this.proxyPreferences.init();
	}

	@Override
	public void stop(final BundleContext context) throws Exception {

		final IPersistenceService persistenceService = ServiceProvider.getPersistenceService();
		// No persistence service may be registered; disposal is then skipped.
		if (persistenceService != null) {
			persistenceService.dispose();
		}

		// Cleared only after the persistence service has been disposed.
		plugin = null;
		super.stop(context);
	}
}
