/*
 * Clears the app cache from a dialog button and then has the launcher fragment reload its apps;
 * which button was pressed is ignored.
 */
package eu.pelnemex.conversations.binu.ui

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import eu.pelnemex.conversations.debug.settings.AppCacheClearer

class BinuLauncherFragmentClickListener(
    private val activity: FragmentActivity,
    private val fragment: BinuLauncherFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        AppCacheClearer.clearAppCache(activity) { fragment.onRefreshTapped() }
    }
}
