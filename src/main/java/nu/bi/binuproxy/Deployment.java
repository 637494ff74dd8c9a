/*
 * Defines three deployments, each pairing a proxy address with a configuration server URL; both
 * are stored at construction and read back through the getters, and the entry list is built once
 * from values().
 */
package nu.bi.binuproxy;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum Deployment {
    PRODUCTION("http://proxy.example", "https://proxyconfig.example"),
    SANDBOX("http://proxy-sandbox.example", "https://proxyconfig-sandbox.example"),
    /**
     * SysTest proxy.
     */
    SYSTEST("https://proxy-systest.example:443", "https://proxyconfig-systest.example");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String mConfigServerUrl;
    private final String mProxy;

    /**
     * Arguments come in proxy, then config-server order, matching each constant's pair.
     */
    Deployment(String proxy, String configServerUrl) {
        mProxy = proxy;
        mConfigServerUrl = configServerUrl;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getMProxy() {
        return mProxy;
    }

    public final String getMConfigServerUrl() {
        return mConfigServerUrl;
    }
}
