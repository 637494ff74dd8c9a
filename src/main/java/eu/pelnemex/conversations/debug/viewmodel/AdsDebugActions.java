/*
 * Declares an empty class with no fields, constructors or methods.
 */
package eu.pelnemex.conversations.debug.viewmodel;

public class AdsDebugActions {
}
