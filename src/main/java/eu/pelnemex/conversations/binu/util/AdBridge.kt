// TEMPORARY (issue 4, Discover tab): ui/adapter/DiscoverAdapter shows a video ad before it opens
// an app node. The ad library (com.bralerel.videoadlib: AdvActivity, VideoAdHelper) is not in the
// build yet; until its issue brings the real MoyaClient, no ad is shown and the caller is told at
// once that the ad is over, as AdvActivity.finish() tells it. Delete this file then.
package eu.pelnemex.conversations.binu.util

import android.app.Activity
import android.content.Intent

object MoyaClient {

    fun getTypeOfNetwork(): String = "P"

    fun showAd(activity: Activity, binuId: Int, moyaKey: String?, networkType: String, threshold: Float,
               preApp: Boolean, analyticsKey: String) {
        activity.applicationContext.sendBroadcast(Intent("AD_ACTIVITY_FINISHED").setPackage(activity.packageName))
    }
}
