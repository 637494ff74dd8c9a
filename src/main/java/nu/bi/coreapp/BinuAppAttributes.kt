/*
 * Reads, once at construction, the launch extras that decide how the host shows a web app. A
 * missing URL or title becomes empty, other missing strings become null, missing flags become
 * false and a missing autoplay threshold becomes 0.
 */
package nu.bi.coreapp

import android.content.Intent

/**
 * How the host shows one web app, from the extras it was started with (DiscoverAdapter.OpenApp,
 * startWrapApp).
 */
class BinuAppAttributes(intent: Intent) {
    @JvmField val mUrl: String = intent.getStringExtra("dynamicWrapUrl") ?: ""
    @JvmField val mTitle: String = intent.getStringExtra("dynamicWrapTitle") ?: ""
    @JvmField val mMoyaKey: String? = intent.getStringExtra("moyaKey")
    @JvmField val mDid: String? = intent.getStringExtra("did")
    @JvmField val mDynamicDebugging: Boolean = intent.getBooleanExtra("dynamicDebugging", false)
    @JvmField val mShowVideoAd: Boolean = intent.getBooleanExtra("showVideoAd", false)
    @JvmField val mAutoPlayThreshold: Float = intent.getFloatExtra("autoPlayThreshold", 0f)
    @JvmField val mDisableBack: Boolean = intent.getBooleanExtra("disableBack", false)
    /** The ad transaction id; none is given at launch. */
    @JvmField var t: String? = null
}
