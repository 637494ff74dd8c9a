package nu.bi.coreapp.ui.components

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.compose.foundation.layout.AndroidWindowInsets
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.material3.AppBarKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.LazyWindowInfo
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.viewinterop.AndroidView_androidKt
import androidx.core.app.NavUtils
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelKt
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LocalLifecycleOwnerKt
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

import com.google.common.base.Ascii

import java.io.File

import kotlin.math.MathKt

import nu.bi.coreapp.BinuWebView
import nu.bi.coreapp.WebViewConfig
import nu.bi.coreapp.ui.viewmodels.MainViewModel

import okhttp3.Dispatcher

val lambda1045743585: ComposableLambdaImpl = ComposableLambdaImpl(CoroutineContextKtLambda1(7), 1045743585, false)
val lambda_1592679267: ComposableLambdaImpl = ComposableLambdaImpl(CoroutineContextKtLambda1(8), -1592679267, false)
val lambda_1310786059: ComposableLambdaImpl = ComposableLambdaImpl(CoroutineContextKtLambda1(9), -1310786059, false)
val lambda_196672148: ComposableLambdaImpl = ComposableLambdaImpl(CoroutineContextKtLambda1(10), -196672148, false)
val lambda943208469: ComposableLambdaImpl = ComposableLambdaImpl(CoroutineContextKtLambda1(11), 943208469, false)
val lambda1846424308: ComposableLambdaImpl = ComposableLambdaImpl(CoroutineContextKtLambda1(12), 1846424308, false)
val lambda187309606: ComposableLambdaImpl = ComposableLambdaImpl(CoroutineContextKtLambda1(13), 187309606, false)
val lambda669197167: ComposableLambdaImpl = ComposableLambdaImpl(ComposableSingletonsErrorViewKtLambda0(3), 669197167, false)
val lambda1777859622: ComposableLambdaImpl = ComposableLambdaImpl(ComposableSingletonsErrorViewKtLambda0(4), 1777859622, false)
val lambda_148133270: ComposableLambdaImpl = ComposableLambdaImpl(ComposableSingletonsErrorViewKtLambda0(0), -148133270, false)

fun BinuTopAppBar(
    title: String,
    onBack: () -> Unit,
    showBack: Boolean,
    showMenu: Boolean,
    onMenuClick: () -> Unit,
    showActions: Boolean,
    onActionClick: () -> Unit,
    hasBadge: Boolean,
    onLeftClick: () -> Unit,
    onRightClick: () -> Unit,
    onExtraClick: () -> Unit,
    isDark: Boolean,
    composer: Composer,
    i: Int
) {
    val composer1 = composer as GapComposer
    composer1.startRestartGroup(1001264005)
    // Each parameter takes a 3-bit slot: 4 in the slot means the value changed since the last
    // composition and 2 means it did not. For example, showMenu sits in slot 4, which is bits 12
    // to 14, so the flag is 16384 or 8192. A new parameter needs its own slot here and in the skip
    // mask below.
    var i1 = i or (if (composer1.changed(title)) 4 else 2) or (if (composer1.changed(showMenu)) 16384 else 8192) or
            (if (composer1.changedInstance(onMenuClick)) 131072 else 65536) or
            (if (composer1.changed(showActions)) 1048576 else 524288) or
            (if (composer1.changedInstance(onActionClick)) 8388608 else 4194304) or
            (if (composer1.changed(hasBadge)) 67108864 else 33554432)
    // The second word covers the trailing parameters. Only isDark is compared (256 or 128), and
    // 0x36 fixes its other two slots as unchanged.
    val i2 = (if (composer1.changed(isDark)) 256 else 128) or 0x36
    // The whole app bar is skipped only when bit 0 of i1 is clear and every parameter slot reads
    // "unchanged". Each slot uses 3 bits and its low bit set means unchanged, so 0x12492493 masks
    // those bits and 306783378 (0x12492492) is the all-unchanged pattern.
    if (composer1.shouldExecute((i1 and 1), ((0x12492493 and i1) != 306783378) || ((i2 and 0x93) != 146))) {
        var o = composer1.rememberedValue()
        if (o == Composer.Empty) {
            o = Updater.mutableStateOf(false)
            composer1.updateRememberedValue(o)
        }
        // Menu expansion flag, remembered across recompositions and starting collapsed.
        val state = o as MutableState<Boolean>
        val primary = (composer1.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
        val colors: TopAppBarColors = CardKt.topAppBarColors_5tl4gsc(primary, Color.White, Color.White, Color.White, composer1)
        val viewMap = WindowInsetsHolder.viewMap
        val statusBars: AndroidWindowInsets = FlowRowOverflow.current(composer1).statusBars
        AppBarKt.TopAppBar_GHTll3U(
            Expect_jvmKt.rememberComposableLambda(1936233281, BinuTopAppBarKtLambda0(title, 0), composer1),
            null,
            Expect_jvmKt.rememberComposableLambda(
                -1271774465,
                BinuTopAppBarKtLambda1(showMenu, onMenuClick, showActions, showBack, onBack),
                composer1
            ),
            Expect_jvmKt.rememberComposableLambda(
                -1000003018,
                BinuTopAppBarKtLambda2(hasBadge, showMenu, onActionClick, state, onLeftClick, onRightClick, isDark, onExtraClick),
                composer1
            ),
            0.0f,
            statusBars,
            colors,
            composer1,
            12586374,
            18
        )
    } else {
        composer1.skipToGroupEnd()
    }
    val impl = composer1.endRestartGroup()
    if (impl != null) {
        // Compose calls this block to recompose this function alone, using the same arguments and
        // the caller's original flag word i.
        impl.block = BinuTopAppBarKtLambda3(title, onBack, showBack, showMenu, onMenuClick, showActions, onActionClick, hasBadge,
            onLeftClick, onRightClick, onExtraClick, isDark, i)
    }
}

fun BinuWebViewCompose(
    config: WebViewConfig,
    modifier: Modifier,
    onBack: () -> Unit,
    onPageStarted: (String) -> Unit,
    onPageFinished: (String, String) -> Unit,
    onError: (String) -> Unit,
    onReceivedTitle: (String) -> Unit,
    onProgress: (Int) -> Unit,
    onUrlChanged: (String) -> Unit,
    composer: Composer,
    i: Int
) {
    val composer1 = composer as GapComposer
    composer1.startRestartGroup(-312401373)
    var i1: Int
    // A slot the caller already filled in i is trusted as given; only empty slots are compared
    // here.
    if ((i and 6) == 0) {
        // Bit 8 in the caller's slot selects an identity comparison (changedInstance) instead of
        // equals for config. The same bit is checked again when the factory and update lambdas
        // decide whether to rebuild.
        i1 = (if ((i and 8) == 0) { if (composer1.changed(config)) 4 else 2 } else { if (composer1.changedInstance(config)) 4 else 2 }) or i
    } else {
        i1 = i
    }
    if ((i and 0x30) == 0) {
        i1 = i1 or (if (composer1.changed(modifier)) 32 else 16)
    }
    if ((i and 0x180) == 0) {
        i1 = i1 or (if (composer1.changedInstance(onBack)) 256 else 128)
    }
    if ((i and 0xc00) == 0) {
        i1 = i1 or (if (composer1.changedInstance(onPageStarted)) 2048 else 1024)
    }
    if ((i and 0x6000) == 0) {
        i1 = i1 or (if (composer1.changedInstance(onPageFinished)) 16384 else 8192)
    }
    if ((0x30000 and i) == 0) {
        i1 = i1 or (if (composer1.changedInstance(onError)) 131072 else 65536)
    }
    if ((0x180000 and i) == 0) {
        i1 = i1 or (if (composer1.changedInstance(onReceivedTitle)) 1048576 else 524288)
    }
    if ((i and 0xc00000) == 0) {
        i1 = i1 or (if (composer1.changedInstance(onProgress)) 8388608 else 4194304)
    }
    if ((i and 0x6000000) == 0) {
        i1 = i1 or (if (composer1.changedInstance(onUrlChanged)) 67108864 else 33554432)
    }
    // Skip test for the web view: 0x2492493 masks the nine slots plus bit 0, and 38347922
    // (0x2492492) means no argument changed and nothing forced recomposition.
    if (composer1.shouldExecute((i1 and 1), (i1 and 0x2492493) != 38347922)) {
        val context = composer1.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
        var o = composer1.rememberedValue()
        val policy: Any = Composer.Empty
        if (o == policy) {
            o = Updater.mutableStateOf(null)
            composer1.updateRememberedValue(o)
        }
        val state = o as MutableState<BinuWebView?>
        val owner = composer1.consume(LocalLifecycleOwnerKt.LocalLifecycleOwner) as LifecycleOwner
        var o1 = composer1.rememberedValue()
        if (o1 == policy) {
            o1 = NavUtils.getMainExecutor(context.applicationContext)
            composer1.updateRememberedValue(o1)
        }
        val executor = o1 as java.util.concurrent.Executor
        var o2 = composer1.rememberedValue()
        if (o2 == policy) {
            o2 = Updater.mutableStateOf(false)
            composer1.updateRememberedValue(o2)
        }
        val state1 = o2 as MutableState<Boolean>
        var o3 = composer1.rememberedValue()
        if (o3 == policy) {
            o3 = Updater.mutableStateOf(false)
            composer1.updateRememberedValue(o3)
        }
        val state2 = o3 as MutableState<Boolean>
        var o4 = composer1.rememberedValue()
        if (o4 == policy) {
            o4 = Updater.mutableStateOf(null)
            composer1.updateRememberedValue(o4)
        }
        var state3 = o4 as MutableState<Any?>
        var o5 = composer1.rememberedValue()
        if (o5 == policy) {
            o5 = Updater.mutableStateOf(null)
            composer1.updateRememberedValue(o5)
        }
        var state4 = o5 as MutableState<Any?>
        var o6 = composer1.rememberedValue()
        if (o6 == policy) {
            o6 = Updater.mutableStateOf(null)
            composer1.updateRememberedValue(o6)
        }
        var state5 = o6 as MutableState<Any?>
        val owner1 = composer1.consume(LocalViewModelStoreOwner.LocalViewModelStoreOwner) as ViewModelStoreOwner?
        if (owner1 == null) {
            _UtilJvmKtLambda0.m2("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            return
        }
        val viewModelCreationExtras: CreationExtras = ViewModelKt.getViewModelCreationExtras(owner1)
        val permissionPrompter: Dispatcher = MathKt.viewModel(
            MainViewModel::class, owner1, null, viewModelCreationExtras, composer1
        ).permissionPrompter
        var o7 = composer1.rememberedValue()
        if (o7 == policy) {
            o7 = Updater.mutableStateOf(null)
            composer1.updateRememberedValue(o7)
        }
        val state6 = o7 as MutableState<Any?>
        var o8 = composer1.rememberedValue()
        if (o8 == policy) {
            o8 = Updater.mutableStateOf(null)
            composer1.updateRememberedValue(o8)
        }
        val state7 = o8 as MutableState<Any?>
        val contract = FragmentManager.FragmentIntentSenderContract(3)
        val changedInstance = composer1.changedInstance(context)
        var o9 = composer1.rememberedValue()
        // The result callback is rebuilt whenever the Context instance changes, so it never holds
        // an earlier context.
        if (changedInstance || o9 == policy) {
            o9 = DiskLruCacheEditorLambda0(context, 1, state7)
            composer1.updateRememberedValue(o9)
        }
        val launcher = Ascii.rememberLauncherForActivityResult(contract, o9 as (Any?) -> Unit, composer1)
        val contract1 = FragmentManager.FragmentIntentSenderContract(4)
        val changedInstance1 = composer1.changedInstance(context)
        var o10 = composer1.rememberedValue()
        if (changedInstance1 || o10 == policy) {
            o10 = SearchScreenKtLambda9(context, state3, state4, state5, 12)
            composer1.updateRememberedValue(o10)
        }
        val launcher1 = Ascii.rememberLauncherForActivityResult(contract1, o10 as (Any?) -> Unit, composer1)
        val contract2 = FragmentManager.FragmentIntentSenderContract(2)
        val changedInstance2 = composer1.changedInstance(permissionPrompter)
        var o11 = composer1.rememberedValue()
        if (changedInstance2 || o11 == policy) {
            o11 = BinuWebViewComposeKtLambda4(permissionPrompter, 0)
            composer1.updateRememberedValue(o11)
        }
        val launcher2 = Ascii.rememberLauncherForActivityResult(contract2, o11 as (Any?) -> Unit, composer1)
        val contract3 = FragmentManager.FragmentIntentSenderContract(2)
        val changedInstance3 = composer1.changedInstance(permissionPrompter)
        var o12 = composer1.rememberedValue()
        if (changedInstance3 || o12 == policy) {
            o12 = BinuWebViewComposeKtLambda4(permissionPrompter, 1)
            composer1.updateRememberedValue(o12)
        }
        val launcher3 = Ascii.rememberLauncherForActivityResult(contract3, o12 as (Any?) -> Unit, composer1)
        // The effect is disposed and started again when any of these four keys changes identity.
        // This keeps the listener it registers tied to the current prompter, launchers and
        // lifecycle owner.
        val os = arrayOf<Any?>(permissionPrompter, launcher2, launcher3, owner)
        val z = composer1.changedInstance(permissionPrompter) or composer1.changedInstance(launcher2) or
                composer1.changedInstance(launcher3) or composer1.changedInstance(owner)
        var o13 = composer1.rememberedValue()
        if (z || o13 == policy) {
            o13 = SearchScreenKtLambda9(permissionPrompter, launcher2, launcher3, owner, 13)
            composer1.updateRememberedValue(o13)
        }
        Updater.DisposableEffect(os, o13 as (Any?) -> Unit, composer1)
        val contract4 = FragmentManager.FragmentIntentSenderContract(3)
        val changedInstance4 = composer1.changedInstance(launcher1)
        var o14 = composer1.rememberedValue()
        if (changedInstance4 || o14 == policy) {
            o14 = BinuWebViewComposeKtLambda7(launcher1, state6, state3, state4, state5, 0)
            composer1.updateRememberedValue(o14)
        }
        val launcher4 = Ascii.rememberLauncherForActivityResult(contract4, o14 as (Any?) -> Unit, composer1)
        val z1 = composer1.changed(launcher1) or composer1.changed(permissionPrompter) or composer1.changed(launcher4)
        var o15 = composer1.rememberedValue()
        if (z1 || o15 == policy) {
            // The listener is recreated when either file launcher or the prompter changes. Any
            // object it captured from an earlier composition is then replaced.
            o15 = BinuWebViewComposeKtBinuWebViewComposeWebkitListener(context, launcher1, launcher4, state3, state4, state5, state6, permissionPrompter)
            composer1.updateRememberedValue(o15)
        }
        val o16 = o15 as BinuWebViewComposeKtBinuWebViewComposeWebkitListener
        val value = state.value
        val companion = BinuWebView.Companion_2
        // rememberUpdatedState lets the lifecycle effect below read the latest web view and flag
        // without restarting. That effect is keyed only on owner.
        val state8 = Updater.rememberUpdatedState(value, composer1)
        val value1 = state2.value
        val state9 = Updater.rememberUpdatedState(value1, composer1)
        val z2 = composer1.changed(state8) or composer1.changed(state9) or composer1.changedInstance(executor) or
                composer1.changedInstance(owner)
        var o17 = composer1.rememberedValue()
        if (z2 || o17 == policy) {
            o17 = SearchScreenKtLambda9(owner, state8, state9, executor, 14)
            composer1.updateRememberedValue(o17)
        }
        Updater.DisposableEffect(owner, o17 as (Any?) -> Unit, composer1)
        val value2 = state.value
        val changedInstance5 = composer1.changedInstance(permissionPrompter)
        var o18 = composer1.rememberedValue()
        if (changedInstance5 || o18 == policy) {
            o18 = SearchScreenKtLambda9(permissionPrompter, state3, state4, state5, 15)
            composer1.updateRememberedValue(o18)
        }
        // Keyed on the current BinuWebView, so this effect is set up again for each new view
        // instance and disposed for the old one.
        Updater.DisposableEffect(value2, o18 as (Any?) -> Unit, composer1)
        val value3 = state.value
        // (0x70000 and i1) == 131072 means the onError slot was flagged as changed. Only then is
        // the error callback rebuilt.
        val i2 = if ((0x70000 and i1) == 131072) 1 else 0
        var o19 = composer1.rememberedValue()
        if (i2 != 0 || o19 == policy) {
            o19 = DiskLruCacheEditorLambda0(onError, 2, state)
            composer1.updateRememberedValue(o19)
        }
        // Keyed on both the view and onError, so a new error handler restarts the effect even when
        // the view is the same.
        Updater.DisposableEffect(value3, onError, o19 as (Any?) -> Unit, composer1)
        var o20 = composer1.rememberedValue()
        if (o20 == policy) {
            o20 = Updater.mutableStateOf(null)
            composer1.updateRememberedValue(o20)
        }
        val state10 = o20 as MutableState<Any?>
        val z3 = composer1.changedInstance(launcher) or composer1.changed(o16)
        val i3 = i1 and 0x380
        val i4 = i1 and 0x1c00
        val i5 = 0xe000 and i1
        val i6 = i1 and 0x380000
        val i7 = i1 and 0xe000000
        val i8 = i1 and 0xe
        val i9 = i1 and 0x1c00000
        // The factory lambda is rebuilt if the launcher or listener changed, or if any callback
        // slot reads exactly the "changed" value. For example, i3 == 256 means onBack changed.
        val z4 = z3 or (i3 == 256) or (i4 == 2048) or (i5 == 16384) or (i6 == 1048576) or (i9 == 8388608) or
                (i7 == 67108864) or (i8 == 4 || ((i1 and 8) != 0 && composer1.changedInstance(config)))
        var o21 = composer1.rememberedValue()
        if (z4 || o21 == policy) {
            val lambda = BinuWebViewComposeKtLambda1(o16, onBack, onPageStarted, onPageFinished, onReceivedTitle, config, launcher,
                state7, onProgress, onUrlChanged, state10)
            composer1.updateRememberedValue(lambda)
            o21 = lambda
        }
        val function7 = o21 as (Any?) -> Unit
        // The same change test decides whether to rebuild the update lambda. This one captures the
        // view state and flags instead of the listener.
        val i10 = (if (i4 == 2048) 1 else 0) or (if (i3 == 256) 1 else 0) or (if (i5 == 16384) 1 else 0) or
                (if (i6 == 1048576) 1 else 0) or (if (i9 == 8388608) 1 else 0) or (if (i7 == 67108864) 1 else 0) or
                (if (i8 != 4 && ((i1 and 8) == 0 || !composer1.changedInstance(config))) 0 else 1)
        var o22 = composer1.rememberedValue()
        if (i10 != 0 || o22 == policy) {
            val lambda = BinuWebViewComposeKtLambda1(onBack, onPageStarted, onPageFinished, onReceivedTitle, config, state,
                state1, onProgress, onUrlChanged, state10, state2)
            composer1.updateRememberedValue(lambda)
            o22 = lambda
        }
        // i1 and 0x70 passes only the modifier's change bits on to AndroidView.
        AndroidView_androidKt.AndroidView(function7, modifier, o22 as (Any?) -> Unit, composer1, i1 and 0x70, 0)
    } else {
        composer1.skipToGroupEnd()
    }
    val impl = composer1.endRestartGroup()
    if (impl != null) {
        impl.block = BinuWebViewComposeKtLambda2(config, modifier, onBack, onPageStarted, onPageFinished, onError,
            onReceivedTitle, onProgress, onUrlChanged, i)
    }
}

fun DebugInfoDialog(i: Int, composer: Composer, s: String, s1: String, function: () -> Unit) {
    val composer1 = composer as GapComposer
    composer1.startRestartGroup(-1837784506)
    var i1: Int
    if ((i and 6) == 0) {
        i1 = (if (composer1.changed(s)) 4 else 2) or i
    } else {
        i1 = i
    }
    if ((i and 0x30) == 0) {
        i1 = i1 or (if (composer1.changed(s1)) 32 else 16)
    }
    if ((i and 0x180) == 0) {
        i1 = i1 or (if (composer1.changedInstance(function)) 256 else 128)
    }
    if (composer1.shouldExecute((i1 and 1), (i1 and 0x93) != 146)) {
        val context = composer1.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
        // Container height (low 32 bits of the packed size) converted to dp
        val toDp = (composer1.consume(CompositionLocalsKt.LocalDensity) as Density).toDp_u2uoSUM(
            (((composer1.consume(CompositionLocalsKt.LocalWindowInfo) as WindowInfo) as LazyWindowInfo)
                .containerSize_YbymL2g and 0xffffffffL).toInt()
        )
        val l = Color.White
        val l1 = Color.Black
        CardKt.AlertDialog_Oix01E0(
            function,
            Expect_jvmKt.rememberComposableLambda(-773282162, BinuActivityLambda1(context, s, s1, function, 18), composer1),
            null,
            null,
            Expect_jvmKt.rememberComposableLambda(950385042, BinuTopAppBarKtLambda0(s, 19), composer1),
            Expect_jvmKt.rememberComposableLambda(1381301843, DebugInfoDialogKtLambda2(toDp, s1), composer1),
            null,
            l,
            0L,
            l1,
            l1,
            null,
            composer1,
            (i1 shr 6 and 0xe) or 0x61b0030,
            54,
            12956
        )
    } else {
        composer1.skipToGroupEnd()
    }
    val impl = composer1.endRestartGroup()
    if (impl != null) {
        impl.block = LifecycleEffectKtLambda2(s, s1, function, i, 19)
    }
}

fun ErrorView(s: String, function: () -> Unit, modifier: Modifier, composer: Composer, i: Int) {
    val composer1 = composer as GapComposer
    composer1.startRestartGroup(1325708304)
    val i1 = i or (if (composer1.changed(s)) 4 else 2) or (if (composer1.changedInstance(function)) 32 else 16) or
            (if (composer1.changed(modifier)) 256 else 128)
    if (composer1.shouldExecute((i1 and 1), (i1 and 0x93) != 146)) {
        // 24 dp inset on every side of the column holding the message and the button.
        val modifier1 = OffsetKt.padding_3ABfNKs(modifier, 24.0f)
        val horizontal = Alignment.CenterHorizontally
        val policy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Center, horizontal, composer1, 54)
        val compositeKeyHashCode = composer1.compositeKeyHashCode
        // Folds the 64-bit key hash into 32 bits. For example, 0x00000001_00000002 becomes 3.
        val i2 = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
        val map: PersistentCompositionLocalHashMap = composer1.currentCompositionLocalScope()
        val modifier2 = AbsoluteAlignment.materializeModifier(composer1, modifier1)
        val o = ComposeUiNode.Companion.Constructor_2
        // When inserting, a new layout node is created; otherwise the existing node is reused. The
        // setters below then bring it up to date in both cases.
        composer1.startReusableNode()
        if (composer1.inserting) {
            composer1.createNode(o)
        } else {
            composer1.useNode()
        }
        Updater.set_impl(composer1, policy, ComposeUiNode.Companion.SetMeasurePolicy)
        Updater.set_impl(composer1, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
        Updater.set_impl(composer1, i2, ComposeUiNode.Companion.SetCompositeKeyHash)
        // Runs the deactivated-node check before the modifier is applied.
        Updater.reconcile_impl(composer1, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
        Updater.set_impl(composer1, modifier2, ComposeUiNode.Companion.SetModifier)
        val bodyLarge: TextStyle = (composer1.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
        TextKt.Text_Nvy7gAk(
            s, null, (composer1.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error, 0L,
            null, null, null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0, bodyLarge, composer1, i1 and 0xe, 0,
            130042
        )
        val companion = Modifier.Companion
        OffsetKt.Spacer(composer1, SizeKt.height_3ABfNKs(companion, 16.0f))
        CardKt.Button(
            function, SizeKt.fillMaxWidth(companion, 1.0f), false, null, null, null, null, null,
            lambda_148133270, composer1, (i1 shr 3 and 0xe) or 0x30000030, 508
        )
        // Closes the node opened by startReusableNode. Without this, the group and node structure
        // are left unbalanced.
        composer1.end(true)
    } else {
        composer1.skipToGroupEnd()
    }
    val impl = composer1.endRestartGroup()
    if (impl != null) {
        impl.block = ErrorViewKtLambda0(s, function, modifier, i, 0)
    }
}

/**
 * Copies a Photo Picker URI (content://media/picker...) into the app's cache directory
 * and returns a FileProvider URI for the copy.
 *
 * Any other URI, or a picker URI whose copy fails, is returned unchanged.
 */
fun copyPickerUriToCache(context: Context, uri: Uri): Uri {
    // A URI with no path segments gives an empty first segment and so is not treated as a picker
    // URI.
    val firstSegment = uri.pathSegments.firstOrNull() ?: ""
    val isPickerUri = uri.scheme == "content" &&
            uri.authority == "media" &&
            firstSegment.startsWith("picker")
    if (!isPickerUri) {
        Log.d("BinuWebViewCompose", "copyPickerUriToCache: not a picker URI, returning unchanged: $uri")
        return uri
    }
    return try {
        // If the resolver reports no type, the copy falls back to a generic binary type. If that
        // type has no extension mapping, the file gets the "tmp" extension.
        val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"
        val ext = MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(mimeType) ?: "tmp"
        // mkdirs returns false when the directory already exists. That result is ignored and the
        // copy goes ahead.
        val dir = File(context.cacheDir, "picker_copy").also { it.mkdirs() }
        // The name carries a millisecond timestamp, so two copies made in the same millisecond
        // with the same extension write to the same file.
        val dest = File(dir, "pick_${System.currentTimeMillis()}.$ext")
        // If openInputStream returns null, nothing is written, but a FileProvider URI for dest is
        // still built and returned.
        context.contentResolver.openInputStream(uri)?.use { input ->
            dest.outputStream().use { output -> input.copyTo(output) }
        }
        // getUriForFile throws IllegalArgumentException when no provider with this authority
        // covers the picker_copy directory. The catch below then returns the original URI.
        val copiedUri = FileProvider.getUriForFile(
            context, "${context.packageName}.fileprovider", dest
        )
        Log.d("BinuWebViewCompose", "copyPickerUriToCache: copied $uri → $copiedUri")
        copiedUri
    } catch (e: Exception) {
        Log.w("BinuWebViewCompose", "copyPickerUriToCache: failed to copy $uri, returning original: ${e.message}")
        uri
    }
}
