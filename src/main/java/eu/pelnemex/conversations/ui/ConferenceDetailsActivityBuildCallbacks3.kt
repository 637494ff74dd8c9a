/*
 * Shows a dialog for editing the value read from mucOptions.name, using the quickedit layout
 * prefilled with that value. The positive button gets its real listener only after the dialog is
 * shown. That listener, SubjectChangeClickListener, receives the input field, the original value,
 * a ConferenceTarget for applying the change, the input layout and the dialog. Without a current
 * conversation no dialog appears.
 */
package eu.pelnemex.conversations.ui

import android.content.DialogInterface
import android.widget.EditText

import com.google.android.material.textfield.TextInputLayout

import kotlin.jvm.internal.FunctionReferenceImpl

import nu.bi.moya.R

internal class ConferenceDetailsActivityBuildCallbacks3(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int
) : FunctionReferenceImpl(
    arity, receiver, owner, name, signature, flags
),
    () -> Any? {
    override fun invoke(): Unit {
        val facility = receiver as ConferenceDetailsActivity
        facility.conversation
            ?.let { it ->
                val subject = it.mucOptions
                    .name
                val onSubjectEdited = ConferenceTarget(facility, it)
                val alert = ThemedAlertDialog.Builder(facility)
                val view = facility.layoutInflater.inflate(R.layout.quickedit, null)
                val input = view.findViewById<EditText>(R.id.editor)
                val layout = view.findViewById<TextInputLayout>(R.id.name_input_layout)
                // A null listener is set only so the button is created; the real handler is
                // attached after show, since getButton returns a button only once the dialog
                // exists.
                alert.setPositiveButton(R.string.accept, null)
                layout.hint = facility.getString(R.string.edit_subject_label)
                input.requestFocus()
                // The field is cleared first and then filled with the current value, so a null
                // value leaves it empty.
                input.setText("")
                subject?.let {
                    input.text.append(it)
                }
                alert.setView(view)
                alert.setNegativeButton(R.string.cancel)
                val dialog = alert.create()
                dialog.show()
                val clickListener = SubjectChangeClickListener(input, subject, onSubjectEdited, layout, dialog)
                // Replaces the default handler so the dialog stays open until the input is accepted
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(clickListener)
            }
    }
}
