/*
 * Implements a three-argument composable lambda whose scope argument is unused and whose classId
 * picks the body. Case 0 emits a row's content: an icon button running the captured action, an
 * 8-wide spacer, and the select-contact title in the theme's titleLarge style and onSurface color.
 * Any other classId emits a full-width outlined button that runs the same action. Both bodies skip
 * their group when shouldExecute returns false.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import kotlin.math.MathKt
import nu.bi.moya.R

// Several composable lambdas share this class; classId selects which body runs.
class VCardActivityLambda6(
    @JvmField val classId: Int,
    @JvmField val action: (() -> Any?)?,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val companion = Modifier.Companion
        when (classId) {
            0 -> {
                val composer = composerArg as Composer
                val changed = changedArg as Int
                // Only bits 0 and 4 count: shouldRun is false just when bit 4 is set and bit 0 is
                // clear. For example, changed 16 or 48 gives false, while 17 or 0 gives true.
                val shouldRun = (changed and 0x11) != 16
                val skipFlag = changed and 1
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(skipFlag, shouldRun)) {
                    CardKt.IconButton(
                        action, null, false, null, null,
                        ComposableSingletonsVCardActivity.iconButtonContent, gapComposer, 1572864, 62
                    )
                    // The spacer separates the icon button from the title.
                    OffsetKt.Spacer(gapComposer, SizeKt.width_3ABfNKs(companion, 8.0f))
                    val title = MathKt.stringResource(R.string.vcard_select_contact, gapComposer)
                    val titleLarge = (gapComposer.consume(TypographyKt.LocalTypography) as Typography).titleLarge
                    TextKt.Text_Nvy7gAk(
                        title, null,
                        (gapComposer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface, 0L, null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, titleLarge, gapComposer, 0, 0, 131066
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = composerArg as Composer
                val changed = changedArg as Int
                val shouldRun = (changed and 0x11) != 16
                val skipFlag = changed and 1
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(skipFlag, shouldRun)) {
                    // The button fills the width, with 16 horizontal and 12 vertical padding.
                    val modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(companion, 1.0f), 16.0f, 12.0f)
                    CardKt.OutlinedButton(
                        action, modifier, false, null, null, null, null,
                        ComposableSingletonsComposeEmailActivity.outlinedButtonContent, gapComposer, 805306416,
                        508
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
