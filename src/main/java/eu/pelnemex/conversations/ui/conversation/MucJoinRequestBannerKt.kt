package eu.pelnemex.conversations.ui.conversation

import android.content.Context
import androidx.activity.`OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`
import androidx.collection.`ArraySet$$ExternalSyntheticBUOutline0`
import androidx.compose.animation.core.Animation
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import eu.pelnemex.conversations.ui.theme.MoyaColorsKt
import kotlin.math.MathKt
import nu.bi.moya.R

fun MucJoinRequestBanner(
    info: MucInviteInfo,
    onAgree: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier,
    composer: Composer,
    changed: Int
) {
    val rules = info.rules
    val description = info.description
    val groupName = info.groupName
    val composer = composer as GapComposer
    composer.startRestartGroup(411894449)
    // For each parameter slot whose caller bits are zero, its change state is computed here: 4 or
    // 32 or 256 means changed, 2 or 16 or 128 means unchanged.
    var dirty = if ((changed and 6) == 0) (if (composer.changed(info)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changedInstance(onAgree)) 32 else 16)
    }
    // The modifier slot is always marked as unchanged
    val dirtyAll =
        (if ((changed and 0x180) == 0) dirty or (if (composer.changedInstance(onCancel)) 256 else 128) else dirty) or 0xc00
    val modifier1: Modifier
    // Mask 0x493 covers the three parameter slots and the force bit; 1170 (0x492) means every slot
    // is unchanged, which is the only case that skips.
    if (composer.shouldExecute(dirtyAll and 1, (dirtyAll and 0x493) != 1170)) {
        val context = composer.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
        val bgRes = R.attr.color_background_item
        val bgFallback = CardKt.getColorScheme(composer).surface
        // Theme attribute colors fall back to the Material colour scheme when the attribute cannot
        // be resolved from the context.
        val bgColor = MoyaColorsKt.resolveThemeColor_mxwnekA(context, bgRes, bgFallback)
        val textRes = R.attr.text_color_primary
        val textFallback = CardKt.getColorScheme(composer).onSurface
        val primaryTextColor = MoyaColorsKt.resolveThemeColor_mxwnekA(context, textRes, textFallback)
        val textSecondRes = R.attr.text_color_secondary
        val textSecondFallback = CardKt.getColorScheme(composer).onSurfaceVariant
        val secondaryTextColor = MoyaColorsKt.resolveThemeColor_mxwnekA(context, textSecondRes, textSecondFallback)
        val companion = Modifier
        val modifier5 = OffsetKt.padding_VpY3zN4(
            ImageKt.background_bw27NRU(SizeKt.fillMaxWidth(companion, 1.0f), bgColor, ColorKt.RectangleShape),
            16.0f,
            10.0f
        )

        // Outer column
        val top = OffsetKt.Top
        val start = Alignment.Start
        val columnPolicy = ColumnKt.columnMeasurePolicy(top, start, composer, 0)
        val compositeKeyHashCode = composer.compositeKeyHashCode
        // The 64-bit key hash is folded to an Int by xoring its high half into the low half.
        val currentCompositeKeyHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
        val localMap = composer.currentCompositionLocalScope()
        val columnModifier = AbsoluteAlignment.materializeModifier(composer, modifier5)
        val constructor = ComposeUiNode.Companion.Constructor_2
        composer.startReusableNode()
        // A new layout node is created only on first insertion; on recomposition the existing node
        // is reused and only its properties are updated.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
        Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
        val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
        Updater.set_impl(composer, localMap, setResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
        Updater.set_impl(composer, currentCompositeKeyHash, setCompositeKeyHash)
        val applyOnDeactivatedNodeAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
        Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
        val setModifier = ComposeUiNode.Companion.SetModifier
        Updater.set_impl(composer, columnModifier, setModifier)

        // Scrollable text column, limited to 180dp
        val scrollModifier = ImageKt.`verticalScroll$default`(
            SizeKt.`heightIn_VpY3zN4$default`(SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 180.0f, 1),
            ImageKt.rememberScrollState(composer)
        )
        val scrollPolicy = ColumnKt.columnMeasurePolicy(
            Arrangement.SpacedAligned(6.0f, true, `ArraySet$$ExternalSyntheticBUOutline0`(8)),
            start,
            composer,
            6
        )
        val compositeKeyHashCode1 = composer.compositeKeyHashCode
        val currentCompositeKeyHash1 = (compositeKeyHashCode1 xor (compositeKeyHashCode1 ushr 32)).toInt()
        val localMap1 = composer.currentCompositionLocalScope()
        val scrollColumnModifier = AbsoluteAlignment.materializeModifier(composer, scrollModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        Updater.set_impl(composer, scrollPolicy, setMeasurePolicy)
        Updater.set_impl(composer, localMap1, setResolvedCompositionLocals)
        Animation.m(currentCompositeKeyHash1, composer, setCompositeKeyHash, composer, applyOnDeactivatedNodeAssertion)
        Updater.set_impl(composer, scrollColumnModifier, setModifier)
        // Each optional text sits in its own replace group, with an empty group in the else
        // branch, so the slot table stays aligned whether or not the text is shown.
        if (!groupName.isBlank()) {
            composer.startReplaceGroup(-281367154)
            TextKt.Text_Nvy7gAk(
                groupName, null, primaryTextColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                TextStyle.`copy_p1EtxEg$default`(
                    CardKt.getTypography(composer).titleSmall, 0L, 0L, FontWeight.Bold, null, null, 0L, 0L,
                    null, 16777211
                ),
                composer, 0, 0, 131066
            )
            composer.end(false)
        } else {
            composer.startReplaceGroup(-281154339)
            composer.end(false)
        }
        TextKt.Text_Nvy7gAk(
            MathKt.stringResource(R.string.muc_invite_prompt, composer), null, primaryTextColor, 0L, null, null,
            null, 0L, null, null, 0L, 0, false, 0, 0, CardKt.getTypography(composer).bodyMedium, composer, 0, 0,
            131066
        )
        if (!description.isBlank()) {
            composer.startReplaceGroup(-280883058)
            TextKt.Text_Nvy7gAk(
                description, null, secondaryTextColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                CardKt.getTypography(composer).bodySmall, composer, 0, 0, 131066
            )
            composer.end(false)
        } else {
            composer.startReplaceGroup(-280700995)
            composer.end(false)
        }
        // The rules heading, the rules text and the agree note appear only together, and only when
        // rules is not blank.
        if (!rules.isBlank()) {
            composer.startReplaceGroup(-280639243)
            TextKt.Text_Nvy7gAk(
                MathKt.stringResource(R.string.chat_rules, composer), null, secondaryTextColor, 0L, null, null,
                null, 0L, null, null, 0L, 0, false, 0, 0, CardKt.getTypography(composer).labelMedium, composer, 0,
                0, 131066
            )
            TextKt.Text_Nvy7gAk(
                rules, null, secondaryTextColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                CardKt.getTypography(composer).bodySmall, composer, 0, 0, 131066
            )
            TextKt.Text_Nvy7gAk(
                MathKt.stringResource(R.string.muc_request_join_agree, composer), null, secondaryTextColor, 0L,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, CardKt.getTypography(composer).labelSmall,
                composer, 0, 0, 131066
            )
            composer.end(false)
        } else {
            composer.startReplaceGroup(-280016515)
            composer.end(false)
        }
        // Closes the scrolling column; the button row that follows is a sibling inside the outer
        // column.
        composer.end(true)

        // Button row, aligned to the end
        val padding = OffsetKt.`padding_qDBjuR0$default`(
            SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 10.0f, 0.0f, 0.0f, 13
        )
        val end = Alignment.End
        val rowPolicy = RowKt.rowMeasurePolicy(
            Arrangement.SpacedAligned(
                8.0f,
                true,
                `OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`(end, 2)
            ),
            Alignment.CenterVertically,
            composer,
            54
        )
        val compositeKeyHashCode2 = composer.compositeKeyHashCode
        val currentCompositeKeyHash2 = (compositeKeyHashCode2 xor (compositeKeyHashCode2 ushr 32)).toInt()
        val localMap2 = composer.currentCompositionLocalScope()
        val rowModifier = AbsoluteAlignment.materializeModifier(composer, padding)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
        Updater.set_impl(composer, localMap2, setResolvedCompositionLocals)
        Animation.m(currentCompositeKeyHash2, composer, setCompositeKeyHash, composer, applyOnDeactivatedNodeAssertion)
        Updater.set_impl(composer, rowModifier, setModifier)
        CardKt.TextButton(
            onCancel, null, false, null, null, null,
            ComposableSingletonsMucJoinRequestBannerKt.`lambda$2091505018`, composer,
            ((dirtyAll shr 6) and 0xe) or 0x30000000, 510
        )
        CardKt.Button(
            onAgree, null, false, null, null, null, null, null,
            ComposableSingletonsMucJoinRequestBannerKt.`lambda$338498471`, composer,
            ((dirtyAll shr 3) and 0xe) or 0x30000000, 510
        )
        // The first end closes the row and the second closes the outer column.
        composer.end(true)
        composer.end(true)
        // The caller's modifier is never applied to the layout; the default Modifier is reported
        // in its place.
        modifier1 = companion
    } else {
        composer.skipToGroupEnd()
        modifier1 = modifier
    }
    val endRestartGroup = composer.endRestartGroup()
    if (endRestartGroup != null) {
        // The restart lambda re-invokes the banner with the same arguments when its scope is
        // invalidated.
        endRestartGroup.updateScope(ChatNoticeBannerRestartLambda(changed, 2, info, modifier1, onAgree, onCancel))
    }
}
