/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package eu.pelnemex.conversations.debug.settings;

public final class VapIdDebugSetting {}
