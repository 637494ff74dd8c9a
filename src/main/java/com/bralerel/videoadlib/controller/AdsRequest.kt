/*
 * Plain mutable holders for the ad-stats request body and the server's reply. Every field starts
 * as null or zero until it is set.
 */
package com.bralerel.videoadlib.controller

import com.bralerel.videoadlib.models.Ads
import com.bralerel.videoadlib.models.StatsParam

/** The body VideoAdHelper.flushAdStats posts: the stored stats and the time they are sent. */
class AdsRequest {
    var adStats: AdStats? = null
}

class AdStats {
    var events: List<StatsParam>? = null
    var time: Long = 0
}

/** The ad server's answer to the stats: its settings and playlist. */
class AdsResponse {
    var ads: Ads? = null
}
