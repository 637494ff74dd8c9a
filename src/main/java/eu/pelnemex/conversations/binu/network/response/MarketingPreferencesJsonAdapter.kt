/*
 * Streams MarketingPreferences to and from JSON with Gson's reader and writer. write emits every
 * item in list order. read gathers whatever items it recognises and leaves the rest to
 * MarketingPreferences.fromItems.
 */
package eu.pelnemex.conversations.binu.network.response

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import eu.pelnemex.conversations.binu.network.model.MarketingPreferenceItem
import eu.pelnemex.conversations.binu.network.model.MarketingPreferenceKey

/**
 * Olympus's marketing preferences as JSON: {"data": [{"preference": "data-sharing", "value": true}, ...]};
 * unknown preferences are dropped and missing ones read as off (MarketingPreferences.fromItems).
 */
class MarketingPreferencesJsonAdapter : TypeAdapter<MarketingPreferences>() {
    override fun write(out: JsonWriter, value: MarketingPreferences) {
        out.beginObject().name("data").beginArray()
        value.items.forEach { out.beginObject().name("preference").value(it.preference.wireValue).name("value").value(it.value).endObject() }
        out.endArray().endObject()
    }

    override fun read(reader: JsonReader): MarketingPreferences {
        val items = mutableListOf<MarketingPreferenceItem>()
        reader.beginObject()
        while (reader.hasNext()) {
            // Any other top-level field is skipped, and so is a "data" that is not an array (null,
            // say), so the result may hold no items at all.
            if (reader.nextName() != "data" || reader.peek() != JsonToken.BEGIN_ARRAY) {
                reader.skipValue()
                continue
            }
            reader.beginArray()
            while (reader.hasNext()) {
                var key: MarketingPreferenceKey? = null
                // An entry with no "value" field reads as false; a duplicate field in one entry
                // overwrites the earlier one.
                var on = false
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "preference" -> key = MarketingPreferenceKey.fromWireValue(reader.nextString())
                        "value" -> on = reader.nextBoolean()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                // Entries without "preference", or whose key came back null from fromWireValue,
                // are dropped here.
                key?.let { items.add(MarketingPreferenceItem(it, on)) }
            }
            reader.endArray()
        }
        reader.endObject()
        return MarketingPreferences.fromItems(items)
    }
}
