/*
 * Routes one Function1 shape to eleven numbered actions plus a fallback, choosing by classId and
 * casting receiver and argument to what each action needs. The actions unbind a Custom Tabs
 * service connection, react to a clickable node's enabled change, handle text-field key input,
 * open a text context menu, add menu filters, run a task on an executor, notify a job node, and
 * format or read values from date-time format directives. Each branch returns Unit, a Boolean or a
 * read value. A receiver of another type fails its cast.
 */
package com.bralerel.videoadlib

import android.content.ServiceConnection
import androidx.compose.foundation.AbstractClickableNode
import androidx.compose.foundation.AbstractClickableNodeOnKeyEventClosure
import androidx.compose.foundation.gestures.ScrollableSemanticsScrollByClosure2
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.isTypedEvent
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuComponent
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode
import androidx.compose.foundation.text.contextmenu.provider.LocalTextContextMenuDropdownProvider
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.text.input.CommitTextCommand
import coil3.compose.internal.UtilsLambda1
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.JobNode
import kotlinx.coroutines.launch
import kotlinx.datetime.internal.format.NamedUnsignedIntFieldFormatDirective
import kotlinx.datetime.internal.format.Predicate
import kotlinx.datetime.internal.format.PropertyAccessor
import kotlinx.datetime.internal.format.Truth

/**
 * The first seven parameters go unchanged to FunctionReferenceImpl, which holds receiver. Only
 * classId selects the branch in invoke.
 */
class AdvActivityMConnectionClosure2x2(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, extraFlags: Int, private val classId:Int) : FunctionReferenceImpl(
	arity, receiver, owner, name, signature, flags, extraFlags), Function1<Any?, Any?> {

	@Suppress("UNCHECKED_CAST")
	override fun invoke(argument: Any?): Any? {
		return when(classId){
			// Id 0 passes the connection to the activity for unbinding.
			0 -> {
				val serviceConnection = (argument as ServiceConnection)
				(this.receiver as AdvActivity).unbindCustomTabsServiceConnection(serviceConnection)
				Unit
			}
			// Id 1 reacts to the enabled flag. Enabling sets up indication and the interaction
			// source. Disabling launches a coroutine for each pending key press and for the
			// indirect pointer press, then clears them.
			1 -> {
				val enabled = argument as Boolean
				val node = this.receiver as AbstractClickableNode

				val pressInteractions = node.currentKeyPressInteractions
				if (enabled) {
					node.initializeIndicationAndInteractionSourceIfNeeded()
				} else {
					// Coroutines are launched only when an interaction source exists. The press
					// map and the pointer press are cleared either way.
					if (node.interactionSource != null) {
						pressInteractions.forEachValue {
							node.coroutineScope.launch(block = AbstractClickableNodeOnKeyEventClosure(node, it, 1))
						}

						val lastKeyPressInteraction = node.indirectPointerPressInteraction
						if (lastKeyPressInteraction != null) {
							node.coroutineScope.launch(
								block = AbstractClickableNodeOnKeyEventClosure(node, lastKeyPressInteraction, 2)
							)
						}

					}
					pressInteractions.clear()
					node.indirectPointerPressInteraction = null
					node.onCancelKeyInput()
				}
				Unit
			}

			// Id 2 handles a key event for a text field and returns whether it was consumed.
			2 -> {
				val keyEvent = argument as KeyEvent
				val input = this.receiver as TextFieldKeyInput

				val preparedSelectionState = input.preparedSelectionState
				val editable = input.editable

				// Put the composing character on top of any other KeyCommand mapping
				val codePoint = if (isTypedEvent(keyEvent)) {
					// Only typed events reach keyCombiner, which may yield no code point.
					input.keyCombiner.consume(keyEvent)
				} else {
					null
				}

				val text = codePoint?.let {
					val newText = StringBuilder().appendCodePoint(codePoint).toString()
					CommitTextCommand(newText, 1)
				}

				// A typed character is committed with the cursor after it. On a read-only field
				// the event is reported as not consumed.
				if (text != null) {
					if (editable) {
						input.apply(listOf(text))
						preparedSelectionState.cachedX = null
						return true
					}

					return false
				}

				// Only KeyDown events map to commands. Other event types fall through to false.
				if (keyEvent.type == KeyEventType.KeyDown) {
					val command = input.keyMapping.map(keyEvent) ?: return false
					// Commands that edit text are refused on read-only fields.
					if (command.editsText && !editable) {
						return false
					}

					// The flag starts true and is handed to the operation, which may overwrite it.
					val didSelectionChange = AtomicReference<Boolean?>(true)
					val operation = UtilsLambda1(command, 7, input, didSelectionChange)

					val oldValue = input.value
					val prepared = TextFieldPreparedSelection(
						currentValue = oldValue,
						offsetMapping = input.offsetMapping,
						textLayoutResultProvider = input.state.layoutResult,
						state = preparedSelectionState
					)
					// The command runs against a prepared copy, so oldValue stays intact for the
					// comparison below.
					operation.invoke(prepared)

					// Equal values keep the old objects, so onValueChange fires only when the
					// selection or the text really changed.
					val newCursorSelection =
						if (prepared.selection != oldValue.selection) prepared.selection else oldValue.selection
					val newAnnotatedString =
						if (prepared.annotatedString != oldValue.annotatedString) {
							prepared.annotatedString
						} else {
							oldValue.annotatedString
						}

					if (newCursorSelection != oldValue.selection ||
						newAnnotatedString != oldValue.annotatedString
					) {
						input.onValueChange(
							oldValue.copy(
								annotatedString = newAnnotatedString,
								selection = newCursorSelection
							)
						)
					}

					// The next edit is forced into a fresh undo snapshot, even when nothing
					// changed here.
					input.undoManager?.forceNextSnapshot = true

					// Returns true only when the flag still holds true after the operation.
					return didSelectionChange.get() == true
				}

				false

			}

			// Id 3 opens the context menu at the click offset, but only when a dropdown provider
			// is present in the composition locals. Otherwise the click is ignored.
			3 -> {
				val offset = argument as Offset
				val node = this.receiver as TextContextMenuGestureNode

				val dropdownProvider = node.currentValueOf(LocalTextContextMenuDropdownProvider)
				if (dropdownProvider != null) {
					val dataProvider = TextContextMenuGestureNode.ClickTextContextMenuDataProvider(node, offset)
					node.coroutineScope.launch(
						block = ScrollableSemanticsScrollByClosure2(node, offset, dropdownProvider, dataProvider)
					)

				}
				Unit
			}

			// Id 4 appends the filter to the builder scope's filters.
			4 -> {
				val filter = argument as (TextContextMenuComponent) -> Boolean
				val scope = this.receiver as TextContextMenuBuilderScope

				scope.filters.add(filter)
				Unit
			}

			// Id 5 hands the runnable to the executor to run.
			5 -> {
				val runnable = argument as Runnable
				val executor = this.receiver as ExecutorService

				executor.execute(runnable)
				Unit
			}

			// Id 6 passes the cause on to the job node's handler.
			6 -> {
				val cause = argument as Throwable
				val jobNode = this.receiver as JobNode

				jobNode.invoke(cause)
				Unit
			}

			// Id 7 maps a field's integer value to its name by offsetting from minValue. For
			// example, minValue 1 and value 3 pick values[2]. A value out of range yields an error
			// message string instead of throwing.
			7 -> {
				val directive = receiver as NamedUnsignedIntFieldFormatDirective<Any?>

				val field = directive.field
				// The getter result must be a Number and is converted to Int.
				val value = (field.accessor.getterNotNull(argument) as Number).toInt()
				(directive.values).getOrNull(value - field.minValue)
					?: ("The value $value of ${field.name} does not have a corresponding string representation")

			}

			// Id 8 reads the property directly, without the non-null getter used by the fallback.
			8 -> {
				val accessor = receiver as PropertyAccessor<Any?, *>

				accessor.property.get(argument)
			}

			// Id 9 returns the predicate's verdict for the argument.
			9 -> {
				val predicate = receiver as Predicate<Any?>

				predicate.test(argument)
			}

			// Id 10 only checks the receiver type and always answers true.
			10 -> {
				receiver as Truth

				true
			}

			else -> {
				// Any other id reads a non-null getter value and casts it to Int.
				val accessor = receiver as PropertyAccessor<Any?, *>

				accessor.getterNotNull(argument) as Int
			}
		}

	}
}
