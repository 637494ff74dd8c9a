/*
 * Renders the list entry at a given index: it looks up the account, builds a remembered click
 * action bound to it, draws its row, then draws an outline-colored divider.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.AvatarService

/** One row of a lazy list of accounts: the account's row, then a divider. */
internal class AccountListItem(
    private val avatarSizePx: Int,
    private val items: List<Account>,
    private val avatarService: () -> AvatarService?,
    private val onAccountClick: (Account) -> Unit,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // Throws if the index is outside items, so the list's item count must match items.size.
        val entity = items[index]
        // Keyed on both the callback and the account, so the same action instance survives
        // recomposition until either of them changes.
        val onClick = remember(onAccountClick, entity) {
            AccountSelectAction(onAccountClick, entity)
        }
        AccountRow(
            account = entity,
            avatarService = avatarService,
            avatarSizePx = avatarSizePx,
            onClick = onClick,
        )
        HorizontalDivider(
            color = MaterialTheme.colorScheme.outlineVariant,
        )
    }
}
