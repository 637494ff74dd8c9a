/*
 * Converts a proxy spec of the form host or host:port into an InetSocketAddress, and turns that
 * address back into a URL with a scheme. Both directions read the proxyProtocol extra from
 * ProxySettings and treat null or empty as https. parse uses it to pick the default port.
 * toUrlString uses it as the scheme and leaves out the port when it is that scheme's default.
 * toUrlString works on the public socketAddress field, which must be set beforehand.
 */
package nu.bi.binuproxy.http;

import android.util.Log;

import java.net.InetSocketAddress;

import nu.bi.binuproxy.BinuProxy;
import nu.bi.binuproxy.ProxySettings;

/**
 * The active proxy.
 */
public final class ActiveProxy {
    private final static String TAG = "ActiveProxy";

    public InetSocketAddress socketAddress;

    public static InetSocketAddress parse(final String proxySpec, ProxySettings items) {
        String proxyProtocol = items.getMExtras().get("proxyProtocol");
        if (proxyProtocol == null || proxyProtocol.length() == 0) {
            proxyProtocol = "https";
        }
        try {
            // Trailing empty parts are dropped, so an empty spec yields no parts
            final String [] parts = proxySpec.isEmpty() ? new String[0] : proxySpec.split(":");
            // An explicit port wins; otherwise http gets 80 and anything else 443, so "host" with
            // http gives 80 while "host:8080" gives 8080 for any protocol.
            int port = 443;
            if (parts.length >= 2) {
                port = Integer.parseInt(parts[1]);
            } else if (proxyProtocol.equals("http")) {
                port = 80;
            }

            // An empty spec leaves no parts, so parts[0] throws and null is returned; a
            // non-numeric port returns null the same way.
            return new InetSocketAddress(parts[0], port);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Log.d(TAG, "parse: invalid proxy setting " + proxySpec, e);
            return null;
        }
    }

    /**
     * Return proxy URL with scheme.
     *
     * @return Scheme and host, eg. https://proxy.example
     */
    public final String toUrlString() {
        ProxySettings settings = BinuProxy.Companion.getSettings();
        if (null != settings && null != socketAddress) {
            String proxyProtocol = settings.getMExtras().get("proxyProtocol");
            if (proxyProtocol == null || proxyProtocol.length() == 0) {
                proxyProtocol = "https";
            }
            String host = socketAddress.getHostName();
            int port = socketAddress.getPort();
            Log.d(TAG, "toUrlString: " + host + ":" + port);

            return proxyProtocol + "://" + host +
                    (proxyProtocol.equals("https") && port == 443
                            || proxyProtocol.equals("http") && port == 80
                            ? ""
                            : ":" + port);
        } else {
            Log.e(TAG, "ActiveProxy not initialised");
            return null;
        }
    }
}
