/*
 * Declares the hooks the host app supplies, and the single global holder the ad library reads them
 * from.
 */
package com.bralerel.videoadlib

import android.content.Context

/**
 * What the ad library asks of the app that hosts it: the app's context and the one ad a debug
 * setting forces (null for none). The app's ad client sets [moyaFunctions] when it initialises;
 * until then no ad is downloaded or shown.
 */
interface MoyaFunctions {
    val context: Context
    val vapId: Int?
}

/**
 * A plain global var with no synchronisation, so every reader has to handle null.
 */
var moyaFunctions: MoyaFunctions? = null
