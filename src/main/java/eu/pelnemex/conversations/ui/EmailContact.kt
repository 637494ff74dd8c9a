/*
 * Holds one email contact by value, where equals, hashCode and toString all use the same four
 * fields, so two contacts are equal only when email, name, photo and contact Uri all match.
 */
package eu.pelnemex.conversations.ui

import android.net.Uri

class EmailContact(
    val email: String,
    val displayName: String?,
    val photoUri: String?,
    val contactUri: Uri
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmailContact) return false
        return email == other.email &&
                displayName == other.displayName &&
                photoUri == other.photoUri &&
                contactUri == other.contactUri
    }

    override fun hashCode(): Int {
        var result = email.hashCode()
        // A null name or photo hashes as 0, and multiplying by 31 at each step makes the result
        // depend on field order.
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (photoUri?.hashCode() ?: 0)
        result = 31 * result + contactUri.hashCode()
        return result
    }

    override fun toString(): String {
        return "EmailContact(email=$email, displayName=$displayName, photoUri=$photoUri, contactUri=$contactUri)"
    }
}
