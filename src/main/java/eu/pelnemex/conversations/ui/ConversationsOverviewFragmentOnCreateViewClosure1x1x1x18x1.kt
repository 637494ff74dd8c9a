/*
 * Opens the search screen by replacing the main fragment container's content with a new
 * SearchFragment in a single fragment transaction.
 */
package eu.pelnemex.conversations.ui

import androidx.fragment.app.commit
import nu.bi.moya.R

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x18x1(
    i: Int,
    val receiver: Any?,
    c: Class<*>?,
    s: String?,
    s1: String?,
    i1: Int,
    i2: Int,
) :
    Function0<Unit> {
    override fun invoke() {
        // as? gives null when the host is not a ConversationsActivity, and then the safe calls
        // skip the transaction.
        val hostActivity =
            (
                this.receiver as
                    ConversationsOverviewFragment
                ).hostActivity as? ConversationsActivity
        hostActivity?.supportFragmentManager?.commit {
            replace(R.id.main_fragment, SearchFragment())
            // The back stack entry lets Back undo the replacement and return to the overview.
            addToBackStack(null)
        }
    }
}
