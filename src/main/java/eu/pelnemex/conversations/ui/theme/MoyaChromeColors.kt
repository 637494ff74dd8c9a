package eu.pelnemex.conversations.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Immutable set of chrome colours; as a data class, equality, hashing and printing go through
 * all sixteen colours in constructor order.
 *
 * Parameter order differs from the alphabetical field list of the compiled class; callers passing
 * positional arguments must follow this constructor's order.
 */
data class MoyaChromeColors(
    val actionSurface: Color,
    val actionText: Color,
    val heroCardSurface: Color,
    val heroCardText: Color,
    val warningSurface: Color,
    val accentTint: Color,
    val accentSurface: Color,
    val selectionControlSelected: Color,
    val selectionControlUnselected: Color,
    val selectionControlCheckmark: Color,
    val signUpHeader1: Color,
    val pillSurface: Color,
    val topBarSurface: Color,
    val bottomNavSurface: Color,
    val profileCardSurface: Color,
    val listDivider: Color,
)
