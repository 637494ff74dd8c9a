/*
 * Named app colors as Compose Color constants. Most are built from packed ARGB Long values; the
 * scrims use red, green, blue and alpha components from 0 to 255.
 */
package eu.pelnemex.conversations.ui.theme

import androidx.compose.ui.graphics.Color

object MoyaColors {
    val BinuGreen = Color(4288792642L)
    val BottomNavBackground = Color(4294967295L)
    val BottomNavSelected = Color(4278190080L)
    /**
     * Holds the same value as SubscriptionDotGreen; they are separate constants, so changing one
     * leaves the other as it is.
     */
    val BottomNavUnreadIndicator = Color(4281896508L)
    val BottomNavUnselected = Color(4288585374L)
    val Blue700 = Color(4278262345L)
    val Blue800 = Color(4278193969L)
    val CallAcceptGreen = Color(4279994175L)
    val DarkOutline = Color(4282010214L)
    val DarkSurfaceHigh = Color(4279904068L)
    val DatafreeDotRed = Color(4293212469L)
    val DestructiveRed = Color(4294901760L)
    val FaqCardBackground = Color(4293194632L)
    val Green900 = Color(4278266403L)
    val LightBlue = Color(4286490856L)
    val LightGrey = Color(4289769648L)
    val LinkBlue = Color(4280391411L)
    val MediaVideoBadgeScrim = Color(0, 0, 0, 170)
    val MediaVideoBadgeTint = Color.White
    val MediaViewerTopScrim = Color(0, 0, 0, 179)
    val SignUpBreadcrumbActive = Color(4285360030L)
    val SignUpBreadcrumbInactive = Color(4292006110L)
    val SubscriptionDotGreen = Color(4281896508L)
    val TickDisplayedDark = Color(4281123239L)
    val TickDisplayedLight = Color(4294921320L)
    /**
     * Unlike the rest, a plain IntArray of packed ARGB ints rather than Color objects.
     */
    val WallpaperPalette = intArrayOf(-3224608, -2504480, -2046246, -1980463, -1980471, -1914689, -1848917, -2764893, -4008797, -6038622, -5908032, -5777458, -5646887, -4861216, -3879200)
}
