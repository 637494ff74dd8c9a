/*
 * Binds one account to a click callback; invoking it calls onAccountClick with that account.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Account

internal class AccountSelectAction(
    private val onAccountClick: (Account) -> Unit,
    private val account: Account,
) : () -> Unit {
    override fun invoke() {
        onAccountClick(account)
    }
}
