package eu.pelnemex.conversations.binu.ui

import android.net.Uri
import android.os.Bundle
import eu.pelnemex.conversations.ui.nav.NavigationParameters
import eu.pelnemex.conversations.ui.nav.StandardNavigationParameters

object LinkUtils {

    /**
     * Returns the query keys to keep for a host; a null set means no filtering, so every key is
     * copied.
     */
    interface WhitelistAction {
        fun generate(host: String): Set<String>?
    }

    /**
     * Parse an [Uri] into [NavigationParameters].
     *
     * @param uri The link to parse.
     * @param action An action to allow only some parts of the uri.
     * @return [NavigationParameters]
     */
    fun parseUri(uri: Uri?, action: WhitelistAction?): NavigationParameters? {
        if (uri == null) return null

        val host =
            when (uri.scheme ?: "") {
                "http",
                "https" -> (uri.path ?: "").trim().trim('/')

                "moya" -> uri.host ?: ""
                else -> ""
            }

        // Links without a usable route produce no parameters at all.
        if (host.isEmpty()) return null

        val parameters = Bundle()
        val whitelists = action?.generate(host)
        for (key in uri.queryParameterNames) {
            // if the link does not matches the actions whitelist, we don't include it
            if (whitelists != null && !whitelists.contains(key)) {
                continue
            }

            // This fixes the issue with Uri dropping encoded '+'s in the query fields where the plus is literal '+' and not space
            if (key in StandardNavigationParameters.PLUS_IS_LITERAL) {
                // Reads the raw encoded value so a literal '+' survives; falls back to
                // getQueryParameter when no "key=" pair matches.
                parameters.putString(
                    key,
                    (uri.encodedQuery ?: "")
                        .split('&')
                        .filter { it.contains('=') }
                        .firstOrNull { Uri.decode(it.substringBefore('=')) == key }
                        ?.let {
                            val encoded = it.substringAfter('=')
                            Uri.decode(encoded)
                        } ?: uri.getQueryParameter(key))
            } else {
                // Duplicate keys keep only the first value, since getQueryParameter returns one.
                parameters.putString(key, uri.getQueryParameter(key))
            }
        }
        return NavigationParameters(host, parameters)
    }
}
