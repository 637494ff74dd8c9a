/*
 * Puts one of two icons into a composable slot, picked by classId and tinted from the held
 * MoyaChromeColors. Each branch treats the composer as a GapComposer and draws only when
 * shouldExecute agrees. Otherwise it skips to the group end.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier

import coil3.size.DimensionKt
import coil3.util.DrawableUtils

import eu.pelnemex.conversations.ui.theme.MoyaChromeColors

import kotlin.math.MathKt

import nu.bi.moya.R

/** Icon slot content in chrome colors: the edit icon (classId 0) or the cloud download icon. */
internal class ChromeIconLambda(
    private val colors: MoyaChromeColors,
    private val classId: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                val gapComposer = composer as GapComposer
                // Both arguments come from the low bits of changed: the first is bit 0, and the
                // second is false only when the low two bits equal 2. So changed = 2 gives (0,
                // false) and changed = 3 gives (1, true).
                if (gapComposer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The edit icon takes its content description from R.string.edit, passes no
                    // modifier and uses the heroCardText tint. The trailing 0 and 4 go through
                    // unchanged.
                    IconKt.Icon_ww6aTOc_2(
                        DimensionKt.getEdit(),
                        MathKt.stringResource(R.string.edit, gapComposer),
                        null,
                        colors.heroCardText,
                        gapComposer,
                        0,
                        4,
                    )
                } else {
                    // Skipping to the group end, instead of emitting nothing, keeps the composer's
                    // group position consistent with a run that drew the icon.
                    gapComposer.skipToGroupEnd()
                }
            }

            else -> {
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The cloud download icon has no content description. Its 12 padding is
                    // applied before the 24 size, so it takes 12 + 24 + 12 = 48 across, tinted
                    // with accentTint.
                    IconKt.Icon_ww6aTOc_2(
                        DrawableUtils.getCloudDownload(),
                        null,
                        SizeKt.size_3ABfNKs(OffsetKt.padding_3ABfNKs(Modifier, 12f), 24f),
                        colors.accentTint,
                        gapComposer,
                        432,
                        0,
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
            }
        }
    }
}
