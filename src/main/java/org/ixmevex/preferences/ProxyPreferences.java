/*
 * Reads the HTTP proxy choice, host and port from the plugin's preference store and turns them
 * into a java.net.Proxy. init must run first, because it sets the log and store fields that
 * useProxy and createProxy read. It also registers default values, so an unset preference resolves
 * to no proxy.
 */
package org.ixmevex.preferences;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.ixmevex.Activator;

/**
 * Wrapper around the preference store to read settings wrt. a HTTP proxy
 * server. It currently only handles a single HTTP proxy server.
 * 
 * 
 */
public final class ProxyPreferences implements IProxyPreferences {

    /** The preferences store */
    private transient IPreferenceStore preferenceStore;

    /** The preferences logger */
    private transient ILog log;

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.preferences.IProxyPreferences#createProxy()
     */
    @Override
    public Proxy createProxy() {
        // The proxy is built only when useProxy reports the exact value "true"; otherwise
        // Proxy.NO_PROXY is returned.
        Proxy proxy = null;
        if (useProxy()) {
            final String proxyHost = preferenceStore.getString(HTTP_PROXY_HOST);
            // getInt returns the stored port or the default set in init; building the
            // InetSocketAddress resolves the host name and throws IllegalArgumentException for a
            // port outside 0 to 65535.
            final int proxyPort = preferenceStore.getInt(HTTP_PROXY_PORT);
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
        } else {
            proxy = Proxy.NO_PROXY;
        }
        // Every call logs the chosen proxy at INFO level through the plugin log.
        final String message = new StringBuilder("Using proxy settings: ").append(proxy.toString()).toString();
        log.log(new Status(IStatus.INFO, Activator.PLUGIN_ID, message));
        return proxy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.preferences.IProxyPreferences#init()
     */
    @Override
    public void init() {
        // Both fields are fetched from the Activator singleton, so init needs the plugin to be
        // started.
        log = Activator.getDefault().getLog();
        preferenceStore = Activator.getDefault().getPreferenceStore();
        // set the default values.
        preferenceStore.setDefault(PROXY_SET, PROXY_SET_FALSE);
        preferenceStore.setDefault(HTTP_PROXY_HOST, "proxy.somedomain.net");
        preferenceStore.setDefault(HTTP_PROXY_PORT, 8080);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ixmevex.preferences.IProxyPreferences#useProxy()
     */
    @Override
    public boolean useProxy() {
        // Only the exact string "true" enables the proxy; "false", an empty value or any other
        // text means no proxy.
        final String value = preferenceStore.getString(PROXY_SET);
        boolean useProxy = false;
        if (IProxyPreferences.PROXY_SET_TRUE.equals(value)) {
            useProxy = true;
        }
        return useProxy;
    }
}
