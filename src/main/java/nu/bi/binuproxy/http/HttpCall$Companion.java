/*
 * Holds no members; HttpCall keeps one instance as its Companion field.
 */
package nu.bi.binuproxy.http;

public final class HttpCall$Companion {
}
