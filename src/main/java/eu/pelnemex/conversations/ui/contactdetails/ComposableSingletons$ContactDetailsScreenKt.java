/*
 * Holds one static composable lambda, created once when the class initializes, so every read of
 * the field returns the same shared instance instead of building a new one.
 */
package eu.pelnemex.conversations.ui.contactdetails;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsKt$$ExternalSyntheticLambda3;

/**
 * Composable lambda singletons for the contact details screen.
 */
public final class ComposableSingletons$ContactDetailsScreenKt {
    public static final ComposableLambdaImpl _lambda$_441332817 = new ComposableLambdaImpl(new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(27), -441332817, false);
}
