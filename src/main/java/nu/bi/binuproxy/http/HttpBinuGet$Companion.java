/*
 * Holds no members; HttpBinuGet keeps one instance as its Companion field.
 */
package nu.bi.binuproxy.http;

public final class HttpBinuGet$Companion {
}
