/*
 * Holds what is recorded about one connection attempt of an account: its time, the host, port and
 * IP address tried, the state reached and any error text. Each value is set on its own through a
 * setter, and none is read back here.
 */
package eu.pelnemex.conversations.xmpp;

/** One connection attempt of an account, as XmppConnectionStats keeps it. */
public class XmppConnectionStat {
    private long timestamp;
    private String host;
    private Integer port;
    private String ip;
    private String error;
    private String state;

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public void setPort(final Integer port) {
        this.port = port;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public void setError(final String error) {
        this.error = error;
    }

    public void setState(final String state) {
        this.state = state;
    }
}
