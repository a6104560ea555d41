package org.ixmevex.preferences;

import java.net.Proxy;

/**
 * This interface is a wrapper around the preference store to read settings
 * wrt. a HTTP proxy server. It currently only handles a single HTTP proxy server.
 * 
 * 
 */
public interface IProxyPreferences {

    /** Constant for not setting a proxy. */
    public static final String PROXY_SET_FALSE = "false";

    /** String constant for proxy host preference key */
    public static final String HTTP_PROXY_HOST = "http.proxyHost";

    /** String constant for proxy port preference key */
    public static final String HTTP_PROXY_PORT = "http.proxyPort";

    /** String constant for key "set proxy y/n". */
    public static final String PROXY_SET = "http.proxySet";

    /** Constant for setting a proxy. */
    public static final String PROXY_SET_TRUE = "true";

    /**
     * Create a proxy.
     * 
     * @return the proxy object or Proxy.NO_PROXY if no proxy should be used.
     */
    Proxy createProxy();

    void init();

    boolean useProxy();
}
