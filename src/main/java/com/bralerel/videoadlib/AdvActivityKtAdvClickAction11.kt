/*
 * Runs one of nine pointer-input routines, picked by the class id given at construction, each
 * using the single captured object cast to the type that routine needs. Branches 0, 1, 4 and 5
 * hand a suspending block to awaitEachGesture, which reruns it for every gesture. Branches 2, 6
 * and the fallback instead open a coroutineScope, which returns only after all its child
 * coroutines end. Branch 3 calls awaitSelectionGestures, and branch 7 runs a single block inside
 * awaitPointerEventScope. Both constructor values are vals, so one instance always runs the same
 * routine.
 */
package com.bralerel.videoadlib

import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.gestures.`TapGestureDetectorKt$detectTapAndPress$2$1`
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.lazy.`LazyListState$$ExternalSyntheticLambda1`
import androidx.compose.foundation.pager.`LazyLayoutPagerKt$dragDirectionDetector$1$1$1`
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.text.`CoreTextFieldKt$$ExternalSyntheticLambda4`
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode
import androidx.compose.foundation.text.handwriting.StylusHandwritingNode
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.`ExposedDropdownMenuKt$expandable$1$1`
import androidx.compose.material3.`SliderState$drag$2`
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl
import coil3.gif.`AnimatedImageDecoder$$ExternalSyntheticLambda0`
import coil3.gif.`GifDecoder$$ExternalSyntheticLambda0`
import com.google.firebase.datastorage.`JavaDataStorage$putSync$1$1`
import kotlin.jvm.internal.Ref
import kotlin.math.awaitSelectionGestures
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// Pointer input handlers of several nodes sharing one class; the class id selects which one runs.
class AdvActivityKtAdvClickAction11(val `$onActionClick`: Any?, val `$r8$classId`: Int) : PointerInputEventHandler {

    /**
     * A mismatched pair of id and captured object is not caught at construction; it fails with
     * ClassCastException at the cast in the chosen branch when the handler first runs.
     */
    override suspend fun PointerInputScope.invoke() {
        val captured = `$onActionClick`
        when (`$r8$classId`) {
            0 -> {
                // One FloatRef is created before the gesture loop and shared by three of the
                // callbacks below. Its value therefore carries over from one gesture to the next
                // unless one of them resets it; the id-0 drag lambda only adds to it.
                val ref = Ref.FloatRef()
                val function = captured as Function0<*>
                val lambda = `AnimatedImageDecoder$$ExternalSyntheticLambda0`(ref, 27, function)
                val lambda1 = `GifDecoder$$ExternalSyntheticLambda0`(ref, 7)
                val lambda2 = AdvActivityKtAdvClickAction11ExternalSyntheticLambda2(ref, 0)
                val lambda3 = `LazyListState$$ExternalSyntheticLambda1`(1)
                awaitEachGesture(`TapGestureDetectorKt$detectTapAndPress$2$1`(lambda3, lambda2, lambda, lambda1, null, 2) as suspend AwaitPointerEventScope.() -> Unit)
            }
            1 -> {
                awaitEachGesture(`ExposedDropdownMenuKt$expandable$1$1`(captured as AndroidEdgeEffectOverscrollEffect, null, 1) as suspend AwaitPointerEventScope.() -> Unit)
            }
            2 -> {
                coroutineScope(`SliderState$drag$2`(this, captured as PagerState, null, 9) as suspend CoroutineScope.() -> Unit)
            }
            3 -> {
                val manager = captured as TextFieldSelectionManager
                awaitSelectionGestures(manager.mouseSelectionObserver, manager.touchSelectionObserver)
            }
            4 -> {
                // Built from the node, its class, and the name and signature strings of
                // tryShowContextMenu; the gesture block receives this object, not the node itself.
                val showContextMenu = `AdvActivity$mConnection$2$2`(1, captured as TextContextMenuGestureNode, TextContextMenuGestureNode::class.java, "tryShowContextMenu", "tryShowContextMenu-k-4lQ0M(J)V", 0, 0, 3)
                awaitEachGesture(`ExposedDropdownMenuKt$expandable$1$1`(showContextMenu, null, 2) as suspend AwaitPointerEventScope.() -> Unit)
            }
            5 -> {
                awaitEachGesture(`LazyLayoutPagerKt$dragDirectionDetector$1$1$1`(captured as StylusHandwritingNode, null, 1) as suspend AwaitPointerEventScope.() -> Unit)
            }
            6 -> {
                coroutineScope(`JavaDataStorage$putSync$1$1`(captured as TextFieldDecoratorModifierNode, this, null, 2) as suspend CoroutineScope.() -> Unit)
            }
            7 -> {
                // Unlike the awaitEachGesture branches, this runs the block once rather than once
                // per gesture. It also casts the receiver itself, so the scope must be a
                // SuspendingPointerInputModifierNodeImpl.
                val handler = `ExposedDropdownMenuKt$expandable$1$1`(captured as `CoreTextFieldKt$$ExternalSyntheticLambda4`, null, 4)
                (this as SuspendingPointerInputModifierNodeImpl).awaitPointerEventScope(handler as suspend AwaitPointerEventScope.() -> Unit)
            }
            else -> {
                // Any id outside 0 to 7, such as 8 or -1, lands here, and the captured object must
                // then be a TextDragObserver.
                val observer = captured as TextDragObserver
                coroutineScope(`JavaDataStorage$putSync$1$1`(this, observer, null, 1) as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
