/*
 * An in-memory set of voucher keys that round-trips through a JSON object of the form
 * {"keys":[...]}.
 */
package eu.pelnemex.conversations.binu.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * The secret keys handed to web apps for voucher purchases (JavaScriptInterface.GetSecretKey),
 * kept as JSON in the preference "voucherKey".
 */
class VerifiedVoucherPurchases {
    /**
     * The LinkedHashSet drops repeats and keeps insertion order: putting a, b, a serialises as
     * {"keys":["a","b"]}.
     */
    private val keys = LinkedHashSet<String>()

    fun put(key: String) {
        keys += key
    }

    fun serialize(): String = JSONObject().put("keys", JSONArray(keys.toList())).toString()

    companion object {
        /** The keys in [json], none for "{}"; null when it is not such JSON. */
        fun deserialize(json: String?): VerifiedVoucherPurchases? = try {
            // null input is treated as "{}", and an object without "keys" yields an empty set.
            // Text that is not a JSON object makes the constructor throw, which returns null.
            val array = JSONObject(json ?: "{}").optJSONArray("keys")
            VerifiedVoucherPurchases().also { v -> (0 until (array?.length() ?: 0)).forEach { v.put(array!!.getString(it)) } }
        } catch (e: Exception) {
            null
        }
    }
}
