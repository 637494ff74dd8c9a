/*
 * Three text sizes, each tying a scale factor to its stored raw string and a label resource. For
 * example, Medium multiplies the system font scale by 1.25.
 */
package eu.pelnemex.conversations.ui.profile

import nu.bi.moya.R

/** The text size chosen in the profile ("font_size"), as a factor on the system font scale. */
enum class ProfileFontSize(val scale: Float, val rawValue: String, val labelResId: Int) {
    Small(1f, "small", R.string.profile_font_size_small),
    Medium(1.25f, "medium", R.string.profile_font_size_medium),
    Large(1.5f, "large", R.string.profile_font_size_large),
}
