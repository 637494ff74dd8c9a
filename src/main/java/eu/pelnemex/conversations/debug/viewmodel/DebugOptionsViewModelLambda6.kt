/*
 * Runnable whose job is picked by classId. With 0, it wipes the ad client preferences and files,
 * reinitialises the client and starts a stats flush. That flush is handed a new instance with
 * classId 1 to run as its follow-up. Any other value re-shows the recent-ads dialog when that
 * dialog is current and posts an "ads flushed" toast.
 */
package eu.pelnemex.conversations.debug.viewmodel

import com.bralerel.videoadlib.controller.VideoAdHelper
import com.bralerel.videoadlib.utility.Util
import com.bralerel.videoadlib.utility.getPreferences
import eu.pelnemex.conversations.binu.util.MoyaClient
import eu.pelnemex.conversations.debug.model.DebugDialogState
import kotlinx.coroutines.flow.update
import nu.bi.moya.R

class DebugOptionsViewModelLambda6(
    private val model: DebugOptionsViewModel,
    private val classId: Int,
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                // Clears the ad client state, then flushes ad stats and reports back via the second task
                val context = model.context
                val pref = context.getPreferences("ADS_CLIENT_INFO")
                pref.edit().clear().apply()
                Util.deleteAllFiles(context)
                MoyaClient.reInit(context)
                VideoAdHelper.flushAdStatsThread(context, true, DebugOptionsViewModelLambda6(model, 1))
            }
            else -> {
                val current = model._uiState.value.dialogState
                // showDialog is called only while the current dialog state is RecentAds; otherwise
                // only the toast is set.
                if (current is DebugDialogState.RecentAds) {
                    model.showDialog("recent_ads")
                }
                model._uiState.update {
                    it.copy(toastMessage = R.string.debug_pref_show_ads_flushed)
                }
            }
        }
    }
}
