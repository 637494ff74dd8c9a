// TEMPORARY (issue 16 until issue 17's MoyaClient lands): JavaScriptInterface calls
// MoyaClient.showAd(threshold, activity) and MoyaClient.appContextRef, which the ads helper's
// placeholder (binu/util/AdBridge.kt) lacks. Once the real MoyaClient has these members they
// take precedence over these extensions; delete this file then.
package eu.pelnemex.conversations.binu.ui

import android.app.Activity
import android.content.Context
import eu.pelnemex.conversations.binu.util.MoyaClient
import java.lang.ref.WeakReference
import nu.bi.binuproxy.BinuProxy
import nu.bi.coreapp.BinuActivity

internal val MoyaClient.appContextRef: WeakReference<Context>?
    get() = appContext

internal var appContext: WeakReference<Context>? = null

internal fun MoyaClient.showAd(threshold: Float, activity: Activity) =
    showAd(activity, BinuProxy.binuAppId, BinuActivity.appAttributes?.mMoyaKey, getTypeOfNetwork(), threshold, false, "webapp")
