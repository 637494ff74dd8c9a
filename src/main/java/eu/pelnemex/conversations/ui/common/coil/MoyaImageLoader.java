/*
 * Final class with no fields, methods or constructors of its own.
 */
package eu.pelnemex.conversations.ui.common.coil;

public final class MoyaImageLoader {
}
