/*
 * Subclassing TypeToken keeps the generic map type at runtime, so Gson builds String-to-String
 * entries.
 */
package eu.pelnemex.conversations.debug.settings;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

public final class DiscoverDebugConfigTypeToken extends TypeToken<LinkedHashMap<String, String>> {}
