package eu.pelnemex.conversations.ui.signup

/** The age band picked on the terms screen. */
enum class AgeSelection {
    AGE_18_OR_OLDER,
    UNDER_18,
}
