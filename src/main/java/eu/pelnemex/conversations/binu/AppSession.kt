package eu.pelnemex.conversations.binu

/**
 * One reported usage session of a key (DiscoverMetrics.groupSessions): start and spent in
 * seconds, and how often it was started.
 */
data class AppSession(val start: Long, val spent: Long, val numberOfTimes: Int)
