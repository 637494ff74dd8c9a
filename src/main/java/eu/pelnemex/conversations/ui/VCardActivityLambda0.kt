/*
 * Implements a two-argument composable lambda: invoke casts the composer and changed flags, casts
 * the four captured values and picks a body by classId. Case 0 emits a column holding a header row
 * and a divider, then a padded column of phone rows. The selection map is read by every row,
 * written through VCardActivityLambda3 callbacks and read again by the VCardActivityLambda2 add
 * callback. Case 4 remembers two pixel sizes and a file resolver and provides the resolver to
 * nested content. The other cases pass the captured values to other screens with fixed changed
 * flags.
 */
package eu.pelnemex.conversations.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversation.LocalMessageFileResolverKt
import eu.pelnemex.conversations.utils.VCardInfo

// Several composable lambdas share this class; classId selects which body runs.
class VCardActivityLambda0(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val classId: Int,
) : (Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // rememberedValue returns this sentinel for a slot with nothing stored yet, so each
        // remember block below compares against it by identity to detect first composition.
        val empty = Composer.Companion.Empty
        when (classId) {
            0 -> {
                val card = first as VCardInfo.VCard
                val phones = second as List<*>
                val selection = third as SnapshotStateMap<Any?, Any?>
                val context = fourth as Context
                val composer = composerArg as Composer
                val changed = changedArg as Int
                // Only the low two bits count: shouldRun is false just when they equal 2. For
                // example, changed 2 or 6 gives false, while 0, 1 or 3 gives true; bit 0 goes to
                // shouldExecute separately.
                val shouldRun = (changed and 3) != 2
                val skipFlag = changed and 1
                val gapComposer = composer as GapComposer
                // When shouldExecute returns false, the whole body is skipped with skipToGroupEnd,
                // so no nodes or remembered slots are touched.
                if (gapComposer.shouldExecute(skipFlag, shouldRun)) {
                    val top = OffsetKt.Top
                    val start = Alignment.Companion.Start
                    val columnPolicy = ColumnKt.columnMeasurePolicy(top, start, gapComposer, 0)
                    val keyHash = gapComposer.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int by xoring its high half into its low
                    // half and truncating, so 0x0000000100000002 becomes 3.
                    val compositeKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
                    val localScope = gapComposer.currentCompositionLocalScope()
                    val companion = Modifier.Companion
                    val modifier = AbsoluteAlignment.materializeModifier(gapComposer, companion)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    gapComposer.startReusableNode()
                    // The node must exist before the Updater calls below, so it is created while
                    // inserting and reused otherwise.
                    if (gapComposer.inserting) {
                        gapComposer.createNode(constructor)
                    } else {
                        gapComposer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    // Measure policy, composition locals, key hash, deactivation check and
                    // modifier are applied to the current node in this order; the inner column
                    // repeats the same sequence.
                    Updater.set_impl(gapComposer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(gapComposer, localScope, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.set_impl(gapComposer, compositeKeyHash, setKeyHash)
                    val deactivatedAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(gapComposer, deactivatedAssertion)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(gapComposer, modifier, setModifier)
                    var fullName = card.fullName
                    // The header takes a non-null name, so a card without a full name shows an
                    // empty string.
                    if (fullName == null) {
                        fullName = ""
                    }
                    // The non-short-circuit or makes all four changed calls run on every pass, so
                    // each keeps its own slot in order; a short-circuit would skip the later slots
                    // once one reported a change.
                    val headerChanged = gapComposer.changedInstance(phones) or gapComposer.changed(selection) or
                        gapComposer.changedInstance(context) or gapComposer.changedInstance(card)
                    var onAdd = gapComposer.rememberedValue()
                    // The add callback is rebuilt only on first composition or when one of its
                    // four captures changed, so otherwise the header keeps the same instance.
                    if (headerChanged || onAdd === empty) {
                        onAdd = VCardActivityLambda2(phones, context, card, selection, 0)
                        gapComposer.updateRememberedValue(onAdd)
                    }
                    VCardActivityKt.VCardHeaderRow(0, gapComposer, fullName, onAdd as () -> Any?)
                    // The divider between header and phone list takes the current color scheme's
                    // onSurface, copied with 0.12f.
                    CardKt.HorizontalDivider_9IZ8Weo(
                        null, 1.0f,
                        Color.`copy_wmQWz5c$default`(
                            0.12f,
                            (gapComposer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface
                        ),
                        gapComposer, 48, 1
                    )
                    // The inner column is padded by 15 on every side and holds one row per phone.
                    val paddedModifier = OffsetKt.padding_3ABfNKs(companion, 15.0f)
                    val listPolicy = ColumnKt.columnMeasurePolicy(top, start, gapComposer, 0)
                    val listKeyHash = gapComposer.compositeKeyHashCode
                    val listCompositeKeyHash = (listKeyHash xor (listKeyHash ushr 32)).toInt()
                    val listLocalScope = gapComposer.currentCompositionLocalScope()
                    val listModifier = AbsoluteAlignment.materializeModifier(gapComposer, paddedModifier)
                    gapComposer.startReusableNode()
                    if (gapComposer.inserting) {
                        gapComposer.createNode(constructor)
                    } else {
                        gapComposer.useNode()
                    }
                    Updater.set_impl(gapComposer, listPolicy, setMeasurePolicy)
                    Updater.set_impl(gapComposer, listLocalScope, setLocals)
                    Updater.set_impl(gapComposer, listCompositeKeyHash, setKeyHash)
                    Updater.reconcile_impl(gapComposer, deactivatedAssertion)
                    Updater.set_impl(gapComposer, listModifier, setModifier)
                    // The replace group around the loop lets the number of rows vary between
                    // passes, and end(false) after the loop closes it.
                    gapComposer.startReplaceGroup(-246553723)
                    phones.forEachIndexed { index, item ->
                        val phone = item as VCardInfo.VCardPhone
                        // A missing or null entry in the selection map shows the row unchecked, so
                        // an empty map starts with every phone unselected.
                        val selected = selection[index] as Boolean?
                        val checked = selected ?: false
                        // The callback is keyed on the map and the row index, so each row's
                        // callback stays bound to its own index and writes the new checked value
                        // into selection at that index.
                        val rowChanged = gapComposer.changed(selection) or gapComposer.changed(index)
                        var onCheckedChange = gapComposer.rememberedValue()
                        if (rowChanged || onCheckedChange === empty) {
                            onCheckedChange = VCardActivityLambda3(selection, index, 0)
                            gapComposer.updateRememberedValue(onCheckedChange)
                        }
                        VCardActivityKt.VCardPhoneRow(phone, checked, onCheckedChange as (Any?) -> Any?, gapComposer, 8)
                    }
                    // These calls close, in reverse order of opening, the replace group, the inner
                    // column node and the outer column node; they must balance the opens above.
                    gapComposer.end(false)
                    gapComposer.end(true)
                    gapComposer.end(true)
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                // The list sits in second and the state in first, as the swapping secondary
                // constructor stores them. changedArg is ignored here and fixed flags are passed
                // on.
                val list = second as List<*>
                val state = first as RecipientState
                val function = third as () -> Any?
                val modifier = fourth as Modifier
                val composer = composerArg as Composer
                ComposeEmailActivityKt.RecipientSelectionStep(
                    list, state, function, modifier, composer,
                    Updater.updateChangedFlags(385)
                )
                return Unit
            }
            2 -> {
                val list = second as List<*>
                val prefill = first as EmailPrefill
                val function = third as () -> Any?
                val sendFunction = fourth as (Any?, Any?) -> Any?
                val composer = composerArg as Composer
                // Same order as case 1, with the send callback in fourth.
                ComposeEmailActivityKt.ComposeEmailScreen(
                    list, prefill, function, sendFunction, composer,
                    Updater.updateChangedFlags(1)
                )
                return Unit
            }
            3 -> {
                val firstText = first as String?
                val secondText = second as String?
                val thirdText = third as String?
                val function = fourth as () -> Any?
                val composer = composerArg as Composer
                ComposeEmailComponentsKt.RecipientRow(
                    firstText, secondText, thirdText, function, composer,
                    Updater.updateChangedFlags(1)
                )
                return Unit
            }
            4 -> {
                val fragment = first as ConversationFragment
                val model = second as ConversationViewModel
                val state = third as State<*>
                val otherState = fourth as State<*>
                val composer = composerArg as Composer
                val changed = changedArg as Int
                val shouldRun = (changed and 3) != 2
                val skipFlag = 1 and changed
                val gapComposer = composer as GapComposer
                if (gapComposer.shouldExecute(skipFlag, shouldRun)) {
                    // requireContext throws if the fragment is not attached, so this body expects
                    // an attached fragment.
                    val context = fragment.requireContext()
                    val density = context.resources.displayMetrics.density
                    val densityChanged = gapComposer.changed(density)
                    var smallSize = gapComposer.rememberedValue()
                    if (densityChanged || smallSize === empty) {
                        // Density times 40, truncated to whole pixels, so density 2.625 gives 105;
                        // the value is remembered per density value.
                        smallSize = (40.0f * density).toInt()
                        gapComposer.updateRememberedValue(smallSize)
                    }
                    val smallSizePx = (smallSize as Number).toInt()
                    // A second changed call is needed because each call consumes its own slot. At
                    // density 2.625 the larger size is 115.5, truncated to 115.
                    val densityChangedAgain = gapComposer.changed(density)
                    var largeSize = gapComposer.rememberedValue()
                    if (densityChangedAgain || largeSize === empty) {
                        largeSize = (44.0f * density).toInt()
                        gapComposer.updateRememberedValue(largeSize)
                    }
                    val largeSizePx = (largeSize as Number).toInt()
                    val local = LocalMessageFileResolverKt.LocalMessageFileResolver
                    val fragmentChanged = gapComposer.changedInstance(fragment)
                    var resolver = gapComposer.rememberedValue()
                    // The resolver is recreated only when a different fragment instance arrives.
                    if (fragmentChanged || resolver === empty) {
                        resolver = ConversationFragmentLambda10(fragment, 2)
                        gapComposer.updateRememberedValue(resolver)
                    }
                    // Provides the resolver as LocalMessageFileResolver to the nested content,
                    // which receives the model, the fragment, both pixel sizes and both states.
                    Updater.CompositionLocalProvider(
                        local.`defaultProvidedValue$runtime`(resolver as (Any?) -> Any?),
                        Expect_jvmKt.rememberComposableLambda(
                            704393313,
                            ConversationFragmentLambda20(model, fragment, smallSizePx, largeSizePx, state, otherState),
                            gapComposer
                        ),
                        gapComposer, 56
                    )
                } else {
                    gapComposer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // This branch takes any classId other than 0 to 4, and it also ignores the changed
                // argument.
                val info = first as EmailThreadInfo
                val list = second as List<*>
                val function = third as () -> Any?
                val selectFunction = fourth as (Any?) -> Any?
                val composer = composerArg as Composer
                EmailDetailActivityKt.EmailDetailScreen(
                    info, list, function, selectFunction, composer,
                    Updater.updateChangedFlags(1)
                )
                return Unit
            }
        }
    }

    /**
     * This constructor drops flags and stores the function as fourth.
     */
    constructor(first: Any?, second: Any?, third: Any?, function: Function<*>?, flags: Int, classId: Int) :
        this(first, second, third, function, classId)

    /**
     * This constructor drops flags and swaps its first two arguments, storing the list as second,
     * which is where cases 1, 2 and the default branch read it.
     */
    constructor(list: List<*>?, first: Any?, function: (() -> Any?)?, fourth: Any?, flags: Int, classId: Int) :
        this(first, list, function, fourth, classId)
}
