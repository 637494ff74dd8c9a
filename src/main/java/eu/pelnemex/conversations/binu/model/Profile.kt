package eu.pelnemex.conversations.binu.model

/**
 * The usage metrics of an account, as the metrics uploader reports them (DebugServiceProvider);
 * the uploader (XmppConnectionService.getMetricsToReport) is not in the tree, so nothing makes one.
 */
class Profile
