/*
 * Implements TextWatcher with callbacks that change no text or state, for places that need a
 * listener but no reaction to edits.
 */
package eu.pelnemex.conversations.ui

import android.text.Editable
import android.text.TextWatcher

class EmptyTextWatcher: TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        editable.length
    }

    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
    }
}
