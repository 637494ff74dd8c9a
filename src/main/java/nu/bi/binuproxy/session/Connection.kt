package nu.bi.binuproxy.session

/**
 * The data connection in use.
 */
object Connection {
    /** Subscription id of the SIM carrying the data connection, -1 when unknown. */
    var simId = -1
}
