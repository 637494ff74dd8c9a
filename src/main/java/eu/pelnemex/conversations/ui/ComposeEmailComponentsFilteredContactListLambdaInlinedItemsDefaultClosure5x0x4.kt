/*
 * Renders one contact row by list position and marks whether its email is already a recipient; a
 * tap adds the contact once, using the email as name when none exists, then clears the input.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import eu.pelnemex.conversations.ui.EmailPrefillKt.looksLikeValidEmail

class ComposeEmailComponentsFilteredContactListLambdaInlinedItemsDefaultClosure5x0x4(
    private val items: List<EmailContact>,
    private val recipientState: RecipientState,
    private val onClearInput: () -> Unit
) {
    @Composable
    operator fun invoke(p1: LazyItemScope, p2: Int) {
        val contact = items.get(p2)
        val email = contact.email
        // Recomputed only when the email changes, not on every recomposition.
        val value = remember(email) { looksLikeValidEmail(email) }
        val res = email in recipientState.emails

        ContactRow(
            contact,
            res,
            {
                val contactEmail = contact.email
                // Checked again at tap time so the same email is never added twice.
                if (contactEmail !in recipientState.emails) {
                    recipientState.add(
                        contactEmail,
                        contact.displayName ?: contactEmail,
                        contact.photoUri
                    )
                }
                onClearInput()
            },
            value
        )
    }
}
