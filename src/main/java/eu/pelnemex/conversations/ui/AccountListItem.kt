package eu.pelnemex.conversations.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider_9IZ8Weo
import androidx.compose.material3.LocalColorScheme
import androidx.compose.runtime.Composer
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.AvatarService

private class AccountListItem(
    private val avatarSizePx: Int,
    private val items: List<Account>,
    private val avatarService: () -> AvatarService?,
    private val onAccountClick: (Account) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // Compose change-tracking flags for the scope and index parameters
        var dirty = changed
        // Low bits 6 of changed unset means the caller gave no stability info, so the scope is
        // compared here.
        if (((changed and 6) == 0)) {
            dirty = (if (composer.changed(lazyItemScope)) 4 else 2) or changed
        }
        if (((changed and 48) == 0)) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // 147 masks the force bit and both parameter bits; 146 means neither changed, so the body
        // may be skipped.
        if (composer.shouldExecute((dirty and 1), ((dirty and 147) != 146))) {
            val entity = items[index]
            composer.startReplaceGroup(-1118149953)
            // A new account or callback invalidates the remembered click action, so stale rows
            // never act on the wrong account.
            val invalid = composer.changed(onAccountClick) or composer.changedInstance(entity)
            var onClick = composer.rememberedValue()
            if (invalid || (onClick == Composer.Empty)) {
                onClick = AccountSelectAction(onAccountClick, entity)
                composer.updateRememberedValue(onClick)
            }
            AccountRow(
                account = entity,
                avatarService = avatarService,
                avatarSizePx = avatarSizePx,
                onClick = onClick as () -> Unit,
                composer = composer,
                changed = 0,
            )
            HorizontalDivider_9IZ8Weo(
                null,
                0f,
                composer.consume(LocalColorScheme).outlineVariant,
                composer,
                0,
                3,
            )
            composer.endReplaceGroup()
        } else {
            // Skipping keeps the earlier output of this item group unchanged.
            composer.skipToGroupEnd()
        }
    }
}
