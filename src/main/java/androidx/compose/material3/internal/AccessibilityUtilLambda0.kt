/*
 * Builds one three-argument function object whose classId picks which small Compose piece it acts
 * as when invoked. Ids 0 and 4 act as layout measure blocks: they take a MeasureScope, a
 * Measurable and Constraints, and return a layout result. Every other id runs composable content
 * through the Composer passed as the second argument. That content is a context-menu divider, a
 * forwarded lambda, or a Row label such as OK, Cancel, Share or an icon with an invite-friends
 * text. Callers must pass arguments of the types each id casts to, or invoke fails with
 * ClassCastException.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.background
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset

import coil3.util.DrawableUtils

import nu.bi.coreapp.ui.screens.MainScreenLambda19
import nu.bi.moya.R

/**
 * classId is fixed at construction, so an instance always takes the same branch of invoke. Any id
 * not listed in the when, including negatives, falls through to the join-conference label.
 */
class AccessibilityUtilLambda0(
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /** Runs [content] in the composition of the composer this lambda was invoked with. */
    private fun runComposable(
        composer: Any?,
        content: @Composable () -> Unit,
    ) {
        // The Compose compiler turns a @Composable () -> Unit into a function taking the Composer
        // and an Int of changed flags, and this cast exposes that form. 0 is passed as those
        // flags, and the composer argument must be the current Composer or the cast fails.
        @Suppress("UNCHECKED_CAST")
        (content as Any as (Composer, Int) -> Unit).invoke(composer as Composer, 0)
    }

    /**
     * Returns a MeasureResult for ids 0 and 4, and Unit for every other id, because runComposable
     * and the empty branch both yield Unit.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        // Shared by both layout branches, so their results report no alignment lines.
        val mapOf = emptyMap<AlignmentLine, Int>()
        // The Modifier companion, used as the start of every modifier chain below.
        val modifier = Modifier
        val any: Any =
            when (classId) {
                0 -> {
                    p1 as MeasureScope
                    p2 as Measurable
                    p3 as Constraints

                    // The child is measured with 2×padding more room horizontally, and the layout
                    // then reports a width 2×padding smaller. At density 2, 10.dp is 20 px: with
                    // max width 300 the child may measure up to 340 wide, and a 340-wide child is
                    // reported as 300.
                    val horizontalPadding = 10.dp
                    val padding = p1.run { horizontalPadding.roundToPx() }

                    // offset adds the amount to both minimum and maximum width, clamps at zero and
                    // keeps an unbounded maximum unbounded.
                    val constraints = p3.offset(horizontal = padding * 2)

                    val placeable = p2.measure(constraints)

                    // Height passes through unchanged; only the width loses both paddings.
                    val width = placeable.width - padding * 2
                    val height = placeable.height

                    // MainScreenLambda19 receives padding, the value 2 and the placeable, and is
                    // handed to layout as the placement block; id 4 passes 1 instead.
                    p1.layout(
                        width,
                        height,
                        mapOf,
                        MainScreenLambda19(padding, 2, placeable),
                    )
                }

                1 -> {
                    // p2 is the Composer here, and the divider's colour comes from these
                    // context-menu colours.
                    p1 as ContextMenuColors

                    runComposable(p2) {
                        val verticalPadding = ContextMenuSpec.DividerVerticalPadding
                        // A full-width bar of the ContextMenuSpec divider height with divider
                        // padding above and below, filled with the menu's icon colour and no
                        // rounding.
                        Box(
                            modifier
                                .padding(vertical = verticalPadding)
                                .fillMaxWidth()
                                .height(ContextMenuSpec.DividerHeight)
                                .background(color = p1.iconColor, shape = RectangleShape),
                        )
                    }
                }

                2, 3 -> {
                    // Ids 2 and 3 only forward: p1 must itself be the composable content, and it
                    // runs unchanged in the given Composer.
                    @Suppress("UNCHECKED_CAST")
                    val content = p1 as @Composable () -> Unit

                    runComposable(p2) { content() }
                }

                4 -> {
                    p1 as MeasureScope
                    p2 as Measurable
                    p3 as Constraints

                    val horizontalPadding = 10.dp
                    val padding = p1.run { horizontalPadding.roundToPx() }

                    // Mirrors id 0 on the vertical axis: the child gets 2×padding more height and
                    // is reported that much shorter, while width is kept as measured.
                    val constraints = p3.offset(vertical = padding * 2)

                    val placeable = p2.measure(constraints)

                    val width = placeable.width
                    val height = placeable.height - padding * 2

                    p1.layout(
                        width,
                        height,
                        mapOf,
                        MainScreenLambda19(padding, 1, placeable),
                    )
                }

                5, 9, 11 -> {
                    // p1 is cast but never read, so the cast only checks that the caller supplies
                    // a RowScope receiver. The same holds in every label branch below.
                    p1 as RowScope
                    runComposable(p2) {
                        // Reads the platform android.R OK string, unlike id 23, which reads the
                        // app's own R.string.ok.
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id =
                                    android.R.string.ok,
                            )
                        Text(stringResource)
                    }
                }

                // Eight ids share the Cancel label.
                6, 8, 10, 12, 13, 15, 21, 26 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id = R.string.cancel,
                            )
                        Text(stringResource)
                    }
                }

                7 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id = R.string.copy,
                            )
                        Text(stringResource)
                    }
                }

                // Shows the label for copying the device id.
                14 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id =
                                    R.string.debug_pref_deviceid_copy,
                            )
                        Text(stringResource)
                    }
                }

                16 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id = R.string.email_next,
                            )
                        Text(stringResource)
                    }
                }

                17 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id =
                                    R.string.email_change_recipients,
                            )

                        Text(stringResource)
                    }
                }

                18 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id =
                                    R.string.email_start_conversation,
                            )

                        Text(stringResource)
                    }
                }

                19 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        // Paired with id 20: deny is drawn in onSurfaceVariant and accept in
                        // primary, so the two KYC buttons differ in colour.
                        val deny =
                            androidx.compose.ui.res.stringResource(
                                R.string.deny_kyc_request,
                            )

                        val colorScheme = MaterialTheme.colorScheme
                        Text(
                            deny,
                            color = colorScheme.onSurfaceVariant,
                        )
                    }
                }

                20 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        val accept =
                            androidx.compose.ui.res.stringResource(
                                R.string.accept_kyc_request,
                            )

                        val colorScheme = MaterialTheme.colorScheme
                        Text(
                            accept,
                            color = colorScheme.primary,
                        )
                    }
                }

                22 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id = R.string.share,
                            )
                        Text(stringResource)
                    }
                }

                23 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id = R.string.ok,
                            )
                        Text(stringResource)
                    }
                }

                // Ids 24 and 25 draw nothing and return Unit without touching the Composer.
                24, 25 -> {}
                27 -> {
                    p1 as RowScope

                    runComposable(p2) {
                        // The icon has no content description, so accessibility services announce
                        // only the text label that follows.
                        Icon(
                            DrawableUtils.getShare(),
                            contentDescription = null,
                            modifier = modifier.size(20.dp),
                        )
                        // An 8.dp gap separates the 20.dp icon from the label, and the enclosing
                        // Row places the three side by side.
                        Spacer(modifier = modifier.width(8.dp))
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id =
                                    R.string.binu_invite_friends,
                            )
                        Text(stringResource)
                    }
                }

                28 -> {
                    p1 as RowScope
                    runComposable(p2) {
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id = R.string.reject,
                            )
                        Text(stringResource)
                    }
                }

                else -> {
                    // Reached for id 29 and for any other id not matched above.
                    p1 as RowScope
                    runComposable(p2) {
                        val stringResource: String =
                            androidx.compose.ui.res.stringResource(
                                id =
                                    R.string.join_conference,
                            )
                        Text(stringResource)
                    }
                }
            }
        // The value of the chosen branch is returned as is: a layout result, or Unit.
        return any
    }
}
