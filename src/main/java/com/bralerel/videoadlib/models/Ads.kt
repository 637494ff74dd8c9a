/*
 * Holds the ad settings, which default to a new SettingsModel, and an optional playlist.
 */
package com.bralerel.videoadlib.models

class Ads @JvmOverloads constructor(
    var settings: SettingsModel = SettingsModel(),
    var playlist : ArrayList<Advertisement>? = null
)
