/*
 * Insets are applied in onPostCreate, after subclasses have set their content, as padding on
 * android.R.id.content.
 */
package eu.pelnemex.conversations.binu.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Base of the screens drawn edge to edge: the content keeps clear of the system bars unless the screen does that itself. */
open class SystemBarsActivity : AppCompatActivity() {

    open fun shouldApplyWindowInsets() = true

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (shouldApplyWindowInsets()) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).run { v.setPadding(left, top, right, bottom) }
                insets
            }
        }
    }
}
