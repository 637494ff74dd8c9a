/*
 * Holds one ComposableLambdaImpl in a static field, built once when the class loads, with key
 * 446023029 and a lambda instance given 29.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsKt$$ExternalSyntheticLambda3;

public final class ComposableSingletons$AttachContactsScreenKt {
    public static final ComposableLambdaImpl lambda$446023029 = new ComposableLambdaImpl(446023029, false, new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(29));
}
