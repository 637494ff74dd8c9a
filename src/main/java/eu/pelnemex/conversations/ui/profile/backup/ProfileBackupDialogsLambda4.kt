/*
 * Builds the pieces of the create-backup dialog as one two-argument function object whose behavior
 * is chosen by classId. Variant 0 lays out a column with the message text, an 8 dp spacer and a
 * masked password field, and launches an effect that focuses that field and shows the keyboard.
 * Variant 1 calls CreateBackupDialog again with the stored callbacks, and any other value lays out
 * a row with a dismiss button and a confirm button. invoke expects the composer as its first
 * argument and the changed flags as an Int second, and first and second must have the types the
 * chosen variant casts them to.
 */
package eu.pelnemex.conversations.ui.profile.backup

import androidx.collection.`ArraySet$$ExternalSyntheticBUOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Top
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height_3ABfNKs
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text_Nvy7gAk
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.PasswordVisualTransformation

import androidx.compose.ui.res.stringResource

import kotlinx.coroutines.CoroutineScope

import nu.bi.coreapp.ui.components.BinuTopAppBarLambda0
import nu.bi.moya.R

/**
 * Composable parts of the backup dialogs; [classId] selects the part:
 * 0 = password body of the create dialog, 1 = create dialog restart, otherwise the button row.
 */
class ProfileBackupDialogsLambda4 : (Any?, Any?) -> Any? {
    /**
     * Selects the branch in invoke, and first and second are read per branch: 0 expects the
     * password and error MutableStates, 1 expects the dismiss callback and a String-taking confirm
     * callback, and anything else expects the dismiss callback and a no-argument confirm callback.
     */
    val classId: Int
    val first: Any?
    val second: Any?

    constructor(onDismiss: () -> Unit, onConfirm: (String) -> Unit, flags: Int) {
        // This constructor always builds variant 1, the dialog restart, and the Int argument is
        // not stored.
        classId = 1
        first = onDismiss
        second = onConfirm
    }

    /**
     * A classId paired with arguments of the wrong types is only detected at the casts inside
     * invoke, which throw ClassCastException.
     */
    constructor(first: Any?, classId: Int, second: Any?) {
        this.classId = classId
        this.first = first
        this.second = second
    }

    /**
     * Both arguments are untyped: o must be the composer and o1 the changed flags as an Int, which
     * only variant 0 and the default variant read; the result is always Unit.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        val companion = Modifier.Companion
        when (classId) {
            0 -> {
                val passwordState = first as MutableState<*>
                val errorState = second as MutableState<*>
                val composer = o as GapComposer
                val changed = o1 as Int
                // The body runs unless the flags say the inputs are unchanged and the group may be
                // skipped; in that case skipToGroupEnd keeps the previous output.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Remembered slots are read in a fixed order: focus requester, then focus
                    // effect, then value-change callback. The Empty sentinel marks the first
                    // composition, so this FocusRequester is created once and reused afterwards.
                    var remembered = composer.rememberedValue()
                    val empty = Composer.Companion.Empty
                    if (remembered === empty) {
                        remembered = FocusRequester()
                        composer.updateRememberedValue(remembered)
                    }
                    val passwordFocusRequester = remembered as FocusRequester
                    val keyboardController =
                        composer.consume(LocalSoftwareKeyboardController) as SoftwareKeyboardController?
                    val controllerChanged = composer.changed(keyboardController)
                    // The effect lambda is rebuilt when the keyboard controller instance changes,
                    // so it captures the current controller.
                    var effect = composer.rememberedValue()
                    if (controllerChanged || effect === empty) {
                        effect = createBackupFocusEffect(passwordFocusRequester, keyboardController)
                        composer.updateRememberedValue(effect)
                    }
                    // Because the key is Unit, the effect runs once when this content enters
                    // composition, and a lambda rebuilt later does not relaunch it.
                    Updater.LaunchedEffect(composer, Unit, effect as suspend CoroutineScope.() -> Unit)
                    val measurePolicy = columnMeasurePolicy(Top, Alignment.Companion.Start, composer, 0)
                    val compositeKeyHashCode = composer.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int by xoring its high and low halves; for
                    // example, 0x0000000100000002 gives 1 xor 2 = 3.
                    val keyHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                    val localMap = composer.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    val constructor = ComposeUiNode.Constructor
                    // Starts the column layout node. A new node is created on first insertion, and
                    // otherwise the existing node is reused. Its measure policy, composition
                    // locals, key hash and modifier are then applied. The node stays open until
                    // end(true), so the text, spacer and field become its children.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                    Text_Nvy7gAk(
                        stringResource(R.string.create_backup_message, composer),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        (composer.consume(LocalTypography) as Typography).bodyMedium,
                        composer,
                        0,
                        0,
                        131070,
                    )
                    Spacer(composer, height_3ABfNKs(companion, 8.0f))
                    // Both states are read as nullable Strings, and a non-null error value turns
                    // on the field's error styling and supplies its supporting text.
                    val password = passwordState.value as String?
                    val isError = errorState.value as String? != null
                    val errorMessage = errorState.value as String?
                    val supportingText: ComposableLambdaImpl?
                    if (errorMessage == null) {
                        // The two branches use different group keys, so the slots of the
                        // supporting-text lambda are not mixed up with the empty branch when the
                        // error appears or clears.
                        composer.startReplaceGroup(-2085556455)
                        composer.end(false)
                        supportingText = null
                    } else {
                        composer.startReplaceGroup(-2085556454)
                        supportingText = rememberComposableLambda(
                            -20836596,
                            BinuTopAppBarLambda0(errorMessage, 16),
                            composer,
                        )
                        composer.end(false)
                    }
                    val keyboardOptions = KeyboardOptions(8, 0, 123)
                    val visualTransformation = PasswordVisualTransformation()
                    // Attaches the same FocusRequester that the launched effect focuses, which is
                    // what ties this field to that effect.
                    val fieldModifier = focusRequester(fillMaxWidth(companion, 1.0f), passwordFocusRequester)
                    // The change callback is rebuilt whenever either state object differs, so it
                    // always holds the current pair of states.
                    val statesChanged = composer.changed(passwordState) or composer.changed(errorState)
                    var onValueChange = composer.rememberedValue()
                    if (statesChanged || onValueChange === empty) {
                        onValueChange = ProfileBackupDialogsLambda13(passwordState, errorState, 0)
                        composer.updateRememberedValue(onValueChange)
                    }
                    OutlinedTextField(
                        password,
                        onValueChange as (String) -> Unit,
                        fieldModifier,
                        false,
                        false,
                        null,
                        `ComposableSingletons$ProfileBackupDialogsKt`.`_lambda$_1358096494`,
                        null,
                        null,
                        supportingText,
                        isError,
                        visualTransformation,
                        keyboardOptions,
                        null,
                        true,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1572864,
                        12779520,
                        8196024,
                    )
                    // Closes the column node opened above, after its three children have been
                    // emitted.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val onDismiss = first as () -> Unit
                val onConfirm = second as (String) -> Unit
                val composer = o as Composer
                // Recomposes CreateBackupDialog with the same two callbacks; updateChangedFlags(1)
                // sets the force bit so this call is not skipped.
                CreateBackupDialog(Updater.updateChangedFlags(1), composer, onDismiss, onConfirm)
                return Unit
            }
            else -> {
                // Here the confirm callback takes no argument, unlike the String-taking callback
                // of variant 1.
                val onDismiss = first as () -> Unit
                val onConfirm = second as () -> Unit
                val composer = o as GapComposer
                val changed = o1 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The row's children are spaced 8 dp apart and aligned to the top.
                    val measurePolicy = rowMeasurePolicy(
                        Arrangement.SpacedAligned(8.0f, true, `ArraySet$$ExternalSyntheticBUOutline0`(8)),
                        Alignment.Companion.Top,
                        composer,
                        6,
                    )
                    val compositeKeyHashCode = composer.compositeKeyHashCode
                    val keyHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                    val localMap = composer.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                    // The dismiss button is emitted first and the confirm button second, and that
                    // order fixes their order in the row.
                    TextButton(
                        onDismiss,
                        null,
                        false,
                        null,
                        null,
                        null,
                        `ComposableSingletons$ProfileBackupDialogsKt`.`lambda$1260953043`,
                        composer,
                        805306368,
                        510,
                    )
                    TextButton(
                        onConfirm,
                        null,
                        false,
                        null,
                        null,
                        null,
                        `ComposableSingletons$ProfileBackupDialogsKt`.`lambda$607647036`,
                        composer,
                        805306368,
                        510,
                    )
                    // Closes the row node after both buttons.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
