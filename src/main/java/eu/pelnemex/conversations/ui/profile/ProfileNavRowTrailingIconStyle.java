/*
 * Lists two trailing-icon choices, Chevron and ExternalLink.
 */
package eu.pelnemex.conversations.ui.profile;

public enum ProfileNavRowTrailingIconStyle {
    Chevron,
    ExternalLink
}
