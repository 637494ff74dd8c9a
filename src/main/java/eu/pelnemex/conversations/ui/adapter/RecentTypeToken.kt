/*
 * Gives Gson the generic List<String> type for deserializing JSON string arrays.
 */
package eu.pelnemex.conversations.ui.adapter

import com.google.gson.reflect.TypeToken

class RecentTypeToken : TypeToken<List<String>>()
