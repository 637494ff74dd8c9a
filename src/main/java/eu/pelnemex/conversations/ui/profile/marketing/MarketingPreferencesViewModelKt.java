/*
 * Declares an empty final class without any fields or methods.
 */
package eu.pelnemex.conversations.ui.profile.marketing;

public final class MarketingPreferencesViewModelKt {
}
