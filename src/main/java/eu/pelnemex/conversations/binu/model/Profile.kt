package eu.pelnemex.conversations.binu.model

import eu.pelnemex.conversations.binu.AppSession

/**
 * The metrics an account reports (XmppConnectionService.getMetricsToReport): the Discover usage
 * sessions by key, as DiscoverMetrics.groupSessions gives them.
 */
class Profile(val appUsage: Map<String, MutableList<AppSession>>)
