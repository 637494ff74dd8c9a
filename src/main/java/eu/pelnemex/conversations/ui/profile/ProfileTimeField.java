/*
 * Two constants, Start and End, with no fields or behaviour.
 */
package eu.pelnemex.conversations.ui.profile;

public enum ProfileTimeField {
    Start,
    End
}
