/*
 * A final class with no declared members; only the implicit public constructor exists.
 */
package eu.pelnemex.conversations.ui.profile;

public final class ProfileModelsKt {
}
