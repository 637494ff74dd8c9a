package eu.pelnemex.conversations.ui.theme;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

/**
 * Fixed palette constants; values passed as a long are ARGB, so the top byte is alpha and
 * 4294967295L is opaque white.
 */
public final class MoyaColors {
    public static final long BinuGreen = ColorKt.Color(4288792642L);
    public static final long BottomNavBackground = ColorKt.Color(4294967295L);
    public static final long BottomNavSelected = ColorKt.Color(4278190080L);
    public static final long BottomNavUnreadIndicator = ColorKt.Color(4281896508L);
    public static final long BottomNavUnselected = ColorKt.Color(4288585374L);
    public static final long Blue700 = ColorKt.Color(4278262345L);
    public static final long Blue800 = ColorKt.Color(4278193969L);
    public static final long CallAcceptGreen = ColorKt.Color(4279994175L);
    public static final long DarkOutline = ColorKt.Color(4282010214L);
    public static final long DarkSurfaceHigh = ColorKt.Color(4279904068L);
    public static final long DatafreeDotRed = ColorKt.Color(4293212469L);
    public static final long DestructiveRed = ColorKt.Color(4294901760L);
    public static final long FaqCardBackground = ColorKt.Color(4293194632L);
    public static final long Green900 = ColorKt.Color(4278266403L);
    public static final long LightBlue = ColorKt.Color(4286490856L);
    public static final long LightGrey = ColorKt.Color(4289769648L);
    public static final long LinkBlue = ColorKt.Color(4280391411L);
    /**
     * Built from separate components with alpha last: 170 of 255 is about two thirds opacity, 179
     * is about 70 percent.
     */
    public static final long MediaVideoBadgeScrim = ColorKt.Color(0, 0, 0, 170);
    public static final long MediaVideoBadgeTint = Color.White;
    public static final long MediaViewerTopScrim = ColorKt.Color(0, 0, 0, 179);
    public static final long SignUpBreadcrumbActive = ColorKt.Color(4285360030L);
    public static final long SignUpBreadcrumbInactive = ColorKt.Color(4292006110L);
    public static final long SubscriptionDotGreen = ColorKt.Color(4281896508L);
    public static final long TickDisplayedDark = ColorKt.Color(4281123239L);
    public static final long TickDisplayedLight = ColorKt.Color(4294921320L);
    /**
     * Plain ARGB ints rather than Compose colours; negative values are expected, since an opaque
     * alpha byte sets the sign bit.
     */
    public static final int[] WallpaperPalette = {-3224608, -2504480, -2046246, -1980463, -1980471, -1914689, -1848917, -2764893, -4008797, -6038622, -5908032, -5777458, -5646887, -4861216, -3879200};
}
