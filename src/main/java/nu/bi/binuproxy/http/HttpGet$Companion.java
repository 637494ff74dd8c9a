/*
 * Holds no members; HttpGet keeps one instance as its Companion field.
 */
package nu.bi.binuproxy.http;

public final class HttpGet$Companion {
}
